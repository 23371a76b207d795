/*
 * Shows the info tab, whose edit text opens the customer add screen; initView must inflate
 * mInfoView before initData looks up the edit control in it.
 */
package com.ellatro.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellatro.activity.CustomerAddActivity;
import com.welvitra.R;

public class InfoFragment extends BaseFragment implements View.OnClickListener {

	private View mInfoView;
	private TextView mTextEdit;

	@SuppressLint("InflateParams")
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		// Inflated with a null parent, so layout params on the layout's root are ignored.
		mInfoView = inflater.inflate(R.layout.info_fragment, null);
		return mInfoView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mTextEdit = (TextView) mInfoView.findViewById(R.id.text_customer_edit);
		mTextEdit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This case has no break and falls into default, which only breaks.
		case R.id.text_customer_edit:
			Intent it = new Intent(getActivity(), CustomerAddActivity.class);
			// Sends the literal text "userid" under the key "id".
			it.putExtra("id", "userid");
			startActivity(it);
		default:
			break;
		}
	}

}
