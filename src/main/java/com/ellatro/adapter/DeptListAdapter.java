/*
 * Shows department names from a CompanyApply list as dialog rows and marks one selected row, given
 * at first by the selection argument and then changed through selItem.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.beans.CompanyApply;
import com.welvitra.R;

import java.util.List;

public class DeptListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CompanyApply> mApplyDeptData;
	/**
	 * Index of the marked row; -1 means none.
	 */
	private int sel = -1;
	/**
	 * These fields hold only the most recently built row's views, since getView reassigns them on
	 * every call.
	 */
	private TextView mTextDept;
	private ImageView mImgDept;

	public DeptListAdapter(Context context, List<CompanyApply> deptData,
			int selection) {
		mContext = context;
		mApplyDeptData = deptData;
		sel = selection;
	}

	@Override
	public int getCount() {
		return mApplyDeptData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mApplyDeptData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call, so unselected rows start without the marker
		// background and no highlight carries over from a reused view.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_welvitra_dept_item, null);
		mTextDept = (TextView) view.findViewById(R.id.text_dept_chose);

		mImgDept = (ImageView) view.findViewById(R.id.img_dept_shose);
		mTextDept.setText(mApplyDeptData.get(position).getDepname());
		if (position == sel) {// 标记选中的部门

			mImgDept.setBackgroundResource(R.drawable.parameter_sel);
		} 
		return view;
	}

	/**
	 * Storing the new index and notifying redraws all rows, which moves the marker to the new row.
	 */
	public void selItem(int positon) {
		sel = positon;
		notifyDataSetChanged();
	}
}
