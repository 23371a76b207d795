/*
 * A travel request form: the user enters a place, start and end date and time, a reason, an
 * optional picture and approvers, then posts it to a server. All four date and time pickers write
 * into one shared set of year, month, day, hour and minute fields, refresh their own label and
 * recompute the duration label from the four label texts. An approver selection arrives through
 * onActivityResult or onNewIntent, becomes a comma-joined id string and fills a single-row icon
 * grid. A gallery or camera picture is rotated and kept as a bitmap that travelApply attaches.
 * Submit checks the fields, asks for confirmation and posts; a result of 1 opens
 * WelvitraLaunchActivity and closes this screen.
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

/**
 * 出差申请
 *
 */
public class WelvitraTraverActivity extends BaseActivity implements View.OnClickListener,OpenPicModeDAO{
	/**
	 * Request code for the approver picker, passed to startActivityForResult in onClick and
	 * matched in onActivityResult.
	 */
	public static final int ATTEND = 1130;
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private TextView mTextBack,mTextTitle,mTextStartDate,mTextEndDate,mTextStartTime,mTextEndTime,mTextDays;
	/**
	 * One set of fields serves both start and end pickers, so each picker opens on whatever value
	 * was chosen last, start or end.
	 */
	private int mYear,mMonth,mDay,mHour,mMinute;
	/**
	 * mApproveId holds approver ids joined by commas; it starts empty, so the submit check rejects
	 * the form until approvers are chosen.
	 */
	private String mReasonPath,mApproveImg,mApproveId="";
	private EditText mEditAddress,mEditReason;
	private Button mBtnSubmit;
	private ImageView mImgCamera,mImgReason,mImgApprover;
	private SelectedBean mSelectedBean;
	private MyChatGridView mApprovePer;
	private TaskAdapter mTaskAdapter;
	/**
	 * The rotated picture; travelApply attaches it only when this is non-null.
	 */
	private Bitmap mNewBitMap;
	private Bitmap dynamicBitmap;  
    private WebImageView mWebReasonImg; 
	
	/* 定义Date组件选择后返回变量 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Writes the shared fields first, because updateDateDisplay builds the start label from
		// them and getTravelDays reads that label.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay(false);
			getTravelDays();
		}
	};

	/**
	 * Same as the start listener, but updateDateDisplay(true) writes the end date label.
	 */
	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay(true);
			getTravelDays();
		}
	};
	
	// 定义Time组件选择后返回变量 
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        // Saves the chosen time to the shared fields, then refreshes the start time label and the
        // duration.
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;
            updateTimeDisplay(false);
            getTravelDays();
        }
    };
    
    /**
     * End time counterpart; true selects the end time label.
     */
    private TimePickerDialog.OnTimeSetListener mEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;
            updateTimeDisplay(true);
            getTravelDays();
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_travel);
		init();
	}
	
	/**
	 * Looks up and wires the views. showCurrentTime must run before any label is filled, because
	 * the labels are built from the fields it sets; start and end both get the current moment, so
	 * the duration starts at zero.
	 */
	public void init(){
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_travel_mine));
		mTextDays = (TextView) findViewById(R.id.text_travel_days_1);
		mImgCamera = (ImageView) findViewById(R.id.img_travel_camera);
		mImgCamera.setOnClickListener(this);
		mImgApprover = (ImageView) findViewById(R.id.img_travel_add);
		mImgApprover.setOnClickListener(this);
		mWebReasonImg = (WebImageView) findViewById(R.id.img_travel_reason);
		mEditAddress = (EditText) findViewById(R.id.edit_travel_address);
		mEditReason = (EditText) findViewById(R.id.edit_travel_reason);
		mBtnSubmit = (Button) findViewById(R.id.btn_travel_remind);
		mBtnSubmit.setOnClickListener(this);
		mApprovePer = (MyChatGridView) findViewById(R.id.gv_approve_chose_contact);
		showCurrentTime();
		mTextStartDate = (TextView) findViewById(R.id.text_travel_start_date);
		mTextStartDate.setOnClickListener(this);
		// Calendar months are zero-based, so one is added; month and day are padded to two digits,
		// e.g. month index 2 and day 5 give "03" and "05", matching the yyyy-MM-dd pattern in
		// getTravelDays.
		mTextStartDate.setText(mYear+"-"+(mMonth+1<10?"0"+(mMonth+1):(mMonth+1))+"-"+(mDay<10?"0"+mDay:mDay));
		mTextEndDate = (TextView) findViewById(R.id.text_travel_end_date);
		mTextEndDate.setOnClickListener(this);
		mTextEndDate.setText(mYear+"-"+(mMonth+1<10?"0"+(mMonth+1):(mMonth+1))+"-"+(mDay<10?"0"+mDay:mDay));
		mTextStartTime = (TextView) findViewById(R.id.text_travel_start_time);
		mTextStartTime.setOnClickListener(this);
		// Only the minute is padded, so 9 hours and 5 minutes shows as "9:05".
		mTextStartTime.setText(mHour+":"+(mMinute<10?"0"+mMinute:mMinute));
		mTextEndTime = (TextView) findViewById(R.id.text_travel_end_time);
		mTextEndTime.setOnClickListener(this);
		mTextEndTime.setText(mHour+":"+(mMinute<10?"0"+mMinute:mMinute));
		
	}
	
	//显示现在时间
	public void showCurrentTime() {
		// Fills the shared fields from the device clock; MONTH is zero-based and HOUR_OF_DAY is 0
		// to 23.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
	}
	
	/* 更新时间哪一个 */
	private void updateDateDisplay(boolean type) {
		// true selects the end label and false the start label; both use the same padded format as
		// init.
		if (type) mTextEndDate.setText(mYear+"-"+(mMonth+1<10?"0"+(mMonth+1):(mMonth+1))+"-"+(mDay<10?"0"+mDay:mDay));
		else mTextStartDate.setText(mYear+"-"+(mMonth+1<10?"0"+(mMonth+1):(mMonth+1))+"-"+(mDay<10?"0"+mDay:mDay));
	}
	
	/* 更新时间哪一个 */
	private void updateTimeDisplay(boolean type) {
		if (type) mTextEndTime.setText(mHour+":"+(mMinute<10?"0"+mMinute:mMinute));
		else mTextStartTime.setText(mHour+":"+(mMinute<10?"0"+mMinute:mMinute));
	}
	
	/**
	 * Confirmation dialog before sending. The request uses type "3", and each time gets ":00"
	 * seconds appended, so a start label and "9:05" become the start date followed by " 9:05:00".
	 */
	public void travelApplyTips(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this,R.style.DialogStyle)
			.setTitle(getString(R.string.text_leave_tips))
			.setMessage(getString(R.string.text_leave_tips_msg));
		dialog.setPositiveButton(getString(R.string.sure), new android.content.DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// contains is a substring test on the joined id string; when it matches, the
				// string is replaced by what Utils.removeContainsid returns for the selected list
				// and the current user id.
				if(mApproveId.contains(CurrentUserBean.getInstance().userID)){
					mApproveId = Utils.removeContainsid(mSelectedBean.getSelectedList(), CurrentUserBean.getInstance().userID);
				}
				travelApply(CurrentUserBean.getInstance().userID,
						CurrentUserBean.getInstance().organizeid, 
						"3",  mEditAddress.getText().toString(), 
						mTextStartDate.getText().toString()+" "+mTextStartTime.getText().toString()+":00", 
						mTextEndDate.getText().toString()+" "+mTextEndTime.getText().toString()+":00", 
						mTextDays.getText().toString(), mEditReason.getText().toString(), mApproveId);
			}
		});
		// Cancel only closes the dialog; nothing is sent.
		dialog.setNegativeButton(getString(R.string.cancel),null);
		dialog.show();
	}
	
	//计算差别时间
	public void getTravelDays(){
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm"); //设置时间格式     
			String sTime = mTextStartDate.getText().toString()+" "+mTextStartTime.getText().toString();
			String eTime = mTextEndDate.getText().toString()+" "+mTextEndTime.getText().toString();
			Date endDate = df.parse(eTime);    
			Date startDate = df.parse(sTime);  
			long l = endDate.getTime() - startDate.getTime(); 
			long day = l / (24 * 60 * 60 * 1000); 
            long hour = (l / (60 * 60 * 1000) - day * 24); 
            long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60); 
            long hours = l/1000/60/60;
            // A negative span sets the label to the text_deys string, which the submit check in
            // onClick compares against to block sending.
            if(l < 0){
            	mTextDays.setText(getString(R.string.text_deys));
            	Toast.makeText(WelvitraTraverActivity.this, getString(R.string.text_levae_error_time), Toast.LENGTH_SHORT).show();
            }else{
            	 // Minutes 1 to 30 keep the whole hours and add the half-hour text, e.g. 26 h 20
            	 // min shows 26 plus that text; exactly 0 minutes falls to the last branch.
            	 if(min >= 1 && min <= 30){  
                 	mTextDays.setText(hours+getString(R.string.text_deal_half_hour));
                 }else if(min > 30 && min <= 59){
                 	mTextDays.setText((hours+1)+getString(R.string.text_deal_hour));
                 }else{
                 	mTextDays.setText(hours+getString(R.string.text_deal_hour));
                 }
            }
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		
	}
	
	//动态设置成员列表的图标
	public void setGv(){
		int size = mTaskAdapter.getCount();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int allWidth = (int) (120 * size * density);
		int itemWidth = (int) (60 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		mApprovePer.setLayoutParams(params);
		mApprovePer.setColumnWidth(itemWidth);
		mApprovePer.setHorizontalSpacing(30);
		mApprovePer.setStretchMode(GridView.NO_STRETCH);
		mApprovePer.setNumColumns(size);
	}
	
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Cancelled or failed results are ignored, so the earlier approvers and picture stay.
	        if (resultCode == Activity.RESULT_OK) {
	        	switch (requestCode) { 
	            case ATTEND: // 审批人选择返回
	            	// Expects the chosen SelectedBean under the "data" extra.
	            	Bundle bundle = data.getExtras();
					if (bundle != null) {
						mSelectedBean = (SelectedBean) bundle.getSerializable("data");
						List<EhuiUserBean> mList = mSelectedBean.getSelectedList();
						mApproveId = "";
						// Ids "a" and "b" build "a,b," and the trailing comma is cut below to give
						// "a,b"; mApproveImg ends up holding the last approver's head URL.
						for (int i = 0; i < mList.size(); i++) {
							mApproveImg = mList.get(i).getHeadURL();
							mApproveId += mList.get(i).getUserID()+",";
						}
						if (!TextUtils.isEmpty(mApproveId)) {
							mApproveId = mApproveId.substring(0, mApproveId.length()-1);
						}
						// A new adapter over the returned list replaces the grid contents, and
						// setGv then resizes the grid to the new count.
						mTaskAdapter = new TaskAdapter(
								this, mList);
						mApprovePer.setAdapter(mTaskAdapter);
						setGv();
					}
	    			break; 
	            // Result for request code 2023 carries a picture Uri in data.
	            case 2023: 
	            	if(data!=null){  
                        Uri originalUri = data.getData();      
                        if(originalUri!=null){  
                            String imagePath=null;  
                            dynamicBitmap=null;  
                            String scheme = originalUri.getScheme();  
                            if(scheme != null && scheme.length()>=1){  
                                // 格式file://   
                                if(scheme.equalsIgnoreCase("file")){  
                                    imagePath = originalUri.getPath();  
                                    File picFile = new File(imagePath);  
                                    dynamicBitmap = Utils.decodeFile(picFile);  
                                }else  
                                // 格式content://   
                                if(scheme.equalsIgnoreCase("content")){  
                                    imagePath = Utils.queryPicturePath(this, originalUri);
                                    if (imagePath != null) {
                                        File picFile = new File(imagePath);  
                                        dynamicBitmap = Utils.decodeFile(picFile);  
                                    }
                                }  
                                  
                                if(dynamicBitmap!=null){  
                                    try {  
                                        mWebReasonImg.setVisibility(View.VISIBLE);
                                        // Rotates by the degree value Utils.readPicDegree reads
                                        // from the same path, then shows the result and keeps it
                                        // for upload.
                                        mNewBitMap = Utils.rotateBitmap(Utils.readPicDegree(imagePath), dynamicBitmap);
                                        mWebReasonImg.setImageBitmap(mNewBitMap);
                                    } catch (Exception e) {  
                                        // If rotating or showing fails, the preview is hidden and
                                        // a toast is shown.
                                        mWebReasonImg.setVisibility(View.GONE);
                                        showPromptToast(getString(R.string.text_meet_exception));
                                    }  
                                }  
                            }  
                        }        
	                }  
                    break;  
                case 2024:  
                    // The full camera picture is read from the fixed file
                    // EhuiConstant.EHUI_CAMERA_PIC, not from the intent.
                    File temp = new File(EhuiConstant.EHUI_CAMERA_PIC);  
                    if(data!=null) {  
                        try {  
                            // Any bitmap in the "data" extra is recycled unused, since the picture
                            // comes from the file; errors here are ignored.
                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");  
                            if(bitmap!=null && !bitmap.isRecycled()){  
                                bitmap.recycle();  
                            }  
                        } catch (Exception e) {  
                        }  
                    }  
                    try {  
                        dynamicBitmap = Utils.decodeFile(temp);  
                        if(dynamicBitmap!=null){  
                        	mWebReasonImg.setVisibility(View.VISIBLE);
                    		mNewBitMap = Utils.rotateBitmap(Utils.readPicDegree(EhuiConstant.EHUI_CAMERA_PIC), dynamicBitmap);
                    		mWebReasonImg.setImageBitmap(mNewBitMap);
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
        try{
        	if (intent != null) {
        		Bundle bundle = intent.getExtras();
        		if (bundle != null && bundle.getSerializable("data") != null) {
        			mSelectedBean = (SelectedBean) bundle.getSerializable("data");
        			List<EhuiUserBean> mList = mSelectedBean.getSelectedList();
        			mApproveId = "";
        			for (int i = 0; i < mList.size(); i++) {
        				mApproveImg = mList.get(i).getHeadURL();
        				mApproveId += mList.get(i).getUserID()+",";
        			}
        			if (!TextUtils.isEmpty(mApproveId)) {
        				mApproveId = mApproveId.substring(0, mApproveId.length()-1);
        			}
        			mTaskAdapter = new TaskAdapter(
        					this, mList);
        			mApprovePer.setAdapter(mTaskAdapter);
        			setGv();
        		}
        	}
        }catch(Exception e){
        	
        }
    }  
	
	/**
	 * Grid adapter that shows one head icon per approver; it uses the list it is given without
	 * copying it.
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
			// Each call inflates a new item view; a null head URL leaves the layout's own image.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.welvitra_create_item, null);
			WebImageView imgCard = (WebImageView) view
					.findViewById(R.id.iv_task_member);
			String mApproveImg = mList.get(position).getHeadURL();
			if (mApproveImg != null)
				imgCard.setImageWithURL(mContext, mApproveImg,
						R.drawable.ehui_default_user_icon);
			return view;
		}
	}
	
	/**
	 * Builds the form fields for the apply request and posts them. The picture is sent as the
	 * Utils.getBase64ToBitmap string only when one was chosen.
	 */
	public void travelApply(String userid,String organizedid,
			String applyType,String travelAddtess,
			String startTime,String endTime,
			String travelDays,String travelReason,String applyId) {
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("organizeid", organizedid);
		params.put("type", applyType);
		params.put("place", travelAddtess);
		params.put("startDate", startTime);
		params.put("endDate", endTime);
		params.put("leaveTime", travelDays);
		params.put("reason", travelReason);
		params.put("applyUsers", applyId);
		if(mNewBitMap != null) params.put("pictures", Utils.getBase64ToBitmap(mNewBitMap));
		String baseURL = "https://aps.welvitra.example/welvitra/api/mobile/apply/launchApply";
		// Logs the full request, including any encoded picture.
		LogUtil.d(baseURL + "?" + params.toString());
		client.post(baseURL, params, new AsyncHttpResponseHandler() {
			// Starts at -1 and is set only by a parsed response, so a failure, an empty body or
			// bad JSON leaves it at -1 and onFinish keeps the user on this screen.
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
						JSONObject jsonResult = new JSONObject(content);
						// A body without an integer "result" throws JSONException and leads to the
						// error toast.
						resultcode = jsonResult.getInt("result");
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
				// Only result 1 counts as sent; the toast, navigation and finish happen after the
				// progress dialog is dismissed.
				if (resultcode == 1) {
					ToastUtils.showShort(WelvitraTraverActivity.this, getString(R.string.text_leave_send));
					startActivity(new Intent(WelvitraTraverActivity.this,WelvitraLaunchActivity.class));
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Pickers open on the shared fields, so an end picker starts from the last value chosen in
		// any picker.
		switch(v.getId()){
		case R.id.text_travel_start_date:
			 new DatePickerDialog(this,mDateSetListener,mYear,mMonth,mDay).show();
			break;
		case R.id.text_travel_start_time:
			 new TimePickerDialog(this,mTimeSetListener,mHour,mMinute,true).show();
			break;
		case R.id.text_travel_end_date:
			 new DatePickerDialog(this,mEndDateSetListener,mYear,mMonth,mDay).show();
			break;
		case R.id.text_travel_end_time:
			 new TimePickerDialog(this,mEndTimeSetListener,mHour,mMinute,true).show();
			break;
		case R.id.img_travel_camera:
			// Passes this activity, which implements OpenPicModeDAO, so openMode below starts the
			// chosen picture source.
			selectGetPicMode(this);
			break;
		case R.id.img_travel_add:
			Intent intent = new Intent(this,ContactActivity.class);
			intent.putExtra("isSelect", true);
			intent.putExtra("applytype", "travel");
			// On the first visit the picker gets only the current user, marked with isSelectChat
			// and a head URL built from HttpConstant.BASE_IMG_URL; later visits pass the previous
			// selection back so it reopens with it.
			if(mSelectedBean==null){
				SelectedBean selectedBean = new SelectedBean();
				List<EhuiUserBean> msList = new ArrayList<EhuiUserBean>();
				EhuiUserBean uBean = new EhuiUserBean();
				uBean.setUserID(CurrentUserBean.getInstance().userID);
				uBean.setUserName(CurrentUserBean.getInstance().rickName);
				uBean.setHeadURL(HttpConstant.BASE_IMG_URL+CurrentUserBean.getInstance().headImage);
				uBean.isSelectChat = true;
				msList.add(uBean);
				selectedBean.setSelectedList(msList);
				intent.putExtra("bean", selectedBean);
				intent.putExtra("from", 8);
			}else{
				intent.putExtra("from", 8);
				intent.putExtra("bean", mSelectedBean);
			}
			intent.putExtra("userids", CurrentUserBean.getInstance().userID);
			startActivityForResult(intent, ATTEND);
			break;
		case R.id.btn_travel_remind:
			// Checks run in this order: place, a valid duration, reason, then approvers; the first
			// failure shows its toast, and only a fully filled form opens the confirmation dialog.
			if(TextUtils.isEmpty(mEditAddress.getText().toString())){
				ToastUtils.showShort(this,getString(R.string.text_travel_address_tips));
			}else if(mTextDays.getText().toString().equals(getString(R.string.text_deys))){
				ToastUtils.showShort(this,getString(R.string.text_delay_time_tips));
			}else if(TextUtils.isEmpty(mEditReason.getText().toString())){
				ToastUtils.showShort(this,getString(R.string.text_travel_reason));
			}else if(TextUtils.isEmpty(mApproveId)){
				ToastUtils.showShort(this,getString(R.string.text_reim_person_tips));
			}else{
				travelApplyTips();
			}
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}
	
	@Override
	public void openMode(int item) {
		// Item 1 opens the camera; 0 and any other value open the gallery.
		switch (item) {
		case 0:
			startPicture(null);
			break;
		case 1:
			startCamera(null);
			break;
		default:
			startPicture(null);
		}
	}
}
