/*
 * Settings screen that, when its link row is tapped, opens the address shown in the tv_link text
 * view with whatever app handles ACTION_VIEW.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvitra.R;

/**
 * 组织结构设置
 * */
public class OrganizStructureSetingActivity extends BaseActivity implements View.OnClickListener {
	String link="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organizstructure);
		initView();
	}

	private void initView() {
		TextView back = (TextView) findViewById(R.id.left_btn);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText(getString(R.string.structuresetting));
		findViewById(R.id.ll_link).setOnClickListener(this);
		TextView tv_link=(TextView)findViewById(R.id.tv_link);
		// The address is read once from the view's text at setup, so later changes to that text
		// are not picked up.
		link=tv_link.getText().toString();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.ll_link:
			// The row opens whatever string the text view held at setup, parsed as a Uri.
			Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(link));
			startActivity(it);
			break;
		}
	}
}
