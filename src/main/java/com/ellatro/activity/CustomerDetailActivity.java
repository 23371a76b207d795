/*
 * Customer detail screen with a row of four tabs. Two of the tabs swap a fragment into the
 * customer_content container, and the other two open separate activities. init brings the top
 * layout forward, installs a RecordFragment through initFragment, then registers this activity as
 * the click listener for every view. onClick recolors the tab labels so the tapped one uses
 * text_blue_tab and the rest black, then either calls switchContent or starts an activity. The tel
 * and email buttons hand fixed dial and mailto URIs to the system.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellatro.fragment.InfoFragment;
import com.ellatro.fragment.RecordFragment;
import com.welvitra.R;

/**
 * 客户详细信息页
 */
public class CustomerDetailActivity extends FragmentActivity implements
		View.OnClickListener{
		private TextView mTextBack, mTextRecord, mTextInfomation, mTextChange, mTextContacts, mTextTel, mTextEmail;
		private RelativeLayout mReTop; //话术以及电子邮件layout
		/**
		 * Fragment currently placed in customer_content; null until initFragment runs.
		 */
		private Fragment mContent; //tab fragment

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_customer_detail);
			init();
		}

	public void init(){
		mReTop = (RelativeLayout) findViewById(R.id.re_customer_top);
		// bringToFront raises this layout within its parent, so it draws above any overlapping
		// siblings.
		mReTop.bringToFront();
		
		mTextBack = (TextView) findViewById(R.id.text_customer_detail_back);
		mTextBack.setOnClickListener(this);

		// Installs the first tab's content before the tab listeners are set.
		initFragment();
		
		mTextRecord = (TextView) findViewById(R.id.text_detail_record);
		mTextRecord.setOnClickListener(this);

		mTextInfomation = (TextView) findViewById(R.id.text_detail_information);
		mTextInfomation.setOnClickListener(this);

		mTextChange = (TextView) findViewById(R.id.text_detail_change);
		mTextChange.setOnClickListener(this);

		mTextContacts = (TextView) findViewById(R.id.text_detail_contacts);
		mTextContacts.setOnClickListener(this);
		
		mTextTel = (TextView) findViewById(R.id.text_customer_tel);
		mTextTel.setOnClickListener(this);
		
		mTextEmail = (TextView) findViewById(R.id.text_customer_email);
		mTextEmail.setOnClickListener(this);
	}


	//第一次初始化Fragment
	public void initFragment(){
		// The null guard means only the first call adds a fragment; later calls do nothing.
		if(mContent==null){
			mContent = new RecordFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.customer_content,
					mContent).commit();
		}
	}

	//Fragment切换
	public void switchContent(Fragment fragment, boolean Stack) {
		mContent = fragment;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.customer_content,fragment);
		// Applies the standard fragment-open animation to the swap.
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		// Shared by the cases that start another screen.
		Intent it;
		switch (v.getId()) {
			case R.id.text_customer_detail_back:
				finish();
				break;
			case R.id.text_customer_tel:
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call, so no call permission is needed.
				Uri uri = Uri.parse("tel:"+"10000000000");  
			    it = new Intent(Intent.ACTION_DIAL, uri);  
			    startActivity(it);
				break;
			case R.id.text_customer_email:
				uri = Uri.parse("mailto:contact@mail.example");  
			    // ACTION_SENDTO with a mailto URI limits the choice to email apps.
			    it = new Intent(Intent.ACTION_SENDTO, uri);  
			    startActivity(it);
				break;
			case R.id.text_detail_record:
				// Each tab case sets all four label colors, so exactly one label is highlighted
				// afterwards.
				mTextRecord.setTextColor(getResources().getColor(R.color.text_blue_tab));
				mTextInfomation.setTextColor(getResources().getColor(R.color.black));
				mTextChange.setTextColor(getResources().getColor(R.color.black));
				mTextContacts.setTextColor(getResources().getColor(R.color.black));
				// A fresh fragment instance is made on each tap, so a tab's earlier state is not
				// kept.
				switchContent(new RecordFragment(), true);
				break;
			case R.id.text_detail_information:
				mTextInfomation.setTextColor(getResources().getColor(R.color.text_blue_tab));
				mTextRecord.setTextColor(getResources().getColor(R.color.black));
				mTextChange.setTextColor(getResources().getColor(R.color.black));
				mTextContacts.setTextColor(getResources().getColor(R.color.black));
				switchContent(new InfoFragment(), true);
				break;
			case R.id.text_detail_change:
				mTextChange.setTextColor(getResources().getColor(R.color.text_blue_tab));
				mTextRecord.setTextColor(getResources().getColor(R.color.black));
				mTextInfomation.setTextColor(getResources().getColor(R.color.black));
				mTextContacts.setTextColor(getResources().getColor(R.color.black));
				// The change and contacts labels stay highlighted after the started screen
				// returns, while the container still shows the previously chosen fragment.
				it = new Intent(CustomerDetailActivity.this, ChanceActivity.class);
				startActivity(it);
				break;
			case R.id.text_detail_contacts:
				mTextContacts.setTextColor(getResources().getColor(R.color.text_blue_tab));
				mTextRecord.setTextColor(getResources().getColor(R.color.black));
				mTextChange.setTextColor(getResources().getColor(R.color.black));
				mTextInfomation.setTextColor(getResources().getColor(R.color.black));
				it = new Intent(CustomerDetailActivity.this, CrmContactsActivity.class);
				startActivity(it);
				break;
		}

	}
}
