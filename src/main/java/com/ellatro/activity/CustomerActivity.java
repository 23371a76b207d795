/*
 * Shows a list of nine sample customers built in memory and routes taps to other screens. onCreate
 * inflates the layout, then init wires the title bar and list view and calls getCustomerList,
 * which fills mCustomerData and attaches a CustomerAdapter to the list. A tapped row is mapped
 * back into mCustomerData to pass its company name to the detail screen. The right button opens
 * the add screen and the left button closes this one.
 */
package com.ellatro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellatro.adapter.CustomerAdapter;
import com.ellatro.beans.Customer;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.obrovio.view.CustomListView;

/**
 * 客户列表页
 */
public class CustomerActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener{
	private TextView mTextBack, mTextRight, mTextTitle;
	private CustomListView mCustomerListview; //crm客户listview
	private Customer mCustomer; //crm客户类
	/**
	 * Shared by the adapter and onItemClick; rows are appended in display order, so a list index
	 * here matches the adapter's row order.
	 */
	private List<Customer> mCustomerData = new ArrayList<Customer>(); //crm客户数据
	private CustomerAdapter mAdapter; //crm客户adapter

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);

		init();
	}

	/**
	 * 初始化
	 */
	public void init(){
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		
		mTextRight = (TextView) findViewById(R.id.right_btn);
		mTextRight.setBackgroundResource(R.drawable.function_camera);
		mTextRight.setVisibility(View.VISIBLE);
		mTextRight.setOnClickListener(this);
		
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_crm_customer));
		
		mCustomerListview = (CustomListView) findViewById(R.id.customer_listview);
		mCustomerListview.setOnItemClickListener(this);
		// Must run after the list view is looked up, because getCustomerList sets its adapter.
		getCustomerList();
	}

	/**
	 * crm客户数据
	 */
	public void getCustomerList(){
		// i runs from 1 to 9, giving nine rows; the time string ends in the single digit i.
		for(int i=1; i<10; i++){
			// A new Customer is made on each pass; the mCustomer field only keeps the last one
			// built.
			mCustomer = new Customer();
			mCustomer.setCompany("示例公司--"+i); //crm客户列表
			mCustomer.setTime("2016-09-0"+i); //crm客户列表时间
			//add item to list
			mCustomerData.add(mCustomer);
		}

		// The adapter is built after the loop, so it is handed all nine rows at once.
		mAdapter = new CustomerAdapter(CustomerActivity.this, mCustomerData);
		//set adapter
		mCustomerListview.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.left_btn:
				finish();
				break;
			case R.id.right_btn:
				Intent it = new Intent(CustomerActivity.this, CustomerAddActivity.class);
				startActivity(it);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 maps to index 0; any exception, such as index -1 from tapping the header at
		// position 0, is caught and ignored, so no screen opens.
		try{
			Intent it = new Intent(CustomerActivity.this, CustomerDetailActivity.class);
			it.putExtra("name", mCustomerData.get(position - 1).getCompany()); // 列表头部占第 0 行
			startActivity(it);
		}catch(Exception e){

		}
	}

}
