/*
 * Privacy settings screen with five toggles: schedule visibility, and showing the phone number or
 * email to everyone or to one person. Every toggle change goes to a single handler that only shows
 * a short on or off toast; no setting is stored or sent anywhere. The back button finishes the
 * activity.
 */
package com.ellatro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welvitra.R;

/**
 * 隐私设置界面
 */
public class SetPrivacyActivity extends Activity  implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private ToggleButton mTBSchedule;
	private ToggleButton mTBPhoneAll;
	private ToggleButton mTBPhoneOne;
	private ToggleButton mTBEmailAll;
	private ToggleButton mTBEmailOne;
	private TextView mTextTitle;
	private TextView mTextBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_privacy);
		init();
	}
	/**初始化界面*/
	public void init(){
		mTextTitle = (TextView)findViewById(R.id.title_tv);
		mTextTitle.setText(getResources().getString(R.string.ehui_Privacy_setting));
		mTextBack = (TextView)findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		// Each toggle is registered with this activity, so onCheckedChanged receives all five.
		mTBSchedule = (ToggleButton)findViewById(R.id.tb_my_schedule);
		mTBSchedule.setOnCheckedChangeListener(this);
		mTBPhoneAll = (ToggleButton)findViewById(R.id.tb_showphone_toall);
		mTBPhoneAll.setOnCheckedChangeListener(this);
		mTBPhoneOne = (ToggleButton)findViewById(R.id.tb_showphone_toone);
		mTBPhoneOne.setOnCheckedChangeListener(this);
		mTBEmailAll = (ToggleButton)findViewById(R.id.tb_showemail_toall);
		mTBEmailAll.setOnCheckedChangeListener(this);
		mTBEmailOne = (ToggleButton)findViewById(R.id.tb_showemail_toone);
		mTBEmailOne.setOnCheckedChangeListener(this);
	}
	//设置我的日程
	public void mySchedule(){
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Dispatches on the view id: each of the five toggles reports its new state.
		switch (buttonView.getId()) {
		case R.id.tb_showphone_toall:
		case R.id.tb_showphone_toone:
		case R.id.tb_showemail_toall:
		case R.id.tb_showemail_toone:
		case R.id.tb_my_schedule:
			// All five toggles share this branch, so the toast reports only the new state, not
			// which setting changed.
			if(isChecked){
				Toast.makeText(this, "开了", Toast.LENGTH_SHORT).show();;
			}else{
				Toast.makeText(this, "关了", Toast.LENGTH_SHORT).show();;
			}
			break;
		// Reached only if another compound button is registered with this listener.
		default:
			break;
		}
	}
	/**按钮点击事件*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:     //退出
			finish();
			break;

		default:
			break;
		}
	}

}
