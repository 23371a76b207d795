/*
 * Filters task members by status once, in the constructor, and binds the kept ones to
 * name-and-avatar cells. Each source map must hold its member under "memberData". A filtered copy
 * is built, so later changes to the source data do not reach this adapter; a new adapter is
 * needed.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellatro.beans.TaskMember;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 任务接收人头像网格。status 为 3 时列出全部成员，否则只列出该状态的成员（0 未处理 1 忽略 2 已完成）。
 */
public class TaskMemberAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Filled only in the constructor; notifyDataSetChanged alone never changes its contents.
	 */
	private List<TaskMember> mMembers = new ArrayList<TaskMember>();

	public TaskMemberAdapter(Context context, List<Map<String, TaskMember>> data, int status) {
		mContext = context;
		for (Map<String, TaskMember> map : data) {
			TaskMember member = map.get("memberData");
			// With status 3 the member's own status is never read. E.g. statuses [0,2,2] with
			// filter 2 give two cells, and filter 3 gives all three.
			if (status == 3 || member.getStatus() == status) {
				mMembers.add(member);
			}
		}
	}

	@Override
	public int getCount() {
		return mMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return mMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_welvitra_task_comment_item, null);
		}
		TextView textName = (TextView) convertView.findViewById(R.id.text_task_received_name);
		WebImageView imgHead = (WebImageView) convertView.findViewById(R.id.img_task_received_head);
		textName.setText(mMembers.get(position).getUsername());
		// Passes common_topbar_person_sel, not the default user icon used by the other adapters.
		imgHead.setImageWithURL(mContext, HttpConstant.BASE_IMG_URL + mMembers.get(position).getHeadimage(),
				R.drawable.common_topbar_person_sel);
		return convertView;
	}
}
