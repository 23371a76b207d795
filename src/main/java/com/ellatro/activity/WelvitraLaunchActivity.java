/*
 * Loads the current user's submitted applications from a paged server list and shows them in a
 * pull-to-refresh list; tapping a row opens a detail screen for it. init connects the list's
 * refresh and load-more listeners to getLeaveDetail, which requests one page of maxresult rows.
 * Each row is parsed into parallel lists (mAllData, PriceList, ReasonPath) that stay
 * index-aligned, plus one flat approver list shared by all rows. onFinish settles the list's
 * loading state and, on result 1, redraws and advances pageIndex after a load-more. onItemClick
 * reads the same index from each parallel list, at the tapped position minus one.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellatro.adapter.MyLaunchAdapter;
import com.ellatro.beans.ApproveBean;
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

/**
 * 发起人OA页面
 * 
 */
public class WelvitraLaunchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private CustomListView mListLaunch;
	private MyLaunchAdapter mLaunchAdapter;
	private List<ApproveBean> mMyLaunchData = new ArrayList<ApproveBean>();
	private List<ApproveUsers> mApproveData = new ArrayList<ApproveUsers>();
	/**
	 * Each entry is a one-key map under "launch"; entry i describes the same application as
	 * PriceList entry i and ReasonPath entry i.
	 */
	private List<Map<String,ApproveBean>> mAllData = new ArrayList<Map<String,ApproveBean>>();
	/**
	 * One map per approver across every loaded application, not grouped per application; the
	 * adapter receives this list alongside mAllData.
	 */
	private List<Map<String,ApproveUsers>> mApproData = new ArrayList<Map<String,ApproveUsers>>();
	/**
	 * Holds exactly one string per application (its first picture URL or an empty string), so
	 * index lookups in onItemClick line up with mAllData.
	 */
	private List<String> ReasonPath=new ArrayList<String>();
	private List<String> PriceList=new ArrayList<String>();
	private String mApplyId,mLeaveType,mLeaveTime,mLeaveDays,mApproveUser,mApprovePri;
	private String mLeaveHead,mLeaveName,mType,mStartDate,mEndDate,mApproveReason;
	private String mLeaveStatus,mProveStatus,mPrice,mReasonPath;
	private TextView mTextNone,mTextBack,mTextTitle;

	// 页数
	private int pageIndex = 1;
	/**分页加载，没页个数**/
	private int maxresult = 10;

	private ApproveBean mBean;
	private ApproveUsers mBean1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_launch);

		init();
	}

	public void init(){
		mTextBack = (TextView)findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextTitle = (TextView)findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_mine_launch));
		mTextNone = (TextView)findViewById(R.id.text_apply_mine_none);

		mListLaunch = (CustomListView)findViewById(R.id.list_approve_mine_launch);
		mListLaunch.setOnItemClickListener(this);

		// The first request always asks for page 1; later pages go through the load-more listener.
		getLeaveDetail(1,GlobalVariable.LOAD_INITDATA);

		//--------刷新或点击加载数据
		mListLaunch.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				getLeaveDetail(pageIndex,GlobalVariable.LOAD_REFRESH);
			}
		});

		mListLaunch.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// pageIndex itself is not changed here; it advances only in onFinish after a
				// successful load-more, so a failed load-more asks for the same page again.
				getLeaveDetail(pageIndex + 1,GlobalVariable.LOAD_MORE);
			}
		});

		mLaunchAdapter = new MyLaunchAdapter(this, mAllData,mApproData,0);
		mListLaunch.setAdapter(mLaunchAdapter);
	}
	/**
	 * 获取详情
	 * @param currentPage
	 */
	public void getLeaveDetail(int currentPage, final int loadDataType){
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		params.put("currentpage", currentPage);
		params.put("maxresult", maxresult);
		String baseURL = "https://server.example/app/api/mobile/apply/treatList";
		LogUtil.d(baseURL+"?"+params.toString());
		client.get(baseURL,params,new AsyncHttpResponseHandler(){
			// Starts at -1 so onFinish's switch does nothing when no result was read: network
			// failure, empty body, empty array, or a JSON error before "result".
			private int resultcode = -1;
			@Override
			public void onStart() {
				super.onStart();
				if(loadDataType == GlobalVariable.LOAD_INITDATA){
					showProgress(getString(R.string.please_wait));
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("back: "+content);
				// An initial load clears all lists before parsing, whatever the outcome; a refresh
				// clears only once result is 1, so a failed refresh keeps the old rows.
				if(loadDataType == GlobalVariable.LOAD_INITDATA){
					mAllData.clear();
					PriceList.clear();
					ReasonPath.clear();
					mApproData.clear();
					mApproveData.clear();
				}
				if(!TextUtils.isEmpty(content)){
					try {
						JSONArray array = new JSONArray(content);
						if(array.length() > 0){
							JSONObject jsonObject = array.getJSONObject(0);
							resultcode = jsonObject.getInt("result");
							if(resultcode == 1){
								if(loadDataType == GlobalVariable.LOAD_REFRESH){
									mAllData.clear();
									PriceList.clear();
									ReasonPath.clear();
									mApproData.clear();
									mApproveData.clear();
								}
								JSONArray appArray = jsonObject.getJSONArray("applyList");
								// A full page of 10 rows means more may exist; a short page such
								// as 7 turns load-more off. If exactly 10 rows remain, one further
								// request returns an empty page and then turns it off.
								if(appArray.length() == maxresult){
									mListLaunch.setCanLoadMore(true);
									mListLaunch.showLoadMoreView();
								}else{
									mListLaunch.setCanLoadMore(false);
									mListLaunch.hidenLoadMoreView();
								}
								for (int i = 0; i < appArray.length(); i++) {

									Map<String,ApproveBean> allMap = new HashMap<String,ApproveBean>();

									JSONObject jsonLeave = appArray.getJSONObject(i);

									mApplyId = jsonLeave.getString("id");
									mLeaveType = jsonLeave.getString("leavetype");
									mLeaveTime = jsonLeave.getString("applyTime");
									mLeaveHead = jsonLeave.getString("headimage");
									mLeaveDays = jsonLeave.getString("leaveTime");
									mStartDate  = jsonLeave.getString("startDate");
									mLeaveName = jsonLeave.getString("username");
									mType = jsonLeave.getString("type");
									mLeaveStatus = jsonLeave.getString("status");
									mEndDate = jsonLeave.getString("endDate");

									// The price goes only into PriceList, not into the bean, so
									// detail navigation reads it from there by index.
									mPrice = jsonLeave.getString("amount");
									PriceList.add(mPrice);
									mApproveReason = jsonLeave.getString("reason");

									JSONArray jsonReceived = jsonLeave.getJSONArray("piclist");
									// The empty placeholder keeps ReasonPath the same length as
									// mAllData when an application has no pictures.
									if(jsonReceived.length() == 0){
										ReasonPath.add("");
									}
									for (int p = 0; p < jsonReceived.length(); p++) {
										JSONObject picObj = jsonReceived.getJSONObject(p);
										mReasonPath = picObj.getString("picurl");
										// Only the first picture URL is kept; later ones are read
										// and discarded.
										if(p == 0){
											ReasonPath.add(mReasonPath);
										}
									}

									// Reset so an application with no approvers gets an empty
									// username; otherwise the bean gets the last approver's
									// username in the loop below.
									mApproveUser = "";
									JSONArray jsonApprove = jsonLeave.getJSONArray("approveUsers");

									for (int a = 0; a < jsonApprove.length(); a++) {

										Map<String,ApproveUsers> approveMap = new HashMap<String,ApproveUsers>();

										JSONObject aObj = jsonApprove.getJSONObject(a);
										mBean1 = new ApproveUsers();
										mApproveUser = aObj.getString("username");
										mApprovePri = aObj.getString("priority");
										mProveStatus = aObj.getString("status");

										mBean1.setUsername(mApproveUser);
										mBean1.setPriority(mApprovePri);
										mBean1.setStatusapprove(mProveStatus);

										mApproveData.add(mBean1);
										approveMap.put("approve", mBean1);
										mApproData.add(approveMap);
									}
									mBean = new ApproveBean();
									mBean.setApplyid(mApplyId);
									mBean.setLeavetype(mLeaveType);
									mBean.setReason(mApproveReason);
									mBean.setLaunchHead(mLeaveHead);
									mBean.setLeaveTime(mLeaveDays);
									mBean.setStartDate(mStartDate);
									mBean.setEndDate(mEndDate);
									mBean.setLaunchName(mLeaveName);
									mBean.setApplyTime(mLeaveTime);
									mBean.setUsername(mApproveUser);
									mBean.setStatusall(mLeaveStatus);
									mBean.setType(mType);
									// Uses the running size of the shared approver list: with 2
									// approvers on the first application and 3 on the second, the
									// values are 2 and 5.
									mBean.setApproveSize(mApproData.size());

									allMap.put("launch", mBean);
									mAllData.add(allMap);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();

						// If the error comes after "result" was read as 1, onFinish still redraws
						// with whatever rows were parsed before it.
						dismissProgress();
						showPromptToast(getString(R.string.text_meet_exception));
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(loadDataType == GlobalVariable.LOAD_INITDATA){
					dismissProgress();
					showPromptToast(getString(R.string.text_neet_netexception));
				}else if(loadDataType == GlobalVariable.LOAD_REFRESH){
					// onFinish repeats these completion calls, since it also runs after a failure.
					mListLaunch.onRefreshComplete();
				}else{
					mListLaunch.onLoadMoreComplete();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(loadDataType == GlobalVariable.LOAD_INITDATA){
					dismissProgress();
				}else if(loadDataType == GlobalVariable.LOAD_REFRESH){
					mListLaunch.onRefreshComplete();
				}else{
					mListLaunch.onLoadMoreComplete();
				}
				// Runs after success or failure; resultcode holds the parsed server result or -1.
				switch (resultcode) {
				case 1:
					if(mAllData == null || mAllData.isEmpty()){
						mTextNone.setVisibility(View.VISIBLE);
					}else{
						mTextNone.setVisibility(View.GONE);
					}

					mLaunchAdapter.notifyDataSetChanged();

					// Advances only after a successful load-more, so pageIndex always names the
					// last page actually merged.
					if(loadDataType == GlobalVariable.LOAD_MORE){
						pageIndex = pageIndex + 1;
					}
					break;
				// Result 0 turns load-more off and redraws without changing the loaded data.
				case 0:
					mListLaunch.setCanLoadMore(false);
					mListLaunch.hidenLoadMoreView();
					mLaunchAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		// Redraws from the data already held; nothing is re-fetched when the screen returns.
		mLaunchAdapter.notifyDataSetChanged();
		super.onRestart();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 跳转到详情页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each lookup uses position minus one: tapping position 3 reads mAllData entry 2, and the
		// same index serves PriceList and ReasonPath below.
		mApplyId = mAllData.get(position-1).get("launch").getApplyid();
		mLeaveType = mAllData.get(position-1).get("launch").getLeavetype();
		mLeaveHead = mAllData.get(position-1).get("launch").getLaunchHead();
		mLeaveName = mAllData.get(position-1).get("launch").getLaunchName();
		mLeaveDays = mAllData.get(position-1).get("launch").getLeaveTime();
		mStartDate = mAllData.get(position-1).get("launch").getStartDate();
		mEndDate = mAllData.get(position-1).get("launch").getEndDate();
		mApproveReason = mAllData.get(position-1).get("launch").getReason();

		Intent it = new Intent();
		it.setClass(WelvitraLaunchActivity.this, WelvitraLaunchDetailActivity.class);
		it.putExtra("applyId", mApplyId);
		it.putExtra("applyType",mLeaveType);
		it.putExtra("applyHead",mLeaveHead);
		it.putExtra("applyName",mLeaveName);
		it.putExtra("applyDays",mLeaveDays);
		it.putExtra("applySDate",mStartDate);
		it.putExtra("applyEDate",mEndDate);
		// Price and picture path come from the parallel lists rather than the bean, so those lists
		// must stay aligned with mAllData.
		it.putExtra("applyPrice", PriceList.get(position - 1));
		it.putExtra("applypath",ReasonPath.get(position-1));
		it.putExtra("applyReason",mApproveReason);
		it.putExtra("type", "launchme");
		startActivity(it);
	}
}
