/*
 * Second registration step: it shows the number passed in the "account" extra, runs a 60-second
 * countdown that keeps the resend control disabled, and submits the code and password. Resend
 * posts the number to the same send-code endpoint as the first step and starts a new countdown.
 * Submit checks that both fields are non-empty, then calls register. register sends the number,
 * the trimmed code, the trimmed password passed through Utils.getMD5 and a fixed flag, then reads
 * the integer "result": 1 opens LoginActivity with the account and 0 shows a toast. The countDown
 * field holds the latest timer so onDestroy can cancel it.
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

/**
 * 注册设置密码页面
 */
public class RegisterSetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv;// 标题
	private TextView left_btn;// 返回
	private Button submit_btn;// 提交
	private EditText identifying_code_et;// 验证码
	private EditText new_password_et;// 新密码
	private TextView send_again_tv;// 重新发送
	private TextView telnum_tv = null;// 显示当前号码

	String account = "";
	/**
	 * Countdown length in milliseconds: 60 * 1000 = 60,000, which is 60 one-second ticks at the
	 * 1,000 ms interval used below.
	 */
	private int time = 60 * 1000;
	private Countdown countDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_setpassword);
		// getStringExtra gives null if the extra is absent; this value is shown in telnum_tv and
		// sent with every request.
		account = getIntent().getStringExtra("account");
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from updating send_again_tv after the activity is
		// destroyed.
		if (countDown != null) {
			countDown.cancel();
		}
		super.onDestroy();
	}

	public void initView() {
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);

		identifying_code_et = (EditText) findViewById(R.id.identifying_code_et);
		new_password_et = (EditText) findViewById(R.id.new_password_et);

		title_tv = (TextView) findViewById(R.id.title_tv);
		left_btn = (TextView) findViewById(R.id.left_btn);
		title_tv.setText(getResources().getString(R.string.register));
		left_btn.setOnClickListener(this);

		telnum_tv = (TextView) findViewById(R.id.telnum_tv);
		telnum_tv.setText(account);
		send_again_tv = (TextView) findViewById(R.id.send_again_tv);
		send_again_tv.setOnClickListener(this);
		// The control stays unclickable until Countdown.onFinish enables it.
		send_again_tv.setClickable(false);
		// The first countdown starts as soon as the screen opens, because the previous step has
		// already asked the server to send a code.
		countDown = new Countdown(time, 1000);
		countDown.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:// 返回
				finish();
				break;
			case R.id.send_again_tv:// 重新发送
				// This case can only run after a countdown has finished; the new Countdown
				// disables the control again straight away.
				reqVerCode(account);
				countDown = new Countdown(time, 1000);
				countDown.start();
				break;
			case R.id.submit_btn:
				// These trimmed locals are only used for the empty checks; register reads and
				// trims both fields again itself.
				String vercode = identifying_code_et.getText().toString().trim();
				String password = new_password_et.getText().toString().trim();

				// 验证码不能为空
				if (TextUtils.isEmpty(vercode)) {
					ToastUtils.showShort(this, getString(R.string.phone_tip2));
					return;
				}
				// 密码不能为空
				if (TextUtils.isEmpty(password)) {
					ToastUtils.showShort(this, getString(R.string.phone_tip3));
					return;
				}
				register();
				break;

			default:
				break;
		}
	}

	/**
	 * 请求手机验证码
	 * @param ehuiAccount 手机号
	 */
	private void reqVerCode(String ehuiAccount) {
		RequestParams param = new RequestParams();
		param.put("mobilenum", ehuiAccount);
		String url = "http://register.example/svc/api/mobile/existMobileAndSendCode";
		LogUtil.d(url + "?" + param.toString());
		client.post(url, param, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.phone_tip4));
			}

			// The body is only logged and never parsed, so a successful resend just dismisses the
			// progress in onFinish.
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("content = " + content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				showPromptToast(getString(R.string.phone_tip5));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
			}
		});
	}

	/**
	 * 注册，成功后跳转到登录页面
	 */
	private void register() {
		RequestParams param = new RequestParams();
		param.put("mobilenum", account);
		param.put("validateCode", identifying_code_et.getText().toString().trim());
		// The password is not sent as typed but as the string Utils.getMD5 returns for it.
		param.put("md5password", Utils.getMD5(new_password_et.getText().toString().trim()));
		param.put("flagtype", "valiMobile");

		String url = "https://register.example/svc/api/mobile/valiMobileCode2";
		LogUtil.d(url);
		client.post(url, param, new AsyncHttpResponseHandler() {
			// This stays -1 when parsing fails or the request fails, so the switch in onFinish
			// does nothing in those cases.
			private int resultCode = -1;
			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.phone_tip4));
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("content = " + content);

				try {
					resultCode = new JSONObject(content).getInt("result");
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error shows the same message as a network failure.
					showPromptToast(getString(R.string.phone_tip5));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				showPromptToast(getString(R.string.phone_tip5));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();

				// This depends on onSuccess storing the result before onFinish runs.
				switch (resultCode) {
					case 0:
						ToastUtils.showShort(RegisterSetPasswordActivity.this, getString(R.string.tip11));
						break;
					case 1:
						ToastUtils.showShort(RegisterSetPasswordActivity.this, getString(R.string.tip12));
						Intent loginIntent = new Intent(RegisterSetPasswordActivity.this, LoginActivity.class);
						loginIntent.putExtra("account", account);
						startActivity(loginIntent);
						RegisterSetPasswordActivity.this.finish();
						break;
					default:
						break;
				}

			}
		});
	}

	/**
	 * The timer drives the resend control: constructing one disables it and shows a waiting text,
	 * each tick shows the seconds left, and finishing makes it clickable with a resend text.
	 */
	private class Countdown extends CountDownTimer {

		public Countdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			send_again_tv.setClickable(false);
			send_again_tv.setBackgroundResource(R.drawable.login_btn_input);
			send_again_tv.setText(getString(R.string.phone_tip8));
		}

		@Override
		public void onFinish() {
			send_again_tv.setClickable(true);
			send_again_tv.setBackgroundResource(R.drawable.login_btn_input);
			send_again_tv.setText(getString(R.string.phone_tip9));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59,400 ms left gives 59.
			long count = millisUntilFinished / 1000;
			send_again_tv.setText(count + getString(R.string.phone_tip10));
		}
	}
}
