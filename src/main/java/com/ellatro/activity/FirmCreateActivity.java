/*
 * Collects an organization name and registers it for the current user. The next button calls
 * regByOrgname, which rejects an empty name with a toast and otherwise posts the user id and the
 * name. The response handler stores the server's result code in a field during onSuccess and acts
 * on it in onFinish. Code 1 returns to the organization list, 0 shows a failure toast, and 2 shows
 * its own toast as soon as the response is parsed.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatro.beans.CurrentUserBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.welvitra.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FirmCreateActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_firmemail,et_firmname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firmcreate);
		initView();
	}

	private void initView() {
		 TextView textView = (TextView)findViewById(R.id.left_btn);
		 textView.setOnClickListener(this);
		 TextView tv_title = (TextView)findViewById(R.id.title_tv);
		 tv_title.setText(getString(R.string.firm_create));
		 TextView right = (TextView)findViewById(R.id.right_btn);
		 right.setVisibility(View.VISIBLE);
		 right.setText(getString(R.string.next));
		 right.setOnClickListener(this);
		 et_firmemail = (EditText)findViewById(R.id.et_firmemail);
		 et_firmname = (EditText)findViewById(R.id.et_firmname);
	}
	
	private void regByOrgname() {
		// The name is sent as typed, without trimming; only an empty field is rejected.
		String orgname = et_firmname.getText().toString();
		if(TextUtils.isEmpty(orgname)){
			ToastUtils.showShort(this,getString(R.string.firmcreate_tip1));
		}
		else{
			RequestParams localRequestParams = new RequestParams();
	        localRequestParams.put("userid", CurrentUserBean.getInstance().userID);
	        localRequestParams.put("orgname", orgname);
			String reqUrl = "http://aps.service.example/welvitra/api/mobile/regByOrgname";
			LogUtil.d(reqUrl + "?" + localRequestParams.toString());
			client.post(reqUrl, localRequestParams, new AsyncHttpResponseHandler(){
				private int resultCode = -1;
				@Override
				public void onStart() {
					super.onStart();
					showProgress(getString(R.string.loading_text_wait));	
				}
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					LogUtil.d("创建企业：" +content);
					if(!TextUtils.isEmpty(content)){
						try {
							JSONObject jsonObject = new JSONObject(content);
							resultCode = jsonObject.getInt("result");
							// Code 2 is reported here rather than in onFinish, where it falls to
							// the silent default branch.
							if(resultCode == 2){
								Toast.makeText(FirmCreateActivity.this, getString(R.string.firmcreate_tip2), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							resultCode = -1;
							e.printStackTrace();
						}				
					}else{
						resultCode = -1;
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LogUtil.d("error content = " + content);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					dismissProgress();
					switch (resultCode) {
					case 1://创建企业成功
						ToastUtils.showLong(FirmCreateActivity.this, getString(R.string.text_task_success));
						Intent i = new Intent(FirmCreateActivity.this,FirmListActivity.class);
						// With CLEAR_TOP, an existing FirmListActivity in the task has everything
						// above it removed, this screen included. Under the standard launch mode
						// that instance is also recreated, so its onCreate requests the list
						// again.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						FirmCreateActivity.this.startActivity(i);
						break;
					case 0://创建失败
						ToastUtils.showLong(FirmCreateActivity.this, getString(R.string.text_task_defeat));
						break;
					// Covers -1 from an empty, unparsable or failed response, and also 2, which
					// was already reported in onSuccess.
					default:
						break;
					}
				}
			});
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			regByOrgname();
			break;
		default:
				break;
		}
	}
	
}
