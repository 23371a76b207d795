/*
 * Base for the app's ordinary screens. Each instance registers itself with EhuiApplication on
 * create, builds one reusable loading dialog and the QQ SDK objects, and removes itself on
 * destroy. Subclasses call its helpers for progress, toasts, the soft keyboard and picking
 * pictures. startCamera/startCameras/startPicture store a one-shot listener that onActivityResult
 * consumes, so a start call must come before the matching result. User and organization data moves
 * between the MyUserInfo preferences file and the CurrentUserBean singleton through SaveUserInfo,
 * getUserInfo, getCompanyInfo and clearCompayInfo.
 */
package com.ellatro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.httputils.AsyncHttpClient;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.intf.DialogItemDAO;
import com.ellatro.intf.OnPictureIntentResultListener;
import com.ellatro.intf.OpenPicModeDAO;
import com.ellatro.utils.EhuiConstant;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.welvitra.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有普通界面的基类：网络请求、进度框、提示、用户信息的保存与读取、拍照/相册、QQ/微博授权对象
 */
public class BaseActivity extends Activity {

	/**
	 * The reference is copied from EhuiApplication when this class is first loaded, and every
	 * subclass shares it.
	 */
	public static AsyncHttpClient client = EhuiApplication.client;
	public static String BASE_IMG_URL = HttpConstant.BASE_IMG_URL;
	/**
	 * Single preferences file for the user-info methods; the keys written in SaveUserInfo must
	 * match the keys read in getUserInfo and getCompanyInfo.
	 */
	private static final String PREFS_NAME = "MyUserInfo";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/** 从图库选择照片 */
	public static final int TAKE_PHOTO_WITH_DATA = 0x7E7;
	/** 相机拍照 */
	public static final int CAMERA_WITH_DATA = 0x7E8;

	public ImageLoader mImageLoader = EhuiApplication.mImageLoader;
	/**
	 * Created in onCreate, so showProgress only works after super.onCreate has run;
	 * dismissProgress checks for null and can be called at any time.
	 */
	protected ProgressDialog mLoadingDialog;
	/** 最近一次从图库选中的图片路径 */
	public String mPicFilePath;
	/** 扫描拍照：结果以文件路径回调 */
	protected boolean isScan = false;
	/**
	 * Both listeners are cleared before they are called, or when the launch fails, so each picture
	 * result is delivered at most once.
	 */
	private OnPictureIntentResultListener cameraListener;
	private OnPictureIntentResultListener picListener;

	// QQ / 新浪微博
	public Tencent mTencent;
	public QQAuth mQQAuth;
	public WeiboAuth mWeiboAuth;
	public SsoHandler mSsoHandler;
	public Oauth2AccessToken accessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// EhuiApplication keeps track of open screens; onDestroy removes this one from mAcitvities
		// again.
		EhuiApplication.addActivity(this);
		// Built once and reused; showProgress only changes its text and shows it.
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setMessage(getString(R.string.loading_text_wait));
		mQQAuth = QQAuth.createInstance(QQ_APP_ID, getApplicationContext());
		mTencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it is not left showing on a finished
		// screen.
		dismissProgress();
		EhuiApplication.mAcitvities.remove(this);
		super.onDestroy();
	}

	/** 显示进度框，msg 为 null 时显示默认文字 */
	public void showProgress(String msg) {
		// The text is reset on every call, so a custom text such as "sending" from sendToEmail
		// does not carry over to a later call with null.
		mLoadingDialog.setMessage(msg != null ? msg : getString(R.string.loading_text_wait));
		// Repeated calls while the dialog is visible only update the text.
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	public void dismissProgress() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public void showPromptToast(String msg) {
		ToastUtils.showShort(this, msg);
	}

	/** 保存用户信息；isLoginCompany 时一并保存当前组织，否则清除组织信息 */
	public void SaveUserInfo(CurrentUserBean user, boolean isLogin, boolean isLoginCompany) {
		SharedPreferences.Editor ed = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
		ed.putBoolean("isLogin", isLogin);
		ed.putBoolean("isLoginCompany", isLoginCompany);
		ed.putString("userid", user.userID);
		ed.putString("userName", user.rickName);
		ed.putString("headImage", user.headImage);
		ed.putString("feedImage", user.feedImage);
		ed.putString("userSign", user.sign);
		// A null sex is stored as 0, the same default getUserInfo reads back, so a missing value
		// and a null value look the same afterwards.
		ed.putInt("userSex", user.sex == null ? 0 : user.sex.intValue());
		if (isLoginCompany) {
			ed.putString("organizeid", user.organizeid);
			ed.putString("organizename", user.organizename);
			ed.putString("departid", user.departid);
			ed.putString("departname", user.departname);
		} else {
			// Without a company login, old organization keys are removed, so a later
			// getCompanyInfo sets all four fields to null.
			ed.remove("organizeid").remove("organizename").remove("departid").remove("departname");
		}
		// commit writes synchronously, so the values can be read as soon as this returns.
		ed.commit();
	}

	/** 读取已保存的用户信息 */
	public void getUserInfo() {
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Fills the shared singleton in place; a missing key gives null (sex gives 0). The isLogin
		// flags are not read here.
		CurrentUserBean user = CurrentUserBean.getInstance();
		user.userID = sp.getString("userid", null);
		user.rickName = sp.getString("userName", null);
		user.headImage = sp.getString("headImage", null);
		user.feedImage = sp.getString("feedImage", null);
		user.sign = sp.getString("userSign", null);
		user.sex = sp.getInt("userSex", 0);
	}

	/** 读取已保存的当前组织信息 */
	public void getCompanyInfo() {
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		CurrentUserBean user = CurrentUserBean.getInstance();
		user.organizeid = sp.getString("organizeid", null);
		user.organizename = sp.getString("organizename", null);
		user.departid = sp.getString("departid", null);
		user.departname = sp.getString("departname", null);
	}

	/** 清除当前组织信息 */
	public void clearCompayInfo() {
		CurrentUserBean user = CurrentUserBean.getInstance();
		user.organizeid = null;
		user.organizename = null;
		user.departid = null;
		user.departname = null;
		// Clears the organization both in memory and on disk and sets isLoginCompany to false; the
		// user fields are kept.
		getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean("isLoginCompany", false)
				.remove("organizeid").remove("organizename").remove("departid").remove("departname").commit();
	}

	/** 小写十六进制 MD5 */
	public String getMD5(String str) {
		return Utils.getMD5(str);
	}

	/** 是否为手机号 */
	public boolean isMobileNO(String mobile) {
		// Eleven digits starting with 1 and then 3 to 9: "13812345678" matches, "12812345678"
		// fails on its second digit, and null returns false.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	protected void hiddenInput(View v) {
		Utils.hiddenInput(this, v);
	}

	protected void showInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// This toggles the keyboard instead of forcing it open, so if the keyboard is already
		// shown the call hides it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** 软键盘是否打开 */
	public boolean isOpenInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isActive();
	}

	/** 控件的宽高 {width, height}，未布局时取测量值 */
	public int[] getViewWidth(ImageView view) {
		// Width and height are 0 before layout. Measuring with UNSPECIFIED gives the view's
		// desired size, so a 120x80 image that is not laid out yet returns {120, 80} instead of
		// {0, 0}.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
		}
		return new int[] { view.getWidth(), view.getHeight() };
	}

	/** 选择图片来源：0 相册，1 拍照 */
	public void selectGetPicMode(final OpenPicModeDAO openPicModeDAO) {
		new AlertDialog.Builder(this).setTitle(getString(R.string.select_get_pic_mode))
				.setItems(getResources().getStringArray(R.array.select_pic_mode_array),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {
								// The index follows the order of select_pic_mode_array, which the
								// implementer maps to album (0) or camera (1).
								openPicModeDAO.openMode(item);
							}
						}).show();
	}

	/** 带标题的选项对话框，选中项的序号交给 dialogItemDAO */
	public void selectGetPhoneNumber(String title, String[] items, final DialogItemDAO dialogItemDAO) {
		new AlertDialog.Builder(this).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Despite the method's name, this is a general list picker that passes the
						// index of the tapped entry in items.
						dialogItemDAO.itemSelItem(item);
					}
				}).show();
	}

	/** 拍照，照片存于 EhuiConstant.EHUI_CAMERA_PIC，结果以 Bitmap 回调（listener 为 null 时由子类的 onActivityResult 处理） */
	public boolean startCamera(OnPictureIntentResultListener listener) {
		// isScan is false here, so the result arrives as a Bitmap, not as a path.
		return startCameras(listener, false);
	}

	/** 拍照；isScan 为 true 时结果以照片文件路径回调 */
	public boolean startCameras(OnPictureIntentResultListener listener, boolean isScan) {
		// The listener and mode are stored before launching so that onActivityResult knows how to
		// deliver the result; a second start call replaces a listener that is still waiting.
		this.cameraListener = listener;
		this.isScan = isScan;
		// Makes sure the target folder exists. The old picture is deleted so that decoding after
		// the result only sees this shot; if the camera writes nothing, decodeFile returns null
		// and the thumbnail fallback is used.
		new File(EhuiConstant.EHUI_DIR).mkdirs();
		File picFile = new File(EhuiConstant.EHUI_CAMERA_PIC);
		if (picFile.exists()) {
			picFile.delete();
		}
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT asks the camera app to write the full picture to this file instead of
			// only returning a thumbnail.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
			return true;
		} catch (ActivityNotFoundException e) {
			// No app can take pictures: the waiting listener is cleared, the listener gets the
			// exception, and the method returns false.
			cameraListener = null;
			if (listener != null) {
				listener.OnException(e);
			}
			return false;
		}
	}

	/** 从相册选择图片，结果以 Bitmap 回调（listener 为 null 时由子类的 onActivityResult 处理） */
	public boolean startPicture(OnPictureIntentResultListener listener) {
		this.picListener = listener;
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			// Picks from the external image store; the chosen item comes back as the data URI.
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, TAKE_PHOTO_WITH_DATA);
			return true;
		} catch (ActivityNotFoundException e) {
			// No gallery app: the listener is cleared and told through OnException, and the method
			// returns false.
			picListener = null;
			if (listener != null) {
				listener.OnException(e);
			}
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are dropped without calling a listener; the listener stays set until
		// the next start call replaces it.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == TAKE_PHOTO_WITH_DATA && picListener != null && data != null && data.getData() != null) {
			// The listener is copied and cleared before the callback, so a listener that starts a
			// new pick from inside the callback keeps its new registration.
			OnPictureIntentResultListener listener = picListener;
			picListener = null;
			try {
				Uri uri = data.getData();
				String path = uri.getPath();
				if ("content".equalsIgnoreCase(uri.getScheme())) {
					path = Utils.queryPicturePath(this, uri);
				}
				// The resolved path stays in mPicFilePath for subclasses that need the file and
				// not just the Bitmap.
				mPicFilePath = path;
				listener.onPictureIntentResult(BitmapFactory.decodeFile(path));
			} catch (Exception e) {
				// Any failure while resolving or decoding goes to the listener instead of ending
				// the screen.
				listener.OnException(e);
			}
		} else if (requestCode == CAMERA_WITH_DATA && cameraListener != null) {
			OnPictureIntentResultListener listener = cameraListener;
			cameraListener = null;
			if (isScan) {
				// In scan mode the path string is passed on without decoding.
				listener.onPictureIntentResult(EhuiConstant.EHUI_CAMERA_PIC);
			} else {
				Bitmap bitmap = BitmapFactory.decodeFile(EhuiConstant.EHUI_CAMERA_PIC);
				if (bitmap == null && data != null && data.getExtras() != null) {
					bitmap = (Bitmap) data.getExtras().get("data");	// 未写入文件时取缩略图
				}
				// The bitmap can still be null if neither the file nor the thumbnail is available.
				listener.onPictureIntentResult(bitmap);
			}
		}
	}

	/** 把文档发到用户的邮箱（文档列表的"发送到邮箱"） */
	public void sendToEmail(String docid, String userid) {
		RequestParams params = new RequestParams();
		params.put("docid", docid);
		params.put("userid", userid);
		client.post(HttpConstant.docToEmail, params, new AsyncHttpResponseHandler() {
			// Stays -1 unless the reply parses and has a result field, so an unreadable reply
			// counts as a failure.
			private int resultCode = -1;

			@Override
			public void onStart() {
				showProgress(getString(R.string.sending));
			}

			@Override
			public void onSuccess(String content) {
				try {
					// {"result":1} leads to the success toast; {"result":0} or text that is not
					// JSON leads to the fail toast.
					resultCode = new JSONObject(content).getInt("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				// The outcome is decided here from resultCode alone, after the dialog is closed.
				dismissProgress();
				showPromptToast(getString(resultCode == 1 ? R.string.send_success : R.string.send_fail_try_later));
			}
		});
	}

	/** QQ 授权/分享回调的默认实现 */
	public class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			LogUtil.d("qq onComplete: " + response);
		}

		@Override
		public void onError(UiError e) {
			LogUtil.d("qq onError");
		}

		@Override
		public void onCancel() {
			LogUtil.d("qq onCancel");
		}
	}
}
