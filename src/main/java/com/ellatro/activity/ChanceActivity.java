/*
 * Screen with a title, a back button and a camera-styled right button that opens the
 * customer-adding screen. init wires both buttons to the single onClick handler once the layout is
 * set.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvitra.R;

public class ChanceActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mTextBack;
	private TextView mTextRight;
	private TextView mTextTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chance);
		init();
	}

	public void init() {
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextRight = (TextView) findViewById(R.id.right_btn);
		// The right button shows only the camera drawable as its background. It is made visible
		// here so that tapping it can reach the right_btn case in onClick.
		mTextRight.setBackgroundResource(R.drawable.function_camera);
		mTextRight.setVisibility(View.VISIBLE);
		mTextRight.setOnClickListener(this);

		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_crm_promote_sales));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			Intent it = new Intent(ChanceActivity.this, CustomerAddActivity.class);
			startActivity(it);
			break;
		}
		
	}
	
	

}
