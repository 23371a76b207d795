/*
 * Builds comment rows for a task from TaskDetailBean entries: sender name, time, content passed
 * through Utils.formatImage, and a round avatar fetched with the application-wide Volley
 * ImageLoader. Each row is inflated fresh, and the avatar listener writes to the WebImageView
 * captured for that row, so a response that arrives later lands on the row that asked for it.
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

public class WelvitraCommentAdapter extends BaseAdapter {
	
	Context context;
	
	List<TaskDetailBean> mComData;
	
	/**
	 * Overwritten by every getView call, so it holds only the URL of the most recent request.
	 */
	private String imgUrl;
	
	public WelvitraCommentAdapter(Context context, List<TaskDetailBean>  mComData) {
		super();
		this.context = context;
		this.mComData = mComData;
	}

	@Override
	public int getCount() {
		return mComData.size();
	}

	@Override
	public Object getItem(int position) {
		return mComData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.activity_welvitra_task_cdetail_item, null);
		final WebImageView imgHead = (WebImageView) view.findViewById(R.id.img_comment_head);
		TextView textName = (TextView) view.findViewById(R.id.text_comment_name);
		TextView textTime = (TextView) view.findViewById(R.id.text_comment_time);
		TextView textContent = (TextView) view.findViewById(R.id.text_comment_content);
		
		// The sender's image path sits between the base image URL and a fixed suffix.
		imgUrl = HttpConstant.BASE_IMG_URL + mComData.get(position).getSendImage()+"@1e_80w_80h_1c_0i_1o_99Q_1x.jpg";
		// 头像裁成圆形，加载失败时显示默认头像
		EhuiApplication.mImageLoader.get(imgUrl, new ImageLoader.ImageListener() {
							
			@Override
			public void onErrorResponse(VolleyError error) {
				imgHead.setImageResource(R.drawable.common_topbar_person_sel);
			}
							
			// Volley can call this first with isImmediate true and a null bitmap while the
			// download runs, so the default avatar fills that gap until the bitmap arrives.
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap tbm = response.getBitmap();
				if (tbm!=null) {
					// The bitmap width is passed as the circle size; the request caps the decoded
					// image at 60 dp each way, converted to pixels by DensityUtil.dip2px.
					imgHead.setImageBitmap(Utils.getCircleBitmap(response.getBitmap(), response.getBitmap().getWidth()));
				}else{
					imgHead.setImageResource(R.drawable.common_topbar_person_sel);
				}
									
			}
		}, DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60));
		textName.setText(mComData.get(position).getSendUser());
		textTime.setText(mComData.get(position).getCcreatetime());
		// The content goes through Utils.formatImage with the context instead of being set as
		// plain text.
		textContent.setText(Utils.formatImage(mComData.get(position).getCcontent(), context));
		return view;
	}

}
