/*
 * Edits the current user's display name. The field starts with the singleton's rickName, the clear
 * icon empties it, and the done button posts non-empty text with the user id and gender. Only a
 * result of 1 from the server copies the name into the CurrentUserBean singleton, saves it and
 * closes the screen; every other outcome shows a failure toast. getUserName and updateUserName
 * offer a preference-backed reload and a broadcast of a new name.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.beans.CurrentUserBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.welvitra.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoNameActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Receivers listening for this action get the name under the userNames extra sent by
	 * updateUserName.
	 */
	public static final String UPDATE_NAME_ACTION = "com.ehiu.activity.UserInfoNameActivity.updateName";
	private ImageView iv_clear;
	private EditText et_username;
	private String mUserName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_name);
		
	    initView();
	}
	private void initView() {
		TextView tv = (TextView) findViewById(R.id.left_btn);
		tv.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText(getString(R.string.name));
		
		TextView tv_right = (TextView) findViewById(R.id.right_btn);
		tv_right.setText(getString(R.string.finish));
		tv_right.setOnClickListener(this);
		tv_right.setVisibility(View.VISIBLE);
		
		et_username = (EditText) findViewById(R.id.et_username);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_username.setText("");
			}
		});
		mUserName = CurrentUserBean.getInstance().rickName;
    	et_username.setText(mUserName);
    	// Puts the cursor after the last character; rickName must be non-null here since its
    	// length is read.
    	et_username.setSelection(mUserName.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Empty text does nothing: no toast and no request.
			if (!TextUtils.isEmpty(et_username.getText()
					.toString())) {
				saveUserName(et_username.getText()
						.toString());
			}
			break;
		default:
			break;
		}
	}
	public void saveUserName(final  String name) {
		String reqURL = HttpConstant.saveEditUserInfo;
		RequestParams params = new RequestParams();
		params.put("id", CurrentUserBean.getInstance().userID);
		params.put("username", name);
		// Gender is sent as the int value of the singleton's sex field.
		params.put("gender", CurrentUserBean.getInstance().sex .intValue());
		LogUtil.d(reqURL + "?" + params.toString());
		client.post(this, reqURL, params,
				new AsyncHttpResponseHandler() {
					// Stays -1 on failure, empty content or bad JSON, all of which end in the
					// failure toast in onFinish.
					private int resultCode = -1;

					@Override
					public void onStart() {
						super.onStart();
						showProgress(getString(R.string.loading_text_wait));
					}

					@Override
					public void onSuccess(String content) {
						LogUtil.d("个人资料" + content);
						super.onSuccess(content);
						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								resultCode = jsonObject.getInt("result");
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
						// Only logs; any user-visible message comes from onFinish, where
						// resultCode is still -1.
						LogUtil.d("error content = " + content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
						switch (resultCode) {
						
							case 0:
								ToastUtils
										.showLong(
												UserInfoNameActivity.this,
												getString(R.string.updatefail));
								break;
				
							case 1:
								ToastUtils
								.showLong(
										UserInfoNameActivity.this,
										getString(R.string.updatecomplete));
								CurrentUserBean currentUser = CurrentUserBean.getInstance();
								// Uses the name captured when the request was sent, not the
								// field's current text, so edits made while waiting are ignored.
								currentUser.rickName = name;
								SaveUserInfo(currentUser, true, true);
								finish();
								break;
							default:
								ToastUtils
										.showLong(
												UserInfoNameActivity.this,
												getString(R.string.updatefail));
								break;
							}
					}

				});
	}
	public void getUserName() {
		
		// Mode 0 is MODE_PRIVATE; when no userName is stored, the set_account_tip5 string is shown
		// instead.
		SharedPreferences nameShare = getSharedPreferences("MyUserInfo", 0);
		mUserName = nameShare.getString("userName", getString(R.string.set_account_tip5));
		et_username.setText(mUserName);
	}
	
	public void updateUserName(String userName){
		Intent itUpdate = new Intent(UPDATE_NAME_ACTION);
		itUpdate.putExtra("userNames", userName);
		sendBroadcast(itUpdate);
	}

}
