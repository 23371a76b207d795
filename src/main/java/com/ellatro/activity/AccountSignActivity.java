/*
 * Edits the current user's signature. The field is loaded from CurrentUserBean, a counter shows
 * how many of MAX_LENGTH characters remain as the user types, and the done button posts the text
 * to the server. On a result of 1 the new text is written back into CurrentUserBean and saved, and
 * the screen closes; any other outcome shows a failure toast and keeps the screen open.
 */
package com.ellatro.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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

public class AccountSignActivity extends BaseActivity implements TextWatcher, View.OnClickListener{
	
	private TextView mTextTitle;
	private TextView mTextBack;
	private TextView mTextDone;
	
	private TextView mTextSignLength;
	private EditText mEditSignContent;
	
	public static final int MAX_LENGTH = 20;
	
	/**
	 * Remaining characters shown in mTextSignLength; it starts at MAX_LENGTH and is recomputed in
	 * onTextChanged.
	 */
	int currentLength = MAX_LENGTH;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_sign);
		
		init();
		
	}
	
	/**
	 * 初始化数据
	 */
	public void init(){
		
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setText(getResources().getString(R.string.ehui_sign));
		
		mTextBack =(TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		
		mTextDone =(TextView) findViewById(R.id.right_btn);
		mTextDone.setText(getString(R.string.finish));
		mTextDone.setVisibility(View.VISIBLE);
		mTextDone.setOnClickListener(this);
		
		mTextSignLength = (TextView)findViewById(R.id.text_sign_length);
		
		mEditSignContent = (EditText)findViewById(R.id.edit_user_sign);
		
		mEditSignContent.addTextChangedListener(this);
		String strSigned = CurrentUserBean.getInstance().sign;
		
		// The watcher is added before this call, so loading the saved sign already runs the
		// callbacks and sets the counter.
		mEditSignContent.setText(strSigned);
				
		// Places the cursor after the loaded text.
		mEditSignContent.setSelection(strSigned.length());
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after onTextChanged, so the label shows the freshly computed count.
		mTextSignLength.setText(""+currentLength);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Runs before the change, so it shows the count from before this edit.
		mTextSignLength.setText(""+currentLength);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Recomputed only while not negative; for example, 5 typed characters give 20 - 5 = 15,
		// while a count below zero stays as it is.
		if(currentLength>=0){
			currentLength = MAX_LENGTH - mEditSignContent.getText().toString().length();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
			
		case R.id.right_btn:

			// Empty text sends nothing and leaves the screen open.
			if(!TextUtils.isEmpty(mEditSignContent.getText().toString()))
				saveUserSigned(mEditSignContent.getText().toString());

			break;
			

		default:
			break;
		}
	}

	/**
	 * 保存用户签名
	 * @param autograph
	 */
	public void saveUserSigned(final String autograph){
		
		String reqURL = HttpConstant.saveEditUserInfo;
		
		RequestParams params = new RequestParams();

		params.put("id", CurrentUserBean.getInstance().userID);
		
		params.put("autograph", autograph);
		
		params.put("gender", CurrentUserBean.getInstance().sex.intValue());
		
		LogUtil.d(reqURL+"?"+params.toString());
		
		client.post(this, reqURL, params, new AsyncHttpResponseHandler(){
			// Stays -1 unless onSuccess parses a result, so a network failure reaches the default
			// branch in onFinish.
			private int resultCode = -1;
			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.loading_text_wait));
			}
			
			@Override
			public void onSuccess(String content) {
				LogUtil.d("个人资料"+content);
				super.onSuccess(content);
				
				if(!TextUtils.isEmpty(content)){
					try {
						// A missing result key or malformed JSON throws JSONException and leaves
						// -1.
						resultCode = new JSONObject(content).getInt("result");
					} catch (JSONException e) {
						resultCode = -1;
						e.printStackTrace();
					}
				}else
					resultCode = -1;
				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				LogUtil.d("error content = " +content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				// onFinish runs after both success and failure, so this switch decides the toast
				// in every case; only 1 counts as success.
				switch(resultCode){
				case 0://更新失败
					ToastUtils.showLong(AccountSignActivity.this, getString(R.string.updatefail));
					break;
					
				case 1://更新成功
					
					ToastUtils.showLong(AccountSignActivity.this, getString(R.string.updatecomplete));
					
					CurrentUserBean userBean = CurrentUserBean.getInstance();
					
					userBean.sign = autograph;
					
					SaveUserInfo(userBean,true, true);
					
					AccountSignActivity.this.finish();
					break;
					
				default:
					ToastUtils.showLong(AccountSignActivity.this, getString(R.string.updatefail));
					break;
				}
			}
			
		});
		
	}
	
}
