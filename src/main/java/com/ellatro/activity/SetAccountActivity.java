/*
 * Shows and edits the signed-in user's profile: avatar, name, gender, signature and organization.
 * onCreate takes the shared CurrentUserBean, wires the rows in initView, then requsetData posts
 * for the profile; a result of 1 fills the bean, and setData renders it and saves it. onResume
 * also calls setData, so the screen is redrawn from the shared bean after each sub-screen returns.
 * A new avatar comes from openMode through PicListener into the two bitmap fields, and saveData
 * uploads it. Those bitmaps are shared with a background download thread and recycled in
 * onDestroy.
 */
package com.ellatro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.Firm;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.intf.OnPictureIntentResultListener;
import com.ellatro.intf.OpenPicModeDAO;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAccountActivity extends BaseActivity implements
		View.OnClickListener, OpenPicModeDAO {

	/**
	 * Request codes that tell onActivityResult which sub-screen returned; each must differ from
	 * the others.
	 */
	public static final int REQUEST_CODE_NAME = 10001;
	public static final int REQUEST_CODE_GENDER = 10002;
	public static final int REQUEST_CODE_SIGN = 10003;
	public static final String IS_ADMIN = "com.welvitra.account.admin";

	private TextView tv_name, tv_gender, tv_sign;
	private WebImageView wiv_header;
	/**
	 * userUploadBitmap is the full image that saveData encodes and sends; userIconBitmap is its
	 * rounded copy shown in wiv_header. Both are recycled in onDestroy.
	 */
	private Bitmap userUploadBitmap, userIconBitmap;
	Long sex;
	/**
	 * Created with the activity on the main thread, so runnables posted from the download thread
	 * in initView run on the UI thread.
	 */
	Handler handler = new Handler();
	private RelativeLayout mRLComApply;

	private CurrentUserBean userBean;
	int sexIndex;

	// 公司ui
	private RelativeLayout rl_company;
	private RelativeLayout rl_company_exit;
	// 公司
	private Firm mFirm;
	private List<Firm> mList = new ArrayList<Firm>();
	// 是否是管理员
	private int mComType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_layout);
		// Set before initView, which reads userBean.headImage to load the avatar.
		userBean = CurrentUserBean.getInstance();
		initView();
		// Runs after initView because its callbacks write to the views found there.
		requsetData();
	}

	/** 初始化界面 */
	private void initView() {
		TextView backTextView = (TextView) findViewById(R.id.left_btn);
		backTextView.setOnClickListener(this);
		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText(getString(R.string.mine));
		tv_sign = (TextView) findViewById(R.id.tv_sign);

		RelativeLayout rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		rl_head.setOnClickListener(this);
		RelativeLayout rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rl_name.setOnClickListener(this);
		RelativeLayout rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
		rl_gender.setOnClickListener(this);
		// 公司
		rl_company = (RelativeLayout) findViewById(R.id.rl_company);
		rl_company.setOnClickListener(this);
		// 退出公司
		rl_company_exit = (RelativeLayout) findViewById(R.id.rl_company_exit);
		rl_company_exit.setOnClickListener(this);
		TextView tv_companyname = (TextView) findViewById(R.id.tv_companyname);
		tv_companyname.setText(CurrentUserBean.getInstance().organizename);

		RelativeLayout rl_mobile = (RelativeLayout) findViewById(R.id.rl_mobile);
		rl_mobile.setOnClickListener(this);
		RelativeLayout rl_mymeetings = (RelativeLayout) findViewById(R.id.rl_mymeetings);
		rl_mymeetings.setOnClickListener(this);
		RelativeLayout rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
		rl_sign.setOnClickListener(this);

		// 申请
		mRLComApply = (RelativeLayout) findViewById(R.id.rl_company_apply);
		// A missing "type" key yields -1, the same value as the field's initial state.
		mComType = getSharedPreferences("isAdmin", MODE_PRIVATE).getInt("type",
				-1);

		mRLComApply.setOnClickListener(this);

		wiv_header = (WebImageView) findViewById(R.id.wiv_header);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		wiv_header.setImageWithURL(this,
				HttpConstant.BASE_IMG_URL + userBean.headImage,
				R.drawable.ehui_default_user_icon);

		// The avatar is fetched off the main thread because Utils.getbitmap reads from a URL; a
		// rounded copy with radius 20 is also made there.
		new Thread() {
			public void run() {
				final Bitmap uploadBitmap = Utils.getbitmap(HttpConstant.BASE_IMG_URL
						+ userBean.getHeadImage());
				final Bitmap iconBitmap = Utils
						.getRoundCornerImage(uploadBitmap, 20);
				// The result is posted only when rounding produced a bitmap, so a failed download
				// leaves the placeholder from setImageWithURL in place.
				if (iconBitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// If PicListener has already stored a picked picture, the downloaded
							// one is dropped so it cannot overwrite the user's choice.
							if (userUploadBitmap == null) {
								userUploadBitmap = uploadBitmap;
								userIconBitmap = iconBitmap;
								wiv_header.setImageBitmap(iconBitmap);
							}
						}
					});
				}
			};
		}.start();

	}

	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_head:// 修改头像
			// Passes this activity, which implements OpenPicModeDAO; its openMode below starts the
			// camera or the gallery.
			selectGetPicMode(this);
			break;
		case R.id.rl_name:// 修改用户名
			Intent intent = new Intent(SetAccountActivity.this,
					UserInfoNameActivity.class);
			startActivityForResult(intent, REQUEST_CODE_NAME);
			break;
		case R.id.rl_gender:// 修改性别
			Intent intent1 = new Intent(SetAccountActivity.this,
					GenderSelActivity.class);
			startActivityForResult(intent1, REQUEST_CODE_GENDER);
			break;
		case R.id.rl_company_apply:// 公司申请
			// -1 ignores the tap, 0 opens the apply screen, and any other value shows a tip
			// instead.
			if (mComType != -1) {
				if (mComType == 0) {
					startActivity(new Intent(this, WelvitraComApplyActivity.class));
				} else {
					ToastUtils.showShort(this,
							getString(R.string.set_account_tip3));
				}
			}
			break;
		case R.id.rl_company:
			Intent intent2 = new Intent(SetAccountActivity.this,
					FirmListActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_company_exit:
			// 退出公司
			AlertDialog.Builder dialog = new AlertDialog.Builder(this,
					R.style.DialogStyle);
			// The message joins a prefix string, the current organization name and a closing quote
			// mark.
			dialog.setTitle(getString(R.string.set_account_tip1)).setMessage(
					getString(R.string.set_account_tip2)
							+ CurrentUserBean.getInstance().organizename + "’");
			dialog.setPositiveButton(getString(R.string.sure),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Quitting starts only on the positive button; the negative button has
							// no listener and just closes the dialog.
							organizeidExit();
						}
					});
			dialog.setNegativeButton(getString(R.string.cancel), null);
			dialog.show();

			break;
		case R.id.rl_sign:// 修改个性签名
			Intent intent3 = new Intent(SetAccountActivity.this,
					AccountSignActivity.class);
			startActivityForResult(intent3, REQUEST_CODE_SIGN);
			break;
		case R.id.left_btn:// 退出
			finish();
			break;
		}
	}

	/** 获取用户信息 */
	public void getUserInfos() {
		// 签名
		SharedPreferences ShareData = getSharedPreferences("MyUserInfo",
				MODE_PRIVATE);
		// Each value falls back to a resource string when it has never been saved.
		String getSign = ShareData.getString("userSign",
				getString(R.string.set_account_tip4));
		tv_sign.setText(getSign);
		// 用户名
		String getName = ShareData.getString("userName",
				getString(R.string.set_account_tip5));
		tv_name.setText(getName);
		// 设置性别
		sexIndex = ShareData.getInt("userSex", 0);
		// Index 0 shows the text_account_nan string and any other value shows text_account_nv;
		// either way the index is written back through saveSex.
		if (sexIndex == 0) {
			tv_gender.setText((CharSequence) getResources().getString(
					R.string.text_account_nan));
			saveSex(sexIndex);
		} else {
			tv_gender.setText((CharSequence) getResources().getString(
					R.string.text_account_nv));
			saveSex(sexIndex);
		}
	}

	/** 保存性别 */
	public void saveSex(int selItem) {
		SharedPreferences sexShare = getSharedPreferences("MyUserInfo",
				MODE_PRIVATE);
		SharedPreferences.Editor sexEdit = sexShare.edit();
		sexEdit.putInt("userSex", selItem);
		// commit writes to storage synchronously before returning.
		sexEdit.commit();
	}

	/**
	 * 回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SIGN && resultCode == RESULT_OK
				&& data != null) {
			// Each sub-screen returns its value as the data Uri of the result intent, read back
			// here as text.
			String getSign = data.getData().toString(); // 获取修改后的签名
			tv_sign.setText(getSign);
		}
		if (requestCode == REQUEST_CODE_NAME && resultCode == RESULT_OK
				&& data != null) {
			String getName = data.getData().toString(); // 获取用户名
			tv_name.setText(getName);

		}
		// 设置性别
		if (requestCode == REQUEST_CODE_GENDER && resultCode == RESULT_OK
				&& data != null) {
			// The gender sub-screen returns its index as Uri text. For example, "1" shows the
			// text_account_nv string and saves 1, while "0" shows text_account_nan.
			int sexIndex = Integer.parseInt(data.getData().toString());
			if (sexIndex == 0) {
				tv_gender.setText((CharSequence) getResources().getString(
						R.string.text_account_nan));
				saveSex(sexIndex);
			} else {
				tv_gender.setText((CharSequence) getResources().getString(
						R.string.text_account_nv));
				saveSex(sexIndex);
			}
		}
	}

	@Override
	public void openMode(int flag) {
		// A fresh listener is made for each pick; flag 1 starts the camera and any other flag
		// opens the gallery.
		PicListener picListener = new PicListener();
		switch (flag) {
		case 1:// 拍照
			startCamera(picListener);
			break;
		default:// 相册
			startPicture(picListener);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests that were started with this activity as their context.
		client.cancelRequests(this, true);
		// Each bitmap is recycled only if it exists and has not been recycled yet.
		if (userIconBitmap != null && !userIconBitmap.isRecycled()) {
			userIconBitmap.recycle();
		}
		if (userUploadBitmap != null && !userUploadBitmap.isRecycled()) {
			userUploadBitmap.recycle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from the shared bean on every resume, including the first, which comes before
		// requsetData has answered.
		setData();
	}

	/** 设置数据 */
	private void setData() {
		tv_name.setText(userBean.getRickName());
		tv_sign.setText(userBean.getSign());
		// Here sex 0 shows the text_account_nv string and any other value shows text_account_nan.
		if (userBean.sex.intValue() == 0) {
			tv_gender.setText(getString(R.string.text_account_nv));
		} else {
			tv_gender.setText(getString(R.string.text_account_nan));
		}
		// Persists the bean each time the screen is drawn; the meaning of the two flags lies in
		// SaveUserInfo.
		SaveUserInfo(userBean, true, true);// 保存信息

	}

	/** 个人资料接口 */
	private void requsetData() {
		String reqURL = HttpConstant.getEditUserInfo;
		RequestParams params = new RequestParams();
		params.put("id", CurrentUserBean.getInstance().userID);
		params.put("authKey", "");
		LogUtil.d(reqURL + "?" + params.toString());
		client.post(this, reqURL, params, new AsyncHttpResponseHandler() {
			// Starts at -1 so that, if onSuccess never sets it, onFinish falls to the default
			// branch and shows the error toast.
			private int resultCode = -1;

			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.loading_text_wait));
			}

			@Override
			public void onSuccess(String content) {
				LogUtil.d("个人资料" + content);
				super.onSuccess(content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						resultCode = jsonObject.getInt("result");
						// Only result 1 fills the bean; any other value leaves it as it was.
						if (resultCode == 1) {
							JSONObject userObject = jsonObject
									.getJSONObject("user");
							userBean.setHeadImage(userObject
									.getString("headimage"));
							userBean.setRickName(userObject
									.getString("username"));
							userBean.setSign(userObject
									.getString("autograph"));
							userBean.setAddress(userObject.getString("address"));
							userBean.setSex(userObject.getInt("gender"));
							userBean.setPosition("");
							userBean.setDepart("");
							// The four list fields are optional: each read has its own try, so a
							// missing key sets an empty string instead of aborting the parse.
							try {
								userBean.setSchool(userObject
										.getString("edulist"));
							} catch (Exception e) {
								userBean.setSchool("");
							}
							try {
								userBean.setCompany(userObject
										.getString("uwelist"));
							} catch (Exception e) {
								userBean.setCompany("");
							}
							try {
								userBean.setSkill(userObject
										.getString("usklist"));
							} catch (Exception e) {
								userBean.setSkill("");
							}
							try {
								userBean.setInterest(userObject
										.getString("ullist"));
							} catch (Exception e) {
								userBean.setInterest("");
							}
						}
					} catch (JSONException e) {
						// Unparsable JSON, or a missing required field, sets -1, which onFinish
						// reports with the same toast as 0.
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
				LogUtil.d("error content = " + content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				// onFinish runs after success or failure, so the progress dialog is closed on both
				// paths; only 1 redraws the screen.
				switch (resultCode) {
				case 0:
					ToastUtils.showLong(SetAccountActivity.this,
							getString(R.string.set_account_tip6));
					break;
				case 1:
					setData();
					break;
				default:

					ToastUtils.showLong(SetAccountActivity.this,
							getString(R.string.set_account_tip6));
					break;
				}
			}
		});
	}

	/** 点击退出 接口 */
	public void organizeidExit() {
		String reqURL = "http://aps.example/app/api/mobile/quitOrganization";
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		LogUtil.d(reqURL + "?" + params.toString());
		client.post(this, reqURL, params, new AsyncHttpResponseHandler() {
			// Starts at 0, unlike the other handlers, so a request that ends in onFailure shows
			// the set_account_tip8 toast. A result outside 0, 1 and -1 shows no toast at all.
			private int resultCode = 0;

			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.loading_text_wait));
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d(content);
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
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				LogUtil.d("error content = " + content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				switch (resultCode) {
				case 0:
					ToastUtils.showLong(SetAccountActivity.this,
							getString(R.string.set_account_tip8));
					break;
				case 1:
					ToastUtils.showLong(SetAccountActivity.this,
							getString(R.string.set_account_tip7));
					// After a successful quit the organization list is opened so another can be
					// chosen.
					startActivity(new Intent(SetAccountActivity.this,
							FirmListActivity.class));
					break;
				case -1:
					ToastUtils.showLong(SetAccountActivity.this,
							getString(R.string.set_account_tip9));
					break;
				}
			}
		});
	}

	/** 头像接口 */
	public void saveData() {
		String reqURL = HttpConstant.saveEditUserInfo;
		RequestParams params = new RequestParams();
		// The full image goes up as a Base64 string; with no picked bitmap an empty headimage is
		// sent.
		if (userUploadBitmap != null) {
			String input = Utils.getBase64ToBitmap(userUploadBitmap);
			params.put("headimage", input);
		} else {
			params.put("headimage", "");
		}
		params.put("id", userBean.getUserID());
		params.put("status", 2);
		LogUtil.d(reqURL + "?" + params.toString());
		client.post(reqURL, params, new AsyncHttpResponseHandler() {
			private int resultCode = -1;

			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.loading_text_wait));
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d(content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						resultCode = jsonObject.getInt("result");
						// On success the server returns the stored avatar path under
						// "userheadimage", and it replaces the bean's head image.
						if (resultCode == 1) {
							userBean.setHeadImage(jsonObject
									.getString("userheadimage"));
						}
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
				LogUtil.d("error content = " + content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				switch (resultCode) {
				case 0:
					ToastUtils.showLong(SetAccountActivity.this,
							getString(R.string.updatefail));
					break;
				case 1:
					// The bean is persisted only when the upload succeeded.
					SaveUserInfo(userBean, true, true);
					ToastUtils.showLong(SetAccountActivity.this,
							getString(R.string.updatecomplete));
					break;
				default:
					ToastUtils.showLong(SetAccountActivity.this,
							getString(R.string.updatefail));
					break;
				}
			}
		});
	}

	/** 拍照 监听 */
	private class PicListener implements OnPictureIntentResultListener {
		@Override
		@SuppressLint("NewApi")
		public void onPictureIntentResult(Bitmap bitmap) {
			// The rounded copy is for display, and the original is kept for upload by saveData.
			Bitmap tempBitmap = Utils.getRoundedCornerBitmap(bitmap);
			userUploadBitmap = bitmap;
			userIconBitmap = tempBitmap;
			// Display and upload happen only when rounding returned a bitmap; otherwise the new
			// bitmaps are stored but nothing is sent.
			if (userIconBitmap != null) {
				wiv_header.setImageBitmap(userIconBitmap);
				saveData();
			}
		}

		/**
		 * URL results and exceptions from the picker are ignored, so only bitmap results change
		 * the avatar.
		 */
		@Override
		public void onPictureIntentResult(String url) {
		}

		@Override
		public void OnException(Exception e) {

		}
	}
}
