/*
 * Composes an email, either blank or prefilled from reply or forward extras. The send button
 * checks recipient, address format and content in that order and stops at the first failure with a
 * toast. After that it shows progress, then after one second opens WelvitraEmailActivity and
 * finishes.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellatro.utils.ToastUtils;
import com.welvitra.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发送邮件
 */
public class WelvitraEmailSendActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTextTitle;
	private TextView mTextBack;
	private TextView mTextSend;
	private EditText mEditRe;
	private EditText mEditSubject;
	private EditText mEditContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_email_send);
		init();
	}

	public void init() {
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_email_new));
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextSend = (TextView) findViewById(R.id.right_btn);
		mTextSend.setVisibility(View.VISIBLE);
		mTextSend.setText(getString(R.string.send));
		mTextSend.setOnClickListener(this);

		mEditRe = (EditText) findViewById(R.id.edit_email_recipient);
		mEditSubject = (EditText) findViewById(R.id.edit_email_subject);
		mEditContent = (EditText) findViewById(R.id.edit_emails_send_content);

		String mrsender = getIntent().getStringExtra("rsender");
		// Only a reply fills the recipient, so a forwarded mail needs one typed in.
		if (mrsender != null) {
			mEditRe.setText(mrsender);
		}
		String msubject = getIntent().getStringExtra("fsubject");
		String mcontent = getIntent().getStringExtra("fcontent");
		// The subject is copied only when content also arrived and the subject is not the "无主题"
		// placeholder, so that placeholder never lands in the field.
		if (msubject != null && mcontent != null && !"无主题".equals(msubject)) {
			mEditSubject.setText(msubject);
		}
		if (mcontent != null) {
			mEditContent.setText(mcontent);
		}
	}

	public static boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		case R.id.right_btn:
			// The subject is never checked, so it may be left empty.
			if (TextUtils.isEmpty(mEditRe.getText().toString())) {
				ToastUtils.showShort(this, "请输入收件人");
				return;
			}

			if (!checkEmail(mEditRe.getText().toString())) {
				ToastUtils.showShort(this, "请输入正确的邮箱");
				return;
			}

			if (TextUtils.isEmpty(mEditContent.getText().toString())) {
				ToastUtils.showShort(this, "请输入内容");
				return;
			}

			showProgress("发送中...");
			// 一秒后再跳转，期间主线程不阻塞，进度框得以显示
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(WelvitraEmailSendActivity.this, WelvitraEmailActivity.class));
					ToastUtils.showShort(WelvitraEmailSendActivity.this, "发送成功！");
					finish();
				}
			}, 1000);
			break;
		}
	}

}
