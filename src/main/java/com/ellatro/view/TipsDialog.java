/*
 * A title-less dialog with cancel and login buttons; either one closes it, and login opens
 * LoginActivity with the account in the "account" extra.
 */
package com.ellatro.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.ellatro.activity.LoginActivity;
import com.welvitra.R;

/**
 * 手机号已注册的提示框：取消，或带着该号码去登录
 */
public class TipsDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private String mAccount;

	public TipsDialog(Context context, String account) {
		super(context);
		mContext = context;
		mAccount = account;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tips_dialog);
		findViewById(R.id.tips_cancel).setOnClickListener(this);
		findViewById(R.id.tips_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.tips_login) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("account", mAccount);
			mContext.startActivity(intent);
			// Only when the context is an Activity is that screen finished after login starts;
			// other contexts just start LoginActivity.
			if (mContext instanceof Activity) {
				((Activity) mContext).finish();
			}
		}
	}
}
