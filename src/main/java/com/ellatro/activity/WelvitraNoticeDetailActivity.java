/*
 * Shows one notice handed over as a serialized WelvitraNoticeBean and lets the user open its image
 * full screen. onCreate reads the bean from the etalkbean extra before calling initView. initView
 * fills the time, title and content views and loads the image from HttpConstant.BASE_IMG_URL
 * joined with the bean's headimage path.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellatro.beans.WelvitraNoticeBean;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

/**
 * 通知详情
 */
public class WelvitraNoticeDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView welvitra_notice_send_time_TextView;
	private TextView welvitra_notice_title_tv;
	private TextView welvitra_notice_content_tv;
	private WebImageView welvitra_notice_bg_iv;
	WelvitraNoticeBean welvitraBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welvitra_notice_detail_layout);
		// This must run before initView, which dereferences welvitraBean; starting this screen
		// without the extra would fail there with a null bean.
		welvitraBean = (WelvitraNoticeBean)getIntent().getSerializableExtra("etalkbean");
		initView();
	}
	
	public void initView(){
		TextView backTextView = (TextView) findViewById(R.id.left_btn);
		backTextView.setOnClickListener(this);
		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText(getString(R.string.notice_detail));
		TextView rightBtn = (TextView) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.GONE);
		welvitra_notice_send_time_TextView = (TextView)findViewById(R.id.notice_sendtime_tv);
		welvitra_notice_title_tv = (TextView) findViewById(R.id.notice_title_tv);
		welvitra_notice_content_tv = (TextView) findViewById(R.id.notice_content_tv);
		welvitra_notice_bg_iv = (WebImageView)findViewById(R.id.notice_bg_iv);
		welvitra_notice_send_time_TextView.setText(welvitraBean.getCreatetime());
		welvitra_notice_title_tv.setText(welvitraBean.getTitle());
		welvitra_notice_content_tv.setText(welvitraBean.getContent());
		// The inline image uses the path with a fixed suffix appended, while the click handler
		// below passes the bare path to EhuiBigPictureActivity under the url key.
		welvitra_notice_bg_iv.setImageWithURL(WelvitraNoticeDetailActivity.this, HttpConstant.BASE_IMG_URL+welvitraBean.getHeadimage()+ "@480w_95Q_1x.jpg");
		welvitra_notice_bg_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Built fresh on every tap from the current welvitraBean, so the full-screen view
				// always matches the notice shown here.
				Intent intent = new Intent(WelvitraNoticeDetailActivity.this, EhuiBigPictureActivity.class);
				intent.putExtra("url", HttpConstant.BASE_IMG_URL+welvitraBean.getHeadimage());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
