/*
 * Shows one picture per ApproveBean entry, taking the image address from getPictures and handing
 * it to a WebImageView. No text is bound, so each row holds only the image.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellatro.beans.ApproveBean;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.List;

public class WelvitraLReasonAdapter extends BaseAdapter {
	
	private Context mContext; 
	
	private List<ApproveBean> mApproveData; 

	public WelvitraLReasonAdapter(Context mContext, List<ApproveBean> mApproveData) {
		super();
		this.mContext = mContext;
		this.mApproveData = mApproveData;
	}

	@Override
	public int getCount() {
		return mApproveData.size();
	}

	@Override
	public Object getItem(int position) {
		return mApproveData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row instead of reusing convertView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_welvitra_leavereason_item, null);
		WebImageView imgReason = (WebImageView) view.findViewById(R.id.img_leave_reason_item);
		String imgURL = mApproveData.get(position).getPictures();
		// The address is passed exactly as getPictures returns it, with no base URL or suffix
		// added, together with midd_imgbg as the third argument.
		imgReason.setImageWithURL(mContext, imgURL, R.drawable.midd_imgbg);
	    return view;
	}

}
