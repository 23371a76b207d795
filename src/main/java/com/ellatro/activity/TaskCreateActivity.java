/*
 * Shows the task creation screen: a title bar whose back button closes it, and a grid whose
 * adapter is built over the list field. Only the back button's click is handled; clicks on the
 * create and title buttons fall to the default case.
 */
package com.ellatro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellatro.adapter.TaskGridViewAdapter;
import com.ellatro.beans.Chat;
import com.ellatro.intf.CommonPopupwindowDAO;
import com.ellatro.view.MyChatGridView;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

public class TaskCreateActivity extends BaseActivity implements View.OnClickListener,CommonPopupwindowDAO{
	TextView tv_title; 
	/**
	 * Begins empty and is the list passed to the adapter when the view is built.
	 */
	private List<Chat> list = new ArrayList<Chat>();
	private MyChatGridView mGridView;
	
	TaskGridViewAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskcreate);
        initView();
    }
    private void initView() {
    	TextView backView = (TextView) findViewById(R.id.left_btn);
		backView.setOnClickListener(this);
		TextView tv_publish = (TextView) findViewById(R.id.right_btn);
		tv_publish.setVisibility(View.VISIBLE);
		tv_publish.setText(getString(R.string.text_task_create));
		// The size is in scaled pixels, the unit setTextSize uses by default.
		tv_publish.setTextSize(15);
		tv_publish.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText(getString(R.string.text_task_created));
		tv_title.setOnClickListener(this);
		
		mGridView = (MyChatGridView) findViewById(R.id.gv_task);
        mAdapter = new TaskGridViewAdapter(this,list);
        mGridView.setAdapter(mAdapter);
    }
	@Override
	public void positionItem(int position) {
		
	}
	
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
}
