/*
 * Binds WelvitraNoticeBean entries to notice rows with a send time, title, content and an optional
 * picture. Rows are recycled: a ViewHolder holding the four child views is made when a row is
 * first inflated, stored as the row's tag and read back on reuse. Because of that, getView must
 * set every field on each call to overwrite the previous position's data.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellatro.beans.WelvitraNoticeBean;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

public class WelvitraNoticeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * The constructor replaces this empty list with the caller's list.
	 */
	private List<WelvitraNoticeBean> mList = new ArrayList<WelvitraNoticeBean>();

	private Context mContext;

	/**
	 * 构造
	 * 
	 * @param mContext
	 *            上下文
	 * @param mList
	 *            mList必须是List
	 */
	public WelvitraNoticeAdapter(Context mContext, List<WelvitraNoticeBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
		// The inflater is created once here and reused by every getView call.
		mInflater = LayoutInflater.from(mContext);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder = null;
		// Only a newly inflated row needs its child views looked up; a recycled row brings its
		// holder in the tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.welvitra_notice_item_layout,
					null);
			mHolder.welvitra_notice_send_time_TextView = (TextView) convertView
					.findViewById(R.id.welvitra_notice_send_time_TextView);
			mHolder.welvitra_notice_title_tv = (TextView) convertView.findViewById(R.id.welvitra_notice_title_tv);
			mHolder.welvitra_notice_content_tv = (TextView) convertView.findViewById(R.id.welvitra_notice_content_tv);
			mHolder.welvitra_notice_bg_iv = (WebImageView) convertView.findViewById(R.id.welvitra_notice_bg_iv);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		WelvitraNoticeBean welvitraNoticeBean = mList.get(position);
		mHolder.welvitra_notice_send_time_TextView.setText(welvitraNoticeBean.getCreatetime());
		mHolder.welvitra_notice_title_tv.setText(welvitraNoticeBean.getTitle());
		mHolder.welvitra_notice_content_tv.setText(welvitraNoticeBean.getContent());
		// The image is loaded only when a head image is set. Otherwise this view is hidden so a
		// recycled row does not show the previous picture.
		if(welvitraNoticeBean.getHeadimage()!=null){
			mHolder.welvitra_notice_bg_iv.setVisibility(View.VISIBLE);
			// The picture URL is the base image URL, then the head image path, then a fixed
			// suffix.
			mHolder.welvitra_notice_bg_iv.setImageWithURL(mContext, HttpConstant.BASE_IMG_URL + welvitraNoticeBean.getHeadimage() + "@480w_95Q_1x.jpg");
		} else {
			// INVISIBLE rather than GONE keeps the picture's space in the layout.
			mHolder.welvitra_notice_bg_iv.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the child views found at inflation so that a reused row skips findViewById.
	 */
	final class ViewHolder {
		private TextView welvitra_notice_send_time_TextView;
		private TextView welvitra_notice_title_tv;
		private TextView welvitra_notice_content_tv;
		private WebImageView welvitra_notice_bg_iv;
	}

}
