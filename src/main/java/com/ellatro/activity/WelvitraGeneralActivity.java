/*
 * Screen for filing a general-affairs application. The user enters content and a reason, picks
 * approvers through ContactActivity and may attach a photo, then confirms and posts everything to
 * launchApply. The approver choice arrives through onActivityResult or onNewIntent and is kept in
 * mSelectedBean, plus mApproveId as comma-joined user ids. The photo ends up rotated in
 * mNewBitMap, and generalApply reads both. A server result of 1 opens WelvitraLaunchActivity and
 * closes this screen.
 */
package com.ellatro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.beans.SelectedBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.intf.OpenPicModeDAO;
import com.ellatro.utils.EhuiConstant;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.ellatro.view.MyChatGridView;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一般事务
 */
public class WelvitraGeneralActivity extends BaseActivity implements
		View.OnClickListener, OpenPicModeDAO {
	private TextView mTextBack;
	private TextView mTextTitle;
	private EditText mEditContent;
	private EditText mEditDetail;
	private MyChatGridView mApprovePer;
	private ImageView mImgCamera;
	private ImageView mImgApprover;
	private ImageView mImgReason;
	private Button mBtnSubmit;
	private TaskAdapter mTaskAdapter;
	/** 待选择人或群实体类 **/
	private SelectedBean mSelectedBean;
	/** 图片地址 **/
	private String mReasonPath;
	/**
	 * The decoded photo after rotation; when it is non-null, generalApply uploads it instead of a
	 * path.
	 */
	private Bitmap mNewBitMap;
	/** 解码后的原图 **/
	private Bitmap dynamicBitmap;
	/** 审批人头像 **/
	private String mApproveImg;
	/**
	 * Comma-joined ids of the chosen approvers; submission is refused while it is empty.
	 */
	private String mApproveId = "";
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/** 联系人中选择 **/
	public static final int ATTEND = 1130;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_general);
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_general_mine));

		mImgCamera = (ImageView) findViewById(R.id.img_general_camera);
		mImgCamera.setOnClickListener(this);
		mImgApprover = (ImageView) findViewById(R.id.img_general_add);
		mImgApprover.setOnClickListener(this);
		mImgReason = (ImageView) findViewById(R.id.img_general_reason);

		mBtnSubmit = (Button) findViewById(R.id.btn_general_remind);
		mBtnSubmit.setOnClickListener(this);
		mApprovePer = (MyChatGridView) findViewById(R.id.gv_approve_chose_contact);
		mEditContent = (EditText) findViewById(R.id.edit_general_content);
		mEditDetail = (EditText) findViewById(R.id.edit_general_reason);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		case R.id.img_general_camera:
			selectGetPicMode(this);
			break;

		case R.id.img_general_add:
			Intent intent1 = new Intent(this, ContactActivity.class);
			intent1.putExtra("isSelect", true);
			// "applytype" and "from" tell ContactActivity where the request comes from; the result
			// comes back under ATTEND.
			intent1.putExtra("applytype", "general");
			if (this.mSelectedBean == null) {
				// 默认选中当前用户，仅传给联系人界面，不保存到成员变量
				SelectedBean mSelectedBean = new SelectedBean();
				List<EhuiUserBean> msList = new ArrayList<EhuiUserBean>();
				EhuiUserBean uBean = new EhuiUserBean();
				uBean.setUserID(CurrentUserBean.getInstance().userID);
				uBean.setUserName(CurrentUserBean.getInstance().rickName);
				uBean.setHeadURL(new StringBuilder(HttpConstant.BASE_IMG_URL)
						.append(CurrentUserBean.getInstance().headImage)
						.toString());
				uBean.isSelectChat = true;
				msList.add(uBean);
				mSelectedBean.setSelectedList(msList);
				intent1.putExtra("bean", mSelectedBean);
				intent1.putExtra("from", 11);
			} else {
				// A previous choice is sent back so the contact screen can show it as already
				// selected.
				intent1.putExtra("from", 11);
				intent1.putExtra("bean", this.mSelectedBean);
			}
			intent1.putExtra("userids", CurrentUserBean.getInstance().userID);
			startActivityForResult(intent1, ATTEND);
			break;

		case R.id.btn_general_remind:
			// Checks run in order content, reason, approvers; each failure shows a toast and
			// breaks out before the dialog.
			if (TextUtils.isEmpty(mEditContent.getText().toString())) {
				ToastUtils.showShort(this,
						getString(R.string.text_general_content_tips));
				break;
			}
			if (TextUtils.isEmpty(mEditDetail.getText().toString())) {
				ToastUtils.showShort(this,
						getString(R.string.text_general_reason));
				break;
			}
			if (TextUtils.isEmpty(mApproveId)) {
				ToastUtils.showShort(this,
						getString(R.string.text_leave_approver_tips));
				break;
			}
			generalApplyTips();
		}
	}

	/**
	 * 设置gridview
	 */
	@SuppressWarnings("deprecation")
	public void setGv() {
		// Sizes the grid to one row holding every approver. The total width is 120 dp per item,
		// the columns are 60 dp, and the spacing is 30 raw pixels. For example 3 approvers at
		// density 2.0 give a width of 720 px, columns of 120 px and 3 columns.
		int size = mTaskAdapter.getCount();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int allWidth = (int) (size * 120 * density);
		int itemWidth = (int) (60 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		mApprovePer.setLayoutParams(params);
		mApprovePer.setColumnWidth(itemWidth);
		mApprovePer.setHorizontalSpacing(30);
		mApprovePer.setStretchMode(GridView.NO_STRETCH);
		mApprovePer.setNumColumns(size);
	}

	public void generalApplyTips() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this,
				R.style.DialogStyle).setTitle(
				getString(R.string.text_leave_tips)).setMessage(
				getString(R.string.text_leave_tips_msg));
		dialog.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// mApproveId is only non-empty after a selection set mSelectedBean, so the
						// list read here exists. The check is a substring match on the id string,
						// and a match replaces the ids with the result of Utils.removeContainsid.
						if (mApproveId.contains(CurrentUserBean.getInstance().userID)) {
							mApproveId = Utils.removeContainsid(mSelectedBean.getSelectedList(), CurrentUserBean.getInstance().userID);
						}
						// The type argument "6" and the field texts are sent as they are;
						// mReasonPath is passed as the picture value.
						generalApply(CurrentUserBean.getInstance().userID,
								CurrentUserBean.getInstance().organizeid, "6",
								mReasonPath,
								mEditContent.getText().toString(),
								mEditDetail.getText().toString(), mApproveId);
					}
				});
		dialog.setNegativeButton(getString(R.string.cancel), null);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result leaves the earlier approvers and photo unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case ATTEND:
			// The contact screen returns the chosen list under "data". The ids are joined with a
			// trailing comma, which is then cut off: ids "12" and "34" give "12,34," and then
			// "12,34". mApproveImg ends up holding the last user's head URL.
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				mSelectedBean = (SelectedBean) bundle.getSerializable("data");
				List<EhuiUserBean> mList = mSelectedBean.getSelectedList();
				mApproveId = "";
				for (int i = 0; i < mList.size(); i++) {
					mApproveImg = mList.get(i).getHeadURL();
					mApproveId += mList.get(i).getUserID() + ",";
				}
				mApproveId = mApproveId.substring(0, mApproveId.length() - 1);
				mTaskAdapter = new TaskAdapter(this, mList);
				mApprovePer.setAdapter(mTaskAdapter);
				setGv();
			}
			break;

		// This request code returns a Uri. A file Uri is decoded from its path directly, and a
		// content Uri is first resolved through Utils.queryPicturePath. Any other scheme leaves
		// dynamicBitmap null, so nothing is shown.
		case 0x7e7:
			if (data != null) {
				Uri originalUri = data.getData();
				if (originalUri != null) {
					String scheme = originalUri.getScheme();
					String picPath = null;
					// Reset so that a failed decode cannot show the photo from an earlier pick.
					dynamicBitmap = null;
					if (scheme != null && scheme.length() >= 1) {
						if (scheme.equalsIgnoreCase("file")) {
							String path = originalUri.getPath();
							File temp = new File(path);
							picPath = path;
							dynamicBitmap = Utils.decodeFile(temp);
						} else if (scheme.equalsIgnoreCase("content")) {
							String path = Utils.queryPicturePath(this, originalUri);
							if (path != null) {
								File temp = new File(path);
								picPath = path;
								dynamicBitmap = Utils.decodeFile(temp);
							}
						}
						if (dynamicBitmap != null) {
							try {
								mImgReason.setVisibility(View.VISIBLE);
								// The rotation angle comes from the picture file, so the image is
								// turned upright before it is shown and uploaded.
								int degree = Utils.readPicDegree(picPath);
								mNewBitMap = Utils.rotateBitmap(degree,
										dynamicBitmap);
								mImgReason.setImageBitmap(mNewBitMap);
							} catch (Exception e) {
							}
						}
					}
				}
			}
			break;

		case 0x7e8:
			// For this request code the full image is read from the file at
			// EhuiConstant.EHUI_CAMERA_PIC. The bitmap returned in the "data" extra is recycled at
			// once and not used.
			File temp = new File(EhuiConstant.EHUI_CAMERA_PIC);
			if (data != null) {
				try {
					Bitmap resBitmap = (Bitmap) data.getExtras().get("data");
					if (resBitmap != null && !resBitmap.isRecycled()) {
						resBitmap.recycle();
					}
				} catch (Exception e) {
				}
			}
			try {
				dynamicBitmap = Utils.decodeFile(temp);
				if (dynamicBitmap != null) {
					mImgReason.setVisibility(View.VISIBLE);
					int degree = Utils.readPicDegree(EhuiConstant.EHUI_CAMERA_PIC);
					mNewBitMap = Utils.rotateBitmap(degree, dynamicBitmap);
					mImgReason.setImageBitmap(mNewBitMap);
				}
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					mSelectedBean = (SelectedBean) bundle.getSerializable("data");
					List<EhuiUserBean> mList = mSelectedBean.getSelectedList();
					mApproveId = "";
					for (int i = 0; i < mList.size(); i++) {
						mApproveImg = mList.get(i).getHeadURL();
						mApproveId += mList.get(i).getUserID() + ",";
					}
					mApproveId = mApproveId.substring(0,
							mApproveId.length() - 1);
					mTaskAdapter = new TaskAdapter(this, mList);
					mApprovePer.setAdapter(mTaskAdapter);
					setGv();
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows one head image per chosen approver; setGv sizes the grid from getCount.
	 */
	public class TaskAdapter extends BaseAdapter {
		private List<EhuiUserBean> mList;
		private Context mContext;

		public TaskAdapter(Context mContext, List<EhuiUserBean> mList) {
			this.mContext = mContext;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh item view is inflated on every call. A null head URL leaves the image set in
			// the layout, and a failed load falls back to ehui_default_user_icon.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.welvitra_create_item, null);
			WebImageView imgCard = (WebImageView) view
					.findViewById(R.id.iv_task_member);
			String mApproveImg = mList.get(position).getHeadURL();
			if (mApproveImg != null) {
				imgCard.setImageWithURL(mContext, mApproveImg, R.drawable.ehui_default_user_icon);
			}
			return view;
		}
	}

	/**
	 * 提交一般事务申请
	 */
	public void generalApply(String userid, String organizedid,
			String applyType, String picture, String content, String reason,
			String appId) {
		// The content text travels in the "leavetype" parameter.
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("organizeid", organizedid);
		params.put("type", applyType);
		params.put("leavetype", content);
		params.put("pictures", picture);
		params.put("reason", reason);
		params.put("applyUsers", appId);
		// A photo, if present, replaces the earlier "pictures" value with its encoded form from
		// Utils.getBase64ToBitmap.
		if (mNewBitMap != null) {
			params.put("pictures", Utils.getBase64ToBitmap(mNewBitMap));
		}
		String baseURL = "https://service.example/app/api/mobile/apply/launchApply";
		LogUtil.d(new StringBuilder(baseURL).append("?")
				.append(params.toString()).toString());
		client.post(baseURL, params, new AsyncHttpResponseHandler() {
			// Stays -1 unless a reply parses with a "result" field. Each request gets its own
			// handler, so one submission's code never carries over to the next.
			private int resultcode = -1;

			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.please_wait));
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("back: " + content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject obj = new JSONObject(content);
						// A missing or non-integer "result" throws JSONException, which dismisses
						// progress and shows the error toast.
						resultcode = obj.getInt("result");
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgress();
						showPromptToast(getString(R.string.text_meet_exception));
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				showPromptToast(getString(R.string.text_neet_netexception));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Progress is dismissed on every outcome. Only result 1 shows the success toast,
				// opens the launch screen and finishes; any other code just returns the user to
				// the form.
				dismissProgress();
				if (resultcode == 1) {
					ToastUtils.showShort(WelvitraGeneralActivity.this,
							getString(R.string.text_leave_send));
					startActivity(new Intent(WelvitraGeneralActivity.this,
							WelvitraLaunchActivity.class));
					finish();
				}
			}
		});
	}

	/**
	 * 返回选择的图片方式
	 */
	@Override
	public void openMode(int item) {
		// Item 1 starts the camera, and every other value opens the picture picker.
		switch (item) {
		case 1:
			// 从摄像头
			startCamera(null);
			break;
		default:
			// 从相册选择
			startPicture(null);
			break;
		}
	}
}
