/*
 * Shows the CRM contacts page with a visible title; the back button is the only view with a click
 * listener, and it finishes the screen.
 */
package com.ellatro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvitra.R;

/**
 * crm 联系人页
 */
public class CrmContactsActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTextBack;
	private TextView mTextTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm_contacts);
		init();
	}

	public void init() {
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);

		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_crm_contact));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}
}
