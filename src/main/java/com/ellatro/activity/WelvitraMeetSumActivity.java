/*
 * Shows the current user's meeting summaries as a list and opens a detail screen for the tapped
 * entry. onCreate inflates the layout and calls init. init wires the back button and the list,
 * then starts one asynchronous GET with the user and organization ids taken from CurrentUserBean.
 * onSuccess turns each JSON summary into a WelvitraMeetSum and appends it to mMeetsumData, and
 * onFinish binds the adapter only when the response's result field was 1. itemClick reads the
 * chosen bean back out of that same list and sends its fields as Intent extras to
 * WelvitraMsDetailActivity.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.adapter.WelvitraMeetSumAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.WelvitraMeetSum;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelvitraMeetSumActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TextView mTextBack;
	private TextView mTextTitle;
	private WelvitraMeetSum mMeetSum;
	private ListView mMeetSumList;
	private WelvitraMeetSumAdapter mSumAdapter;
	/**
	 * Filled by the response handler and read by position in itemClick; this class only appends to
	 * it and never clears it.
	 */
	private List<WelvitraMeetSum> mMeetsumData = new ArrayList<WelvitraMeetSum>();
	
	/**
	 * Scratch fields reused both while parsing each JSON item and while building the detail
	 * Intent, so they hold only the last values written.
	 */
	private String mMeetTitle;
	private String mStartTime;
	private String mEndTime;
	private String mContents; 
	private String mInviteUser;
	private String mRecordUser;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_meeting_summary);
		init();
	}

	public void init(){
		mTextBack = (TextView)findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextTitle = (TextView)findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_meet_sum));
		mMeetSumList = (ListView)findViewById(R.id.list_meet_sum);
		mMeetSumList.setOnItemClickListener(this);
		getMeetsunInfo();
	}
	
	private void getMeetsunInfo(){
		RequestParams params =new RequestParams();
		String userId = CurrentUserBean.getInstance().userID;
		String organizeid = CurrentUserBean.getInstance().organizeid;
		params.put("userid",userId);
		params.put("organizeid",organizeid);
		String baseURL = "http://aps.sample-host.example/api/mobile/ucenter/getMeetingSummaryList";
		LogUtil.d(baseURL+"?"+params.toString());
		client.get(baseURL, params, new  AsyncHttpResponseHandler(){
			// Stays -1 when the body is empty or parsing fails before the result field is read, so
			// onFinish then leaves the list without an adapter.
			private int resultcode = -1;

			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.loading_text));
			}
			
			@Override
			public void onSuccess(String content) {				
				super.onSuccess(content);
				LogUtil.d("back: "+content);
				if (!TextUtils.isEmpty(content))
				try {
					JSONObject jsonObject = new JSONObject(content);
					resultcode =  jsonObject.getInt("result");
					// Only a result of 1 counts as success; any other value adds no rows, and
					// onFinish binds no adapter.
					if(1 == resultcode){
						JSONArray appArray = jsonObject.getJSONArray("meetingSummary");
						for(int i = 0;i<appArray.length();i++){
							JSONObject appObj = appArray.getJSONObject(i);   							
							mMeetTitle =appObj.getString("title");
							mStartTime =appObj.getString("startDate");
							mEndTime =appObj.getString("endDate");
							mContents =appObj.getString("content");
							mInviteUser =appObj.getString("inviteusername");
							mRecordUser =appObj.getString("recordusername");
							// A new bean is needed for each item because the list keeps
							// references; reusing one object would make every row show the last
							// item.
							mMeetSum =new WelvitraMeetSum();
							mMeetSum.setTitle(getString(R.string.text_meet_title)+mMeetTitle); 
							// substring(11, 16) keeps the five characters at indices 11 to 15, so
							// both date strings must be at least 16 characters long. The start
							// gets a trailing ~ so the row reads as a range ending at the end
							// time.
							mMeetSum.setDay(mStartTime.substring(11, 16)+"~");
							mMeetSum.setMin(mEndTime.substring(11, 16));
							mMeetSum.setContent(mContents); 
							mMeetSum.setParticipants(mInviteUser);
							mMeetSum.setRecordspeople(mRecordUser);
							mMeetsumData.add(mMeetSum);  							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The progress dialog is dismissed here before the error toast and again in
					// onFinish.
					dismissProgress();
					showPromptToast(getString(R.string.text_meet_exception));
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
				// Binding here rather than in onSuccess means it runs after the whole array is
				// parsed; the adapter gets the same list instance that itemClick later indexes.
				if(resultcode==1){
	    			mSumAdapter = new WelvitraMeetSumAdapter(WelvitraMeetSumActivity.this, mMeetsumData);
	    			mMeetSumList.setAdapter(mSumAdapter);   
	    		}  
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		itemClick(arg2);
	}
	
	/**
	 * index is used directly as the list position, with no header offset.
	 */
	public void itemClick(int index){
		mMeetTitle = mMeetsumData.get(index).getTitle();
		// The extras named startDate and endDate carry the trimmed time text built during parsing,
		// such as a start ending in ~, not the server's raw dates.
		mStartTime = mMeetsumData.get(index).getDay();
		mEndTime = mMeetsumData.get(index).getMin();
		mContents = mMeetsumData.get(index).getContent();
		mInviteUser = mMeetsumData.get(index).getParticipants();
		mRecordUser = mMeetsumData.get(index).getRecordspeople();
		Intent it = new Intent();
        it.setClass(WelvitraMeetSumActivity.this, WelvitraMsDetailActivity.class);
		it.putExtra("title",mMeetTitle);
		it.putExtra("startDate",mStartTime);
		it.putExtra("endDate",mEndTime);
		it.putExtra("content",mContents);
		it.putExtra("inviteusername",mInviteUser);
		it.putExtra("recordusername",mRecordUser);
        startActivity(it);
	}
}
