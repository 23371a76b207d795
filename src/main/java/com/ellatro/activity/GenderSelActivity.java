/*
 * Lets the user pick a gender from a string-array list and saves the choice to the server. On
 * success it also updates the shared current-user object. The list starts with a selection drawn
 * from the stored user's sex value. The finish button maps the selected row to a gender code and
 * posts it. Only a result of 1 updates local state and closes the screen.
 */
package com.ellatro.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellatro.adapter.ParameterAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.welvitra.R;

import org.obrovio.view.CustomListView;
import org.json.JSONException;
import org.json.JSONObject;

public class GenderSelActivity extends BaseActivity implements View.OnClickListener {
	private CustomListView mListView;
	private ParameterAdapter mAdapter;
	/**
	 * Filled from the gender string array in initView before the adapter is built.
	 */
	private String[] source = null;
	/**
	 * The adapter row index of the current choice. -1 means no row is selected.
	 */
	private int selItem = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gender_sel);
		initView();
	}

	private void initView() {
		TextView textView = (TextView) findViewById(R.id.left_btn);
		textView.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		source = getResources().getStringArray(R.array.gendretype);
		tv_title.setText(getString(R.string.gender));
		TextView tv_right = (TextView) findViewById(R.id.right_btn);
		tv_right.setText(getString(R.string.finish));
		tv_right.setOnClickListener(this);
		tv_right.setVisibility(View.VISIBLE);
		mListView = (CustomListView) findViewById(R.id.lv_parameter);
		mAdapter = new ParameterAdapter(this, source, -1);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is shifted down by one before it is used as the adapter
				// index. Position 1 therefore selects row 0.
				selItem = arg2 - 1;
				mAdapter.selItem(selItem);
			}
		});
		int sex = CurrentUserBean.getInstance().sex;
		// Sex 1 selects row 0, and any other value below 2 selects row 1. A value of 2 or more
		// leaves no row selected.
		if (sex < 2) {
			if (sex == 1) {// 男
				selItem = 0;
				mAdapter.selItem(0);
			} else {// 女
				selItem = 1;
				mAdapter.selItem(1);
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn: {
			// Row 0 saves code 1. Any other index, including -1 when nothing is selected, saves
			// code 0.
			if (selItem == 0) {
				saveSexInfo(1);
			} else {
				saveSexInfo(0);
			}
			break;
		}
		}
	}

	/**
	 * Posts the user id and gender code. The current-user object changes only after the server
	 * answers with result 1.
	 */
	public void saveSexInfo(final Integer sex) {
		String reqURL = HttpConstant.saveEditUserInfo;
		RequestParams params = new RequestParams();
		params.put("id", CurrentUserBean.getInstance().userID);
		params.put("gender", sex.intValue());
		LogUtil.d(reqURL + "?" + params.toString());
		client.post(this,reqURL, params, new AsyncHttpResponseHandler() {
			// Stays -1 on network failure, so onFinish falls through to the failure toast.
			private int resultCode = -1;

			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.loading_text_wait));
			}

			@Override
			public void onSuccess(String content) {
				LogUtil.d("个人资料" + content);
				super.onSuccess(content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						resultCode = jsonObject.getInt("result");
					} catch (JSONException e) {
						// An unparsable body is treated like an empty one and ends in the failure
						// toast.
						resultCode = -1;
						e.printStackTrace();
					}
				} else {
					resultCode = -1;
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				LogUtil.d("error content = " + content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				// Result 0 and any other code, -1 included, show the same update-failed toast.
				// Only 1 saves and closes.
				switch (resultCode) {
				case 0:
					ToastUtils.showLong(GenderSelActivity.this,
							getString(R.string.updatefail));
					break;

				case 1:
					CurrentUserBean userBean = CurrentUserBean.getInstance();
					userBean.sex = sex;
					// Saves the updated user only after the shared object holds the new sex.
					SaveUserInfo(userBean, true, true);
					ToastUtils.showLong(GenderSelActivity.this,
							getString(R.string.updatecomplete));
					finish();
					break;
				default:
					ToastUtils.showLong(GenderSelActivity.this,
							getString(R.string.updatefail));
					break;
				}
			}

		});
	}

	/**
	 * Reads the sex from the private "MyUserInfo" preferences, defaulting to 0 when the key is
	 * absent. The value is used directly as both the activity result code and the adapter row
	 * index.
	 */
	public void getSexInfo() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"MyUserInfo", MODE_PRIVATE);
		Long sexIndex = sharedPreferences.getLong("sexShare", 0L);
		int sex = sexIndex.intValue();
		setResult(sex);
		mAdapter.selItem(sex);
	}
}
