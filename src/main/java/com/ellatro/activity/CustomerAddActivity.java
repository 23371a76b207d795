/*
 * Collects a new customer's details from five text boxes and checks them when the save button is
 * tapped. init looks up the title bar and edit fields. customerAdd copies trimmed text into the
 * m-string fields, shows a toast for the first check that fails, and only when every check passes
 * shows a success toast and closes the screen. Nothing is stored or sent anywhere.
 */
package com.ellatro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellatro.utils.ToastUtils;
import com.welvitra.R;

/**
 * 添加客户页
 */
public class CustomerAddActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTextBack, mTextRight, mTextTitle;
	private EditText mEditName, mEditPhone, mEditWebSite, mEditFax, mEditBrief; //添加客户详细信息
	/**
	 * Trimmed copies of the edit fields, refreshed on each save tap by customerAdd.
	 */
	private String mName, mPhone, mWebSite, mFax, mBrief;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_add);
		
		init();
	}
	
	/**
	 * 初始化
	 */
	public void init(){
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		
		mTextRight = (TextView) findViewById(R.id.right_btn);
		mTextRight.setVisibility(View.VISIBLE);
		mTextRight.setTextSize(16);
		mTextRight.setText(getString(R.string.text_business_save));
		mTextRight.setOnClickListener(this);
		
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_crm_customer_add));
		
		mEditName = (EditText) findViewById(R.id.edit_customer_name);
		mEditPhone = (EditText) findViewById(R.id.edit_customer_phone);
		mEditWebSite = (EditText) findViewById(R.id.edit_customer_website);
		mEditFax = (EditText) findViewById(R.id.edit_customer_fax);
		mEditBrief = (EditText) findViewById(R.id.edit_customer_brief);
	}
	
	/**
	 * crm客户添加（未联网前示例）
	 */
	public void customerAdd(){
		// Trimming means input made only of spaces counts as empty in the checks below.
		mName = mEditName.getText().toString().trim();
		mPhone = mEditPhone.getText().toString().trim();
		mWebSite = mEditWebSite.getText().toString().trim();
		mFax = mEditFax.getText().toString().trim();
		mBrief = mEditBrief.getText().toString().trim();
		
		// Checks run in a fixed order and stop at the first failure, so only one toast appears;
		// for example, with name and phone both empty, only the name prompt is shown.
		if(TextUtils.isEmpty(mName)){
			ToastUtils.showShort(this, getString(R.string.text_crm_customer_inputname));
		}else if(TextUtils.isEmpty(mPhone)){
			ToastUtils.showShort(this, getString(R.string.text_crm_customer_inputphone));
		}else if(!isMobileNO(mPhone)){
			ToastUtils.showShort(this, getString(R.string.phone_tip1));
		}else if(TextUtils.isEmpty(mWebSite)){
			ToastUtils.showShort(this, getString(R.string.text_crm_customer_inputwebsite));
		}else if(TextUtils.isEmpty(mFax)){
			ToastUtils.showShort(this, getString(R.string.text_crm_customer_inputfax));
		}else if(TextUtils.isEmpty(mBrief)){
			ToastUtils.showShort(this, getString(R.string.text_crm_customer_inputbrife));
		}else{
			// Reached only when all six checks pass; the screen then closes and returns to the
			// previous one.
			ToastUtils.showShort(this, getString(R.string.text_business_success_add));
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.left_btn:
				finish();
				break;
			case R.id.right_btn:
				// The right button acts as save here; its label is set in init.
				customerAdd();
				break;
		}
	}
}
