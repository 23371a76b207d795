/*
 * Displays one meeting summary passed in through Intent extras, with a back button that finishes
 * the screen. onCreate inflates the layout, and init looks up the views. It then reads six string
 * extras under the same keys that WelvitraMeetSumActivity.itemClick writes and copies each one
 * straight into its matching TextView.
 */
package com.ellatro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvitra.R;

public class WelvitraMsDetailActivity extends Activity implements View.OnClickListener{

	private TextView mTextBackDetal;
	private TextView mTextTitleDetail;
	private TextView mTextMeetTitle;
	private TextView mTextStartTime;
	private TextView mTextEndTime;
	private TextView mTextContents;
	private TextView mTextInviteUser;
	private TextView mTextRecordUser;
	
	private String mMeetTitle;
	private String mStartTime;
	private String mEndTime;
	private String mContents; 
	private String mInviteUser;
	private String mRecordUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_meetsum_detail);
		
		init();
	}
	
	public void init(){
		mTextBackDetal = (TextView)findViewById(R.id.left_btn);
		mTextBackDetal.setOnClickListener(this);
		mTextTitleDetail = (TextView)findViewById(R.id.title_tv);
		mTextTitleDetail.setVisibility(View.VISIBLE);
		mTextTitleDetail.setText(getString(R.string.text_meet_sum));
		mTextMeetTitle = (TextView)findViewById(R.id.text_meetsum_title);
		mTextStartTime = (TextView)findViewById(R.id.meet_sum_day);
		mTextEndTime = (TextView)findViewById(R.id.meet_sum_min);
		mTextInviteUser = (TextView)findViewById(R.id.text_join_people);
		mTextRecordUser = (TextView)findViewById(R.id.text_meetsum_record);
		mTextContents = (TextView)findViewById(R.id.text_meetsum_content_detail);
		Intent it = getIntent();
		// getStringExtra returns null for any missing key. The values are shown without further
		// parsing, so startDate and endDate already hold the formatted times from the list screen.
		mMeetTitle = it.getStringExtra("title");
		mStartTime = it.getStringExtra("startDate");
		mEndTime = it.getStringExtra("endDate");
		mContents = it.getStringExtra("content"); 
		mInviteUser = it.getStringExtra("inviteusername");
		mRecordUser = it.getStringExtra("recordusername");
		mTextMeetTitle.setText(mMeetTitle);
		mTextStartTime.setText(mStartTime);
		mTextEndTime.setText(mEndTime);
		mTextInviteUser.setText(mInviteUser);
		// Only the record person gets a fixed label added here; the title arrives already carrying
		// the label the list screen added.
		mTextRecordUser.setText("记录人："+mRecordUser);
		mTextContents.setText(mContents);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
