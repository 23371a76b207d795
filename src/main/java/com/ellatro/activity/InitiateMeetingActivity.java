/*
 * Collects the fields of a new meeting on one form and, if they pass checks, hands them as a
 * MeetingInfo to MeetingDetailActivity. The date and time rows open picker dialogs. Their
 * listeners write the shared mYear to mMinute fields and then redraw one text view. The type,
 * reminder, room and attendee rows launch other screens, and onActivityResult copies their answers
 * into fields and labels. saveMeetingInfo reads the date and time text views back as strings, so
 * the labels, not the int fields, hold the chosen times.
 */
package com.ellatro.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.beans.MeetingInfo;
import com.ellatro.beans.MeetingRoom;
import com.ellatro.beans.SelectedBean;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.utils.Utils;
import com.welvitra.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InitiateMeetingActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_theme,et_remark;
	private TextView tv_startdate,tv_enddate,tv_starttime,tv_endtime;
	private TextView tv_meeting_type;
	private TextView tv_meeting_room;
	private TextView tv_meeting_remind;
	private TextView tv_attendee;
	
	/**
	 * Request codes for startActivityForResult. Meeting type and reminder use the literals 1101
	 * and 1102 instead.
	 */
	public final static int SELROOM  = 1201;
	public final static  int ATTEND = 1301;
	
	/**
	 * Picker state shared by all four dialogs. The start and end listeners write the same fields,
	 * so each dialog opens at whatever date or time was last picked for either end. mMonth is
	 * zero-based, as in Calendar.
	 */
	private int mYear,mMonth,mDay,mHour,mMinute;
	private MeetingRoom room;  //选择会议室

	/**
	 * -1 means nothing has been chosen yet, and saveMeetingInfo returns null while either is -1.
	 * Otherwise each holds an index into the meetingtype or meetingremind string array.
	 */
	private int meetingtype = -1,remindtype =-1; //会议类型、提醒类型
	
	/**
	 * Set by onNewIntent or by the ATTEND result. It is also passed back to ContactActivity so the
	 * earlier selection is shown again.
	 */
	private SelectedBean mSelectedBean;  //选择参加人，返回的数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.initiate_meeting);
		// Seeds the pickers and labels with the current moment, so start and end both show now
		// until changed. This must run before initView, which formats these fields into the
		// labels.
		Calendar c=Calendar.getInstance();
        mYear=c.get(Calendar.YEAR);
        mMonth=c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour =c.get(Calendar.HOUR_OF_DAY);
        mMinute=c.get(Calendar.MINUTE);
        initView();
        initData();
	}
	
	 @Override
	    protected void onNewIntent(Intent intent) {
	    	super.onNewIntent(intent);
	    	// Builds the attendee label the same way as the ATTEND branch of onActivityResult.
	    	// User names are joined with "、" and no trailing separator, so names A, B and C give
	    	// "A、B、C".
	    	if(intent!=null){
	    		Bundle bundle = intent.getExtras();
				if(bundle!=null){
					mSelectedBean = (SelectedBean) bundle
							.getSerializable("data");
					List<EhuiUserBean> mList = mSelectedBean
							.getSelectedList();
					String attendee = "";
					for (int i = 0; i < mList.size(); i++) {
						if (i == mList.size() - 1) {
							attendee += mList.get(i)
									.getUserName();
						} else {
							attendee += mList.get(i)
									.getUserName() + "、";
						}
					}
					tv_attendee.setText(attendee);
				}
	    	}
	    }

	private void initView(){
		TextView textView = (TextView) findViewById(R.id.left_btn);
		textView.setOnClickListener(this);
		
		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText(getString(R.string.initiatemeeting));
		
		TextView next = (TextView) findViewById(R.id.right_btn);
		next.setVisibility(View.VISIBLE);
		next.setText(getString(R.string.next));
		next.setOnClickListener(this);
		
		et_theme = (EditText) findViewById(R.id.et_theme);
		et_remark = (EditText) findViewById(R.id.et_remark);
		tv_startdate=(TextView) findViewById(R.id.tv_startdate);
		tv_startdate.setOnClickListener(this);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_starttime.setOnClickListener(this);
		tv_enddate=(TextView) findViewById(R.id.tv_enddate);
		tv_enddate.setOnClickListener(this);
		tv_endtime=(TextView) findViewById(R.id.tv_endtime);
		tv_endtime.setOnClickListener(this);
		// Minutes are zero-padded but hours are not, so 9 h 5 min shows "9:05". The "HH:mm" parse
		// in saveMeetingInfo accepts a single-digit hour followed by the colon.
		tv_endtime.setText(mHour+":"+(mMinute<10?"0"+mMinute:mMinute));
		tv_starttime.setText(mHour+":"+(mMinute<10?"0"+mMinute:mMinute));
		// Month is stored zero-based, hence the +1. Month and day are padded to two digits so the
		// string matches "yyyy-MM-dd"; month index 2 and day 5 give "-03-05".
		tv_enddate.setText(mYear+"-"+((mMonth+1)<10?"0"+(mMonth+1):(mMonth+1))+"-"+(mDay<10?"0"+mDay:mDay));
		tv_startdate.setText(mYear+"-"+((mMonth+1)<10?"0"+(mMonth+1):(mMonth+1))+"-"+(mDay<10?"0"+mDay:mDay));
		findViewById(R.id.rl_selmeetingroom).setOnClickListener(this);
		findViewById(R.id.rl_meetingtype).setOnClickListener(this);
		findViewById(R.id.rl_remind).setOnClickListener(this);
		findViewById(R.id.rl_attendee).setOnClickListener(this);
		tv_meeting_type= (TextView) findViewById(R.id.tv_meeting_type);
		tv_meeting_remind=(TextView) findViewById(R.id.tv_meeting_remind);
		tv_meeting_room= (TextView) findViewById(R.id.tv_meeting_room);
		tv_attendee=(TextView) findViewById(R.id.tv_attendee);
	}
	
	private void initData(){
		
	}
	
	 protected void onActivityResult(final int requestCode,final int resultCode,final Intent data){
		 // For type and reminder, the parameter screen returns the chosen index as the result
		 // code. A value outside the string array returns early and keeps the previous choice; a
		 // four-item array accepts 0 to 3 only.
		 if(requestCode ==1101){  //会议类型
			 String[] source = getResources().getStringArray(R.array.meetingtype);
	 		if(resultCode<0|| resultCode>(source.length-1)) return;
	 			meetingtype=resultCode;
	 			tv_meeting_type.setText(source[resultCode]);	
		 }else if(requestCode ==1102){ //提醒方式
			 String[] source = getResources().getStringArray(R.array.meetingremind);
		 		if(resultCode<0|| resultCode>(source.length-1)) return;
		 			remindtype=resultCode;
		 			tv_meeting_remind.setText(source[resultCode]);	
		 }else if(requestCode == SELROOM){  //选择会议室
			 // The room is taken only when resultCode differs from RESULT_OK, and only if the
			 // returned extras contain a bundle. The room object is read from the "data" entry.
			 if(resultCode!=RESULT_OK){
				 if(data!=null){
						Bundle bundle = data.getExtras();
						if(bundle!=null){
							room = (MeetingRoom) bundle.getSerializable("data");
							tv_meeting_room.setText(room.getName());
						}
					}
			 }
		 }else if(requestCode ==ATTEND){  //选择参加人
			 // The contact screen signals a finished selection with result code 1. Any other code
			 // leaves mSelectedBean and the label unchanged.
			 if(resultCode==1){
				 if(data!=null){
					Bundle bundle = data.getExtras();
					if(bundle!=null){
						mSelectedBean = (SelectedBean) bundle.getSerializable("data");
						List<EhuiUserBean> mList = mSelectedBean.getSelectedList();
						String attendee = "";
						for(int i=0;i<mList.size();i++){
							if(i==mList.size()-1){
								attendee +=mList.get(i).getUserName();
							}else{
								attendee +=mList.get(i).getUserName()+"、";
							}
						}
						tv_attendee.setText(attendee);
					}
				 }
			 }
		 }
	 }
	
	/**
	 * isEnd picks which label is redrawn. Both branches format the shared mHour and mMinute.
	 */
	private void updateTimeDisplay(final boolean isEnd){
		if(isEnd)
		tv_endtime.setText(mHour+":"+(mMinute<10?"0"+mMinute:mMinute));
		else
		tv_starttime.setText(mHour+":"+(mMinute<10?"0"+mMinute:mMinute));
	}
	
	 private void updateDateDisplay(final boolean isEnd) {
		 if(isEnd)
			 tv_enddate.setText(mYear+"-"+((mMonth+1)<10?"0"+(mMonth+1):(mMonth+1))+"-"+(mDay<10?"0"+mDay:mDay));
		 else
			 tv_startdate.setText(mYear+"-"+((mMonth+1)<10?"0"+(mMonth+1):(mMonth+1))+"-"+(mDay<10?"0"+mDay:mDay));
		 }
	 
	 /**
	  * Stores the picked date in the shared fields and redraws only the start-date label.
	  */
	 private DatePickerDialog.OnDateSetListener mDateSetListener = 
	         new DatePickerDialog.OnDateSetListener() {

	             public void onDateSet(DatePicker view, int year, 
	                                   int monthOfYear, int dayOfMonth) {
	                 mYear = year;
	                 mMonth = monthOfYear;
	                 mDay = dayOfMonth;
	                 updateDateDisplay(false);
	             }
	         };
	         
	         /**
	          * Writes the same shared fields as the start listener but redraws the end-date label.
	          */
	         private DatePickerDialog.OnDateSetListener mEndDateSetListener = 
	     	         new DatePickerDialog.OnDateSetListener() {

	     	             public void onDateSet(DatePicker view, int year, 
	     	                                   int monthOfYear, int dayOfMonth) {
	     	                 mYear = year;
	     	                 mMonth = monthOfYear;
	     	                 mDay = dayOfMonth;
	     	                 updateDateDisplay(true);
	     	             }
	     	         };
	     	         
	     	         
	 /**
	  * Stores the picked time in the shared fields and redraws only the start-time label.
	  */
	 private TimePickerDialog.OnTimeSetListener mTimeSetListener = 
			     new TimePickerDialog.OnTimeSetListener() {
			         public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
			                   mHour = hourOfDay;
			                   mMinute = minute;
			                   updateTimeDisplay(false);
			         }
			     };
			          
			     /**
			      * Same shared fields as the start-time listener, but redraws the end-time label.
			      */
			     private TimePickerDialog.OnTimeSetListener mEndTimeSetListener = 
			     	     new TimePickerDialog.OnTimeSetListener() {
			     	         public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
			     	                   mHour = hourOfDay;
			     	                   mMinute = minute;
			     	                   updateTimeDisplay(true);
			     	         }
			     	     };
	
	/**
	 * Returns null when the theme is empty, type or reminder is unset, or the attendee list is
	 * null or empty. It also returns null when the start is after the end, showing its own toast
	 * first. Equal start and end times pass. Room and remark are not checked.
	 */
	private MeetingInfo saveMeetingInfo(){
		MeetingInfo info =  new MeetingInfo();
		
		String theme = et_theme.getText().toString();
		String remark = et_remark.getText().toString();
	    String startDate = tv_startdate.getText().toString();
		String startTime = tv_starttime.getText().toString();
		String endDate = tv_enddate.getText().toString();
		String endTime = tv_endtime.getText().toString();
		
		if(TextUtils.isEmpty(theme)|| meetingtype ==-1 || remindtype ==-1 || mSelectedBean==null || mSelectedBean.getSelectedList()==null||mSelectedBean.getSelectedList().size()<=0)
			return null;
		
		info.setTheme(theme);
		
		String sTime = startDate+" "+startTime;
		String eTime = endDate+" "+endTime;
		
		// If either string fails to parse, the stack trace is printed and the order check is
		// skipped, so the info is still built.
		try {
			SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			boolean isSmall = sim.parse(sTime).after(sim.parse(eTime));
			if(isSmall){
				Toast.makeText(InitiateMeetingActivity.this, getString(R.string.meeting_tip1), Toast.LENGTH_SHORT).show();
				return null;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Times are stored as the "yyyy-MM-dd HH:mm" display strings, not as parsed dates.
		info.setStarttime(sTime);
		info.setEndtime(eTime);
		info.setMeetingRoom(room);
		info.setMeetingType(meetingtype);
		info.setRemindType(remindtype);
		info.setRemark(remark);
		
		// Attendees are sent as user IDs joined by commas with no trailing comma; IDs 7 and 9 give
		// "7,9".
		List<EhuiUserBean> mSelectList = mSelectedBean.getSelectedList();
		String attendee = "";
		for(int i=0;i<mSelectList.size();i++){
			if(i==mSelectList.size()-1)
				attendee +=mSelectList.get(i).getUserID();
			else
				attendee +=mSelectList.get(i).getUserID()+",";
		}
		info.setAttendee(attendee);
		return info;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			Utils.hiddenInput(getBaseContext(), v);
			finish();
			break;
		case R.id.right_btn:
			MeetingInfo info = saveMeetingInfo();
			if(info!=null){
				Intent intent = new Intent(InitiateMeetingActivity.this,MeetingDetailActivity.class);
				intent.putExtra("bean", info);
				startActivity(intent);
			}else{
				Toast.makeText(InitiateMeetingActivity.this, getString(R.string.meeting_tip2), Toast.LENGTH_LONG).show();
			}
		break;
		
		case R.id.tv_startdate:
		new DatePickerDialog(InitiateMeetingActivity.this,
				mDateSetListener,
				mYear, mMonth, mDay).show();
		break;
		case R.id.tv_starttime:
			new TimePickerDialog(this,
	                mTimeSetListener, mHour, mMinute,
	                true).show();
	    break;
		case R.id.tv_enddate:
			 new DatePickerDialog(InitiateMeetingActivity.this,
 					mEndDateSetListener,
 					mYear, mMonth, mDay).show();
			break;
		case R.id.tv_endtime:
			new TimePickerDialog(this,
	                mEndTimeSetListener, mHour, mMinute,
	                true).show();
		
		break;
		case R.id.rl_selmeetingroom:   //选择会议室
			// Passes the current room id, when a room has been chosen, so the selection screen can
			// mark it.
			Intent i = new Intent(InitiateMeetingActivity.this,MeetingRoomSelActivity.class);
			if(room !=null) i.putExtra("SELID", room.getId());
			startActivityForResult(i, SELROOM);
		break;
		case R.id.rl_attendee:  //选择参加人
			 Intent intent = new Intent(InitiateMeetingActivity.this,ContactActivity.class);
			 intent.putExtra("isSelect", true);
			 // On the first visit, a selection holding only the current user, already marked
			 // selected, is sent. This local variable shadows the field, so the field stays null
			 // until the contact screen returns a result.
			 if(mSelectedBean==null){
				 SelectedBean mSelectedBean = new SelectedBean();
					List<EhuiUserBean> msList = new ArrayList<EhuiUserBean>();
					EhuiUserBean uBean = new EhuiUserBean();
					uBean.setUserID(CurrentUserBean.getInstance().userID);
					uBean.setUserName(CurrentUserBean.getInstance().rickName);
					uBean.setHeadURL(HttpConstant.BASE_IMG_URL+CurrentUserBean.getInstance().headImage);
					uBean.isSelectChat = true;
					msList.add(uBean);
					mSelectedBean.setSelectedList(msList);
					intent.putExtra("bean",mSelectedBean);
			 }else{
			     intent.putExtra("bean",mSelectedBean);
			 }
			 intent.putExtra("userids", CurrentUserBean.getInstance().userID);
			 startActivityForResult(intent, ATTEND);
		break;
		case R.id.rl_meetingtype:  //选择会议类型
			Intent mintent = new Intent(InitiateMeetingActivity.this,MeetingParameterActivity.class);
			// "from" tells the shared parameter screen which list to show, and SELITEM carries the
			// current index or -1.
			mintent.putExtra("from", 1101);
			mintent.putExtra("SELITEM", meetingtype);
			startActivityForResult(mintent, 1101);
		break;
		case R.id.rl_remind:  //选择会议提醒
			Intent remind = new Intent(InitiateMeetingActivity.this,MeetingParameterActivity.class);
			remind.putExtra("from", 1102);
			remind.putExtra("SELITEM", remindtype);
			startActivityForResult(remind, 1102);
		break;
		default:
			break;
		}
	}

}
