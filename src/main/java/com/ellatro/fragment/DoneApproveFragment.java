/*
 * Lists the approval requests the current user has already processed, fetched page by page from a
 * remote endpoint and shown in a list with pull-to-refresh and load-more. initData loads page 1,
 * wires refresh to restart at page 1 and load-more to ask for the next page, and binds the adapter
 * to mAllData and mApproData. getApprovelist parses each reply into parallel lists that the
 * adapter and the click handler read. onItemClick maps a row back to its request and opens the
 * detail activity with that request's fields as extras.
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
 * 描述：e会议审批——经我审批界面
 */
public class DoneApproveFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private View mDoneView;
	private CustomListView mListApproveDone;
	private MyLaunchAdapter mLaunchAdapter;
	private TextView mTextNoAppro;
	private ApproveBean mBean;
	private ApproveUsers mBean1;
	private List<ApproveBean> mMyLaunchData = new ArrayList<ApproveBean>();
	/**
	 * Flat list of every approver parsed. It is cleared only on a successful refresh.
	 */
	private List<ApproveUsers> mApproveData = new ArrayList<ApproveUsers>();
	/**
	 * Backing list for the adapter. Each map holds one ApproveBean under the key "launch", and its
	 * index matches the same request's entry in ReasonPath.
	 */
	private List<Map<String, ApproveBean>> mAllData = new ArrayList<Map<String, ApproveBean>>();
	/**
	 * One map per approver under the key "approve", appended across all requests and pages rather
	 * than grouped per request.
	 */
	private List<Map<String, ApproveUsers>> mApproData = new ArrayList<Map<String, ApproveUsers>>();
	/**
	 * The first picture URL of each request, or "" when the request has none, so it grows by
	 * exactly one entry per request.
	 */
	private List<String> ReasonPath = new ArrayList<String>();
	private String mApplyId, mLeaveType, mLeaveTime, mLeaveDays, mApproveUser, mProveStatus, mReasonPath,
			mLeaveHead, mStartDate, mEndDate, mLeaveReason, mLeaveName, mApprovePri, mType, mLeaveStatus;
	/**
	 * pageIndex is the last page loaded. maxresult is both the page size sent to the server and
	 * the test for whether another page may exist.
	 */
	private int pageIndex = 1, maxresult = 10;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		mDoneView = inflater.inflate(R.layout.activity_welvitra_approve_done, null);
		mListApproveDone = (CustomListView) mDoneView.findViewById(R.id.list_done_approve);
		mListApproveDone.setOnItemClickListener(this);
		mTextNoAppro = (TextView) mDoneView.findViewById(R.id.text_no_approve);
		return mDoneView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The initial load shows a progress dialog and leaves pageIndex at 1.
		getApprovelist(1, GlobalVariable.LOAD_INITDATA);
		mListApproveDone.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 下拉刷新
				pageIndex = 1;
				getApprovelist(pageIndex, GlobalVariable.LOAD_REFRESH);
			}
		});

		// Asks for pageIndex + 1 without changing pageIndex. onFinish advances it only when the
		// reply's result is 1, so a failed load-more retries the same page.
		mListApproveDone.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// 加载更多
				getApprovelist(pageIndex + 1, GlobalVariable.LOAD_MORE);
			}
		});
		// The adapter reads the same list objects the response handler fills, so calling
		// notifyDataSetChanged after parsing is enough to redraw.
		mLaunchAdapter = new MyLaunchAdapter(getActivity(), mAllData, mApproData, 2);
		mListApproveDone.setAdapter(mLaunchAdapter);
	}

	/**
	 * loadDataType chooses which indicator is shown and later stopped: the progress dialog for the
	 * initial load, the refresh header, or the load-more footer. onFinish reads the resultcode
	 * that onSuccess sets.
	 */
	public void getApprovelist(final int currentPage, final int loadDataType) {
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		params.put("currentpage", currentPage);
		params.put("maxresult", maxresult);
		String baseURL = "http://aps.example/service/api/mobile/apply/processedList";
		LogUtil.d(baseURL + "?" + params.toString());
		EhuiApplication.client.get(baseURL, params, new AsyncHttpResponseHandler() {
			// Stays -1 unless a reply is parsed up to its result field. In that case onFinish
			// takes its else branch and turns load-more off.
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
				// The initial load clears mAllData before parsing, even if the reply turns out
				// empty or invalid. A refresh clears its lists only after result is 1, so a failed
				// refresh keeps the old rows.
				if (loadDataType == GlobalVariable.LOAD_INITDATA) {
					mAllData.clear();
				}
				if (!TextUtils.isEmpty(content)) {
					try {
						// The reply must be a JSON array whose first element carries result and
						// applyList.
						JSONArray attendanceArray = new JSONArray(content);
						if (attendanceArray.length() > 0) {
							JSONObject attendanceObj = attendanceArray.getJSONObject(0);
							resultcode = attendanceObj.getInt("result");
							if (resultcode == 1) {
								if (loadDataType == GlobalVariable.LOAD_REFRESH) {
									mAllData.clear();
									ReasonPath.clear();
									mApproData.clear();
									mApproveData.clear();
								}
								JSONArray applyListArray = attendanceObj.getJSONArray("applyList");
								// A full page, such as 10 items when maxresult is 10, enables
								// load-more; 7 items marks the last page. A last page of exactly
								// 10 items still allows one more request, which comes back empty.
								if (applyListArray.length() == maxresult) {
									mListApproveDone.setCanLoadMore(true);
									mListApproveDone.showLoadMoreView();
								} else {
									mListApproveDone.setCanLoadMore(false);
									mListApproveDone.hidenLoadMoreView();
								}
								for (int j = 0; j < applyListArray.length(); j++) {
									Map<String, ApproveBean> allMap = new HashMap<String, ApproveBean>();
									JSONObject allObj = applyListArray.getJSONObject(j);
									mApplyId = allObj.getString("id");
									mLeaveType = allObj.getString("leavetype");
									mLeaveTime = allObj.getString("applyTime");
									mLeaveHead = allObj.getString("headimage");
									mLeaveDays = allObj.getString("leaveTime");
									mStartDate = allObj.getString("startDate");
									mLeaveStatus = allObj.getString("status");
									mEndDate = allObj.getString("endDate");
									mLeaveName = allObj.getString("username");
									mType = allObj.getString("type");
									mLeaveReason = allObj.getString("reason");
									JSONArray pathArray = allObj.getJSONArray("piclist");
									// A request with no pictures adds "", and the loop below adds
									// only the k == 0 URL, so each request contributes one entry
									// either way.
									if (pathArray.length() == 0) {
										ReasonPath.add("");
									}
									for (int k = 0; k < pathArray.length(); k++) {
										JSONObject pathObj = pathArray.getJSONObject(k);
										mReasonPath = pathObj.getString("picurl");
										if (k == 0) {
											ReasonPath.add(mReasonPath);
										}
									}
									JSONArray proArray = allObj.getJSONArray("approveUsers");
									for (int i = 0; i < proArray.length(); i++) {
										Map<String, ApproveUsers> approveMap = new HashMap<String, ApproveUsers>();
										JSONObject approObj = proArray.getJSONObject(i);
										mBean1 = new ApproveUsers();
										mApprovePri = approObj.getString("priority");
										mProveStatus = approObj.getString("status");
										mBean1.setPriority(mApprovePri);
										mBean1.setStatusapprove(mProveStatus);
										mApproveData.add(mBean1);
										approveMap.put("approve", mBean1);
										mApproData.add(approveMap);
									}
									mBean = new ApproveBean();
									mBean.setApplyid(mApplyId);
									mBean.setLeavetype(mLeaveType);
									mBean.setReason(mLeaveReason);
									mBean.setLaunchHead(mLeaveHead);
									mBean.setLeaveTime(mLeaveDays);
									mBean.setStartDate(mStartDate);
									mBean.setEndDate(mEndDate);
									mBean.setLaunchName(mLeaveName);
									mBean.setType(mType);
									mBean.setStatusall(mLeaveStatus);
									mBean.setApplyTime(mLeaveTime);
									mBean.setUsername(mApproveUser);
									// Stores the running approver count so far. For example,
									// requests with 2 and then 3 approvers get 2 and 5, which is
									// the index just past each request's approvers in mApproData.
									mBean.setApproveSize(mApproData.size());
									allMap.put("launch", mBean);
									mAllData.add(allMap);
								}
							}
						}
					} catch (JSONException e) {
						// On a parse error the dialog is dismissed and a toast is shown. Entries
						// added before the bad item stay in the lists.
						e.printStackTrace();
						Utils.dismissProgress();
						ToastUtils.showLong(getActivity(), getString(R.string.text_meet_exception));
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Only the initial load reports a network failure with a toast. Refresh and
				// load-more just stop their indicators, which onFinish also stops.
				if (loadDataType == GlobalVariable.LOAD_INITDATA) {
					Utils.dismissProgress();
					ToastUtils.showShort(getActivity(), getString(R.string.text_neet_netexception));
				} else if (loadDataType == GlobalVariable.LOAD_REFRESH) {
					mListApproveDone.onRefreshComplete();
				} else {
					mListApproveDone.onLoadMoreComplete();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loadDataType == GlobalVariable.LOAD_INITDATA) {
					Utils.dismissProgress();
				} else if (loadDataType == GlobalVariable.LOAD_REFRESH) {
					mListApproveDone.onRefreshComplete();
				} else {
					mListApproveDone.onLoadMoreComplete();
				}
				// The empty-state text appears only when a successful reply leaves mAllData empty.
				if (resultcode == 1) {
					if (mAllData.isEmpty()) {
						mTextNoAppro.setVisibility(View.VISIBLE);
					} else {
						mTextNoAppro.setVisibility(View.GONE);
					}
					mLaunchAdapter.notifyDataSetChanged();
					if (loadDataType == GlobalVariable.LOAD_MORE) {
						// pageIndex advances only after a successful load-more, so the next
						// onLoadMore asks for the page after it.
						++pageIndex;
					}
				} else {
					// Any other result, including -1 after a failure or an unparsed reply, turns
					// off further load-more.
					mListApproveDone.setCanLoadMore(false);
					mListApproveDone.hidenLoadMoreView();
					mLaunchAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is shifted down by one before indexing mAllData and ReasonPath, so position
		// 3 reads item 2.
		int itemId = position - 1;
		mApplyId = mAllData.get(itemId).get("launch").getApplyid();
		mLeaveType = mAllData.get(itemId).get("launch").getLeavetype();
		mLeaveHead = mAllData.get(itemId).get("launch").getLaunchHead();
		mLeaveName = mAllData.get(itemId).get("launch").getLaunchName();
		mLeaveDays = mAllData.get(itemId).get("launch").getLeaveTime();
		mStartDate = mAllData.get(itemId).get("launch").getStartDate();
		mEndDate = mAllData.get(itemId).get("launch").getEndDate();
		mLeaveReason = mAllData.get(itemId).get("launch").getReason();
		Intent it = new Intent();
		it.setClass(getActivity(), WelvitraLaunchDetailActivity.class);
		it.putExtra("applyId", mApplyId);
		it.putExtra("applyType", mLeaveType);
		it.putExtra("applyHead", mLeaveHead);
		it.putExtra("applyName", mLeaveName);
		it.putExtra("applyDays", mLeaveDays);
		it.putExtra("applySDate", mStartDate);
		it.putExtra("applyEDate", mEndDate);
		it.putExtra("applyReason", mLeaveReason);
		// The same shifted index picks this request's first picture URL, which is "" when it has
		// none.
		it.putExtra("applypath", ReasonPath.get(itemId));
		// A fixed value "doneme" goes to the detail activity alongside the chosen request's
		// fields.
		it.putExtra("type", "doneme");
		startActivity(it);
	}

}
