/*
 * Lists a task's receivers from a TaskDetailBean list, each row showing the user name and a
 * circular head image fetched through the shared Volley ImageLoader. An error or an empty bitmap
 * falls back to a fixed drawable.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellatro.activity.EhuiApplication;
import com.ellatro.beans.TaskDetailBean;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.Utils;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.List;

public class ReceiverAdapter extends BaseAdapter {
	private Context mContext;
	
	/**
	 * Overwritten on every getView call, so it holds only the URL of the most recently bound row.
	 */
	private String imgUrl;
	
	private List<TaskDetailBean> mExecutorData;
	
	public ReceiverAdapter(Context context,List<TaskDetailBean> data) {
		mContext = context;
		mExecutorData = data;
	}
	@Override
	public int getCount() {
		return mExecutorData.size();
	}

	@Override
	public Object getItem(int position) {
		return mExecutorData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated per call, so the image callback can write to imgHead without
		// checking whether the row was reused for another item.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_welvitra_task_comment_item, null);
		final TextView textName = (TextView) convertView.findViewById(R.id.text_task_received_name);
		final WebImageView imgHead = (WebImageView) convertView.findViewById(R.id.img_task_received_head);
		
		// The URL joins HttpConstant.BASE_IMG_URL, the bean's head image path and a fixed suffix,
		// in that order.
		imgUrl = new StringBuilder(String.valueOf(HttpConstant.BASE_IMG_URL)).append(mExecutorData.get(position).getMheadimage()).append("@1e_80w_80h_1c_0i_1o_99Q_1x.jpg").toString();
		
		textName.setText(mExecutorData.get(position).getMusername());
		
		EhuiApplication.mImageLoader.get(imgUrl, new ImageLoader.ImageListener() {
			public void onErrorResponse(VolleyError error) {
				imgHead.setImageResource(R.drawable.common_topbar_person_sel);
			}

			public void onResponse(ImageLoader.ImageContainer response,
					boolean isImmediate) {
				Bitmap tbm = response.getBitmap();
				if (tbm != null) {
					// The circle is cut using the bitmap's own width as the size argument.
					imgHead.setImageBitmap(Utils.getCircleBitmap(response.getBitmap(),
							response.getBitmap().getWidth()));
				} else {
					imgHead.setImageResource(R.drawable.common_topbar_person_sel);
				}

			}
		}, DensityUtil.dip2px(mContext, 60),
				DensityUtil.dip2px(mContext, 60));
		
		return convertView;
	}

}
