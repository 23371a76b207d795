/*
 * Shows sign records as a timeline: each row prints the hour and minute of the time with the
 * address. The first row gets the blue marker and line drawables, and the rest get the plain ones.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.beans.SignInfo;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

public class SignAdapter extends BaseAdapter {
	private Context context;
	List<SignInfo> mList;
	private String mSignAddress;
	public SignAdapter(Context c, List<SignInfo> mInfoList) {
		this.context = c;
		// The adapter keeps its own copy, so later changes to the caller's list do not alter the
		// rows until initData is called.
		mList = new ArrayList<SignInfo>();
		mList.addAll(mInfoList);
	}
	
	public void initData(List<SignInfo> infoList){
		mList.clear();
		mList.addAll(infoList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SignInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sign_item, null);
			holder = new ViewHolder();
			holder.tv_group = (TextView) convertView
					.findViewById(R.id.tv_group);
			holder.iv_origin = (ImageView) convertView
					.findViewById(R.id.iv_origin);
			holder.iv_sign_left = (ImageView) convertView.findViewById(R.id.iv_sign_left);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mSignAddress = mList.get(position).getAddress();
		// Takes characters 11 to 15 of the time string; for the form "yyyy-MM-dd HH:mm:ss" that
		// yields "HH:mm". A time shorter than 16 characters throws
		// StringIndexOutOfBoundsException.
		holder.tv_group.setText(mList.get(position).getTime().substring(11, 16) +"  "+ mSignAddress);
		// Both branches set both images, so a recycled row never keeps the first row's blue style.
		if (position == 0) {
			holder.iv_origin.setImageResource(R.drawable.sign_origin_blue);
			holder.iv_sign_left.setBackgroundResource(R.drawable.sign_left_blue);
		}else{
			holder.iv_origin.setImageResource(R.drawable.sign_origin);
			holder.iv_sign_left.setBackgroundResource(R.drawable.sign_left);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView iv_icon,iv_origin,iv_sign_left;
		TextView tv_group;
	}

}
