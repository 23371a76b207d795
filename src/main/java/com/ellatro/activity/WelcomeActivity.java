/*
 * Acts as the launch screen. It reads the isLogin and isLoginCompany flags from the MyUserInfo
 * preferences, refreshes user and company info for a logged-in user, reports install statistics
 * and fades in the welcome image. When the fade ends, it routes on those flags and finishes
 * itself, so the splash is not left on the back stack.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.Utils;
import com.welvitra.R;

public class WelcomeActivity extends BaseActivity implements Animation.AnimationListener {
	private ImageView welcome_iv;
	private Animation alphaAnimation = null;
	SharedPreferences sp;
	private boolean isLogin = false;
	private boolean isLoginCompany = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        // Mode 0 is MODE_PRIVATE; both flags default to false, which sends a new install down the
        // logged-out route.
        sp = getSharedPreferences("MyUserInfo", 0);
        isLogin = sp.getBoolean("isLogin", false);
        isLoginCompany = sp.getBoolean("isLoginCompany", false);
        // Company info is requested only when both flags are set, matching the MenuActivity branch
        // in onAnimationEnd.
        if (isLogin) {
            this.getUserInfo();
            if (isLoginCompany) {
                this.getCompanyInfo();
            }
        }
        countInstallNum();
        initView();
    }
	
	
	public void initView(){
		welcome_iv = (ImageView) findViewById(R.id.welcome_iv);
		alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.welcome_alpha);
		alphaAnimation.setFillEnabled(true);
		// Fill-after keeps the image at the animation's final state once it ends instead of
		// snapping back.
		alphaAnimation.setFillAfter(true);
		welcome_iv.setAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Logged in with a company goes to MenuActivity, logged in without one goes to
		// FirmListActivity, and a logged-out user goes to GuideActivity on first install or
		// LoginActivity otherwise.
		if(isLogin){
			if(isLoginCompany){
				Intent intent = new Intent(WelcomeActivity.this,MenuActivity.class);
				startActivity(intent);
			}else{
				Intent loginIntent = new Intent(WelcomeActivity.this,FirmListActivity.class);
				startActivity(loginIntent);
			}
			finish();
		}else{
			Intent loginIntent = new Intent(WelcomeActivity.this,GuideActivity.class);
			if(!Utils.isFirstInstall(getApplicationContext())){
				loginIntent = new Intent(WelcomeActivity.this,LoginActivity.class);
			}
			startActivity(loginIntent);
			finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
	/**
     * 上报安装统计
     */
    private void countInstallNum() {
        String baseUrl = "http://api.example/app/api/mobile/installStats";
        final RequestParams mParams = new RequestParams();
		mParams.put("mac", Utils.getLocalMacAddress(this));
		mParams.put("versionNum", Utils.getVersionNum(this));
		mParams.put("clientType", 1);
		// VERSION.SDK is the API level as a string.
		mParams.put("sdkVersion",android.os.Build.VERSION.SDK);
		mParams.put("phoneModel", android.os.Build.MODEL);
		mParams.put("fromway", ""); 
		LogUtil.d(baseUrl + "?" + mParams.toString());
        // The response is only logged; success or failure never affects the navigation above.
        client.get(this, baseUrl,mParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        LogUtil.d(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        LogUtil.d(error.toString() + content);
                    }
                });
    }
}
