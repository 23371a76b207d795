/*
 * Supplies list rows for a collection of LatelyBean documents, each showing a title, a time and an
 * icon chosen from the document's MIME type. The list passed in is held by reference, so getCount
 * and getView read whatever it holds at the time of each call.
 */
package com.ellatro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.beans.LatelyBean;
import com.welvitra.R;

import java.util.List;

public class DocAdapter extends BaseAdapter {

	private Context mContext;
	
	private List<LatelyBean> mList;
	

	
	public DocAdapter(Context context,List<LatelyBean> list){
		
		this.mContext = context;
		this.mList = list;

	}
	
	@Override
	public int getCount() {
		return mList.size();  
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);  
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id only matches an entry while the list keeps
		// its order.
		return position;  
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so no views from an
		// earlier row carry over.
		View view = LayoutInflater.from(mContext).inflate(R.layout.doc_item, null);
		TextView title = (TextView) view.findViewById(R.id.text_doc_item_title);
		TextView time = (TextView) view.findViewById(R.id.text_doc_item_time);
		
		ImageView type = (ImageView) view.findViewById(R.id.img_doc_item_type);
			
			title.setText(mList.get(position).getTitle());
		
			time.setText(mList.get(position).getTime());
			
			// 按文件类型选择图标
			String docType = mList.get(position).getFiletype();
			// Exact MIME strings are tested first; a null type fails every test and falls through
			// to the default icon.
			if("application/pdf".equals(docType)){
				type.setBackgroundResource(R.drawable.doc_filetype_pdf);
			}else if("application/msword".equals(docType)){ 
				type.setBackgroundResource(R.drawable.doc_filetype_word);
			}else if("application/vnd.ms-powerpoint".equals(docType)){
				type.setBackgroundResource(R.drawable.doc_filetype_ppt);
			}else if("application/vnd.ms-excel".equals(docType)){
				type.setBackgroundResource(R.drawable.doc_filetype_excel);
			}else if("text/plain".equals(docType)){
				type.setBackgroundResource(R.drawable.doc_filetype_txt);
			}else if(docType != null && docType.startsWith("image")){
				type.setBackgroundResource(R.drawable.doc_filetype_pic);
			}else{
				type.setBackgroundResource(R.drawable.doc_filetype_default);
			}
		return view;
	}

}
