/*
 * Collects and submits an application posted with type "2" and the text_out string as its leave
 * type. Four date and time labels drive getLeaveDays, which turns the start-to-end span into an
 * hour count shown in mTextDays. Approvers come back from ContactActivity, through
 * onActivityResult or onNewIntent, as a SelectedBean that fills mApproveId and the approver grid.
 * A gallery or camera image becomes mNewBitMap, which is both previewed and uploaded. Submitting
 * checks the duration, reason and approvers, then shows a confirmation dialog before outApply
 * posts everything and, on result 1, opens WelvitraLaunchActivity.
 */
package com.ellatro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelvitraOutActivity extends BaseActivity implements View.OnClickListener,
		OpenPicModeDAO {

	private TextView mTextBack;
	private TextView mTextTitle;
	/**
	 * Holds the computed duration text; the R.string.text_deys value doubles as a marker for an
	 * end before the start, and the submit button checks for it.
	 */
	private TextView mTextDays;
	private ImageView mImgCamera;
	private ImageView mImgApprover;
	private ImageView mImgReason;
	private Button mBtnSubmit;
	private EditText mEditReason;
	private String mReasonPath;
	private MyChatGridView mApprovePer;
	private TextView mTextStartDate;
	private TextView mTextEndDate;
	private TextView mTextStartTime;
	private TextView mTextEndTime;
	private TaskAdapter mTaskAdapter;
	private SelectedBean mSelectedBean;
	/**
	 * Comma-separated user IDs of the chosen approvers; it starts empty so the submit check
	 * rejects the form until approvers are picked.
	 */
	private String mApproveId = "";
	private String mApproveImg;
	/**
	 * Image decoded before rotation; the rotated copy in mNewBitMap is what gets shown and sent.
	 */
	private Bitmap dynamicBitmap;
	private Bitmap mNewBitMap;

	/**
	 * 年月日时分
	 */
	private int mYear;
	/**
	 * Zero-based month as Calendar and DatePicker use it, so every display adds 1. The year,
	 * month, day, hour and minute fields are one set shared by the start and end pickers, so each
	 * picker opens on whatever was set last.
	 */
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	/** 考勤 */
	public static final int ATTEND = 1130;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_out);
		init();
	}

	/**
	 * showCurrentTime must run before the labels are formatted, since they read the fields it
	 * fills. Both start and end labels start on the same instant, so the initial duration is zero.
	 */
	public void init() {
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_out_mine));

		mTextDays = (TextView) findViewById(R.id.text_out_days_1);
		mImgCamera = (ImageView) findViewById(R.id.img_out_camera);
		mImgCamera.setOnClickListener(this);
		mBtnSubmit = (Button) findViewById(R.id.btn_out_remind);
		mBtnSubmit.setOnClickListener(this);
		mImgApprover = (ImageView) findViewById(R.id.img_out_add);
		mImgApprover.setOnClickListener(this);
		mEditReason = (EditText) findViewById(R.id.edit_out_reason);
		mImgReason = (ImageView) findViewById(R.id.img_out_reason);
		mApprovePer = (MyChatGridView) findViewById(R.id.gv_approve_chose_contact);
		showCurrentTime();
		mTextStartDate = (TextView) findViewById(R.id.text_out_start_date);
		mTextStartDate.setOnClickListener(this);
		// Pads month and day to two digits, e.g. month index 2 and day 7 give "-03-07", so the
		// text matches the "yyyy-MM-dd" part of the parse pattern in getLeaveDays.
		mTextStartDate.setText(mYear
				+ "-"
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				+ "-" + ((mDay < 10) ? "0" + mDay : mDay));
		mTextEndDate = (TextView) findViewById(R.id.text_out_end_date);
		mTextEndDate.setOnClickListener(this);
		mTextEndDate.setText(mYear
				+ "-"
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				+ "-" + ((mDay < 10) ? "0" + mDay : mDay));

		mTextStartTime = (TextView) findViewById(R.id.text_out_start_time);
		mTextStartTime.setOnClickListener(this);
		// Only minutes are padded, so 9:05 shows as "9:05"; "HH" in the parse pattern still
		// accepts a single-digit hour.
		mTextStartTime.setText(mHour + ":"
				+ ((mMinute < 10) ? "0" + mMinute : mMinute));

		mTextEndTime = (TextView) findViewById(R.id.text_out_end_time);
		mTextEndTime.setOnClickListener(this);
		mTextEndTime.setText(mHour + ":"
				+ ((mMinute < 10) ? "0" + mMinute : mMinute));

	}

	public void showCurrentTime() {
		// 获取相关的日期时间
		Calendar c = Calendar.getInstance();

		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

	}

	/**
	 * 更新日期显示
	 */
	private void updateDateDisplay(boolean isEnd) {
		// Writes the shared fields into whichever label the calling picker owns; the other label
		// keeps its earlier text.
		if (isEnd) {
			mTextEndDate
					.setText(mYear
							+ "-"
							+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1)
									: (mMonth + 1)) + "-"
							+ ((mDay < 10) ? "0" + mDay : mDay));
		} else {
			mTextStartDate
					.setText(mYear
							+ "-"
							+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1)
									: (mMonth + 1)) + "-"
							+ ((mDay < 10) ? "0" + mDay : mDay));
		}
	}

	/**
	 * 更新时间显示
	 */
	private void updateTimeDisplay(boolean isEnd) {
		if (isEnd) {
			mTextEndTime.setText(mHour + ":"
					+ ((mMinute < 10) ? "0" + mMinute : mMinute));
		} else {
			mTextStartTime.setText(mHour + ":"
					+ ((mMinute < 10) ? "0" + mMinute : mMinute));
		}
	}

	/**
	 * 日期选择回调
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Each picker callback stores its values, refreshes its own label, then recomputes the
		// duration from the label texts rather than from the fields.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay(false);
			getLeaveDays();
		}
	};

	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay(true);
			getLeaveDays();
		}
	};

	/**
	 * 时间选择回调
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay(false);
			getLeaveDays();
		}
	};

	private TimePickerDialog.OnTimeSetListener mEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay(true);
			getLeaveDays();
		}
	};

	/**
	 * 计算外勤时长（小时）并显示
	 */
	public void getLeaveDays() {
		try {
			// Parses the four label texts back into dates, so the labels, not the shared fields,
			// are the source of truth for the span.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
			String sTime = mTextStartDate.getText().toString() + " "
					+ mTextStartTime.getText().toString();
			String eTime = mTextEndDate.getText().toString() + " "
					+ mTextEndTime.getText().toString();
			Date endDate = df.parse(eTime);
			Date startDate = df.parse(sTime);
			long l = endDate.getTime() - startDate.getTime();
			// Splits the span in milliseconds into whole days, the leftover hours and the leftover
			// minutes, plus the total whole hours. For 09:00 to 11:45 the span is 9,900,000 ms,
			// giving day 0, hour 2, min 45 and hours 2.
			long day = l / (24 * 60 * 60 * 1000);
			long hour = (l / (60 * 60 * 1000) - day * 24);
			long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long hours = l / 1000 / 60 / 60;

			// A negative span shows the marker text and a toast; the submit button refuses while
			// the marker is shown.
			if (l < 0) {
				mTextDays.setText(getString(R.string.text_deys));
				Toast.makeText(this,
						getString(R.string.text_levae_error_time), Toast.LENGTH_SHORT).show();
			} else if (min >= 1 && min <= 30) {
				mTextDays.setText(hours + getString(R.string.text_deal_half_hour));
			}else if (min > 30 && min <= 59) {
				mTextDays.setText((hours + 1) + getString(R.string.text_deal_hour));
			}  else {
				mTextDays.setText(hours + getString(R.string.text_deal_hour));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled picker, leaves the current
		// selection and image unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ATTEND:
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					mSelectedBean = (SelectedBean) bundle
							.getSerializable("data");
					List<EhuiUserBean> mList = mSelectedBean.getSelectedList();
					mApproveId = "";
					// Joins every selected user ID followed by a comma; mApproveImg ends up
					// holding the last user's head URL.
					for (int i = 0; i < mList.size(); i++) {
						mApproveImg = mList.get(i).getHeadURL();
						mApproveId = mApproveId + mList.get(i).getUserID() + ",";
					}
					// Strips the final trailing comma, e.g. "12,34," becomes "12,34".
					mApproveId = mApproveId.substring(0,
							mApproveId.length() - 1);
					mTaskAdapter = new TaskAdapter(this, mList);
					mApprovePer.setAdapter(mTaskAdapter);
					// setGv reads the new adapter's count, so it must run after setAdapter.
					setGv();
				}
				break;

			// The result carries a Uri; a file Uri is read by its path, while a content Uri is
			// first resolved to a path through Utils.queryPicturePath.
			case 2023:
				if (data != null) {
					Uri originalUri = data.getData(); // 获得图片的uri
					if (originalUri != null) {
						String picPath = null;
						dynamicBitmap = null;
						String scheme = originalUri.getScheme();
						// Schemes other than file and content leave dynamicBitmap null, so the
						// preview is not touched.
						if (scheme != null && scheme.length() >= 1) {
							if (scheme.equalsIgnoreCase("file")) {
								picPath = originalUri.getPath();
								File picFile = new File(picPath);
								dynamicBitmap = Utils.decodeFile(picFile);
							} else if (scheme.equalsIgnoreCase("content")) {
								picPath = Utils.queryPicturePath(this, originalUri);
								File picFile = new File(picPath);
								dynamicBitmap = Utils.decodeFile(picFile);
							}
							if (dynamicBitmap != null) {
								try {
									mImgReason.setVisibility(View.VISIBLE);
									// Rotates by the angle Utils.readPicDegree reads for the file;
									// any exception here is swallowed, leaving the previous
									// preview.
									mNewBitMap = Utils.rotateBitmap(
											Utils.readPicDegree(picPath),
											dynamicBitmap);
									mImgReason.setImageBitmap(mNewBitMap);
								} catch (Exception ex) {
								}
							}
						}
					}

				}
				break;

			// This result reads the image from the fixed path EhuiConstant.EHUI_CAMERA_PIC whether
			// or not an Intent came back.
			case 2024:
				File temp = new File(EhuiConstant.EHUI_CAMERA_PIC);
				if (data != null) {
					try {
						// A bitmap in the "data" extra is recycled at once; only the file on disk
						// is decoded and shown.
						Bitmap bitmap = (Bitmap) data.getExtras().get("data");
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					} catch (Exception e) {
					}
				}
				try {
					dynamicBitmap = Utils.decodeFile(temp);
					if (dynamicBitmap != null) {
						mImgReason.setVisibility(View.VISIBLE);
						mNewBitMap = Utils.rotateBitmap(
								Utils.readPicDegree(EhuiConstant.EHUI_CAMERA_PIC),
								dynamicBitmap);
						mImgReason.setImageBitmap(mNewBitMap);
					}
				} catch (OutOfMemoryError e) {
					System.gc();
				}
				break;

			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles a selection delivered as a new Intent the same way as the ATTEND result; any
		// exception, such as a missing bean, is swallowed.
		try {
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					mSelectedBean = (SelectedBean) bundle
							.getSerializable("data");
					List<EhuiUserBean> mList = mSelectedBean.getSelectedList();
					mApproveId = "";
					for (int i = 0; i < mList.size(); i++) {
						mApproveImg = mList.get(i).getHeadURL();
						mApproveId = mApproveId + mList.get(i).getUserID() + ",";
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

	/** 获取GridView的宽度,并设置显示列 */
	public void setGv() {

		// Sizes the grid so every approver fits on one row: each item takes 120 dp of grid width
		// and a 60 dp column.
		final int size = mTaskAdapter.getCount();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 每个Item的间隔是120
		int gvWidth = (int) (size * 120 * dm.density);
		// 每个Item的宽度是60
		int itemWidth = (int) (60 * dm.density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gvWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mApprovePer.setLayoutParams(params);
		mApprovePer.setColumnWidth(itemWidth);
		// The spacing of 30 is in raw pixels, not scaled by density.
		mApprovePer.setHorizontalSpacing(30);
		mApprovePer.setStretchMode(GridView.NO_STRETCH);
		// One column per approver keeps the grid to a single row.
		mApprovePer.setNumColumns(size);
	}

	/**
	 * 确认提交外勤申请
	 */
	public void outApplyTips() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this,
				R.style.DialogStyle)
				.setTitle(getString(R.string.text_leave_tips))
				.setMessage(getString(R.string.text_leave_tips_msg));

		dialog.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// When the current user's ID is among the approvers,
						// Utils.removeContainsid rebuilds the ID string from the selected list.
						if (mApproveId
								.contains(CurrentUserBean.getInstance().userID)) {

							mApproveId = Utils.removeContainsid(mSelectedBean.getSelectedList(), CurrentUserBean.getInstance().userID);
						}
						// Appends ":00" seconds to each label pair, giving "yyyy-MM-dd HH:mm:ss"
						// strings; the duration sent is the visible mTextDays text.
						outApply(CurrentUserBean.getInstance().userID,
								CurrentUserBean.getInstance().organizeid,
								"2",
								mTextStartDate.getText().toString() + " "
										+ mTextStartTime.getText().toString()
										+ ":00",
								mTextEndDate.getText().toString() + " "
										+ mTextEndTime.getText().toString()
										+ ":00", mTextDays.getText().toString(),
								mReasonPath, mEditReason.getText().toString(),
								mApproveId);

					}
				});
		dialog.setNegativeButton(getString(R.string.cancel), null);
		dialog.show();
	}

	/**
	 * 提交外勤申请
	 * 
	 * @param userid
	 *            用户ID
	 * @param organizedid
	 *            组织ID
	 * @param applyType
	 *            类型
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param leaveDays
	 *            外勤时间
	 */
	public void outApply(String userid, String organizedid, String applyType,
			String startTime, String endTime, String leaveDays, String picture,
			String leaveReason, String appId) {
		// Builds the form fields for the launchApply endpoint; "type" and "leavetype" are fixed by
		// the caller and the string resource.
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("organizeid", organizedid);
		params.put("type", applyType);
		params.put("leavetype", getString(R.string.text_out));
		params.put("startDate", startTime);
		params.put("endDate", endTime);
		params.put("leaveTime", leaveDays);
		params.put("pictures", picture);
		params.put("reason", leaveReason);
		params.put("applyUsers", appId);
		// When an image has been attached, its Base64 form from Utils.getBase64ToBitmap is put
		// under "pictures" after the picture argument.
		if (mNewBitMap !=null){
			params.put("pictures", Utils.getBase64ToBitmap(mNewBitMap));
		}
		String baseURL = "https://api.example/service/api/mobile/apply/launchApply";
		LogUtil.d(baseURL + "?" + params.toString());
		client.post(baseURL, params, new AsyncHttpResponseHandler() {
			// Stays -1 unless a response was parsed, so onFinish can tell "no usable answer" from
			// a server code.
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
						JSONObject json = new JSONObject(content);
						// A body without an integer "result" field goes to the catch, which hides
						// the progress and toasts; resultcode stays -1.
						resultcode = json.getInt("result");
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
				dismissProgress();
				// Result 1 shows a toast, opens WelvitraLaunchActivity and closes this screen; any
				// other parsed code shows the error toast. A value of -1, after a network failure
				// or a bad body, adds nothing, since those paths have already reported.
				if (resultcode == 1) {
					ToastUtils.showShort(WelvitraOutActivity.this,
							getString(R.string.text_leave_send));
					startActivity(new Intent(WelvitraOutActivity.this,
							WelvitraLaunchActivity.class));
					finish();
				} else if (resultcode != -1) {
					showPromptToast(getString(R.string.text_meet_exception));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_out_start_date:
			// Every picker opens on the shared fields, so after the end date is set the start
			// picker opens on that end date.
			new DatePickerDialog(WelvitraOutActivity.this, mDateSetListener,
					mYear, mMonth, mDay).show();
			break;
		case R.id.text_out_start_time:
			new TimePickerDialog(WelvitraOutActivity.this, mTimeSetListener,
					mHour, mMinute, true).show();
			break;
		case R.id.text_out_end_date:
			new DatePickerDialog(WelvitraOutActivity.this, mEndDateSetListener,
					mYear, mMonth, mDay).show();
			break;
		case R.id.text_out_end_time:
			new TimePickerDialog(WelvitraOutActivity.this, mEndTimeSetListener,
					mHour, mMinute, true).show();
			break;
		case R.id.img_out_camera:
			selectGetPicMode(WelvitraOutActivity.this);
			break;
		case R.id.img_out_add:
			Intent intent = new Intent(WelvitraOutActivity.this,
					ContactActivity.class);
			intent.putExtra("isSelect", true);
			intent.putExtra("applytype", "out");
			// With no earlier selection, the contact screen receives a list seeded with the
			// current user, marked isSelectChat and using the base image URL plus their head
			// image. Otherwise the last SelectedBean is passed back so earlier picks stay checked.
			if (mSelectedBean == null) {
				// 默认把当前用户放入已选列表
				SelectedBean selectedBean = new SelectedBean();
				List<EhuiUserBean> msList = new ArrayList<EhuiUserBean>();
				EhuiUserBean uBean = new EhuiUserBean();
				uBean.setUserID(CurrentUserBean.getInstance().userID);
				uBean.setUserName(CurrentUserBean.getInstance().rickName);
				uBean.setHeadURL(HttpConstant.BASE_IMG_URL
						+ CurrentUserBean.getInstance().headImage);
				uBean.isSelectChat = true;
				msList.add(uBean);
				selectedBean.setSelectedList(msList);
				intent.putExtra("bean", selectedBean);
				intent.putExtra("from", 9);
			} else {
				intent.putExtra("from", 9);
				intent.putExtra("bean", mSelectedBean);
			}
			intent.putExtra("userids",
					CurrentUserBean.getInstance().userID);
			startActivityForResult(intent, ATTEND);
			break;
		case R.id.btn_out_remind:
			// Checks run in order (a valid duration, a non-empty reason, at least one approver),
			// and only the first failure is toasted.
			if (mTextDays.getText().toString()
					.equals(getString(R.string.text_deys))) {
				ToastUtils.showShort(WelvitraOutActivity.this,
						getString(R.string.text_delay_time_tips));
			} else if (TextUtils.isEmpty(mEditReason.getText().toString())) {
				ToastUtils.showShort(WelvitraOutActivity.this,
						getString(R.string.text_out_reason));
			} else if (TextUtils.isEmpty(mApproveId)) {
				ToastUtils.showShort(WelvitraOutActivity.this,
						getString(R.string.text_reim_person_tips));
			} else {
				outApplyTips();
			}

			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}

	/**
	 * Supplies approver avatars to the grid, one item per EhuiUserBean in the list it was given.
	 */
	public class TaskAdapter extends BaseAdapter {
		private Context mContext;
		private List<EhuiUserBean> mList;

		public TaskAdapter(Context context, List<EhuiUserBean> list) {
			mContext = context;
			mList = list;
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

		/**
		 * Inflates a new item view on each call and loads the head URL with the default user icon
		 * as placeholder; a null URL leaves the layout's own image.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.welvitra_create_item, null);
			WebImageView imgCard = (WebImageView) view
					.findViewById(R.id.iv_task_member);
			String approveImg = mList.get(position).getHeadURL();
			if (approveImg != null) {
				imgCard.setImageWithURL(mContext, approveImg,
						R.drawable.ehui_default_user_icon);
			}
			return view;
		}
	}

	@Override
	public void openMode(int item) {
		// Item 1 opens the camera; any other value opens the picture chooser.
		switch (item) {
		case 1:
			startCamera(null);
			break;
		default:
			startPicture(null);
			break;
		}
	}
}
