/*
 * Runs a form for filing a delay request: the user picks a start and end date and time, types a
 * reason, can attach a photo, chooses approvers, and then submits. Each picker callback writes the
 * shared mYear to mMinute fields and refreshes one of four text views. It then calls getLeaveDays,
 * which parses all four views again and shows the rounded hour count in mTextDays. Photo and
 * contact results come back through onActivityResult, and contact results also through
 * onNewIntent; these fill mNewBitMap and mApproveId. Submit checks the hour text, the reason and
 * the approvers, asks for confirmation in delayApplyTips, and delayApply then posts the form and
 * moves on to the launch screen only when the server's result is 1.
 */
package com.ellatro.activity;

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

/**
 * Implements OpenPicModeDAO so the picture-source chooser can call back openMode. The times are
 * read back from the TextViews at submit time, not from the fields.
 */
public class WelvitraDelayActivity extends BaseActivity implements
		View.OnClickListener, OpenPicModeDAO {
	/**
	 * Request code for the contact picker opened by the approver button; onActivityResult matches
	 * it to read the chosen approvers.
	 */
	public final static int ATTEND = 1130;
	private EditText mEditReason;
	private ImageView mImgApprover;
	private ImageView mImgCamera;
	private MyChatGridView mApprovePer;
	private ImageView mImgReason;
	private Button mBtnSubmit;
	private TextView mTextBack;
	private TextView mTextTitle;

	private SelectedBean mSelectedBean;

	private String mApproveImg;
	/**
	 * Comma-separated user IDs of the chosen approvers, for example "12,40". It starts empty, and
	 * an empty value blocks submission.
	 */
	private String mApproveId = "";
	// 时间
	private TextView mTextStartDate;
	private TextView mTextEndDate;
	// 时间
	private TextView mTextStartTime;

	private TextView mTextEndTime;
	// days
	private TextView mTextDays;
	private String mReasonPath;

	/**
	 * Picked or captured photo after rotation. When it is non-null, it is Base64-encoded into the
	 * request's pictures field.
	 */
	private Bitmap mNewBitMap;
	private TaskAdapter mTaskAdapter;

	/**
	 * Year, month, day, hour and minute shared by all four pickers: the start and end dialogs both
	 * open at these values and write back to them. mMonth is zero-based, as in Calendar.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private int mHour;
	private int mMinute;

	private static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Decoded photo before rotation; it is reset for each gallery result.
	 */
	private Bitmap dynamicBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_delay);
		// Must follow setContentView, because init looks up every view in that layout.
		init();
	}

	public void init() {
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_delay_mine));

		mTextDays = (TextView) findViewById(R.id.text_delay_days_1);
		mImgCamera = (ImageView) findViewById(R.id.img_delay_camera);
		mImgCamera.setOnClickListener(this);
		mBtnSubmit = (Button) findViewById(R.id.btn_delay_submit);
		mBtnSubmit.setOnClickListener(this);
		mImgApprover = (ImageView) findViewById(R.id.img_delay_add);
		mImgApprover.setOnClickListener(this);
		mEditReason = (EditText) findViewById(R.id.edit_delay_reason);
		mImgReason = (ImageView) findViewById(R.id.img_delay_reason);
		mApprovePer = (MyChatGridView) findViewById(R.id.gv_approve_chose_contact);
		// Must run before the date and time views are filled, because their text is built from the
		// fields it sets.
		showCurrentTime();
		mTextStartDate = (TextView) findViewById(R.id.text_delay_start_date);
		mTextStartDate.setOnClickListener(this);
		// Month is zero-based, so an mMonth of 2 shows as "03" and a day of 7 shows as "07". Start
		// and end both begin at the current date and time.
		mTextStartDate.setText((new StringBuilder()).append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));

		mTextEndDate = (TextView) findViewById(R.id.text_delay_end_date);
		mTextEndDate.setOnClickListener(this);
		mTextEndDate
				.setText((new StringBuilder())
						.append(mYear)
						.append("-")
						.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
								: (mMonth + 1)).append("-")
						.append((mDay < 10) ? "0" + mDay : mDay));

		mTextStartTime = (TextView) findViewById(R.id.text_delay_start_time);
		mTextStartTime.setOnClickListener(this);
		// Only the minute is zero-padded, so nine past five shows as "9:05". getLeaveDays and the
		// submitted timestamp both use this text as it is.
		mTextStartTime.setText((new StringBuilder())
				.append(mHour)
				.append(":")
				.append((mMinute < 10) ? "0" + mMinute : mMinute));

		mTextEndTime = (TextView) findViewById(R.id.text_delay_end_time);
		mTextEndTime.setOnClickListener(this);
		mTextEndTime.setText((new StringBuilder())
				.append(mHour)
				.append(":")
				.append((mMinute < 10) ? "0" + mMinute : mMinute));

	}

	/**
	 * 显示当前时间
	 */
	public void showCurrentTime() {
		Calendar c = Calendar.getInstance();
		// 获取现在的时间
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

	}

	/**
	 * 设置日期
	 */
	private void updateDateDisplay(boolean isEnd) {
		// isEnd picks which view to update and the other keeps its text. The two views can
		// therefore show different dates while the fields hold only the last pick.
		if (isEnd) {
			mTextEndDate.setText(new StringBuilder()
					.append(mYear)
					.append("-")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
							: (mMonth + 1)).append("-")
					.append((mDay < 10) ? "0" + mDay : mDay));
		} else {
			mTextStartDate.setText(new StringBuilder()
					.append(mYear)
					.append("-")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
							: (mMonth + 1)).append("-")
					.append((mDay < 10) ? "0" + mDay : mDay));
		}
	}

	/**
	 * 设置时间
	 */
	private void updateTimeDisplay(boolean isEnd) {
		// Same split as updateDateDisplay: only the chosen view's text changes.
		if (isEnd) {
			mTextEndTime.setText(new StringBuilder().append(mHour).append(":")
					.append((mMinute < 10) ? "0" + mMinute : mMinute));

		} else {
			mTextStartTime.setText(new StringBuilder().append(mHour).append(":")
					.append((mMinute < 10) ? "0" + mMinute : mMinute));
		}
	}

	/**
	 * Parses the four views back as yyyy-MM-dd HH:mm, takes the span in milliseconds, and writes
	 * whole hours plus a rounding suffix to mTextDays. A parse failure leaves mTextDays unchanged.
	 */
	public void getLeaveDays() {
		SimpleDateFormat df = null;
		Date endDate = null;
		Date startDate = null;
		try {
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String sTime = mTextStartDate.getText().toString() + " "
					+ mTextStartTime.getText().toString();
			String eTime = mTextEndDate.getText().toString() + " "
					+ mTextEndTime.getText().toString();
			endDate = df.parse(eTime);
			startDate = df.parse(sTime);
			// day and hour split the span so that min is the 0–59 minutes left over, while hours
			// is the total whole hours across days. For 1 day 3 h 10 min: day 1, hour 3, min 10,
			// hours 27.
			long l = endDate.getTime() - startDate.getTime();
			long day = l / (24 * 60 * 60 * 1000);
			long hour = (l / (60 * 60 * 1000) - day * 24);
			long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long hours = l / 1000 / 60 / 60;

			// 余下分钟不超过30分钟记半小时，超过30分钟记一小时
			if (l < 0) {
				Toast.makeText(this, getString(R.string.text_levae_error_time),
						Toast.LENGTH_SHORT).show();
				mTextDays.setText(getString(R.string.text_deal_hour));
			} else if (min >= 1 && min <= 30) {
				mTextDays
						.setText(hours + getString(R.string.text_deal_half_hour));
			} else if (min > 30 && min <= 59) {
				mTextDays.setText((1L +hours) + getString(R.string.text_deal_hour));
			} else {
				// Whole-hour spans (min 0) show the plain count; for example, 09:00 to 11:00 gives
				// "2" plus the hour string.
				mTextDays.setText(hours
						+ getString(R.string.text_deal_hour));
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so cancelled pickers are ignored.
		if (resultCode == -1) {
			switch (requestCode) {
			// Picked-image result: the chosen item arrives as a Uri in data.
			case 2023:
				if (data != null) {
					Uri originalUri = data.getData();
					if (originalUri != null) {
						String picPath = null;
						dynamicBitmap = null;
						String scheme = originalUri.getScheme();
						// Only the file and content schemes yield a path. Any other scheme leaves
						// dynamicBitmap null, and no preview is set.
						if (scheme != null && scheme.length() >= 1) {
							if (scheme.equalsIgnoreCase("file")) {
								picPath = originalUri.getPath();
								File picFile = new File(picPath);
								dynamicBitmap = Utils.decodeFile(picFile);
							} else if (scheme.equalsIgnoreCase("content")) {
								// A content Uri is first resolved to a filesystem path; if that
								// gives null, no bitmap is decoded.
								picPath = Utils.queryPicturePath(this, originalUri);
								if (picPath != null) {
									File picFile = new File(picPath);
									dynamicBitmap = Utils.decodeFile(picFile);
								}
							}
							if (dynamicBitmap != null) {
								try {
									mImgReason.setVisibility(View.VISIBLE);
									// Rotates by the degree Utils.readPicDegree returns for the
									// file. Any exception here is swallowed and the earlier
									// preview stays.
									mNewBitMap = Utils.rotateBitmap(
											Utils.readPicDegree(picPath),
											dynamicBitmap);
									mImgReason.setImageBitmap(mNewBitMap);
								} catch (Exception e) {
								}

							}

						}

					}
				}
				break;
			// Camera result: the image is read from the fixed file EhuiConstant.EHUI_CAMERA_PIC. A
			// bitmap in the extras, if any, is recycled at once because only the file is used.
			case 2024:
				File temp = new File(EhuiConstant.EHUI_CAMERA_PIC);
				if (data != null) {
					try {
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
			case ATTEND:

				// Rebuilds mApproveId from scratch out of the returned SelectedBean, then rebinds
				// the grid.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					mApproveId = "";
					mSelectedBean = (SelectedBean) bundle.getSerializable("data");
					List<EhuiUserBean> mList = mSelectedBean
							.getSelectedList();
					for (int i = 0; i < mList.size(); i++) {
						mApproveImg = mList.get(i).getHeadURL();
						// Each ID gets a trailing comma, and the substring below drops the last
						// one: IDs 12 and 40 give "12,40," and then "12,40". mApproveImg ends up
						// as the last member's head URL.
						mApproveId += mList.get(i).getUserID() + ",";
					}
					mApproveId = mApproveId.substring(0,
							mApproveId.length() - 1);
					mTaskAdapter = new TaskAdapter(this, mList);
					mApprovePer.setAdapter(mTaskAdapter);
					setGv();
				}
				break;
			}
		}
	}

	/**
	 * Adapter for the approver grid, with one avatar cell for each user in the list it is given.
	 */
	public class TaskAdapter extends BaseAdapter {

		private Context mContext;

		private List<EhuiUserBean> mList;

		public TaskAdapter(Context context, List<EhuiUserBean> list) {
			this.mContext = context;
			this.mList = list;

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on each call and fills only the avatar. A null head URL leaves
			// the layout's own image in place.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.welvitra_create_item, null);
			WebImageView imgCard = (WebImageView) view
					.findViewById(R.id.iv_task_member);
			String mApproveImg = mList.get(position).getHeadURL();
			if (mApproveImg != null) {
				imgCard.setImageWithURL(mContext, mApproveImg,
						R.drawable.ehui_default_user_icon);
			}
			return view;
		}

	}

	/**
	 * Accepts a selection delivered as a new intent instead of an activity result, and rebuilds
	 * mApproveId and the grid the same way as the ATTEND case. Any exception is swallowed.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			if (intent != null) {
				Bundle bundle = intent.getExtras();

				if (bundle != null) {
					mSelectedBean = (SelectedBean) bundle.getSerializable("data");
					List<EhuiUserBean> mList = mSelectedBean
							.getSelectedList();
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
	 * Sizes the grid to a single row with one column per approver: 120 dp of width per item, 60 dp
	 * columns and 30 px spacing. With 3 approvers at density 2.0, the grid is 720 px wide and each
	 * column is 120 px. It must run after mTaskAdapter is assigned, because it reads the adapter's
	 * count.
	 */
	public void setGv() {

		int size = mTaskAdapter.getCount();

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density; // 屏幕密度（0.75/1.0/1.5）

		int allWidth = (int) (120 * size * density);
		int itemWidth = (int) (60 * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.MATCH_PARENT);

		mApprovePer.setLayoutParams(params); // 设置GridView布局参数
		mApprovePer.setColumnWidth(itemWidth); // 设置列表项宽
		mApprovePer.setHorizontalSpacing(30); // 设置列表项水平间距
		mApprovePer.setStretchMode(GridView.NO_STRETCH);
		mApprovePer.setNumColumns(size); // 设置列数量=列表集合数

	}

	@Override
	public void onClick(View v) {
		// Each picker opens at the shared field values, so the end picker starts from whatever was
		// last chosen on either side.
		switch (v.getId()) {
		case R.id.text_delay_start_date:
			new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay)
					.show();
			break;
		case R.id.text_delay_start_time:
			// true requests a 24-hour clock, which matches the HH hours parsed in getLeaveDays.
			new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true)
					.show();
			break;
		case R.id.text_delay_end_date:
			new DatePickerDialog(this, mEndDateSetListener, mYear, mMonth, mDay)
					.show();
			break;
		case R.id.text_delay_end_time:
			new TimePickerDialog(this, mEndTimeSetListener, mHour, mMinute,
					true).show();
			break;
		case R.id.img_delay_camera:
			selectGetPicMode(this);
			break;
		case R.id.img_delay_add:
			// Opens the contact picker for ATTEND, passing the current selection, or a new one, as
			// "bean".
			Intent intent1 = new Intent(this, ContactActivity.class);
			intent1.putExtra("isSelect", true);
			intent1.putExtra("applytype", "delay");
			// The local mSelectedBean below shadows the field, so the field stays null until a
			// selection comes back. This first bean holds only the current user, marked as
			// selected.
			if (mSelectedBean == null) {
				SelectedBean mSelectedBean = new SelectedBean();
				List<EhuiUserBean> msList = new ArrayList<EhuiUserBean>();
				EhuiUserBean uBean = new EhuiUserBean();
				uBean.setUserID(CurrentUserBean.getInstance().userID);
				uBean.setUserName(CurrentUserBean.getInstance().rickName);
				uBean.setHeadURL(HttpConstant.BASE_IMG_URL
						+ CurrentUserBean.getInstance().headImage);
				uBean.isSelectChat = true;
				msList.add(uBean);
				mSelectedBean.setSelectedList(msList);
				intent1.putExtra("bean", mSelectedBean);
				intent1.putExtra("from", 10);
			} else {
				intent1.putExtra("from", 10);
				intent1.putExtra("bean", mSelectedBean);
			}
			intent1.putExtra("userids", CurrentUserBean.getInstance().userID);
			startActivityForResult(intent1, ATTEND);
			break;
		case R.id.btn_delay_submit:
			// Checks run in order and stop at the first failure: a span that getLeaveDays
			// rejected, then an empty reason, then no approvers. Only after all three pass is the
			// confirmation dialog shown.
			if (mTextDays.getText().toString()
					.equals(getString(R.string.text_deal_hour))) {
				ToastUtils.showShort(this, getString(R.string.text_delay_time_tips));
			} else if (TextUtils.isEmpty(mEditReason.getText().toString())) {
				ToastUtils.showShort(this, getString(R.string.text_delay_reason));
			} else if (TextUtils.isEmpty(mApproveId)) {
				ToastUtils.showShort(this,
						getString(R.string.text_reim_person_tips));
			} else {
				delayApplyTips();
			}
			break;
		case R.id.left_btn:
			finish();
			break;
		}

	}

	/**
	 * The four listeners differ only in which view they refresh. Each one then calls getLeaveDays,
	 * so mTextDays always follows the latest pick.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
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

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay(true);
			getLeaveDays();
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay(false);
			getLeaveDays();
		}
	};
	private TimePickerDialog.OnTimeSetListener mEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay(true);
			getLeaveDays();
		}
	};

	// 延期申请
	public void delayApply(final String userid, final String organizedid,
			final String applyType, final String startTime,
			final String endTime, final String leaveDays,
			final String path, final String delayReason, final String appId) {
		// Every value is sent as a string. pictures is first set to the given path and, when a
		// photo exists, is put again under the same key with its Base64 text.
		RequestParams params = new RequestParams(); // 添加参数
		params.put("userid", userid);
		params.put("organizeid", organizedid);
		params.put("type", applyType);
		params.put("leavetype", getString(R.string.text_delay));
		params.put("startDate", startTime);
		params.put("endDate", endTime);
		params.put("leaveTime", leaveDays);
		params.put("pictures", path);
		params.put("reason", delayReason);
		params.put("applyUsers", appId);
		if (mNewBitMap != null) {
			params.put("pictures", Utils.getBase64ToBitmap(mNewBitMap));
		}
		// The full request, including any Base64 image, is written to the debug log before
		// posting.
		String baseURL = "https://aps.example/app/api/mobile/apply/launchApply";
		LogUtil.d(baseURL + "?" + params.toString());
		client.post(baseURL, params,
				new AsyncHttpResponseHandler() {
					// Stays -1 unless onSuccess parses a result field. An empty body, bad JSON or
					// a network failure therefore all reach onFinish without leaving the screen.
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
								// getInt throws JSONException when result is missing or not
								// numeric, which is handled by the catch below.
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
						// Only result 1 counts as sent; this opens WelvitraLaunchActivity and closes
						// this screen. Any other code just hides the progress indicator.
						if (resultcode == 1) {
							ToastUtils.showShort(WelvitraDelayActivity.this,
									getString(R.string.text_leave_send));
							startActivity(new Intent(WelvitraDelayActivity.this,
									WelvitraLaunchActivity.class));
							WelvitraDelayActivity.this.finish();
						}

					}

				});
	}

	public void delayApplyTips() {
		// Confirmation dialog: only the positive button submits, and cancel simply closes it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this,
				R.style.DialogStyle)
				.setTitle(getString(R.string.text_leave_tips))
				.setMessage(getString(R.string.text_leave_tips_msg));
		dialog.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						// contains is a substring test on the comma-separated IDs. On a match,
						// mApproveId is rebuilt by Utils.removeContainsid from the selected list
						// and the current user's ID.
						if (mApproveId.contains(CurrentUserBean.getInstance().userID)) {
							mApproveId = Utils.removeContainsid(mSelectedBean.getSelectedList(), CurrentUserBean.getInstance().userID);
						}
						// ":00" is appended so that start and end go out as date, hour:minute and
						// seconds text. The hour text from mTextDays is sent as leaveTime.
						delayApply(
								CurrentUserBean.getInstance().userID,
								CurrentUserBean.getInstance().organizeid,
								"4",
								new StringBuilder(
										mTextStartDate.getText().toString()).append(
										" ")
										.append(mTextStartTime.getText().toString())
										.append(":00").toString(),
								new StringBuilder(mTextEndDate.getText().toString())
										.append(" ")
										.append(mTextEndTime.getText().toString())
										.append(":00").toString(),
								mTextDays.getText().toString(), mReasonPath,
								mEditReason.getText().toString(), mApproveId);
					}
				});
		dialog.setNegativeButton(getString(R.string.cancel), null);
		dialog.show();
	}

	@Override
	public void openMode(int item) {
		// Called back with the chosen source: 1 starts the camera and any other value starts the
		// picture picker, both with a null argument.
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
