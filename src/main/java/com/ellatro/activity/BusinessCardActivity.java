/*
 * Shows a menu of three ways to enter a business card (scanning, picking from photos, or typing by
 * hand) and sends each tap to its screen. onCreate inflates the layout, then init binds the title,
 * the back button and three rows to one shared click handler. init must run after setContentView,
 * because every findViewById call looks up views in that layout.
 */
package com.ellatro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitra.R;

public class BusinessCardActivity extends Activity implements View.OnClickListener {
	private TextView mTextBack;
	private TextView mTextTitle;

	private RelativeLayout mLinearScan;
	private RelativeLayout mLinearCard;
	private RelativeLayout mLinearManual;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_card_main);
		init();
	}

	public void init() {
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_business));
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);

		mLinearScan = (RelativeLayout) findViewById(R.id.r_scan);
		mLinearScan.setOnClickListener(this);
		mLinearCard = (RelativeLayout) findViewById(R.id.r_gallery);
		mLinearCard.setOnClickListener(this);
		mLinearManual = (RelativeLayout) findViewById(R.id.r_hands);
		mLinearManual.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id. Each row starts a new screen on top of this one and
		// leaves this activity in the back stack; only the back button finishes it.
		switch (v.getId()) {
		case R.id.r_scan:
			this.startActivity(new Intent(BusinessCardActivity.this,
					WelvitraScaninputActivity.class));
			break;

		case R.id.r_gallery:
			this.startActivity(new Intent(BusinessCardActivity.this,
					WelvitraBusPhotosActivity.class));
			break;

		case R.id.r_hands:
			this.startActivity(new Intent(BusinessCardActivity.this,
					ManualinputActivity.class));
			break;
		case R.id.left_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

}
