/*
 * Shows the task list title bar. The right button, drawn as an add icon, opens TaskCreateActivity
 * on top of this screen, and the back button finishes it. The title is clickable but its click
 * falls to the default case.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellatro.intf.CommonPopupwindowDAO;
import com.welvitra.R;

public class TaskListActivity extends BaseActivity implements View.OnClickListener,CommonPopupwindowDAO{
	TextView tv_title;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tasklist);
        initView();
    }
    private void initView() {
    	TextView backView = (TextView) findViewById(R.id.left_btn);
		backView.setOnClickListener(this);
		TextView tv_publish = (TextView) findViewById(R.id.right_btn);
		tv_publish.setVisibility(View.VISIBLE);
		tv_publish.setBackgroundResource(R.drawable.rightadd_icon);
		tv_publish.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText(getString(R.string.tab_workgroup));
		// Places the icon at the right end of the title; the zeros mean no drawable on the other
		// three sides.
		tv_title.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.workgroup_righticon, 0);
		tv_title.setOnClickListener(this);
    }
	@Override
	public void positionItem(int position) {
		
	}
	
	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			Intent i = new Intent(this,TaskCreateActivity.class);
			startActivity(i);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
		
	}
}
