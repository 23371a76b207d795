/*
 * Loads pages of pending-approval applications from an HTTP endpoint and shows them in a
 * CustomListView through MyLaunchAdapter, with pull-to-refresh and load-more. getApprovelist sends
 * the request. Its response handler parses each item into an ApproveBean inside mAllData, the same
 * list the adapter reads, and onFinish refreshes the adapter and the empty-state text. The load
 * type sets the behaviour: an initial load shows a progress dialog and clears the data first, a
 * refresh clears only on a successful result, and load-more appends and advances pageIndex.
 * Tapping a row opens the detail activity for that application.
 */
package com.ellatro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellatro.activity.EhuiApplication;
import com.ellatro.activity.WelvitraLaunchDetailActivity;
import com.ellatro.adapter.MyLaunchAdapter;
import com.ellatro.beans.ApproveBean;
import com.ellatro.beans.ApproveUsers;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.GlobalVariable;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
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
 * 待审批
 */
public class WaitApproveFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private ApproveUsers mBean1;
	/**
	 * Each element is a map with the single key "launch" holding one ApproveBean. Changes appear
	 * on screen only after notifyDataSetChanged.
	 */
	private List<Map<String, ApproveBean>> mAllData = new ArrayList<Map<String, ApproveBean>>();
	private List<String> ReasonPath = new ArrayList<String>();
	private CustomListView mListApproveWait;
	private View mWaitView;
	private ApproveBean mBean;
	private MyLaunchAdapter mLaunchAdapter;
	/**
	 * These are scratch fields, overwritten for every parsed item and on every item click.
	 */
	private String mApplyId, mLeaveType, mLeaveTime, mLeaveReason, mLeaveDays,
			mLeaveHead, mLeaveName, mStartDate, mEndDate, mLeaveStatus, mType,
			mProveStatus, mApplyHead, mApproveUser, mApprovePri, mReasonPath;
	private TextView mTextNoAppro;
	/**
	 * The last page loaded successfully. It is reset to 1 on refresh and resume, and raised only
	 * in onFinish after a load-more returns result 1.
	 */
	private int pageIndex = 1;
	// 每页最大条目数
	private int maxresult = 10;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		mWaitView = inflater.inflate(R.layout.activity_welvitra_approve_wait, null);
		mListApproveWait = (CustomListView) mWaitView.findViewById(R.id.list_approve_mine_wait);
		mListApproveWait.setOnItemClickListener(this);
		mTextNoAppro = (TextView)mWaitView.findViewById(R.id.text_no_approve);
		return mWaitView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getApprovelist(1,GlobalVariable.LOAD_INITDATA);
		mListApproveWait.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				getApprovelist(pageIndex,GlobalVariable.LOAD_REFRESH);
			}
		});
		
		mListApproveWait.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// pageIndex is not changed here, so a load-more that fails or returns another
				// result asks for the same page next time.
				getApprovelist(pageIndex+1,GlobalVariable.LOAD_MORE);
			}
		});

		mLaunchAdapter = new MyLaunchAdapter(getActivity(), mAllData,mApproData, 1);
		mListApproveWait.setAdapter(mLaunchAdapter);
	}

	@Override
	public void onResume() {
		try {
			// Every resume reloads page 1 as an initial load, which clears mAllData and shows the
			// progress dialog.
			pageIndex = 1;
			getApprovelist(1,GlobalVariable.LOAD_INITDATA);
		} catch (Exception e) {
		}
		super.onResume();
	}

	/**
	 * 获取审批列表(待审批单据)
	 */
	public void getApprovelist(final int currentPage,final int loadDataType) {
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		params.put("currentpage", currentPage);
		params.put("maxresult", maxresult);
		String _fullURL = "http://aps.example/welvitra/api/mobile/apply/pendingApproval";
		LogUtil.d(_fullURL+"?"+params.toString());
		EhuiApplication.client.get(_fullURL, params, new AsyncHttpResponseHandler() {
					// Stays -1 unless the response is parsed far enough to read "result". onFinish
					// uses it to decide whether to update the empty-state text and the page index.
					private int resultcode = -1;
					@Override
					public void onStart() {
						super.onStart();
						if (loadDataType == GlobalVariable.LOAD_INITDATA) {
							Utils.showProgress(getActivity());
						}
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("back: " + content);
						// An initial load clears the rows even if the response is empty or fails
						// to parse. A refresh clears only once result is 1, so a failed refresh
						// keeps the old rows.
						if (loadDataType == GlobalVariable.LOAD_INITDATA) {
							mAllData.clear();
						}
						if (!TextUtils.isEmpty(content)) {
							try {
								// The body must be a JSON array whose first object carries
								// "result" and "applyList".
								JSONArray array = new JSONArray(content);
								if (array.length() > 0) {
									JSONObject jsonObject = array.getJSONObject(0);
									resultcode = jsonObject.getInt("result");
									if (resultcode == 1) {
										if (loadDataType == GlobalVariable.LOAD_REFRESH) {
											mAllData.clear();
										}
										JSONArray appArray = jsonObject.getJSONArray("applyList");
										// With maxresult 10, a page of 10 items shows the
										// load-more view and a page of 7 hides it.
										if(appArray.length() == maxresult){
											//有更多显示
											mListApproveWait.setCanLoadMore(true);
											mListApproveWait.showLoadMoreView();
										}else{
											mListApproveWait.setCanLoadMore(false);
											mListApproveWait.hidenLoadMoreView();
										}
										for (int i = 0; i < appArray.length(); i++) {
											Map<String, ApproveBean> allMap = new HashMap<String, ApproveBean>();
											JSONObject jsonLeave = appArray.getJSONObject(i);
											mApplyId = jsonLeave.getString("id");
											// leavetype is optional: getString throws
											// JSONException for a missing key, and null is stored
											// instead. Any other missing field throws to the outer
											// catch, which drops the remaining items but keeps
											// those already added.
											try {
												mLeaveType = jsonLeave.getString("leavetype");
											} catch (Exception e) {
												mLeaveType = null;
											}
											mLeaveTime = jsonLeave.getString("applyTime");
											mLeaveHead = jsonLeave.getString("headimage");
											mLeaveStatus = jsonLeave.getString("status");
											mType = jsonLeave.getString("type");
											mBean = new ApproveBean();
											mBean.setApplyid(mApplyId);
											mBean.setLeavetype(mLeaveType);
											mBean.setLaunchHead(mLeaveHead);
											mBean.setApplyTime(mLeaveTime);
											mBean.setStatusall(mLeaveStatus);
											mBean.setType(mType);
											allMap.put("launch", mBean);
											mAllData.add(allMap);
										}
									}
								}
							} catch (JSONException e) {
								// If the error comes after "result" was read as 1, onFinish still
								// refreshes the adapter with whatever was parsed.
								e.printStackTrace();
								Utils.dismissProgress();
								ToastUtils.showLong(getActivity(),getString(R.string.text_meet_exception));
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Only an initial load shows a network-error toast. Refresh and load-more
						// just end their list indicators.
						if (loadDataType == GlobalVariable.LOAD_INITDATA) {
							Utils.dismissProgress();
							ToastUtils.showShort(getActivity(),
									getString(R.string.text_neet_netexception));
						} else if (loadDataType == GlobalVariable.LOAD_REFRESH) {
							mListApproveWait.onRefreshComplete();
						} else {
							mListApproveWait.onLoadMoreComplete();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (loadDataType == GlobalVariable.LOAD_INITDATA) {
							Utils.dismissProgress();
						} else if (loadDataType == GlobalVariable.LOAD_REFRESH) {
							mListApproveWait.onRefreshComplete();
						} else {
							mListApproveWait.onLoadMoreComplete();
						}
						try {
							// Example: pageIndex 1, load-more requests page 2 and result is 1, so
							// pageIndex becomes 2.
							if (resultcode == 1) {
								if(mAllData == null || mAllData.isEmpty()){
									mTextNoAppro.setVisibility(View.VISIBLE);
								}else{
									mTextNoAppro.setVisibility(View.GONE);
								}
								mLaunchAdapter.notifyDataSetChanged();
								if (loadDataType == GlobalVariable.LOAD_MORE) {
									pageIndex  = pageIndex+1;
								}
							}else{
								// Any result other than 1, including the default -1 when nothing
								// was parsed, turns off load-more.
								mListApproveWait.setCanLoadMore(false);
								mListApproveWait.hidenLoadMoreView();
								mLaunchAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * This list is static, so every instance of the fragment shares it. It is passed to the
	 * adapter at creation.
	 */
	public static List<Map<String, ApproveUsers>> mApproData = new ArrayList<Map<String, ApproveUsers>>();
	private List<ApproveUsers> mApproveData = new ArrayList<ApproveUsers>();
	private List<ApproveBean> mMyLaunchData = new ArrayList<ApproveBean>();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list has a header row, so positions are shifted by one
		mApplyId = mAllData.get(position - 1).get("launch").getApplyid();
		// applyType carries the bean's type field, not its leavetype.
		mLeaveType = mAllData.get(position - 1).get("launch").getType();
		mLeaveHead = mAllData.get(position - 1).get("launch").getLaunchHead();
		mLeaveDays = mAllData.get(position - 1).get("launch").getLeaveTime();

		Intent it = new Intent();
		it.setClass(getActivity(), WelvitraLaunchDetailActivity.class);
		it.putExtra("applyId", mApplyId);
		it.putExtra("applyType", mLeaveType);
		it.putExtra("applyHead", mLeaveHead);
		// The fixed "waitme" marker goes to the detail activity along with the application id,
		// type and head image.
		it.putExtra("type", "waitme");
		startActivity(it);
	}
}
