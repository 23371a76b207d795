/*
 * Shows the CRM menu screen as a fragment with three tappable rows. initView inflates the layout
 * and keeps it in mCrmView. initData must run after that because it looks up views in mCrmView,
 * sets up the shared title bar and registers the fragment as the click listener for the rows.
 * onClick maps each row id to an activity and starts it.
 */
package com.ellatro.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellatro.activity.ChanceActivity;
import com.ellatro.activity.CrmContactsActivity;
import com.ellatro.activity.CustomerActivity;
import com.welvitra.R;

/**
 * 描述：客户展示界面
 */
public class CRMFragment extends BaseFragment implements View.OnClickListener {

	private View mCrmView;
	private RelativeLayout mReCustomer, mReContacts, mRePromoteSales;
	private TextView mTextBack, mTextTitle;

	@SuppressLint("InflateParams")
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		// Inflating with a null parent drops the root element's XML layout params; the lint
		// warning about this is suppressed on the method.
		mCrmView = inflater.inflate(R.layout.activity_crm, null);
		return mCrmView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mTextBack = (TextView) mCrmView.findViewById(R.id.left_btn);
		// The shared title bar's left button is hidden here and only the title text is shown.
		mTextBack.setVisibility(View.GONE);

		mTextTitle = (TextView) mCrmView.findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_bottom_crm));

		mReCustomer = (RelativeLayout) mCrmView
				.findViewById(R.id.re_crm_customer);
		mReCustomer.setOnClickListener(this);

		mReContacts = (RelativeLayout) mCrmView
				.findViewById(R.id.re_crm_contacts);
		mReContacts.setOnClickListener(this);

		mRePromoteSales = (RelativeLayout) mCrmView
				.findViewById(R.id.re_crm_promote_sales);
		mRePromoteSales.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Any id other than the three registered rows falls through to default and does nothing.
		switch (v.getId()) {
		// 点击客户
		case R.id.re_crm_customer:
			Intent it = new Intent(getActivity(), CustomerActivity.class);
			startActivity(it);
			break;

		// 点击联系人
		case R.id.re_crm_contacts:
			Intent it1 = new Intent(getActivity(), CrmContactsActivity.class);
			startActivity(it1);
			break;

		// 点击销售机会
		case R.id.re_crm_promote_sales:
			Intent it2 = new Intent(getActivity(), ChanceActivity.class);
			startActivity(it2);
			break;
		default:
			break;
		}

	}
}
