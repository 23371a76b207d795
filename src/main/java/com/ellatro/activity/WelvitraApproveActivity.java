/*
 * Menu of approval types and of the user's own submitted and reviewed lists. Every entry is a
 * TextView wired to this activity's onClick, which starts the matching activity per view id; the
 * back button finishes the screen.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvitra.R;

public class WelvitraApproveActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTextLeave, mTextReim, mTextTravel, mTextOut, mTextDelay,
			mTextGeneral, mTextLaunch, mTextApprove, mTextBack, mTextTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_approve);
		init();
	}

	/**
	 * Each view id must also appear as a case in onClick. A view that is wired here but has no
	 * case is clickable yet does nothing.
	 */
	public void init() {
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_approve));
		mTextLeave = (TextView) findViewById(R.id.text_approve_leave);
		mTextLeave.setOnClickListener(this);
		mTextReim = (TextView) findViewById(R.id.text_approve_reimbursement);
		mTextReim.setOnClickListener(this);
		mTextTravel = (TextView) findViewById(R.id.text_approve_travel);
		mTextTravel.setOnClickListener(this);
		mTextOut = (TextView) findViewById(R.id.text_approve_out);
		mTextOut.setOnClickListener(this);
		mTextGeneral = (TextView) findViewById(R.id.text_approve_general);
		mTextGeneral.setOnClickListener(this);
		mTextDelay = (TextView) findViewById(R.id.text_approve_delay);
		mTextDelay.setOnClickListener(this);
		mTextLaunch = (TextView) findViewById(R.id.text_mine_send);
		mTextLaunch.setOnClickListener(this);
		mTextApprove = (TextView) findViewById(R.id.text_mine_review);
		mTextApprove.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case starts a new activity and leaves this menu on the back stack, so returning
		// from it lands here again. There is no default branch, so unmatched ids are ignored.
		switch (v.getId()) {
		case R.id.text_mine_send: // 我发起的
			startActivity(new Intent(this, WelvitraLaunchActivity.class));
			break;
		case R.id.text_mine_review: // 我审批的
			startActivity(new Intent(this, WelvitraApproveMeActivity.class));
			break;
		case R.id.text_approve_leave: // 请假申请审批
			startActivity(new Intent(this, WelvitraLeaveActivity.class));
			break;
		case R.id.text_approve_reimbursement: // 报销申请审批
			startActivity(new Intent(this, WelvitraReimActivity.class));
			break;
		case R.id.text_approve_travel: // 出差申请审批
			startActivity(new Intent(this, WelvitraTraverActivity.class));
			break;
		case R.id.text_approve_out: // 外出申请审批
			startActivity(new Intent(this, WelvitraOutActivity.class));
			break;
		case R.id.text_approve_delay: // 延期申请审批
			startActivity(new Intent(this, WelvitraDelayActivity.class));
			break;
		case R.id.text_approve_general: // 通用申请
			startActivity(new Intent(this, WelvitraGeneralActivity.class));
			break;
		case R.id.left_btn: // 返回
			finish();
			break;
		}
	}
}
