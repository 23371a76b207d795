/*
 * Resets a forgotten password through an SMS code. The phone number arrives in the account extra.
 * Tapping send_again_tv checks the number, posts a code request and starts a 60-second Countdown
 * that keeps the button disabled. Submitting posts the account, the typed code and the new
 * password's digest, and on result 1 returns to LoginActivity with the account. The account field
 * links these steps, and onDestroy cancels any running timer.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.welvitra.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_tv;
	private TextView left_btn;
	private Button submit_btn;

	/**
	 * Set from the intent in onCreate and overwritten only when a code is requested, so register
	 * sends the number last used for a code, not what is currently typed.
	 */
	String account = "";
	
	private EditText telnum_tv;
	private EditText identifying_code_et;
	private EditText new_password_et;
	private TextView send_again_tv;
	
	/**
	 * Countdown length in milliseconds: 60 * 1000 = 60000, i.e. sixty one-second ticks.
	 */
	private int time = 60 * 1000;

	private Countdown countDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The caller must pass an account extra; initView reads its length to put the cursor after
		// the number.
		account = getIntent().getStringExtra("account");

		setContentView(R.layout.forget_password);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so its callbacks do not update send_again_tv after the activity is gone.
		if (countDown != null) {
			countDown.cancel();
		}
		super.onDestroy();
	}

	public void initView() {

		title_tv = (TextView) findViewById(R.id.title_tv);
		left_btn = (TextView) findViewById(R.id.left_btn);
		title_tv.setText(getResources().getString(R.string.set_password));

		left_btn.setOnClickListener(this);

		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);

		telnum_tv = (EditText) findViewById(R.id.telnum_tv);
		telnum_tv.setText(account);
		telnum_tv.setSelection(account.length());

		identifying_code_et = (EditText) findViewById(R.id.identifying_code_et);
		new_password_et = (EditText) findViewById(R.id.new_password_et);
		send_again_tv = (TextView) findViewById(R.id.send_again_tv);
		send_again_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.submit_btn:
			// Both fields are checked after trimming, so whitespace-only input counts as empty;
			// the phone number itself is not rechecked here.
			if(TextUtils.isEmpty(identifying_code_et.getText().toString().trim())){
				ToastUtils.showShort(this, getString(R.string.phone_tip2));
			}else if(TextUtils.isEmpty(new_password_et.getText().toString().trim())){
				ToastUtils.showShort(this, getString(R.string.phone_tip3));
			}else{
				register();
			}
			break;
		case R.id.send_again_tv:
			account = telnum_tv.getText().toString();
			if(isMobileNO(account)){
				// Disabled before the request so repeated taps cannot send more codes; the timer
				// re-enables it only after the full 60 seconds, whether or not the request
				// succeeded.
				send_again_tv.setClickable(false);
				reqVerCode(account);
				countDown = new Countdown(time, 1000);//1000ms执行一次
				countDown.start();
			}else{
				showPromptToast(getString(R.string.phone_tip1));
			}
			break;
		default:
			break;
		}
	}

	private void register() {
		RequestParams localRequestParams = new RequestParams();
		localRequestParams.put("mobilenum", account);
		localRequestParams.put("validateCode", identifying_code_et.getText().toString().trim());
		// The trimmed password is passed through Utils.getMD5 and only that value is sent, under
		// md5password.
		localRequestParams.put("md5password",
				Utils.getMD5(new_password_et.getText().toString().trim()));
		localRequestParams.put("flagtype", "findPWD");
		String str = "https://api.service.example/welvitra/api/mobile/valiMobileCode2";
		LogUtil.d(str);
		client.post(str, localRequestParams, new AsyncHttpResponseHandler() {

			// Stays -1 unless the body parses and has a result; 0 and 1 each show a toast in
			// onFinish, and other values do nothing.
			private int resultCode = -1;

			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				dismissProgress();
				showPromptToast(getString(R.string.phone_tip5));
			}

			public void onFinish() {
				super.onFinish();
				dismissProgress();
				switch (resultCode) {
				case 0:
					ToastUtils.showShort(ForgetPasswordActivity.this, getString(R.string.phone_tip6));
					break;
				case 1:
					ToastUtils.showShort(ForgetPasswordActivity.this, getString(R.string.phone_tip7));
					Intent intent = new Intent(ForgetPasswordActivity.this,
							LoginActivity.class);
					intent.putExtra("account", account);
					startActivity(intent);
					// Finished after launching login so that back does not return to the reset
					// form.
					finish();
					break;
				default:
					break;
				}
			}

			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.phone_tip4));
			}

			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("content = " + content);
				try {
					// An empty or non-JSON body throws here; the toast is shown and resultCode
					// keeps -1, so onFinish does nothing further.
					JSONObject localJSONObject = new JSONObject(content);
					resultCode = localJSONObject.getInt("result");
				} catch (JSONException localJSONException) {
					localJSONException.printStackTrace();
					showPromptToast(getString(R.string.phone_tip5));
				}
			}
		});
	}

	private void reqVerCode(String ehuiAccount) {
		RequestParams localRequestParams = new RequestParams();
		localRequestParams.put("mobilenum", ehuiAccount);
		localRequestParams.put("flagtype", "findPWD");
		String str = "http://api.service.example/welvitra/api/mobile/sendValiMobile";
		LogUtil.d(str + "?" + localRequestParams.toString());
		client.post(str, localRequestParams, new AsyncHttpResponseHandler() {

			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				dismissProgress();
				showPromptToast(getString(R.string.phone_tip5));
			}

			public void onFinish() {
				super.onFinish();
				dismissProgress();
			}

			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.phone_tip4));
			}

			// The response is only logged; neither success nor failure of the send affects the
			// countdown already started.
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("content = " + content);
			}

		});
	}
	
	/** 
	 * 定时器
	 */  
	private class Countdown extends CountDownTimer  
	{  
	    public Countdown(long millisInFuture, long countDownInterval) {  
	        super(millisInFuture, countDownInterval);  
	        // Setting the disabled state and waiting text in the constructor makes them show at
	        // once, before the first onTick.
	        send_again_tv.setClickable(false);
	        send_again_tv.setBackgroundResource(R.drawable.login_btn_input);
	        send_again_tv.setText(getString(R.string.phone_tip8));
	    }  
	      
	    //計時完畢時觸發  
	    @Override  
	    public void onFinish()  
	    {  
	    	send_again_tv.setClickable(true);
	    	send_again_tv.setBackgroundResource(R.drawable.login_btn_input);
	        send_again_tv.setText(getString(R.string.phone_tip9));  
	    }  
	      
	    //計時過程觸發  
	    @Override  
	    public void onTick(long millisUntilFinished)  
	    {  
	    	// Whole seconds left, rounded down: 59400 ms gives 59, shown before the phone_tip10
	    	// text.
	    	long temp = millisUntilFinished/1000;
	    	send_again_tv.setText(temp + getString(R.string.phone_tip10));  
	    }  
	  
	} 

}
