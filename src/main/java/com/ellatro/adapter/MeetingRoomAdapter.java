/*
 * Single-choice list of meeting rooms. A row shows the selected mark when its position equals sel
 * or its room id equals selId, the preselected room's id. selItem switches from id-based to
 * position-based selection and redraws.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.beans.MeetingRoom;
import com.welvitra.R;

import java.util.List;

public class MeetingRoomAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MeetingRoom> mRoomList;
	/**
	 * -1 matches no position, so until selItem runs only selId marks a row.
	 */
	private int sel=-1;
	private String selId=" ";

	public MeetingRoomAdapter(Context context,List<MeetingRoom> mRoomList,String id) {
		this.mContext=context;
		this.mRoomList=mRoomList;
		this.selId=id;
		mInflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mRoomList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRoomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		//加载布局为一个视图
		View view=mInflater.inflate(R.layout.meetingroom_item, null);

		TextView tv_remindsel_itemtitle=(TextView) view.findViewById(R.id.tv_parameter);
		ImageView iv_parameter=(ImageView) view.findViewById(R.id.iv_parameter);

		if (position==sel || mRoomList.get(position).getId().equals(selId)) {
			iv_parameter.setImageResource(R.drawable.parameter_sel);
		}else {
			iv_parameter.setImageResource(R.drawable.parameter_unsel);
		}

		tv_remindsel_itemtitle.setText(mRoomList.get(position).getName());

		return view;
	}

	public void selItem(int position){
		// Setting selId to a single space stops the preselected room from staying marked, leaving
		// only the chosen position selected.
		selId=" ";
		this.sel=position;
		this.notifyDataSetChanged();
	}
}
