package com.ellatro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvitra.R;

public class EhuiBlackListActivity extends Activity implements View.OnClickListener {
	private TextView mTextBack, mTextTitle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_black);
		init();

	}

	/**
	 * Binds the title and back views from set_black; it must run after setContentView, or
	 * findViewById returns null.
	 */
	public void init() {
		mTextTitle = (TextView) findViewById(R.id.title_tv); 
		mTextTitle.setText(getResources().getString(R.string.ehui_blacklist));
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) { 
		switch (arg0.getId()) {
		case R.id.left_btn:
			// 返回
			finish();
			break;
		default:
			break;
		}
	}

}
