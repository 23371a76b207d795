/*
 * Binds HomeFragment.ItemClass entries to icon-and-label rows of a popup menu. A row view is
 * reused when one is offered, and its icon resource and title are reset from the item at that
 * position. The list is kept by reference, so the caller changes it and notifies the adapter.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.fragment.HomeFragment;
import com.welvitra.R;

import java.util.List;

/**
 * 首页右上角弹出菜单：图标 + 文字
 */
public class EhuiRightPopUpWindowAdapter extends BaseAdapter {
	private List<HomeFragment.ItemClass> mList;
	private LayoutInflater mInflater;

	public EhuiRightPopUpWindowAdapter(Context context, List<HomeFragment.ItemClass> list) {
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HomeFragment.ItemClass getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tap_ehui_popupwindow_item_layout, null);
		}
		// No holder is cached, so both child views are looked up again on every bind.
		HomeFragment.ItemClass item = mList.get(position);
		((ImageView) convertView.findViewById(R.id.pop_icon_ImageView)).setImageResource(item.icon);
		((TextView) convertView.findViewById(R.id.pop_name_TextView)).setText(item.title);
		return convertView;
	}
}
