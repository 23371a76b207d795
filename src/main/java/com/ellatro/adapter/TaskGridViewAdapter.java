/*
 * Shows the selected people's avatars as a grid. Each cell loads BASE_IMG_URL plus the Chat
 * entry's headimage, passing the default user icon resource.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellatro.activity.BaseActivity;
import com.ellatro.beans.Chat;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.List;

/**
 * 创建任务时所选执行人的头像网格。
 */
public class TaskGridViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept by reference; the caller changes it and calls notifyDataSetChanged.
	 */
	private List<Chat> list;

	public TaskGridViewAdapter(Context context, List<Chat> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.welvitra_task_gv_item, null);
		}
		WebImageView head = (WebImageView) convertView.findViewById(R.id.welvitra_task_gv);
		// A null headimage is concatenated as the text "null" after the base URL.
		head.setImageWithURL(mContext, BaseActivity.BASE_IMG_URL + list.get(position).getHeadimage(),
				R.drawable.ehui_default_user_icon);
		return convertView;
	}
}
