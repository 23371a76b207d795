/*
 * Shows one email passed in through intent extras and offers back, reply and forward actions. init
 * fills the sender, recipient, subject, time and content views from extras of the same names.
 * onClick reads those extras again to build intents for WelvitraEmailSendActivity, so these keys
 * must match the ones that activity reads.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvitra.R;

/**
 * 邮箱详细
 */
public class WelvitraEmailDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTextTitle;
	private TextView mTextBack;
	private TextView mTextReply;
	private TextView mTextForward;
	private TextView mTextDelete;
	private TextView mTextSender;
	private TextView mTextRecipient;
	private TextView mTextSubject;
	private TextView mTextTime;
	private TextView mTextContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_email_detail);
		init();
	}

	/**
	 * Must run after setContentView, because every findViewById lookup needs the inflated layout.
	 */
	public void init() {
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_email_detail));
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextReply = (TextView) findViewById(R.id.text_email_reply);
		mTextReply.setOnClickListener(this);
		mTextForward = (TextView) findViewById(R.id.text_email_forward);
		mTextForward.setOnClickListener(this);
		mTextDelete = (TextView) findViewById(R.id.text_email_delete);
		mTextDelete.setOnClickListener(this);

		mTextSender = (TextView) findViewById(R.id.text_email_detail_sender);
		mTextRecipient = (TextView) findViewById(R.id.text_email_detail_recipient);
		mTextSubject = (TextView) findViewById(R.id.text_email_detail_subject);
		mTextTime = (TextView) findViewById(R.id.text_email_detail_time);
		mTextContent = (TextView) findViewById(R.id.text_email_detail_content);

		// Values are read straight from the launching intent and are not cached, so onClick
		// rereads the same extras later.
		mTextSender.setText(getIntent().getStringExtra("sender"));
		mTextRecipient.setText(getIntent().getStringExtra("recipient"));
		mTextSubject.setText(getIntent().getStringExtra("subject"));
		mTextTime.setText(getIntent().getStringExtra("time"));
		mTextContent.setText(getIntent().getStringExtra("content"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		// Reply passes only the original sender, under "rsender", and the send screen puts it into
		// its recipient field.
		case R.id.text_email_reply:
			Intent it = new Intent();
			it.setClass(this, WelvitraEmailSendActivity.class);
			it.putExtra("rsender", getIntent().getStringExtra("sender"));
			startActivity(it);
			break;

		// Forward passes subject and content under "fsubject" and "fcontent", which the send
		// screen uses to prefill its subject and content fields.
		case R.id.text_email_forward:
			Intent it1 = new Intent();
			it1.setClass(this, WelvitraEmailSendActivity.class);
			it1.putExtra("fsender", getIntent().getStringExtra("recipient"));
			it1.putExtra("fsubject", getIntent().getStringExtra("subject"));
			it1.putExtra("fcontent", getIntent().getStringExtra("content"));
			startActivity(it1);
			break;

		default:
			break;
		}
	}

}
