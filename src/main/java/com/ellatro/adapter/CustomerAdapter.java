/*
 * Binds a list of Customer items to rows showing each one's company and time, reusing recycled row
 * views through a holder kept in the view's tag.
 */
package com.ellatro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellatro.beans.Customer;
import com.welvitra.R;

import java.util.List;

public class CustomerAdapter extends BaseAdapter {
	private List<Customer> mCustomerData;
	private Context mContext;

	/**
	 * Holds the holder for the row being bound right now; getView reassigns it on every call, so
	 * it does not stay tied to any one row.
	 */
	private MyHolder myHolder;

	public CustomerAdapter(Context context, List<Customer> customerData) {
		mContext = context;
		mCustomerData = customerData;
	}

	@Override
	public int getCount() {
		return mCustomerData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mCustomerData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 优化ListView的加载速度
		if (convertView == null) {
			// New rows look up their two text views once and cache them in the tag, so recycled
			// rows skip findViewById.
			myHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.customer_item, null);
			myHolder.company = (TextView) convertView
					.findViewById(R.id.text_customer_item_company);

			myHolder.time = (TextView) convertView
					.findViewById(R.id.text_customer_item_time);

			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}

		// Both texts are set on every call, so a recycled row never keeps the previous item's
		// text.
		myHolder.company.setText(mCustomerData.get(position).getCompany());
		myHolder.time.setText(mCustomerData.get(position).getTime());
		return convertView;
	}

	class MyHolder {
		TextView company;
		TextView time;
	}
}
