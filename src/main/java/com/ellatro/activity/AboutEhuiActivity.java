/*
 * Shows the about screen: a title, a back button that closes the activity, and the app version
 * read from the package manager.
 */
package com.ellatro.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvitra.R;

public class AboutEhuiActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mTextVersionName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		initView();
		// Must run after initView, because it writes into mTextVersionName, which stays null until
		// initView assigns it.
		getVersionCode();
		
	}
	
	private void initView(){
		
		TextView left_btn = (TextView) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.about));
		
		mTextVersionName = (TextView) findViewById(R.id.text_version_name);
	}

	public void getVersionCode() {
        try {
              String pkName = this.getPackageName();
              String versionName = this.getPackageManager()
                      .getPackageInfo(pkName, 0).versionName;
              // For a versionName of 1.2 the label reads V, then a tab, then 1.2.
              mTextVersionName.setText("V\t"+versionName);
        } catch (PackageManager.NameNotFoundException e) {
              // Only reached if the app's own package is not found; the label is then left
              // unchanged.
              e.printStackTrace();
        }
	}
	 /**
     *  返回事件
     *  @param v
     */
	public void backEvent(View v){
		finish();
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
