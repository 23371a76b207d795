/*
 * Signs a user in by mobile number and password, then opens the firm list. The text watchers
 * change only the login button's background to show whether both fields are filled. login() posts
 * the mobile number and the MD5 of the trimmed password. onSuccess parses the reply into
 * resultCode and fills the CurrentUserBean singleton. onFinish then acts on resultCode, so it
 * relies on onSuccess having run before it. The hashed password and the user ID are also kept in
 * static fields for other code to read.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ellatro.beans.CurrentUserBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.welvitra.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 * 
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_tv, left_btn, forget_password_tv;
	private Button login_btn;
	private EditText account_et, password_et;
	public static String userIds;
	public static String password;
	private String account = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// May be null when the starting intent carries no "account" extra.
		account = getIntent().getStringExtra("account");
		setContentView(R.layout.login);
		initView();
	}

	public void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		left_btn = (TextView) findViewById(R.id.left_btn);
		left_btn.setVisibility(View.GONE);
		forget_password_tv = (TextView) findViewById(R.id.forget_password_tv);
		login_btn = (Button) findViewById(R.id.login_btn);
		account_et = (EditText) findViewById(R.id.account_et);
		password_et = (EditText) findViewById(R.id.password_et);


		
		// 光标移到账号末尾
		account_et.setText(account);
		try {
			// With a null account, length() throws; the catch keeps the screen usable with the
			// cursor left at its default place.
			account_et.setSelection(account.length());	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		account_et.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// Both watchers use the same test, so the button looks active only when neither
				// field is empty, whichever field changed.
				if (!TextUtils.isEmpty(account_et.getText().toString()) && !TextUtils.isEmpty(password_et.getText().toString()))
					login_btn.setBackgroundResource(R.drawable.login_btn_input);
				else
					login_btn.setBackgroundResource(R.drawable.login_btn_not_input);
			}
		});
		password_et.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(account_et.getText().toString()) && !TextUtils.isEmpty(password_et.getText().toString()))
					login_btn.setBackgroundResource(R.drawable.login_btn_input);
				else
					login_btn.setBackgroundResource(R.drawable.login_btn_not_input);
			}
		});
		title_tv.setText(getResources().getString(R.string.login));
		left_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		forget_password_tv.setOnClickListener(this);
		findViewById(R.id.register_tv).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.register_tv:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.forget_password_tv:
			Intent intent2 = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
			intent2.putExtra("account", account_et.getText().toString());
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

	private void login() {
		String account = account_et.getText().toString().trim();
		// An empty or whitespace-only password stops here with a toast, before any request is
		// sent.
		if (TextUtils.isEmpty(password_et.getText().toString().trim())) {
			showPromptToast(getString(R.string.login_tip1));
			return;
		}
		String baseURL = "https://aps.service.example/app/api/mobile/loginByMobile";
		RequestParams localRequestParams = new RequestParams();
		localRequestParams.put("mobile", account);
		password = getMD5(password_et.getText().toString().trim());
		localRequestParams.put("md5pwd", password);
		LogUtil.d(baseURL);
		client.post(baseURL, localRequestParams, new AsyncHttpResponseHandler() {
			// Starts at -1, and only a parsed "result" changes it; it stays -1 when the body is
			// empty or the JSON is unreadable, so onFinish then only dismisses the progress.
			private int resultCode = -1;

			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.login_tip2));
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("content : " + content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						resultCode = jsonObject.getInt("result");
						if (resultCode == 1) {
							// 登陆成功
							CurrentUserBean userBean = CurrentUserBean.getInstance();
							userBean.userID = jsonObject.getInt("userid") + "";
							userIds = userBean.userID;
							// Each optional field has its own try, so a missing key leaves only
							// that bean field unchanged while the others still load.
							try {
								userBean.rickName = jsonObject.getString("username");
							} catch (Exception e) {
							}
							try {
								userBean.headImage = jsonObject.getString("userheadimage");
							} catch (Exception e) {
							}
							try {
								userBean.feedImage = jsonObject.getString("userfeedimage");
							} catch (Exception e) {
							}
							try {
								userBean.sex = jsonObject.getInt("usergender");
							} catch (Exception e) {
							}

							// Runs only when result is 1, after the bean is filled.
							SaveUserInfo(userBean, true, false);
						}
					} catch (JSONException e) {
						resultCode = -1;
						e.printStackTrace();
					}
				} else {
					resultCode = -1;
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				showPromptToast(getString(R.string.login_tip3));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				// 0 shows the wrong-password toast and 1 opens FirmListActivity and closes this
				// screen; any other code, including -1, shows nothing here.
				switch (resultCode) {
				case 0:
					// 用户密码错误
					showPromptToast(getString(R.string.login_tip4));
					break;
				case 1:
					// 登陆成功
					Intent intent = new Intent(LoginActivity.this, FirmListActivity.class);
					startActivity(intent);
					finish();
					break;
				}
			}

		});

	}

	@Override
	public void onBackPressed() {
		// Replaces the default finish with the application's account exit.
		EhuiApplication.exitAccount();
	}

}
