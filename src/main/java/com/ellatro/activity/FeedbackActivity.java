/*
 * Lets the current user type feedback and submit it to the server. initView wires the back and
 * done buttons to onClick, and the done button calls saveFeedback. saveFeedback posts the user id
 * and the trimmed text, then relies on the response handler's callbacks running in order. onStart
 * shows a progress dialog, onSuccess parses the result code into a handler field, and onFinish
 * hides the dialog and picks a toast from that code. A result of 1 closes the screen; any other
 * value, including a failed request, keeps the text so the user can try again.
 */
package com.ellatro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellatro.beans.CurrentUserBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.intf.DialogItemDAO;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.welvitra.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements
		View.OnClickListener, DialogItemDAO {

	/** 提交反馈内容 */
	private EditText feedbackEditText;

	/** 字数统计 */
	private TextView countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		initView();		
	}
	private void initView(){
		//返回按钮
		TextView backTextView = (TextView)findViewById(R.id.left_btn);
		backTextView.setOnClickListener(this);
		//中间标题
		TextView titleTextView = (TextView)findViewById(R.id.title_tv);
		titleTextView.setText(getString(R.string.ehui_feedback));
		//完成
		TextView doneButton = (TextView)findViewById(R.id.right_btn);
		// The shared title bar's right button is shown here and relabelled as the submit action.
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setText(getString(R.string.finish));
		doneButton.setOnClickListener(this);
		//编辑内容
		feedbackEditText = (EditText)findViewById(R.id.feedback_content_EditText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// The soft keyboard is hidden first so that it is closed along with the screen.
			if(isOpenInput()){
				hiddenInput(feedbackEditText);
			}
			finish();
			break;
		case R.id.right_btn:
			saveFeedback();
			break;
		default:
			break;
		}
	}
	private void configClearWord() {
		String content = feedbackEditText.getText().toString().trim();
		// Trimming turns whitespace-only text into an empty string, so the confirmation dialog
		// appears only when there is real text.
		if(content != null && content.length() != 0){
			String title = getString(R.string.feedback_tip1);
			String[] itemContent = {getString(R.string.feedback_tip2),getString(R.string.cancel)};		
			selectGetPhoneNumber(title, itemContent, this);
		}
	}
	@Override
	public void itemSelItem(int item) {
		// Any item other than 1 clears the text; item 1 leaves it unchanged.
		switch (item) {
		case 1:

			break;
		default:
			feedbackEditText.setText("");
			break;
		}
	}

	/***
	 * 
	 * 发送反馈信息
	 * 参数说明：
	|i|userid |String|M|用户id
	|i|content |String|M|内容
	 */
	public void saveFeedback(){
		String reqURL = HttpConstant.feedBack;
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("content", feedbackEditText.getText().toString().trim());
		client.post(reqURL, params, new AsyncHttpResponseHandler(){
			// Starts at -1 so that a failed request, which never sets it, is reported as a failure
			// in onFinish.
			private int resultCode = -1;
			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.loading_text_wait));	
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(!TextUtils.isEmpty(content)){
					try {
						JSONObject jsonObject = new JSONObject(content);
						// A missing or non-integer result key throws JSONException and falls back
						// to -1.
						resultCode = jsonObject.getInt("result");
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
				// Example: {"result":1} shows the success toast and closes the screen;
				// {"result":0}, unparsable text or -1 all show the failure toast and keep the
				// screen open.
				switch (resultCode) {
				case 1:
					ToastUtils.showLong(FeedbackActivity.this, getResources().getString(R.string.success_submit_feedback_tips));						
					finish();
					break;
				case 0:
					ToastUtils.showLong(FeedbackActivity.this, getResources().getString(R.string.fail_submit_feedback_tips));		
					break;
				default:
					ToastUtils.showLong(FeedbackActivity.this, getResources().getString(R.string.fail_submit_feedback_tips));		
					break;
				}
			}
		});
	}

}
