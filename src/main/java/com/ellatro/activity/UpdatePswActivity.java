/*
 * Changes the current user's password from a form of old, new and confirm fields. The done button
 * calls sendPsw, which requires all three fields to be filled and hashes the old and confirm
 * values with getMD5. It posts them with the user id read in onCreate, but only when new and
 * confirm match. The response handler stores the returned id and password in the CurrentUserBean
 * singleton and saves it, then onFinish turns the parsed result code into a toast, finishing the
 * screen on success.
 */
package com.ellatro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatro.beans.CurrentUserBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.welvitra.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePswActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTextBack;
	private TextView mTextDone;
	private TextView mTextTitle;
	private EditText mEditOldPsw;
	private EditText mEditNewPsw;
	private EditText mEditNewPswSure;
	private AlertDialog.Builder mPswDialog;
	
	private String mUserId;
	private String mSavedPsw="123456";
	private String mOldPsw;
	private String mNewPsw;
	private String mNewPswSure;
	private String UPDATE_URL = "https://api.example/app/api/mobile/updatePwd";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_update_psw);
		init();
		CurrentUserBean userBean = CurrentUserBean.getInstance();
		// Read after init, and only once, so the id posted later is the one the singleton held
		// when this screen opened.
		mUserId = userBean.userID;
	}
	
	public void init(){
		mTextTitle = (TextView)findViewById(R.id.title_tv);
		mTextTitle.setText(getResources().getString(R.string.ehui_blacklist));
		
		mTextBack = (TextView)findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		
		mTextDone = (TextView)findViewById(R.id.right_btn);
		mTextDone.setVisibility(View.VISIBLE);
		mTextDone.setText(getString(R.string.finish));
		mTextDone.setOnClickListener(this);
		
		mEditOldPsw = (EditText)findViewById(R.id.account_psw_old);
		mEditNewPsw = (EditText)findViewById(R.id.account_psw_new);
		mEditNewPswSure = (EditText)findViewById(R.id.account_psw_new_sure);
	}
	
	/**
	 * Builds a confirm dialog whose positive button shows the success text and closes the screen,
	 * while the negative button only dismisses it.
	 */
	public void setNewPsw(){
		mPswDialog = new AlertDialog.Builder(this,R.style.DialogStyle);
		mPswDialog.setTitle(getString(R.string.tip13)).setMessage(getString(R.string.tip14));
		
		mPswDialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(UpdatePswActivity.this, UpdatePswActivity.this.getString(R.string.groupchat_tip2), Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		
		mPswDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		mPswDialog.show();
	}
	
	public void sendPsw(){
		mOldPsw = mEditOldPsw.getText().toString();
		mNewPsw = mEditNewPsw.getText().toString();
		mNewPswSure = mEditNewPswSure.getText().toString();
		
		// Any empty field stops here with a toast, and no request is built.
		if(TextUtils.isEmpty(mOldPsw) || TextUtils.isEmpty(mNewPsw) || TextUtils.isEmpty(mNewPswSure)){
			ToastUtils.showShort(UpdatePswActivity.this, getString(R.string.tip18));
		}else{
			final CurrentUserBean userBean = CurrentUserBean.getInstance();
			RequestParams localRequestParams = new RequestParams();
			localRequestParams.put("userid", mUserId);
			localRequestParams.put("oldpass", getMD5(mOldPsw).trim());
			localRequestParams.put("newpass", getMD5(mNewPswSure).trim());
			String baseURL = UPDATE_URL;
			// 参数含密码摘要，不写入日志
			LogUtil.d(baseURL);
			// The hashed params are built before this check, but a mismatch only shows a toast and
			// nothing is sent; on a match, the confirm value hashed above equals the new one.
			if(mNewPsw.equals(mNewPswSure)){
				this.client.post(baseURL, localRequestParams, new AsyncHttpResponseHandler() {
					// Stays -1 until a response parses, so a failed or unparsable request reaches
					// the -1 case in onFinish.
					private int resultCode = -1;
					@Override
					public void onStart() {
						super.onStart();
						showProgress(getString(R.string.phone_tip4));
					}
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("content : " + content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							// result is read first, so a response with result but missing userid
							// or newpass still sets the code used in onFinish while the save below
							// is skipped.
							resultCode = jsonObject.getInt("result");
							userBean.userID = jsonObject.getInt("userid") + "";
							userBean.ehuiNewPassword = jsonObject.getString("newpass");
							SaveUserInfo(userBean, true, false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// The progress is dismissed here and again in onFinish; if onFinish
						// follows a failure, it also shows the -1 toast after this one.
						dismissProgress();
						showPromptToast(getString(R.string.phone_tip5));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
						// For example, result 1 shows the success text and closes the screen, 0
						// shows its own message, and -1 or any other value shows the generic one.
						switch (resultCode) {
						case -1:
							ToastUtils.showShort(UpdatePswActivity.this, getString(R.string.tip16));
							break;
						case 0:
							ToastUtils.showShort(UpdatePswActivity.this, getString(R.string.tip15));
							break;
						case 1:
							ToastUtils.showShort(UpdatePswActivity.this, getString(R.string.groupchat_tip2));
							finish();
							break;

						default:
							ToastUtils.showShort(UpdatePswActivity.this, getString(R.string.tip16));
							break;
						}
					}	
				});
			}else{
				ToastUtils.showShort(UpdatePswActivity.this, getString(R.string.tip17));
			}
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			sendPsw();
			break;
		default:
			break;
		}
	}
}
