/*
 * Shows a paged list of approval items waiting for the current user and opens a detail screen for
 * the tapped item. init wires the list and requests page 1 through getDealList. The response
 * handler turns each JSON entry into an ApplyDeal with nested member, approver and treat lists,
 * and appends it to mAllDealData, which the adapter displays. onFinish then stops the loading
 * indicators and, on result 1, redraws the list and advances pageIndex only after a load-more.
 * onRestart reloads page 1 so returning from a detail screen shows current data.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellatro.adapter.ApproveDealAdapter;
import com.ellatro.beans.ApplyDeal;
import com.ellatro.beans.ApplyMember;
import com.ellatro.beans.ApproveTreat;
import com.ellatro.beans.ApproveUsers;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.GlobalVariable;
import com.ellatro.utils.LogUtil;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrovio.view.CustomListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelvitraDealActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private TextView mTextBack, mTextTitlel, mTextNODeal;
	
	private CustomListView mDealList;
	private ApproveDealAdapter mDealAdapter;
	/**
	 * Each element is a one-entry map holding an ApplyDeal under key "allDeal"; the adapter reads
	 * this same list, so every change must be followed by notifyDataSetChanged.
	 */
	private List<Map<String, ApplyDeal>> mAllDealData = new ArrayList<Map<String,ApplyDeal>>();
	private ApplyDeal mDealBean;
	
	private List<ApproveUsers> mUserData = new ArrayList<ApproveUsers>();
	/**
	 * Scratch list rebuilt while parsing a leave entry; the finished ApplyDeal keeps this list
	 * reference, so a new list is created per entry instead of clearing the old one.
	 */
	private List<Map<String, ApproveUsers>> mAllUserData;
	private ApproveUsers mUserBean;
	
	private List<ApplyMember> mAMemData = new ArrayList<ApplyMember>();
	private List<Map<String, ApplyMember>> mAllMData;
	private ApplyMember mMBean;
	
	private List<ApproveTreat> mTreatData = new ArrayList<ApproveTreat>();
	private List<Map<String, ApproveTreat>> mAllTreatData;
	private ApproveTreat mTreatBean;
	
	/**
	 * Scratch holders filled while parsing one JSON entry into an ApplyDeal, and again when a
	 * tapped row is turned into Intent extras.
	 */
	private String mAppleName, mApplyType, mApplyIdentif, mUserId, mLeaveHead, mApplyTime, mLeaveDays, 
		mStartDate, mEndDate, mStatus, mApplyReason, name, mType, mApplyId;
	
	//加载数据
	private int pageIndex = 1, maxresult = 10;
	//负责流程
	private int mTaskType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_deal);
		init();
	}

	/**
	 * The first request is sent before the adapter is attached, but the reply arrives
	 * asynchronously, so the callback always finds mDealAdapter set.
	 */
	public void init(){
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		
		mTextTitlel = (TextView) findViewById(R.id.title_tv);
		mTextTitlel.setVisibility(View.VISIBLE);
		mTextTitlel.setText(getString(R.string.text_wait_tips));
		
		mTextNODeal = (TextView) findViewById(R.id.text_no_deal_tips);
		
		//列表
		mDealList = (CustomListView) findViewById(R.id.list_apply_deal);
		mDealList.setOnItemClickListener(this);
		// LOAD_INITDATA makes the handler show a blocking progress dialog and clear the list
		// before parsing.
		getDealList(1, GlobalVariable.LOAD_INITDATA);
		mDealList.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh restarts paging at page 1.
				pageIndex = 1;
				getDealList(pageIndex, GlobalVariable.LOAD_REFRESH);
			}
		});
		mDealList.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// pageIndex itself is not changed here; onFinish increments it only after a
				// successful load-more, so a failed load asks for the same page again. Example:
				// pageIndex 2 requests page 3 and becomes 3 only on result 1.
				getDealList(pageIndex+1, GlobalVariable.LOAD_MORE);
			}
		});
		mDealAdapter = new ApproveDealAdapter(this, mAllDealData);
		mDealList.setAdapter(mDealAdapter);
		// The load-more footer stays hidden until a full page arrives.
		mDealList.hidenLoadMoreView();
		
		// The request is still pending at this point, so the list is empty and the hint shows
		// until onFinish sets its visibility.
		if(mAllDealData.size() == 0){
			mTextNODeal.setVisibility(View.VISIBLE);
		}
	}
	
	/* 获取待我处理的审批列表 */
	public void getDealList(final int currentPage, final int loadDataType){
		// Sends the user and organization ids from the current-user singleton, plus the page
		// number and a page size of maxresult (10).
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid",CurrentUserBean.getInstance().organizeid);		
		params.put("currentpage",currentPage);
		params.put("maxresult",maxresult);
		
		String baseURL = "https://aps.example/service/api/mobile/apply/myTreatList";
		LogUtil.d(baseURL+"?"+params.toString());
		
		client.get(baseURL, params, new AsyncHttpResponseHandler(){

			// Starts at -1 so the switch in onFinish matches no case when no body was parsed, for
			// example on network failure or empty content.
			private int resultcode=-1;
			 @Override  
			   public void onStart() {  
			       super.onStart();
			       // Only the first load shows a dialog; refresh and load-more rely on the list's
			       // own header and footer indicators.
			       if(loadDataType == GlobalVariable.LOAD_INITDATA){
			    	   showProgress(getString(R.string.please_wait));
			       }
			    }
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				LogUtil.d("back: "+content);
				// The initial load clears before the result code is checked, while a refresh
				// clears only once result is 1, so a failed refresh keeps the old rows.
				if(loadDataType == GlobalVariable.LOAD_INITDATA){
			    	   mAllDealData.clear();
			       }

				if(!TextUtils.isEmpty(content)){
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(content);
						resultcode = jsonObject.getInt("result");
						if(1 == resultcode){
							if(loadDataType == GlobalVariable.LOAD_REFRESH){
								mAllDealData.clear();
						    }
							JSONArray jsArray = jsonObject.getJSONArray("treatList");
							// A full page suggests more data. Example: 10 items enable load-more,
							// 7 disable it. If exactly 10 items remain, the next request returns
							// an empty page.
							if(jsArray.length() == maxresult){
								mDealList.setCanLoadMore(true);
								mDealList.showLoadMoreView();
							}else{
								mDealList.setCanLoadMore(false);
								mDealList.hidenLoadMoreView();
							}
							
							for (int i = 0; i < jsArray.length(); i++) {
								Map<String, ApplyDeal> dealMap = new HashMap<String, ApplyDeal>();
								JSONObject js = jsArray.getJSONObject(i);
								// 申请人姓名
								mAppleName = js.getString("username");
								// 如果是审批判断其类型：1--任务审批；2--请假审批
								mApplyIdentif = js.getString("Identification");
								mUserId = js.getString("userid");
								mApplyId = js.getString("id");
								// Identification "1" marks a task entry with a member list; "2"
								// marks a leave entry with leave fields and an approveUsers list.
								if("1".equals(mApplyIdentif)){
									mApplyTime = js.getString("createtime");
									
									//负责人列表
									JSONArray taskArray = js.getJSONArray("member");
									mAllMData = new ArrayList<Map<String,ApplyMember>>();
									for (int t = 0; t < taskArray.length(); t++) {
										Map<String, ApplyMember> taskMap = new HashMap<String, ApplyMember>();
										JSONObject taskObj = taskArray.getJSONObject(t);
										//负责人
										String userName = taskObj.getString("username");
										//任务状态
										String status = taskObj.getString("status");
										//负责人ID
										String userid = taskObj.getString("userid");
										mMBean = new ApplyMember();
										mMBean.setUserid(userid);
										mMBean.setUserName(userName);
										mMBean.setStatus(status);
										mAMemData.add(mMBean);
										
										taskMap.put("taskData", mMBean);
										mAllMData.add(taskMap);
									}
								}else if("2".equals(mApplyIdentif)){
									
									mApplyTime = js.getString("applyTime");
									mApplyType = js.getString("leavetype");
									mType = js.getString("type");
									mLeaveHead = js.getString("headimage");
									mLeaveDays = js.getString("leaveTime");
									mStartDate = js.getString("startDate");
									mEndDate = js.getString("endDate");
									mStatus = js.getString("status");
									mApplyReason = js.getString("reason");
									
									JSONArray jsonReceived = js.getJSONArray("approveUsers");
									mAllUserData = new ArrayList<Map<String,ApproveUsers>>();
									for (int p = 0; p < jsonReceived.length(); p++) {
										Map<String, ApproveUsers> userMap = new HashMap<String, ApproveUsers>();
										JSONObject appObj = jsonReceived.getJSONObject(p);
										String userid = appObj.getString("userid");
										String status = appObj.getString("status");
										name = appObj.getString("username");
										String time = appObj.getString("createTime");

										mUserBean = new ApproveUsers();
										mUserBean.setStatusapprove(status);
										mUserBean.setUsername(name);
										mUserBean.setCeratetime(time);
										mUserBean.setUserid(userid);
										mUserData.add(mUserBean);
										
										userMap.put("userData", mUserBean);
										mAllUserData.add(userMap);
									}
								}
								// Every entry, of either kind, must carry a treat object. A
								// missing key throws JSONException, which stops the loop and
								// leaves the entries already added in the list.
								JSONObject treatObj = js.getJSONObject("treat");
								mAllTreatData = new ArrayList<Map<String,ApproveTreat>>();
								Map<String, ApproveTreat> treatMap = new HashMap<String, ApproveTreat>();
								String time = treatObj.getString("createTime");
								String userid = treatObj.getString("userid");
								String uid = treatObj.getString("uid");
								mTreatBean = new ApproveTreat();
								mTreatBean.setCreateTime(time);
								mTreatBean.setUserid(userid);
								mTreatBean.setUid(uid);
								mTreatData.add(mTreatBean);
								
								treatMap.put("treatData", mTreatBean);
								mAllTreatData.add(treatMap);
								
								mDealBean = new ApplyDeal();
								mDealBean.setId(mApplyId);
								mDealBean.setUserid(mUserId);
								// The deal's uid comes from the treat object, not from the entry
								// itself.
								mDealBean.setUid(uid);
								mDealBean.setUsername(mAppleName);
								mDealBean.setApplyTime(mApplyTime);
								mDealBean.setIdentification(mApplyIdentif);
								mDealBean.setLeavetype(mApplyType);
								mDealBean.setHeadimage(mLeaveHead);
								mDealBean.setLeaveTime(mLeaveDays);
								mDealBean.setStartDate(mStartDate);
								mDealBean.setEndDate(mEndDate);
								mDealBean.setStatus(mStatus);
								mDealBean.setReason(mApplyReason);
								
								mDealBean.setUserData(mAllUserData);
								mDealBean.setTreatData(mAllTreatData);
								
								mDealBean.setType(mType);
								mDealBean.setTaskData(mAllMData);
								// name holds the username of the last approver read in the
								// approveUsers loop.
								mDealBean.setApproveName(name);
								
								dealMap.put("allDeal", mDealBean);
								
								mAllDealData.add(dealMap);
							}
						}
					} catch (JSONException e) {
						// After a parse error the dialog is dismissed and a toast shown; onFinish
						// still runs afterwards and acts on resultcode if it was already read.
						e.printStackTrace();
						dismissProgress();
						showPromptToast(getString(R.string.text_meet_exception));
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Each load type releases its own indicator on failure; onFinish repeats the same
				// release, which does no further work once the dialog is dismissed.
				if(loadDataType == GlobalVariable.LOAD_INITDATA){
			    	   dismissProgress();
			    	   showPromptToast(getString(R.string.text_neet_netexception));
			       }else if(loadDataType == GlobalVariable.LOAD_REFRESH){
			    	   mDealList.onRefreshComplete();
			       }else{
			    	   mDealList.onLoadMoreComplete();
			       }
			}
			
			@Override  
		    public void onFinish() {  
		        super.onFinish();
		        if(loadDataType == GlobalVariable.LOAD_INITDATA){
		        	dismissProgress();
		        }else if(loadDataType == GlobalVariable.LOAD_REFRESH){
		        	mDealList.onRefreshComplete();
		        }else{
		        	mDealList.onLoadMoreComplete();
		        }
		        // Only result 1 updates the empty hint and page counter, and result 0 stops
		        // further paging; any other code leaves the list as it is apart from the stopped
		        // indicators.
		        switch (resultcode){
		        case 1:
		        	if(mAllDealData==null || mAllDealData.isEmpty()){
			        	mTextNODeal.setVisibility(View.VISIBLE);
			        }else{
			        	mTextNODeal.setVisibility(View.GONE);
			        }
		        	mDealAdapter.notifyDataSetChanged();
		        	if(loadDataType == GlobalVariable.LOAD_MORE){
			        	// The page counter advances only after the new page's rows have been
			        	// appended.
			        	pageIndex++;
			        }
		        	break;
		        // Result 0 disables load-more and redraws without removing rows, apart from those
		        // cleared earlier by an initial load.
		        case 0:
		        	mDealList.setCanLoadMore(false);
		        	mDealList.hidenLoadMoreView();
		        	mDealAdapter.notifyDataSetChanged();
		        	break;
		        }
		    }  
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有下拉刷新头部，位置需减一
		int currentItem = position-1;
		// Position is reduced by one because the list's header view takes index 0. Example: the
		// first data row arrives as position 1 and maps to index 0.
		mApplyIdentif = mAllDealData.get(currentItem).get("allDeal").getIdentification();
		mApplyId = mAllDealData.get(currentItem).get("allDeal").getId();
		
		// Task items pass only their id to the task detail screen; leave items pass the stored
		// fields as extras along with type 1.
		if("1".equals(mApplyIdentif)){
			try {
				Intent it=new Intent();
				it.setClass(this, WelvitraTaskDetails.class);
				it.putExtra("taskId", mApplyId);
				// Any exception from starting the task detail screen is caught and ignored, so the
				// tap then does nothing.
				this.startActivity(it);
			} catch (Exception e) {
			}
		}else if("2".equals(mApplyIdentif)){
			mApplyType = mAllDealData.get(currentItem).get("allDeal").getLeavetype();
			mLeaveHead = mAllDealData.get(currentItem).get("allDeal").getHeadimage();
			mLeaveDays = mAllDealData.get(currentItem).get("allDeal").getLeaveTime();
			mStartDate = mAllDealData.get(currentItem).get("allDeal").getStartDate();
			mEndDate = mAllDealData.get(currentItem).get("allDeal").getEndDate();
			mAppleName = mAllDealData.get(currentItem).get("allDeal").getUsername();
			mApplyReason = mAllDealData.get(currentItem).get("allDeal").getReason();
			Intent it=new Intent();
			it.setClass(this, WelvitraLaunchDetailActivity.class);
			it.putExtra("type", 1);
			it.putExtra("applyId", mApplyId);
			it.putExtra("applyType", mApplyType);
			it.putExtra("applyHead", mLeaveHead);
			it.putExtra("applyName", mAppleName);
			it.putExtra("applyDays", mLeaveDays);
			it.putExtra("applySDate", mStartDate);
			it.putExtra("applyEDate", mEndDate);
			it.putExtra("applyReason", mApplyReason);
			
			this.startActivity(it);
		}
	}

	@Override
	protected void onRestart() {
		try {
			// Resets paging and reloads page 1 as an initial load, which clears the list and shows
			// the progress dialog again.
			pageIndex = 1;
			getDealList(1, GlobalVariable.LOAD_INITDATA);
		} catch (Exception e) {
		}
		super.onRestart();
	}
	
}
