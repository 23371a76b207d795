/*
 * Loads one approval application by id and shows the applicant, its status, the fields that fit
 * its type, any pictures and the ordered approver steps. It then shows agree/refuse when it is the
 * current user's turn, or revoke when the user is the applicant of an agreed application. onCreate
 * reads the extras, binds views and adapters in init, then calls getDetail; the GET response goes
 * to showDetail, which refills the two lists the adapters share. audit and revoke post through
 * send, and a result of 1 calls getDetail again so the screen shows the new state.
 */
package com.ellatro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.adapter.ApproveDetailAdapter;
import com.ellatro.adapter.WelvitraLReasonAdapter;
import com.ellatro.beans.ApproveBean;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批详情：申请内容、图片与审批步骤。轮到自己的审批人可同意或拒绝（从待我处理进入时走 reAuditProcess），
 * 申请人可撤销已同意的申请
 */
public class WelvitraLaunchDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTextBack, mTextTitle, mTextName, mTextStatus, mTextType, mTextStart, mTextEnd,
			mTextDays, mTextPlace, mTextPrice, mTextReason;
	private WebImageView mImgHead;
	private View mRowDate, mRowPlace, mRowPrice, mBottom;
	private Button mBtnAgree, mBtnRefuse, mBtnRevoke;
	private ListView mListSteps;
	private GridView mGridPics;
	/**
	 * This list and mPics are handed to the adapters in init; showDetail clears and refills them
	 * in place so the adapters keep the same list objects.
	 */
	private List<ApproveBean> mSteps = new ArrayList<ApproveBean>();
	private List<ApproveBean> mPics = new ArrayList<ApproveBean>();
	private ApproveDetailAdapter mStepAdapter;
	private WelvitraLReasonAdapter mPicAdapter;
	/**
	 * Sent as "applyid" with every request this screen makes.
	 */
	private String mApplyId;
	/** 从待我处理（WelvitraDealActivity，type 为整数 1）进入 */
	private boolean mFromDeal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_leave_details);
		mApplyId = getIntent().getStringExtra("applyId");
		// A missing extra defaults to 0, which counts as not coming from the pending list.
		mFromDeal = getIntent().getIntExtra("type", 0) == 1;
		// init must run first: the response callbacks write into the views and adapters it sets
		// up.
		init();
		getDetail();
	}

	public void init() {
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_leave_approve_detail));
		mImgHead = (WebImageView) findViewById(R.id.img_leave_detail_head);
		mTextName = (TextView) findViewById(R.id.text_leave);
		mTextStatus = (TextView) findViewById(R.id.text_deal);
		mTextType = (TextView) findViewById(R.id.text_leave_type);
		mRowDate = findViewById(R.id.r_leave_detail);
		mTextStart = (TextView) findViewById(R.id.text_leave_start_detail);
		mTextEnd = (TextView) findViewById(R.id.text_leave_end_detail);
		mTextDays = (TextView) findViewById(R.id.text_leave_detail_days);
		mRowPlace = findViewById(R.id.r_approve_detail);
		mTextPlace = (TextView) findViewById(R.id.text_travel);
		mRowPrice = findViewById(R.id.r_approve_detail_price);
		mTextPrice = (TextView) findViewById(R.id.text_price);
		mTextReason = (TextView) findViewById(R.id.text_leave_reason_detail);
		mGridPics = (GridView) findViewById(R.id.gv_leave_chose_reason);
		mPicAdapter = new WelvitraLReasonAdapter(this, mPics);
		mGridPics.setAdapter(mPicAdapter);
		mListSteps = (ListView) findViewById(R.id.list_leave_detail);
		mStepAdapter = new ApproveDetailAdapter(this, mSteps);
		mListSteps.setAdapter(mStepAdapter);
		mBottom = findViewById(R.id.approve_bottom);
		mBtnAgree = (Button) findViewById(R.id.btn_approve_agree);
		mBtnAgree.setOnClickListener(this);
		mBtnRefuse = (Button) findViewById(R.id.btn_approve_refuse);
		mBtnRefuse.setOnClickListener(this);
		mBtnRevoke = (Button) findViewById(R.id.btn_approve_revoke);
		mBtnRevoke.setOnClickListener(this);
	}

	/** 获取申请详情 */
	public void getDetail() {
		RequestParams params = applyParams();
		LogUtil.d(HttpConstant.approveDetails + "?" + params.toString());
		// The progress dialog opens in onStart and closes in onFinish, which runs after either
		// success or failure.
		client.get(HttpConstant.approveDetails, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.please_wait));
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("back: " + content);
				try {
					JSONObject json = new JSONObject(content);
					// A result other than 1 leaves the screen unchanged and shows no message.
					if (json.getInt("result") == 1) {
						showDetail(json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showPromptToast(getString(R.string.text_meet_exception));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showPromptToast(getString(R.string.text_neet_netexception));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
			}
		});
	}

	private void showDetail(JSONObject json) throws JSONException {
		// Compared with the application's userid for the mine label and revoke, and with each
		// step's userid for the current turn.
		String me = CurrentUserBean.getInstance().userID;
		String type = json.getString("type");
		String status = json.getString("status");
		String kind = json.getString("leavetype");
		// Type 1 keeps the server's leavetype as the kind label; types 2 to 6 replace it with a
		// fixed string, e.g. type "3" shows the travel text.
		if ("2".equals(type)) {
			kind = getString(R.string.text_out);
		} else if ("3".equals(type)) {
			kind = getString(R.string.text_travel);
		} else if ("4".equals(type)) {
			kind = getString(R.string.text_delay);
		} else if ("5".equals(type)) {
			kind = getString(R.string.text_reimbursement);
		} else if ("6".equals(type)) {
			kind = getString(R.string.text_general);
		}
		// For another user's application the label becomes their username + text_deal_de + kind +
		// text_mine_apply; for one's own it starts with the mine string.
		String name = me.equals(json.getString("userid")) ? getString(R.string.mine)
				: json.getString("username") + getString(R.string.text_deal_de);
		mTextName.setText(name + kind + getString(R.string.text_mine_apply));
		mImgHead.setImageWithURL(this, HttpConstant.BASE_IMG_URL + json.getString("headimage") + HttpConstant.IMAGE_80_80,
				R.drawable.ehui_default_user_icon);
		// Any value other than 1, 2 or 3, including "0", shows the waiting text.
		if ("1".equals(status)) {
			mTextStatus.setText(getString(R.string.text_leave_agree));
		} else if ("2".equals(status)) {
			mTextStatus.setText(getString(R.string.text_leave_refuse));
		} else if ("3".equals(status)) {
			mTextStatus.setText(getString(R.string.text_leave_revoke));
		} else {
			mTextStatus.setText(getString(R.string.text_leave_wait_approve));
		}
		// 请假类型、报销类别、通用申请的内容
		boolean hasKind = "1".equals(type) || "5".equals(type) || "6".equals(type);
		// Text is set even when its row is hidden, so every one of these keys must be present for
		// every type or getString throws and the rest of the screen is skipped.
		mTextType.setVisibility(hasKind ? View.VISIBLE : View.GONE);
		mTextType.setText(json.getString("leavetype"));
		boolean hasDate = "1".equals(type) || "2".equals(type) || "3".equals(type) || "4".equals(type);
		mRowDate.setVisibility(hasDate ? View.VISIBLE : View.GONE);
		mTextStart.setText(json.getString("startDate"));
		mTextEnd.setText(json.getString("endDate"));
		mTextDays.setText(json.getString("leaveTime"));
		mRowPlace.setVisibility("3".equals(type) ? View.VISIBLE : View.GONE);
		mTextPlace.setText(json.getString("place"));
		mRowPrice.setVisibility("5".equals(type) ? View.VISIBLE : View.GONE);
		mTextPrice.setText(json.getString("amount") + getString(R.string.text_rmb));
		mTextReason.setText(json.getString("reason"));

		// Each picture URL is BASE_IMG_URL plus its picurl; an empty piclist hides the grid.
		mPics.clear();
		JSONArray pics = json.getJSONArray("piclist");
		for (int i = 0; i < pics.length(); i++) {
			ApproveBean pic = new ApproveBean();
			pic.setPictures(HttpConstant.BASE_IMG_URL + pics.getJSONObject(i).getString("picurl"));
			mPics.add(pic);
		}
		mGridPics.setVisibility(mPics.isEmpty() ? View.GONE : View.VISIBLE);
		mPicAdapter.notifyDataSetChanged();

		// 审批步骤按顺序审批：第一个未同意的步骤是当前步骤
		mSteps.clear();
		// found marks the first step whose status is not "1"; myTurn is true only if that step
		// belongs to the current user and is still "0". E.g. statuses [1,0,0] with the user at
		// index 1 gives true; [1,2,0] stops at the refused step and gives false.
		boolean myTurn = false, found = false;
		JSONArray users = json.getJSONArray("approveUsers");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			ApproveBean step = new ApproveBean();
			step.setApplyUsers(u.getString("username"));
			step.setStatusapprove(u.getString("status"));
			// Every step also carries the whole application's status for the step adapter.
			step.setStatusall(status);
			step.setCreatetime(u.getString("createTime"));
			mSteps.add(step);
			if (!found && !"1".equals(step.getStatusapprove())) {
				found = true;
				myTurn = me.equals(u.getString("userid")) && "0".equals(step.getStatusapprove());
			}
		}
		mStepAdapter.notifyDataSetChanged();

		// Approval also needs the whole application to be pending ("0"); revoke needs the current
		// user to be the applicant and the status to be agreed ("1"). With neither, the bottom bar
		// is hidden.
		boolean approve = myTurn && "0".equals(status);
		boolean revoke = me.equals(json.getString("userid")) && "1".equals(status);
		mBtnAgree.setVisibility(approve ? View.VISIBLE : View.GONE);
		mBtnRefuse.setVisibility(approve ? View.VISIBLE : View.GONE);
		mBtnRevoke.setVisibility(revoke ? View.VISIBLE : View.GONE);
		mBottom.setVisibility(approve || revoke ? View.VISIBLE : View.GONE);
	}

	/** 审批：status 1 同意，2 拒绝 */
	public void audit(String status) {
		// Called from onClick with "1" or "2"; the endpoint depends on mFromDeal and the success
		// text on the status.
		RequestParams params = applyParams();
		params.put("status", status);
		send(mFromDeal ? HttpConstant.reAuditProcess : HttpConstant.auditProcess, params,
				"1".equals(status) ? R.string.text_leave_agree : R.string.text_leave_refuse);
	}

	/** 申请人撤销申请 */
	public void revoke() {
		// Posts to deleteApply with the same three parameters used by getDetail and audit.
		send(HttpConstant.deleteApply, applyParams(), R.string.text_leave_revoke);
	}

	/** 当前用户、组织和本申请 */
	private RequestParams applyParams() {
		// Built fresh on each call, so audit can add "status" without touching other requests.
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		params.put("applyid", mApplyId);
		return params;
	}

	/**
	 * Posts one action and reports on it once the request ends. doneText is the string shown on
	 * success, after which the detail is reloaded.
	 */
	private void send(String url, RequestParams params, final int doneText) {
		LogUtil.d(url + "?" + params.toString());
		client.post(url, params, new AsyncHttpResponseHandler() {
			// -1 means no result was read: network failure, an empty body or unparsable JSON. A
			// new handler per request keeps this value separate between requests.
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
						resultcode = new JSONObject(content).getInt("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showPromptToast(getString(R.string.text_neet_netexception));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				// Decided in onFinish after the dialog closes: 1 toasts doneText and reloads; any
				// other parsed value shows the generic error; -1 adds nothing, since onFailure
				// already toasted for a network failure.
				if (resultcode == 1) {
					showPromptToast(getString(doneText));
					getDetail();
				} else if (resultcode != -1) {
					showPromptToast(getString(R.string.text_meet_exception));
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
		case R.id.btn_approve_agree:
			audit("1");
			break;
		case R.id.btn_approve_refuse:
			audit("2");
			break;
		case R.id.btn_approve_revoke:
			revoke();
			break;
		}
	}
}
