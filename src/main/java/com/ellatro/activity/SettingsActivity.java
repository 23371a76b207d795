/*
 * Runs the settings screen, where each tapped row opens another screen, starts an app-store
 * listing, checks for a newer version, or logs out. onClick dispatches on view id. The update
 * check posts to the server, and its handler fills its own fields in onSuccess. onFinish then
 * compares the server's version number with the local one and shows either an update dialog or a
 * toast. Logging out finishes this screen, drops the account and connection, wipes the saved login
 * preferences and opens LoginActivity. downFile, down and update form a separate chain: a
 * background download hands back to the main thread to launch the installer.
 */
package com.ellatro.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.welvitra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import telletor.ClientConServer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements
		View.OnClickListener {

	// deal
	public static  boolean isShowDeal = true;
	public static final String SET="SET";
	private ImageView mImgDealOn, mImgDealOff;
	private Button exit_btn;

	private RelativeLayout account_setting_layout;
	private RelativeLayout ehuiPrivacySettingLayout;
	private RelativeLayout ehuiRemindSettingLayout;
	private RelativeLayout ehuiUpdatePwdLayout;
	private RelativeLayout ehuiFeedbackLayout;
	private RelativeLayout ehuiEvaluateLayout;
	private RelativeLayout ehuiCheckUpdateLayout;
	private RelativeLayout ehuiAboutLayout;

	private NotificationManager mNotificationManager;
	private Notification notification;
	/**
	 * Set in onCreate from Utils.getVersionName; it stays 0 if that call throws, because the
	 * exception is only printed.
	 */
	private int mLocalVersion;
	private int latestVersion = -1;
	private int currentVersion = 1;
	private String updateInfo = "";
	private String updateString = "";
	private boolean isforcedUpdate = false;

	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		// Fetched here so that isOnDealTips has a manager to post to; that method must not run
		// before onCreate.
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		initView();
		try {
			mLocalVersion = Utils.getVersionName(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		TextView backTextView = (TextView) findViewById(R.id.left_btn);
		backTextView.setOnClickListener(this);

		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText(getString(R.string.menu_settings));

		account_setting_layout = (RelativeLayout) findViewById(R.id.account_setting_layout);
		account_setting_layout.setOnClickListener(this);
		ehuiPrivacySettingLayout = (RelativeLayout) findViewById(R.id.ehui_privacy_setting_layout);
		ehuiPrivacySettingLayout.setOnClickListener(this);
		ehuiRemindSettingLayout = (RelativeLayout) findViewById(R.id.ehui_remind_setting_layout);
		ehuiRemindSettingLayout.setOnClickListener(this);
		ehuiUpdatePwdLayout = (RelativeLayout) findViewById(R.id.ehui_updatepwd_layout);
		ehuiUpdatePwdLayout.setOnClickListener(this);
		ehuiFeedbackLayout = (RelativeLayout) findViewById(R.id.ehui_feedback_layout);
		ehuiFeedbackLayout.setOnClickListener(this);
		ehuiEvaluateLayout = (RelativeLayout) findViewById(R.id.ehui_evaluate_layout);
		ehuiEvaluateLayout.setOnClickListener(this);
		ehuiCheckUpdateLayout = (RelativeLayout) findViewById(R.id.ehui_check_update_layout);
		ehuiCheckUpdateLayout.setOnClickListener(this);
		ehuiAboutLayout = (RelativeLayout) findViewById(R.id.ehui_about_layout);
		ehuiAboutLayout.setOnClickListener(this);
		// deal
		mImgDealOn = (ImageView) findViewById(R.id.img_deal_on);
		mImgDealOn.setOnClickListener(this);
		mImgDealOff = (ImageView) findViewById(R.id.img_deal_off);
		mImgDealOff.setOnClickListener(this);
		exit_btn = (Button) findViewById(R.id.exit_btn);
		exit_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each case matches one of the listeners set in initView; ids with no case fall through to
		// default and do nothing.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.account_setting_layout:
			Intent intent = new Intent(SettingsActivity.this,
					SetAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.ehui_privacy_setting_layout:
			Intent intent2 = new Intent(SettingsActivity.this,
					SetPrivacyActivity.class);
			startActivity(intent2);
			break;
		case R.id.ehui_remind_setting_layout:
			Intent intent1 = new Intent(SettingsActivity.this,
					SetRemindActivity.class);
			startActivity(intent1);
			break;
		case R.id.ehui_updatepwd_layout:
			Intent intent3 = new Intent(SettingsActivity.this,
					UpdatePswActivity.class);
			startActivity(intent3);
			break;
		case R.id.ehui_feedback_layout:
			Intent intent4 = new Intent(SettingsActivity.this,
					FeedbackActivity.class);
			startActivity(intent4);
			break;
		case R.id.ehui_evaluate_layout:
			// Builds a market URI from this app's own package name, so the store app opens on this
			// app's listing.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent5 = new Intent(Intent.ACTION_VIEW, uri);
			intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent5);
			break;
		case R.id.ehui_check_update_layout:
			// The installed version number is captured here and compared with the server's value
			// only after the request finishes.
			checkNewVersion(Utils.getVersionNum(getApplicationContext()));
			break;
		case R.id.ehui_about_layout:
			Intent intent6 = new Intent(SettingsActivity.this,
					AboutEhuiActivity.class);
			startActivity(intent6);
			break;
		case R.id.img_deal_on:
			// Each image hides itself and shows the other, so one image stays visible after a tap.
			// Tapping img_deal_on sets the static flag to true, and tapping img_deal_off sets it
			// to false; the flag is not written to preferences.
			mImgDealOff.setVisibility(View.VISIBLE);
			mImgDealOn.setVisibility(View.GONE);
			isShowDeal = true;
			break;
		case R.id.img_deal_off:
			mImgDealOn.setVisibility(View.VISIBLE);
			mImgDealOff.setVisibility(View.GONE);
			isShowDeal = false;
			break;
		case R.id.exit_btn:
			// finish() only marks the activity to close, so the steps below still run in order.
			// The account is dropped, then the connection is closed, then the stored login is
			// cleared, and only then is the login screen started.
			finish();
			EhuiApplication.exitAccount();
			ClientConServer.connection.disconnect();
			clearUserDate();
			Intent exit_intent = new Intent();
			// With CLEAR_TOP, if LoginActivity is already in the task, the activities above it are
			// removed rather than a second copy being stacked.
			exit_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			exit_intent.setClass(SettingsActivity.this,LoginActivity.class);
			startActivity(exit_intent);
			
			break;
		default:
			break;
		}
	}
	/**
	 * 清除登陆信息
	 */
	private void clearUserDate() {
		SharedPreferences sp = this.getSharedPreferences("MyUserInfo",
				MODE_PRIVATE);
		SharedPreferences.Editor spEd = sp.edit();
		// clear() removes every key in the MyUserInfo file, not just the login fields. commit()
		// writes synchronously, so the data is gone before LoginActivity starts.
		spEd.clear();
		spEd.commit();		
	}
	private void checkUpdate() {
	}

	/**
	 * Created while the activity is being constructed on the main thread, so Runnables posted
	 * through it from the download thread run on the UI thread.
	 */
	Handler handler = new Handler();
	private File appsaveFile;
	public ProgressDialog pBar;
	/**
	 * downFile writes this name and update reads it, both under appsaveFile, so the two must stay
	 * the same.
	 */
	private String appName = "e.apk";

	void downFile(final String url) {
		// The progress dialog is shown on the calling thread before the worker starts; down()
		// cancels it once the file is written.
		pBar.show();
		new Thread() {
			public void run() {
				// The blocking HTTP call runs on a new thread so the UI thread is not held while
				// the body streams.
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(appsaveFile, appName);
						fileOutputStream = new FileOutputStream(file);
						byte[] b = new byte[1024];
						int ch = -1;
						int count = 0;
						// Copies in chunks of up to 1024 bytes until read returns -1, writing only
						// the ch bytes actually read. For example, a 2500-byte body is written as
						// 1024, 1024 and 452.
						while ((ch = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, ch);
							count += ch;
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Reached only when no exception was thrown. On ClientProtocolException or
					// IOException the trace is printed and down() is skipped.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	void down() {
		// Cancelling the dialog and starting an activity must happen on the UI thread, so the work
		// is posted through handler instead of run on the download thread.
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}

	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the saved file to the system installer.
		intent.setDataAndType(Uri.fromFile(new File(appsaveFile, appName)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	
	private void checkNewVersion(final int currentVersionNum) {
		String baseURL = "https://api.example/welvitra/api/mobile/checkUpVersion";
		RequestParams params = new RequestParams();		 	
		// clientType is the only parameter sent; the response carries the latest version number,
		// the update text and the download URL.
		params.put("clientType", 1);	
		EhuiApplication.client.post(baseURL, params, new AsyncHttpResponseHandler(){
			
			// resultCode starts at -1 and becomes 1 only when the response parses with result ==
			// 1. Every other path leaves it -1, so onFinish shows the no-update toast.
			private int resultCode = -1;
			private int mUpdateVersion = 0;
			private String updateInfo = "";
			private String mDownApkPath = "";
			@Override
			public void onStart() {
				
				super.onStart();
				showProgress("");
			}
			
			@Override
			public void onSuccess(String content) {
				
				super.onSuccess(content);	
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsObj = new JSONObject(content);
						resultCode = jsObj.getInt("result");
						if (resultCode == 1) {// 成功
							// versionNum arrives as a string and is parsed to an int for the
							// numeric comparison in onFinish.
							mUpdateVersion = Integer.parseInt(jsObj.getString("versionNum"));
							updateInfo = jsObj.getString("updateInfo");
							mDownApkPath = jsObj.getString("updateUrl");
						}else {
							resultCode = -1;
						}
					} catch (JSONException e) {
						resultCode = -1;
						e.printStackTrace();
					}
				}else 
					resultCode = -1;
				
			}

			@Override
			public void onFailure(Throwable error) {
				// resultCode is left at -1 here, so onFinish shows the same tip5 toast as when no
				// update is found.
				super.onFailure(error);
				
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after either onSuccess or onFailure, so the progress dialog is
				// always dismissed here before the result is acted on.
				dismissProgress();
				switch (resultCode) {
                case 1:// 成功
                	// Example: installed 5 and server 6 shows the update dialog; installed 6 and
                	// server 6 shows the tip5 toast. The updateInfo passed in is this handler's
                	// own field, not the activity's field of the same name.
                	if (currentVersionNum < mUpdateVersion) {
                		// 弹窗提示用户
        				updateRemind(updateInfo,mDownApkPath);
        			} else {
        				ToastUtils.showLong(getApplicationContext(),
                                getString(R.string.setting_tip5));
        			}
                	
                    break;
                default:
                	ToastUtils.showLong(getApplicationContext(),
                            getString(R.string.setting_tip5));
                    break;      
				}
			}			
		});
	}
	
	/**
	 * 更新提醒
	 */
	public void updateRemind(String updateInfo,final String apkPath) {
		// The title comes from setting_tip3 and the body is the server's update text.
		AlertDialog.Builder dialog = new AlertDialog.Builder(SettingsActivity.this).setTitle(getString((R.string.setting_tip3))).setMessage(updateInfo);
		dialog.setPositiveButton(getString(R.string.setting_tip4), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// 链接到外部进行下载更新
		       Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath));  
		       // apkPath is handed to whichever app handles that URI, so the download happens
		       // outside this app rather than through downFile.
		       startActivity(it);  
			}

		});
		// The empty listener adds no action; the button's default behavior simply dismisses the
		// dialog.
		dialog.setNegativeButton(getString(R.string.setting_tip2), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}

		});
		dialog.show();
	}

	/**
	 * Posts a notification that opens WelvitraDealActivity when tapped. FLAG_AUTO_CANCEL removes
	 * it after the tap, and the sound comes from the app's raw notice resource.
	 */
	public void isOnDealTips() {
		// 确定通知的时间
		Long when = System.currentTimeMillis();
		// 新建任务
		notification = new Notification(R.drawable.welvitra, null, when);
	
		// 点击后，删除通知
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 设置intent
		Intent intent = new Intent();
		intent.setClass(this, WelvitraDealActivity.class);
		// 封装Intent
		PendingIntent pendingintent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(this, getString(R.string.app_name),
				getString(R.string.setting_tip1), pendingintent);
		notification.sound = Uri.parse("android.resource://" + getPackageName()
				+ "/" + R.raw.notice);
		// The fixed id 0 means a repeat call replaces the earlier notification instead of adding a
		// new one. FLAG_CANCEL_CURRENT likewise replaces the earlier PendingIntent.
		mNotificationManager.notify(0, notification);
	}

}
