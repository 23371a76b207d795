/*
 * Switches one container between a pending-approval fragment and a done-approval fragment with two
 * tab buttons. The pending tab is placed on creation. Each tab click lazily creates its fragment
 * once, keeps it in a field for reuse, swaps the button colours to mark the active tab, and
 * replaces the container contents.
 */
package com.ellatro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellatro.fragment.DoneApproveFragment;
import com.ellatro.fragment.WaitApproveFragment;
import com.welvitra.R;

public class WelvitraApproveMeActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Created eagerly in setDefaultFragment and reused on later tab clicks.
	 */
	private WaitApproveFragment mWaitApproveF;
	/**
	 * Stays null until the done tab is first pressed.
	 */
	private DoneApproveFragment mDoneApproveF;
	private Button mBtnWait, mBtnDone;
	private TextView mTextLine1, mTextLine2, mTextBack, mTextTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_approve_mine);
		init();
	}

	public void init() {
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_mine_approves));
		mTextLine1 = (TextView) findViewById(R.id.tab_line_1);
		mTextLine2 = (TextView) findViewById(R.id.tab_line_2);

		mBtnWait = (Button) findViewById(R.id.btn_approve_wait);
		mBtnWait.setOnClickListener(this);

		mBtnDone = (Button) findViewById(R.id.btn_approve_done);
		mBtnDone.setOnClickListener(this);
		
		setDefaultFragment();

	}

	/**
	 * Shows the pending list before any tab is clicked. The button colours are left as the layout
	 * sets them, not changed here.
	 */
	private void setDefaultFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		mWaitApproveF = new WaitApproveFragment();
		transaction.replace(R.id.flayout_approve_list, mWaitApproveF);
		transaction.commit();
		
	}
	@Override
	public void onClick(View v) {
		FragmentManager fm = getSupportFragmentManager();
		// A transaction is begun for every click, including back, and committed after the switch.
		// For the back button and unmatched ids it holds no operations.
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.btn_approve_wait:
			if (mWaitApproveF == null) {
				mWaitApproveF = new WaitApproveFragment();
			}
			// The active tab gets the filled blue background with white text, and the other tab
			// gets blue text. This keeps the two buttons visually opposite.
			mBtnWait.setBackgroundColor(Color.parseColor("#48a5e2"));
			mBtnDone.setBackgroundResource(Color.TRANSPARENT);
			mBtnWait.setTextColor(Color.parseColor("#FFFFFF"));
			mBtnDone.setTextColor(Color.parseColor("#48a5e2"));
			transaction.replace(R.id.flayout_approve_list, mWaitApproveF);
			break;
		case R.id.btn_approve_done:
			if (mDoneApproveF == null) {
				mDoneApproveF = new DoneApproveFragment();
			}
			mBtnDone.setBackgroundColor(Color.parseColor("#48a5e2"));
			mBtnWait.setBackgroundResource(Color.TRANSPARENT);
			mBtnDone.setTextColor(Color.parseColor("#FFFFFF"));
			mBtnWait.setTextColor(Color.parseColor("#48a5e2"));
			transaction.replace(R.id.flayout_approve_list, mDoneApproveF);
			break;
		case R.id.left_btn: // 返回
			finish();
			break;
		}
		transaction.commit();
	}

}
