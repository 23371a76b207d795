/*
 * Reminder settings screen that only sets its title and finishes when the back button is tapped.
 */
package com.ellatro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvitra.R;

/**
 * 提醒设置界面
 */
public class SetRemindActivity extends Activity implements View.OnClickListener{
	private TextView mTextTitle;
	private TextView mTextBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_remind);
		init();
	}

	public void init(){
		mTextTitle = (TextView)findViewById(R.id.title_tv);
		mTextTitle.setText(getResources().getString(R.string.ehui_remind_setting));
		mTextBack = (TextView)findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is registered with this listener, so the default branch does
		// nothing.
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
