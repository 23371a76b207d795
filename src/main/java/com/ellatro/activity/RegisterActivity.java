/*
 * Takes a phone number on the first registration step, checks its format locally, then posts it to
 * a server endpoint that checks the number and sends a code. The next button's background tracks
 * whether the field is empty, and a click on it runs nextEvent. The response handler in nextEvent
 * parses the integer "result" field in onSuccess and acts on it in onFinish. A result of 0 shows a
 * TipsDialog for the number, and 1 opens RegisterSetPasswordActivity with the number as the
 * "account" extra and closes this screen. Any other outcome, including a network or parse failure,
 * leaves the user here.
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

import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.ellatro.view.TipsDialog;
import com.welvitra.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_tv;// 标题
	private TextView left_btn;// 返回
	private Button next_btn;// 下一步
	private EditText register_telphone_et;// 手机号码输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// initView has to run after setContentView, because it looks up every view by id in this
		// layout.
		initView();
	}

	public void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		left_btn = (TextView) findViewById(R.id.left_btn);
		next_btn = (Button) findViewById(R.id.next_btn);
		register_telphone_et = (EditText) findViewById(R.id.register_telphone_et);

		title_tv.setText(getResources().getString(R.string.register));
		left_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);

		// Only afterTextChanged does work; it recomputes the background from the whole field after
		// each edit, so typing, clearing and pasting all update it.
		register_telphone_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(register_telphone_et.getText()
						.toString())) {
					next_btn.setBackgroundResource(R.drawable.login_btn_not_input);
				} else {
					next_btn.setBackgroundResource(R.drawable.login_btn_input);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:// 返回
			finish();
			break;
		case R.id.next_btn:// 点击下一步
			// An empty field makes the click do nothing; nextEvent runs only when there is some
			// text.
			if (TextUtils.isEmpty(register_telphone_et.getText().toString())) {
			} else {
				nextEvent();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 下一步事件：手机号不合法则提示，否则请求服务器检查号码并发送验证码，
	 * 根据返回结果显示提示对话框或进入设置密码页面
	 */
	private void nextEvent() {
		// The number is trimmed so surrounding spaces are not validated or sent; it is final
		// because the handler callbacks capture it.
		final String account = register_telphone_et.getText().toString().trim();
		// 手机号不合法
		if (!isMobileNO(account)) {
			showPromptToast(getString(R.string.phone_tip1));
			return;
		}
		String url = "http://register.example/svc/api/mobile/existMobileAndSendCode";
		RequestParams params = new RequestParams();
		params.put("mobilenum", account);
		LogUtil.d(url + "?" + params.toString());
		client.post(url, params, new AsyncHttpResponseHandler() {
			// Each request gets its own handler and so its own resultCode; -1 means an empty body,
			// unparsable JSON or a failed request all fall to the default case.
			private int resultCode = -1;

			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.tip10));
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("content : " + content);
				if (!TextUtils.isEmpty(content)) {
					try {
						resultCode = new JSONObject(content).getInt("result");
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

				// This reads the value onSuccess stored, so it depends on onSuccess running before
				// onFinish; after onFailure it is still -1 and nothing more happens.
				switch (resultCode) {
					case 0:// 显示提示对话框
						TipsDialog tipsDialog = new TipsDialog(RegisterActivity.this, account);
						tipsDialog.setCanceledOnTouchOutside(false);
						tipsDialog.show();
						break;
					case 1:// 跳转到设置密码页面
						Intent intent = new Intent(RegisterActivity.this, RegisterSetPasswordActivity.class);
						intent.putExtra("account", account);
						startActivity(intent);
						// Finishing removes this step, so going back from the password screen does
						// not return to it.
						RegisterActivity.this.finish();
						break;
					default:
						break;
				}
			}
		});
	}

}
