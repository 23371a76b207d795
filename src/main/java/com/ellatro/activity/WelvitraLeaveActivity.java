/*
 * Drives a leave request form: init wires the views, fills the leave type list and shows the
 * current date and time in four start and end labels. Date and time pickers write into one shared
 * set of mYear to mMinute fields, update the chosen label, then getLeaveDays recomputes the span
 * from the label text alone. Approvers come back as a SelectedBean through onActivityResult or
 * onNewIntent, which rebuild the comma-joined mApproveId and the horizontal approver grid. A
 * picked or captured photo becomes mNewBitMap. Submit checks the span, the reason and the
 * approvers, asks for confirmation, then leaveApply posts the label texts and opens
 * WelvitraLaunchActivity when the server's result is 1.
 */
package com.ellatro.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.beans.SelectedBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.intf.CommonPopupwindowDAO;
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
 * Implements CommonPopupwindowDAO so the type popup can report the chosen row to positionItem, and
 * OpenPicModeDAO so the picture mode choice arrives in openMode.
 */
public class WelvitraLeaveActivity extends BaseActivity implements View.OnClickListener,CommonPopupwindowDAO, OpenPicModeDAO {

	/**
	 * Request code for the contact picker started from the add-approver button; onActivityResult
	 * matches it to read the returned SelectedBean.
	 */
	public static final int ATTEND = 1130;

	private TextView mTextBack;
	private TextView mTextTitle;
	private Button mBtnSubmit;
	private TextView mTextLeaveType;
	private RelativeLayout mRLeaveType; //请假类型
	private TextView mTextLeaveDays; //请假天数
	private Context mContext;
	private PopupWindow mTopPopupWindow;
	
	private TextView mTextStartDate,mTextEndDate;
	private TextView mTextStartTime,mTextEndTime;
	
	/**
	 * One set of date and time fields serves both start and end pickers, so each picker opens at
	 * whatever value was set last, start or end.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	
	private List<String> mTypeList = new ArrayList<String>();
	private String mLeaveType;
	private MyChatGridView mApprovePer;//审批人列表
	private ImageView mImgApprovePer;//添加审批人
	private SelectedBean mSelectedBean;
	private List<EhuiUserBean> mApproverList;
	private String mApproveImg;//审批人头像
	private TaskAdapter mTaskAdapter;
	/**
	 * Comma-joined user ids of the chosen approvers; an empty string means none and makes submit
	 * show text_leave_approver_tips.
	 */
	private String mApproveId="";
	
	private EditText mEditLeaveReason;
	private WebImageView mImgLeaveReason; //请假图片
	private String mReasonPath;
	private ImageView mImgChosePic; //选择图片
	/**
	 * dynamicBitmap holds the decoded image before rotation; only the rotated mNewBitMap is shown
	 * and uploaded.
	 */
	private Bitmap dynamicBitmap;
	private Bitmap mNewBitMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welvitra_leave);
        init();
    }
    
    public void init(){
    	mContext = this;
    	mTextBack = (TextView) this.findViewById(R.id.left_btn);
    	mTextBack.setOnClickListener(this);
    	mTextTitle = (TextView) this.findViewById(R.id.title_tv);
    	mTextTitle.setVisibility(View.VISIBLE);
    	mTextTitle.setText(getString(R.string.text_leave_mine));
    	
    	mBtnSubmit = (Button) this.findViewById(R.id.btn_leave_submit);
    	mBtnSubmit.setOnClickListener(this);
    	
    	mTextLeaveType = (TextView) this.findViewById(R.id.text_leave_type);
    	mTextLeaveType.setOnClickListener(this);
    	mTextLeaveDays = (TextView) this.findViewById(R.id.text_leave_days_1);
    	mImgChosePic = (ImageView) this.findViewById(R.id.img_leave_camera);
    	mImgChosePic.setOnClickListener(this);
    	mRLeaveType = (RelativeLayout) this.findViewById(R.id.r_leave_type);
    	mRLeaveType.setOnClickListener(this);
    	mImgLeaveReason = (com.ellatro.view.WebImageView) this.findViewById(R.id.img_leave_reason);
    	mApprovePer = (MyChatGridView) findViewById(R.id.gv_approve_chose_contact);
    	mEditLeaveReason = (EditText) this.findViewById(R.id.edit_leave_reason);
    	mImgApprovePer = (ImageView) this.findViewById(R.id.img_leave_add);
    	mImgApprovePer.setOnClickListener(this);
    	
    	// Both calls must run before the labels below are filled, because the label text is built
    	// from the mYear to mMinute fields that showCurrentTime sets.
    	titleItemChose();
    	showCurrentTime();
    	
    	mTextStartDate = (TextView) findViewById(R.id.text_leave_start_date);
    	mTextStartDate.setOnClickListener(this);
    	// Month is zero-based, so it is shifted by one, and month and day are padded to two
    	// digits: mMonth 2 and mDay 5 give "-03-05", the yyyy-MM-dd shape getLeaveDays parses.
    	mTextStartDate.setText(new StringBuilder().append(mYear).append("-").append((mMonth+1)<10 ? ("0"+(mMonth+1)):(mMonth+1)).append("-").append((mDay<10)?("0"+mDay):mDay));
    	
    	mTextEndDate = (TextView) findViewById(R.id.text_leave_end_date);
    	mTextEndDate.setOnClickListener(this);
    	mTextEndDate.setText(new StringBuilder().append(mYear).append("-").append((mMonth+1)<10 ? ("0"+(mMonth+1)):(mMonth+1)).append("-").append((mDay<10)?("0"+mDay):mDay));
    	
    	mTextStartTime = (TextView) findViewById(R.id.text_leave_start_time);
    	mTextStartTime.setOnClickListener(this);
    	
    	// Only the minute is zero-padded; the hour is written as is, so 9 and 5 show as "9:05".
    	mTextStartTime.setText(new StringBuilder().append(mHour).append(":").append((mMinute<10)?("0"+mMinute):mMinute));
    	
    	mTextEndTime = (TextView) findViewById(R.id.text_leave_end_time);
    	mTextEndTime.setOnClickListener(this);
    	mTextEndTime.setText(new StringBuilder().append(mHour).append(":").append((mMinute<10)?("0"+mMinute):mMinute));
    }
    
    public void showCurrentTime(){
    	final Calendar c = Calendar.getInstance();
    	mYear = c.get(Calendar.YEAR);
    	mMonth = c.get(Calendar.MONTH);
    	mDay = c.get(Calendar.DAY_OF_MONTH);
    	
    	mHour = c.get(Calendar.HOUR_OF_DAY);
    	mMinute = c.get(Calendar.MINUTE);
    }
    
    /**
     * Start date picker callback; it stores the picked values in the shared fields and rewrites
     * only the start date label.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = 
            new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
					// The label is updated first because getLeaveDays reads the label texts, not
					// the fields.
					updateDateDisplay(false);
					getLeaveDays();

				}
    	
    };
    
    /**
     * End date callback; same as the start one except that it rewrites the end date label.
     */
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = 
            new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
					updateDateDisplay(true);
					getLeaveDays();
				}
    	
    };
    
    /**
     * Start time callback; the picker is opened in 24-hour mode, so hourOfDay runs from 0 to 23.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener=
    		new TimePickerDialog.OnTimeSetListener(){

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					mHour = hourOfDay;
					mMinute = minute;
					updateTimeDisplay(false);
					getLeaveDays();
				}
    	
    };
    
    private TimePickerDialog.OnTimeSetListener mEndTimeSetListener=
    		new TimePickerDialog.OnTimeSetListener(){

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					mHour = hourOfDay;
					mMinute = minute;
					updateTimeDisplay(true);
					getLeaveDays();
				}
    	
    };
    
    /**
     * isEnd picks which label gets the date built from the shared fields; the format matches the
     * one used in init.
     */
    private void updateDateDisplay(boolean isEnd){
    	if(isEnd){
    		mTextEndDate.setText(new StringBuilder().append(mYear).append("-").append((mMonth+1)<10 ? ("0"+(mMonth+1)):(mMonth+1)).append("-").append((mDay<10)?("0"+mDay):mDay));
    	}else{
    		mTextStartDate.setText(new StringBuilder().append(mYear).append("-").append((mMonth+1)<10 ? ("0"+(mMonth+1)):(mMonth+1)).append("-").append((mDay<10)?("0"+mDay):mDay));
    	}
    }
    
    /**
     * Same choice for the time labels, again with an unpadded hour and a two-digit minute.
     */
    private void updateTimeDisplay(boolean isEnd){
    	if(isEnd){
    		mTextEndTime.setText(new StringBuilder().append(mHour).append(":").append((mMinute<10)?("0"+mMinute):mMinute));
    	}else{
    		mTextStartTime.setText(new StringBuilder().append(mHour).append(":").append((mMinute<10)?("0"+mMinute):mMinute));
    	}
    }
    
    /**
     * Works out the leave length from the four labels and writes it to mTextLeaveDays. The label
     * counts whole hours, with a half-hour step for 1–30 leftover minutes and a round-up for
     * 31–59. Example: 09:00 to 11:20 gives hours=2, min=20, shown as "2" plus text_deal_half_hour;
     * 09:00 to 11:45 gives "3" plus text_deal_hour. A negative span shows a toast and resets the
     * label to text_deys, which blocks submit. A parse failure is only logged.
     */
    public void getLeaveDays(){
    // 请假时长
	    try {
	    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String sTime = mTextStartDate.getText().toString()+" "+mTextStartTime.getText().toString();
			String eTime = mTextEndDate.getText().toString()+" "+mTextEndTime.getText().toString();
			Date endDate = df.parse(eTime);
			Date startDate = df.parse(sTime);
			long l = endDate.getTime() - startDate.getTime();
			// day and hour are partial splits, while hours is the total: a span of 26h10m gives
			// day=1, hour=2, min=10, hours=26, shown as "26" plus text_deal_half_hour.
			long day = l / (24 * 60 * 60 * 1000);
			long hour = (l / (60 * 60 * 1000) - day * 24);
			long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long hours = ((l/1000)/60/60);
			// A zero span is not negative, so it falls to the last branch and shows "0" plus
			// text_deal_hour.
			if(l<0){
				Toast.makeText(WelvitraLeaveActivity.this, getString(R.string.text_levae_error_time), Toast.LENGTH_SHORT).show();
				mTextLeaveDays.setText(getString(R.string.text_deys));
			}else{
				if(min<=30 && min >= 1){
					mTextLeaveDays.setText(hours+getString(R.string.text_deal_half_hour));
				}else if(min>30 && min <=59){
					mTextLeaveDays.setText((hours+1)+getString(R.string.text_deal_hour));
				}else{
					mTextLeaveDays.setText(hours+getString(R.string.text_deal_hour));
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
    }
    
    //弹出提示
  	public void leaveApplyTips(){
  		// Confirmation step before sending; only the positive button reaches leaveApply, and the
  		// null listener on cancel just closes the dialog.
  		AlertDialog.Builder dialog = new AlertDialog.Builder(WelvitraLeaveActivity.this,R.style.DialogStyle)
  		.setTitle(getString(R.string.text_leave_tips))
  		.setMessage(getString(R.string.text_leave_tips_msg));
  		dialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					leaveApply();
				}
  			
  		});
  		dialog.setNegativeButton(getString(R.string.cancel), null);
  		dialog.show();
  	}

  	public void titleItemChose(){
  		// Clearing first keeps repeated calls from duplicating entries; the list order defines the
  		// positions that positionItem reads back.
  		mTypeList.clear();
  		mTypeList.add(getString(R.string.text_leave_type));
  		mTypeList.add(getString(R.string.text_leave_type_bing));
  		mTypeList.add(getString(R.string.text_leave_type_year));
  		mTypeList.add(getString(R.string.text_leave_type_relax));
  		mTypeList.add(getString(R.string.text_leave_type_mary));
  		mTypeList.add(getString(R.string.text_leave_type_brith));
  		mTypeList.add(getString(R.string.text_leave_type_births));
  		mTypeList.add(getString(R.string.text_leave_type_road));
  		mTypeList.add(getString(R.string.text_leave_type_other));
  	}
  	
  	/**
  	 * Shows the given items in a list inside a fixed-size popup and reports the tapped row to
  	 * windowDAO, then closes itself. The caller keeps the returned window.
  	 */
  	protected PopupWindow showCenterPopupWindow(View v,Object[] listItemArr,final CommonPopupwindowDAO windowDAO){
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int state_heght = frame.top;
		// frame.top is the top of the visible area; the popup is offset from the anchor's bottom
		// by that amount minus 80 px.
		int y = v.getBottom()+state_heght -80;
		// Horizontal offset is one eightieth of the screen width, for example 13 px on a 1080 px
		// wide display.
		int x = getWindowManager().getDefaultDisplay().getWidth()/80; 
		
		
		View popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.activity_welvitra_leavetype_list, null);
		ListView itemListView = (ListView)popupWindowView.findViewById(R.id.welvitra_leave_pop_list);
		
		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(mContext, R.layout.welvitra_leave_pop_item, R.id.welvitra_leave_pop_text, listItemArr);
		itemListView.setAdapter(adapter);
		 
		final PopupWindow tempPopupwindow = new PopupWindow(
				mContext);
		tempPopupwindow.setBackgroundDrawable(new BitmapDrawable());
		tempPopupwindow
				.setWidth(540);
		// Width 540 and height 820 are raw pixels, not scaled by density.
		tempPopupwindow.setHeight(820);
		tempPopupwindow.setOutsideTouchable(true);
		tempPopupwindow.setFocusable(true);
		tempPopupwindow.setContentView(popupWindowView);
		tempPopupwindow.showAtLocation(v, Gravity.CENTER, x, y);
		
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The selection is delivered before the window is dismissed.
				windowDAO.positionItem(position); //选择选项
				tempPopupwindow.dismiss(); //消失
			}
		});
		return tempPopupwindow;
	}
    
    /**
     * Builds the request from the current label texts rather than from the date fields, so what
     * the user sees is what gets sent.
     */
    public void leaveApply(){
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		params.put("type", "1");
		params.put("leavetype", mTextLeaveType.getText().toString());
		// Seconds are appended to the label text, giving for example "…-03-05 9:05:00" for the
		// start date.
		params.put("startDate", mTextStartDate.getText().toString()+" "+mTextStartTime.getText().toString()+":00");
		params.put("endDate", mTextEndDate.getText().toString()+" "+mTextEndTime.getText().toString()+":00");
		// leaveTime is the whole label, number plus unit string, as getLeaveDays wrote it.
		params.put("leaveTime", mTextLeaveDays.getText().toString());
		// The picture field is sent only when a photo was loaded; it carries the string
		// Utils.getBase64ToBitmap returns for mNewBitMap.
		if(mNewBitMap!=null){
			params.put("pictures",Utils.getBase64ToBitmap(mNewBitMap));
		}
		
		params.put("reason", mEditLeaveReason.getText().toString());
		params.put("applyUsers", mApproveId);
		final String baseURL = "https://service.example/api/mobile/apply/launchApply";
		LogUtil.d(baseURL+"?"+params.toString());
		client.post(baseURL, params, new AsyncHttpResponseHandler(){
			// Carries the server's result code from onSuccess to onFinish; it stays -1 when the
			// body is empty, fails to parse or the request fails.
			private int resultcode = -1;
			
			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.please_wait));
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("back: "+ content);
				if(!TextUtils.isEmpty(content)){
					Log.i("data",content);
					try {
						JSONObject tempJson = new JSONObject(content);
						// getInt throws JSONException if "result" is missing or not a number,
						// which lands in the catch and shows text_meet_exception.
						resultcode = tempJson.getInt("result");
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
				// Only a result of 1 counts as sent: a toast, a jump to WelvitraLaunchActivity and
				// closing this screen. Any other value only hides the progress.
				if(resultcode ==1){
					ToastUtils.showShort(WelvitraLeaveActivity.this, getString(R.string.text_leave_send));
					startActivity(new Intent(WelvitraLeaveActivity.this, WelvitraLaunchActivity.class));
					finish();
				}
			}
			
		});
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results other than RESULT_OK, such as a cancelled pick, are ignored for all three
    	// request codes.
    	if (resultCode == RESULT_OK) {
			
			switch (requestCode) {
			case ATTEND:
				//获取被申请人
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					mSelectedBean = (SelectedBean) bundle.getSerializable("data");
					List<EhuiUserBean> mList = mSelectedBean.getSelectedList();
					// The id string is rebuilt from scratch, so the returned selection fully
					// replaces the earlier approvers.
					mApproveId = "";
					for(int i=0;i<mList.size();i++){
						mApproveImg = mList.get(i).getHeadURL();
						// Ids are joined with a trailing comma each time: users 7 and 9 give
						// "7,9," here and "7,9" after the trim below; mApproveImg ends up as the
						// last user's head URL.
						mApproveId = mApproveId+mList.get(i).getUserID()+",";
					}
					if(mApproveId.length()>0){
						mApproveId = mApproveId.substring(0,mApproveId.length()-1);
					}
					mTaskAdapter = new TaskAdapter(this, mList);
					mApprovePer.setAdapter(mTaskAdapter);
					setGv();//设置宽高位置
				}
				break;
			// Gallery result: the image Uri is turned into a file path, decoded, rotated and
			// shown.
			case 2023:
				//获取本地相册图片
				 if(data!=null){
					 Uri originalUri = data.getData();
					 String picPath = null;
					 if(originalUri != null){	
						 dynamicBitmap = null;
							String scheme = originalUri.getScheme();
							// A Uri without a scheme is skipped, so no image is loaded.
							if(scheme != null && scheme.length()>=1 ){
								if(scheme.equalsIgnoreCase("file")){
									picPath = originalUri.getPath();
									File picFile = new File(picPath);
									dynamicBitmap = Utils.decodeFile(picFile);
								}else if(scheme.equalsIgnoreCase("content")){
									// A content Uri is resolved to a file path through
									// Utils.queryPicturePath; if that yields null, nothing is
									// decoded.
									picPath = Utils.queryPicturePath(this, originalUri);
									if(picPath != null){
										File picFile = new File(picPath);
										dynamicBitmap = Utils.decodeFile(picFile);
									}
								}
								if(dynamicBitmap!=null){
									try {
										mImgLeaveReason.setVisibility(View.VISIBLE);
										// The rotation angle is read from the same path the bitmap
										// was decoded from.
										mNewBitMap = Utils.rotateBitmap(Utils.readPicDegree(picPath),dynamicBitmap);
										mImgLeaveReason.setImageBitmap(mNewBitMap);
									} catch (Exception e) {
									}
								}
								
							}
						 
					
					 }
				 }
				 
				break;
			case 2024:
				//获取拍照图片
				File temp = new File(EhuiConstant. EHUI_CAMERA_PIC);
				try{
						if(data!=null){
						Bundle extras = data.getExtras();
						// A thumbnail in the "data" extra, if any, is recycled at once and not
						// used; failures here are ignored so the file is still read.
						Bitmap bm = (Bitmap) extras.get("data");
							if (bm != null) {
								if (!bm.isRecycled()) {
									bm.recycle();
								}
							}
						}
				}catch(Exception e){}
				
				try{
					dynamicBitmap = Utils.decodeFile(temp);
					if(dynamicBitmap!=null){
						mImgLeaveReason.setVisibility(View.VISIBLE);
						mNewBitMap = Utils.rotateBitmap(Utils.readPicDegree(EhuiConstant. EHUI_CAMERA_PIC), dynamicBitmap);
						mImgLeaveReason.setImageBitmap(mNewBitMap);
					}
				
				}catch(OutOfMemoryError e){
					System.gc();
				}
				break;
			}
		}
	}
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null){
			Bundle bundle = intent.getExtras();
			try {
				if(bundle!= null){
					mSelectedBean = (SelectedBean) bundle.getSerializable("data");
					mApproverList = mSelectedBean.getSelectedList();
					mApproveId = "";
					for(int i=0;i<mApproverList.size();i++){
						mApproveImg = mApproverList.get(i).getHeadURL();
						mApproveId = mApproveId+mApproverList.get(i).getUserID()+",";
					}
					// The trailing comma is trimmed only when something was added, so an empty
					// selection leaves "" and the grid is refreshed with the empty list.
					if(mApproveId.length()>0){
						mApproveId = mApproveId.substring(0,mApproveId.length()-1);
					}
					mTaskAdapter = new TaskAdapter(this, mApproverList);
					mApprovePer.setAdapter(mTaskAdapter);
					setGv();//设置宽高位置
				}
			} catch (Exception e) {
				
			}
			
		}
	}
    
    /**
     * Sizes the approver grid as a single row, one column per approver. With density 2 and 3
     * approvers the grid is 720 px wide and each column 120 px, so mTaskAdapter must be set before
     * this is called.
     */
    public void setGv(){
		int size = mTaskAdapter.getCount();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int allWidth = (int) (size * 120 * density);// item平均宽度*dp*每个item
		int itemWidth = (int) (60 * density); //item平均宽度*dp
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		mApprovePer.setLayoutParams(params); // 重点
		mApprovePer.setColumnWidth(itemWidth); // 重点
		// Spacing of 30 is in pixels and is not scaled by density.
		mApprovePer.setHorizontalSpacing(30); // 间距
		mApprovePer.setStretchMode(GridView.NO_STRETCH);
		mApprovePer.setNumColumns(size); // 重点
	}
    
    /**
     * Feeds the approver grid; each cell shows one user's head image from the list it was built
     * with.
     */
    public  class TaskAdapter extends BaseAdapter {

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call rather than reusing convertView.
			View view = LayoutInflater.from(mContext).inflate(R.layout.welvitra_create_item, null);
			WebImageView imgCard = (WebImageView) view.findViewById(R.id.iv_task_member);
			String mApproveImg = mList.get(position).getHeadURL();
			// When a user has no head URL, the image view is left as the layout sets it.
			if (mApproveImg != null) {
				imgCard.setImageWithURL(mContext,mApproveImg, R.drawable.ehui_default_user_icon);
			}
			return view;
		}

	}
    
    @Override
	public void onClick(View v) {
		// The type row and its label open the same popup; the four date and time labels open
		// pickers seeded from the shared fields.
		switch (v.getId()) {
		case R.id.r_leave_type: //请假类型
			mTopPopupWindow = showCenterPopupWindow(v,mTypeList.toArray(),this);
			break;
		case R.id.text_leave_type: //请假类型
			mTopPopupWindow = showCenterPopupWindow(v,mTypeList.toArray(),this);
			break;
		case R.id.text_leave_start_date:
			new DatePickerDialog(WelvitraLeaveActivity.this,mDateSetListener,mYear,mMonth,mDay).show();
			break;
		case R.id.text_leave_start_time:
			new TimePickerDialog(WelvitraLeaveActivity.this,mTimeSetListener,mHour,mMinute,true).show();
			break;
		case R.id.text_leave_end_date:
			new DatePickerDialog(WelvitraLeaveActivity.this,mEndDateSetListener,mYear,mMonth,mDay).show();
			break;
		case R.id.text_leave_end_time:
			new TimePickerDialog(WelvitraLeaveActivity.this,mEndTimeSetListener,mHour,mMinute,true).show();
			break;
		case R.id.img_leave_camera: //选择图片
			selectGetPicMode(this);
			break;
		case R.id.img_leave_add: //添加审核人
			Intent intent1 = new Intent(WelvitraLeaveActivity.this, ContactActivity.class);
			intent1.putExtra("isSelect", true);
			intent1.putExtra("applytype", "leave");
			// When nothing has been chosen yet, the contact picker is seeded with the current user
			// as the only selected entry. The local bean shadows the field, so the field stays
			// null until a selection comes back.
			if(mSelectedBean==null){
				SelectedBean mSelectedBean = new SelectedBean();
				List<EhuiUserBean> msList = new ArrayList<EhuiUserBean>();
				EhuiUserBean uBean = new EhuiUserBean();
				uBean.setUserID(CurrentUserBean.getInstance().userID);
				uBean.setUserName(CurrentUserBean.getInstance().rickName);
				uBean.setHeadURL((HttpConstant.BASE_IMG_URL)+ CurrentUserBean.getInstance().headImage);
				uBean.isSelectChat=true;
				msList.add(uBean);
				mSelectedBean.setSelectedList(msList);
				intent1.putExtra("bean", mSelectedBean);
				intent1.putExtra("from", 6);//其他页面
			}else{
				intent1.putExtra("from", 6);//显示当前已经选中任务负责人
				intent1.putExtra("bean", mSelectedBean);
			}
			// The current user's id is passed in every case, whether or not an earlier selection
			// exists.
			intent1.putExtra("userids", CurrentUserBean.getInstance().userID);
			startActivityForResult(intent1, ATTEND);
			break;
		case R.id.btn_leave_submit:
			//请假申请
			if(mTextLeaveDays.getText().toString().equals(getString(R.string.text_deys))){
				ToastUtils.showShort(WelvitraLeaveActivity.this, getString(R.string.text_delay_time_tips));
			}else{
				if(TextUtils.isEmpty(mEditLeaveReason.getText().toString())){
					ToastUtils.showShort(WelvitraLeaveActivity.this, getString(R.string.text_leave_reason_tips));
				}else{
					if(TextUtils.isEmpty(mApproveId)){
						ToastUtils.showShort(WelvitraLeaveActivity.this, getString(R.string.text_leave_approver_tips));
					}else{
						leaveApplyTips();
					}
				}
				
			}
			
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void positionItem(int position) {
		mLeaveType = mTypeList.get(position).toString();
		mTextLeaveType.setText(mLeaveType);
	}

	@Override
	public void openMode(int item) {
		switch (item) {
		case 1:
			startCamera(null);
			isScan = true;
			break;

		default:
			startPicture(null);
			break;
		}
	}
}
