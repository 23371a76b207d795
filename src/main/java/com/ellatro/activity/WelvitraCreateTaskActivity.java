/*
 * Lets the user compose a task with a title, content, end date and time and a set of receivers,
 * then posts it to a task service. Receivers come back from a contact screen, through
 * onActivityResult or onNewIntent, and are joined into a comma-separated id string while their
 * avatars fill a single-row grid. The date and time pickers write into the on-screen fields, and
 * the create button reads those fields back through getEditInfo before it validates and calls
 * createTask. After starting the request, the screen opens the task list and finishes without
 * waiting for the reply.
 */
package com.ellatro.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.beans.SelectedBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.view.MyChatGridView;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable view and as the text watcher for the content
 * box.
 */
public class WelvitraCreateTaskActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	/**
	 * Request code for the contact picker, matched again in onActivityResult.
	 */
	public static final int ATTEND = 1130;
	/**
	 * Starting value for the remaining-characters counter; here it is used only for the displayed
	 * count.
	 */
	public static final int MAX_LENGTH = 1000; 
	private TextView mTextBack;
	private TextView mTextTitle;
	private TextView mTextCreate;
	// 创建任务的body部分
	private EditText mEditTaskTitle;
	private EditText mEditTaskContent;
	private TextView mTextTaskLength;
	private ImageView mImgTaskAdd;
	private MyChatGridView mTaskGridView;
	private TaskAdapter mTaskAdapter;
	private LinearLayout mLTastCreate;

	/**
	 * Remaining characters shown under the content box, recomputed in onTextChanged and displayed
	 * by afterTextChanged.
	 */
	int currentLength = MAX_LENGTH;

	/**
	 * Last selection returned by the contact screen, sent back to it on the next tap once set.
	 */
	private SelectedBean mSelectedBean;

	private TextView mTextTaskEndtime;
	private TextView mTextTaskEndDate;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private String mTaskTitle;
	private String mTaskContent;
	private String mTaskEndtime;
	private String mTaskEndDate;
	/**
	 * Comma-separated receiver ids; stays empty until a selection arrives, and the create button
	 * refuses to submit while it is empty.
	 */
	private String mTaskReceivedId = "";
	/**
	 * Fixed in init from the time the screen opened; later picker changes do not touch it.
	 */
	private String mCreateTime;
	private String mImgHeadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_create_task);
		init();
	}

	/**
	 * calendarShow must run before the date and time labels are filled, because they read mYear
	 * through mMinute. With month index 2, day 7, hour 9 and minute 5, the labels end in "-03-07"
	 * and "9:05": month and day are zero-padded, but the hour is not.
	 */
	public void init() {
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_task_created));
		mTextCreate = (TextView) findViewById(R.id.right_btn);
		mTextCreate.setVisibility(View.VISIBLE);
		mTextCreate.setText(getString(R.string.text_task_create));
		mTextCreate.setOnClickListener(this);
		mLTastCreate = (LinearLayout) findViewById(R.id.li_task_create);
		mLTastCreate.setOnClickListener(this);

		// create task
		mEditTaskTitle = (EditText) findViewById(R.id.edit_task_title);
		mEditTaskContent = (EditText) findViewById(R.id.edit_task_comment);
		mEditTaskContent.addTextChangedListener(this);
		calendarShow();
		mTextTaskEndtime = (TextView) findViewById(R.id.text_task_time);
		mTextTaskEndtime.setOnClickListener(this);
		mTextTaskEndtime.setText(new StringBuilder().append(mHour).append(":")
				.append((mMinute < 10) ? "0" + mMinute : mMinute));
		mTextTaskEndDate = (TextView) findViewById(R.id.text_task_date);
		mTextTaskEndDate.setOnClickListener(this);
		mTextTaskEndDate.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : mMonth + 1)
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
		mCreateTime = new StringBuilder()
				.append(new StringBuilder().append(mYear).append("-")
						.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : mMonth + 1)
						.append("-").append((mDay < 10) ? "0" + mDay : mDay))
				.append(" ")
				.append(new StringBuilder().append(mHour).append(":")
						.append((mMinute < 10) ? "0" + mMinute : mMinute))
				.toString();
		mTextTaskLength = (TextView) findViewById(R.id.text_task_comment_count);
		mImgTaskAdd = (ImageView) findViewById(R.id.img_task_executor);
		mImgTaskAdd.setOnClickListener(this);
		mTaskGridView = (MyChatGridView) findViewById(R.id.gv_task_chose_contact);
	}

	/**
	 * Sizes the grid so every avatar sits in one row. For 3 users at density 2.0, the width is
	 * 120*3*2 = 720 px, each column is 60*2 = 120 px, and the spacing is a raw 30 px. It needs
	 * mTaskAdapter set first, because the column count comes from its size.
	 */
	public void setGv() {
		int size = mTaskAdapter.getCount();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		int allWidth = (int) (120 * size * density);
		int itemWidth = (int) (60 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,
				LinearLayout.LayoutParams.FILL_PARENT);
		mTaskGridView.setLayoutParams(params);
		mTaskGridView.setColumnWidth(itemWidth);
		mTaskGridView.setHorizontalSpacing(30);
		mTaskGridView.setStretchMode(GridView.NO_STRETCH);
		mTaskGridView.setNumColumns(size);
	}

	/**
	 * Seeds the date and time fields with the current local time; the month is zero-based, as in
	 * Calendar.
	 */
	public void calendarShow() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
	}

	/**
	 * The end date and time are read from the label text, so the pickers' formatting is exactly
	 * what gets sent.
	 */
	public void getEditInfo() {
		mTaskTitle = mEditTaskTitle.getText().toString().trim();
		mTaskContent = mEditTaskContent.getText().toString().trim();
		mTaskEndtime = mTextTaskEndtime.getText().toString()
				.trim();
		mTaskEndDate = mTextTaskEndDate.getText().toString().trim();
	}

	public void createTask() {
		// Joins the date and time with one space, for example "...-03-07 9:05".
		String endDate = new StringBuilder(String.valueOf(mTaskEndDate))
				.append(" ").append(mTaskEndtime).toString();
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		params.put("receivedids", mTaskReceivedId);
		params.put("title", mTaskTitle);
		params.put("content", mTaskContent);
		params.put("endDate", endDate);
		params.put("createtime", mCreateTime);
		LogUtil.d("http://tasks.example/welvitra/api/mobile/ucenter/issueatask?" + params.toString());
		client.post("http://tasks.example/welvitra/api/mobile/ucenter/issueatask", params,
				new AsyncHttpResponseHandler() {
					// Starts at -1, so an empty or unparsable reply leaves it unequal to 1 and
					// onFinish shows no success toast.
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
								JSONObject jObj = new JSONObject(content);
								// getInt throws JSONException when "result" is missing or not
								// numeric; the catch below handles that case like a malformed
								// body.
								resultcode = jObj.getInt("result");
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

					// Runs after both success and failure, so the progress dialog is closed here
					// even when the handlers above already closed it.
					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
						if (resultcode == 1) {
							ToastUtils.showShort(WelvitraCreateTaskActivity.this,
									getString(R.string.text_task_success));
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_task_create:
			// Tapping the layout background hides the soft keyboard.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.img_task_executor:
			Intent intent = new Intent(this, ContactActivity.class);
			intent.putExtra("isSelect", true);
			if (mSelectedBean == null) {
				// default selection holds only the current user; the field stays unset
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
				intent.putExtra("bean", mSelectedBean);
				intent.putExtra("from", 5);
			} else {
				intent.putExtra("from", 5);
				intent.putExtra("bean", mSelectedBean);
			}
			intent.putExtra("userids", CurrentUserBean.getInstance().userID);
			startActivityForResult(intent, ATTEND);
			break;
		// The dialog opens on the last chosen date, or on today's date if none has been picked.
		case R.id.text_task_date:
			DatePickerDialog dpd = new DatePickerDialog(this,
					mEndDateSetListener, mYear, mMonth, mDay);
			dpd.show();
			break;
		case R.id.text_task_time:
			TimePickerDialog tpd = new TimePickerDialog(this,
					mEndTimeSetListener, mHour, mMinute, true);
			tpd.show();
			break;
		case R.id.left_btn:
			this.finish();
			break;
		// The checks run in order (title, content, receivers, creation time); the first empty one
		// shows its tip and stops.
		case R.id.right_btn:
			getEditInfo();
			if (TextUtils.isEmpty(mTaskTitle)) {
				ToastUtils.showShort(this, getString(R.string.text_task_title_tips));
				return;
			}
			if (TextUtils.isEmpty(mTaskContent)) {
				ToastUtils.showShort(this, getString(R.string.text_task_content_tips));
				return;
			}
			if (TextUtils.isEmpty(mTaskReceivedId)) {
				ToastUtils.showShort(this, getString(R.string.text_task_person_tips));
				return;
			}

			if (TextUtils.isEmpty(mCreateTime)) {
				ToastUtils.showShort(this, getString(R.string.text_task_time_tips));
				return;
			}

			// createTask only starts the asynchronous post, so the task list opens and this screen
			// finishes before the server replies.
			createTask();
			Intent it = new Intent();
			it.putExtra("receivedId", mTaskReceivedId);
			it.setClass(WelvitraCreateTaskActivity.this,
					WelvitraTaskActivity.class);
			startActivity(it);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is accepted, and the selection must arrive under the "data" extra.
		if (requestCode == ATTEND && resultCode == 1) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					mSelectedBean = (SelectedBean) bundle.getSerializable("data");
					List<EhuiUserBean> mList = mSelectedBean.getSelectedList();
					mTaskReceivedId = "";
					// Ids are appended with a trailing comma each, so users 11 and 12 give
					// "11,12," before trimming; mImgHeadUrl ends up holding the last user's
					// avatar.
					for (int i = 0; i < mList.size(); i++) {
						mImgHeadUrl = mList.get(i).getHeadURL();
						mTaskReceivedId = new StringBuilder(
								String.valueOf(mTaskReceivedId)).append(
								mList.get(i).getUserID()).append(",").toString();
					}
					// Drops the final comma; an empty list leaves "", which blocks submission.
					if (mTaskReceivedId.length() > 0) {
						mTaskReceivedId = mTaskReceivedId.substring(0,
								mTaskReceivedId.length() - 1);
					}
					// A fresh adapter replaces the grid contents, and setGv must follow so the
					// column count matches the new list.
					mTaskAdapter = new TaskAdapter(this, mList);
					mTaskGridView.setAdapter(mTaskAdapter);
					setGv();
				}
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mSelectedBean = (SelectedBean) bundle.getSerializable("data");
				List<EhuiUserBean> mList = mSelectedBean.getSelectedList();
				mTaskReceivedId = "";
				for (int i = 0; i < mList.size(); i++) {
					mImgHeadUrl = mList.get(i).getHeadURL();
					mTaskReceivedId = new StringBuilder(
							String.valueOf(mTaskReceivedId)).append(
							mList.get(i).getUserID()).append(",").toString();
				}
				if (mTaskReceivedId.length() > 0) {
					mTaskReceivedId = mTaskReceivedId.substring(0,
							mTaskReceivedId.length() - 1);
				}
				mTaskAdapter = new TaskAdapter(this, mList);
				mTaskGridView.setAdapter(mTaskAdapter);
				setGv();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// onTextChanged fires before this method, so the label shows the updated count; 12 typed
		// characters show 988.
		mTextTaskLength.setText("" + currentLength);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Shows the count from the previous edit, since onTextChanged has not yet run for this
		// one.
		mTextTaskLength.setText("" + currentLength);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Counts the untrimmed text, so spaces and newlines use up the remaining count too.
		currentLength = MAX_LENGTH - mEditTaskContent.getText().toString().length();
	}

	/**
	 * Stores the picked date so the next dialog reopens on it, then formats the label with the
	 * same zero padding as init.
	 */
	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			mTextTaskEndDate.setText(new StringBuilder().append(mYear)
					.append("-")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
							: mMonth + 1).append("-")
					.append((mDay < 10) ? "0" + mDay : mDay));
		}
	};

	/**
	 * The dialog is created in 24-hour mode; minutes are padded and the hour is not, so 9:05 is
	 * shown rather than 09:05.
	 */
	private TimePickerDialog.OnTimeSetListener mEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			mTextTaskEndtime.setText(new StringBuilder().append(mHour)
					.append(":").append((mMinute < 10) ? "0" + mMinute : mMinute));
		}
	};

	/**
	 * Shows one avatar per selected user, in list order.
	 */
	public class TaskAdapter extends BaseAdapter {
		private Context mContext;
		private List<EhuiUserBean> mList;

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and binds only when no recycled view is given; a null avatar URL leaves the
			// layout's own image in place.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.welvitra_create_item, null);
				WebImageView imgCard = (WebImageView) convertView
						.findViewById(R.id.iv_task_member);
				String mImgHeadUrl = mList.get(position).getHeadURL();
				if (mImgHeadUrl != null) {
					imgCard.setImageWithURL(mContext, mImgHeadUrl,
							R.drawable.ehui_default_user_icon);
				}
			}
			return convertView;
		}
	}
}
