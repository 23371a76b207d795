/*
 * Sends an invitation for one mobile number typed by the user to a remote endpoint and reports the
 * outcome in a toast. The back key and the left title button both open MenuActivity before
 * finishing, and another row opens InvitePhoneListActivity. The HTTP handler records the server's
 * "result" value in onSuccess and acts on it in onFinish.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellatro.beans.CurrentUserBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.welvitra.R;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

	private Button invite_btn;
	/**
	 * 手机号
	 */
	private EditText tel_et;
	private RelativeLayout rl_tophone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_layout);
		initView();
	}

	public void initView() {
		TextView textView = (TextView) findViewById(R.id.left_btn);
		textView.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText(getString(R.string.invite_friend));

		rl_tophone = (RelativeLayout) findViewById(R.id.rl_tophone);
		rl_tophone.setOnClickListener(this);

		invite_btn = (Button) findViewById(R.id.invite_btn);
		invite_btn.setOnClickListener(this);

		tel_et = (EditText) findViewById(R.id.tel_et);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			startActivity(new Intent(InviteActivity.this, MenuActivity.class));
			finish();
			break;
		case R.id.invite_btn:
			invite();
			break;
		case R.id.rl_tophone:
			Intent intent = new Intent(InviteActivity.this,
					InvitePhoneListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key opens MenuActivity and finishes, and the event is still passed to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(InviteActivity.this, MenuActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void invite() {
		// The number is trimmed and checked by isMobileNO before any request is built. On failure
		// only a prompt toast is shown and nothing is sent.
		String account = tel_et.getText().toString().trim();
		if (!isMobileNO(account)) {
			showPromptToast(getString(R.string.phone_tip1));
			return;
		}
		String baseURL = "http://aps.example/app/api/mobile/inviteMobileContacts";

		RequestParams localRequestParams = new RequestParams();
		// The request carries the number, the current user's organizeid and rickName from
		// CurrentUserBean.
		localRequestParams.put("mobiles", account);
		localRequestParams.put("organizeid",
				CurrentUserBean.getInstance().organizeid);
		localRequestParams.put("realname",
				CurrentUserBean.getInstance().rickName);

		LogUtil.d(baseURL + "?" + localRequestParams.toString());
		client.post(baseURL, localRequestParams,
				new AsyncHttpResponseHandler() {
					// Starts at -1 so that an empty body, unparsable JSON or a missing "result"
					// key leads to no outcome toast.
					private int resultCode = -1;

					public void onStart() {
						super.onStart();
					};

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("content : " + content);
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

					};

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// The progress is dismissed here and again in onFinish.
						dismissProgress();

						showPromptToast(getString(R.string.login_tip3));
					};

					public void onFinish() {
						super.onFinish();
						dismissProgress();
						// A result of 1 and a result of 0 each show their own toast. Any other
						// value, including the -1 left by a failure, shows nothing more.
						switch (resultCode) {
						case 1:
							ToastUtils.showShort(InviteActivity.this,
									getString(R.string.tip3));
							break;
						case 0:
							ToastUtils.showShort(InviteActivity.this,
									getString(R.string.tip4));
							break;
						}
					}
				});
	}

}
