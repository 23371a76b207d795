/*
 * Opens a caller-supplied web page inside the app under a title bar with a back button. Both the
 * page address and the title come from the launching intent's extras.
 */
package com.ellatro.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welvitra.R;

/**
 * 帮助：以 WebView 显示调用方传入的页面(extra "url")，标题为 extra "title"
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		TextView back = (TextView) findViewById(R.id.left_btn);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webview_help);
		webView.setWebViewClient(new WebViewClient());	// 页内链接留在本界面打开
		// Nothing checks the extra here, so a caller must always put "url" in the intent.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any other id is ignored.
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}
}
