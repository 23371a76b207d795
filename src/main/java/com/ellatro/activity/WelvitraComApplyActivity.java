/*
 * Lists the requests to join the current user's organisation, fetched from the server.
 * getApplyList clears the shared list, posts the organisation id and fills the list from the
 * applyUser array in onSuccess. onFinish then uses resultCode to choose between binding the list
 * and showing the empty-list hint. The list reloads when a broadcast with action UPDATE_APPLY and
 * extra "updates" equal to "updateApply" arrives, and on every restart. The receiver is registered
 * in init and unregistered in onDestroy.
 */
package com.ellatro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.adapter.ComApplyAdapter;
import com.ellatro.beans.CompanyApply;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelvitraComApplyActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mTextBack;
	private TextView mTextTitle;
	private TextView mTextNoList;

	private List<CompanyApply> mApplyData = new ArrayList<CompanyApply>();
	private CompanyApply mApply;
	
	private ComApplyAdapter mApplyAdapter;
	
	private ListView mApplyListView;

	private String mApplyName;
	private String mApplyTime;
	private String mApplyHead;

	private int mApplyId;
	private int mApplyUserId;

	/**
	 * Action matched by the receiver's intent filter; a broadcast with this action and the
	 * expected extra triggers a reload.
	 */
	public final static String UPDATE_APPLY = "com.welvitra.apply.update";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welvitra_company_apply);

		init();
	}

	public void init() {

		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_company_apply));

		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);

		mTextNoList = (TextView) findViewById(R.id.text_no_apply_list);
		mApplyListView = (ListView) findViewById(R.id.list_company_apply);

		getApplyList();
		
		registReceiverss();
	}

	//获取申请列表
	public void getApplyList() {
		
		// Cleared before every request so that a reload replaces the old entries instead of
		// appending duplicates.
		mApplyData.clear();

		String baseURL = "http://apps.example/welvitra/api/mobile/userApplyOrglist";

		RequestParams localRequestParams = new RequestParams();
		localRequestParams.put("organizeid",
				CurrentUserBean.getInstance().organizeid);

		LogUtil.d(baseURL + "?" + localRequestParams.toString());

		client.post(baseURL, localRequestParams,
				new AsyncHttpResponseHandler() {

					// Set to 1 when applyUser has at least one entry, and to -1 for an empty body,
					// an empty array or a parse error; onFinish reads it after success or failure.
					private int resultCode = -1;

					@Override
					public void onStart() {
						super.onStart();
						showProgress(getString(R.string.loading_text));
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("content : " + content);
						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject obj = new JSONObject(content);

								// getJSONArray throws when applyUser is missing, which sets
								// resultCode to -1. If a later entry lacks a key, the entries
								// added before it stay in mApplyData, but resultCode still becomes
								// -1.
								JSONArray organizeArray = obj.getJSONArray("applyUser");

								if (organizeArray != null && organizeArray.length() > 0) {
									resultCode = 1;
								} else {
									resultCode = -1;
								}
								
								if (resultCode == 1) {
									for (int i = 0; i < organizeArray.length(); i++) {
										JSONObject applyObj = organizeArray.getJSONObject(i);

										mApplyId = applyObj.getInt("applyid");
										mApplyName = applyObj.getString("username");
										mApplyTime = applyObj.getString("createtime");
										mApplyHead = applyObj.getString("headimage");
										mApplyUserId = applyObj.getInt("uid");
										
										mApply = new CompanyApply();
										mApply.setApplyid(mApplyId);
										mApply.setUsername(mApplyName);
										mApply.setTime(mApplyTime);
										mApply.setHeadimg(mApplyHead);
										mApply.setApplyuserid(mApplyUserId);
										
										mApplyData.add(mApply);
									}
								}

							} catch (JSONException e) {
								resultCode = -1;
								e.printStackTrace();
							}
						} else {
							resultCode = -1;
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						dismissProgress();
						showPromptToast(getString(R.string.text_meet_exception));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
						// Result 1 hides the hint and binds a new adapter over the filled list.
						// The default branch shows the hint only when the list is empty; for
						// example, a response of {"applyUser":[]} gives -1 and shows the hint.
						switch (resultCode) {
						case 0: 
							break;
						case 1:
							mTextNoList.setVisibility(View.GONE);
							mApplyAdapter = new ComApplyAdapter(WelvitraComApplyActivity.this, mApplyData);
							mApplyListView.setAdapter(mApplyAdapter);
							
							mApplyAdapter.notifyDataSetChanged();
							break;
						default: {
							// 没有申请数据时显示空列表提示
							try {
								if (mApplyData == null
										|| mApplyData.size() == 0) {
									mTextNoList.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {

							}
						}
							break;
						}
					}

				});
	}
	
	public void registReceiverss() {
		IntentFilter filter = new IntentFilter(UPDATE_APPLY);
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration made in init; both happen once per activity instance.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Only the value "updateApply" in the "updates" extra triggers a reload; any other
			// value is ignored.
			String applyData = intent.getExtras().getString("updates");
			
			if ("updateApply".equals(applyData)) {
				getApplyList();
			}
		}

	};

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
	protected void onRestart() {
		// Refreshes the list whenever the user returns to this screen; any exception thrown while
		// starting the request is ignored.
		try {
			getApplyList();
		} catch (Exception e) {
			
		}
		super.onRestart();
	}

}
