/*
 * Shows the signed-in user's application list in a grid and opens the screen or app that matches
 * the tapped entry. When the screen is created, initData requests the list with the current user,
 * organization and department ids and fills groupItems as the response is parsed. The grid's
 * adapter is set only in onFinish, once the whole response has been handled. A tap reads the item
 * at the same position in groupItems, and openFunction matches its title against string resources
 * to pick the target.
 */
package com.ellatro.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ellatro.adapter.FunctionAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.Function;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.obrovio.activity.CaptureActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionActivity extends BaseActivity implements View.OnClickListener {

	private FunctionAdapter mAdapter;
	private GridView gv_function;
	/**
	 * Backs both the adapter and the grid click handler, so a grid position indexes straight into
	 * this list. Items are only ever appended here, once per response entry.
	 */
	private List<Function> groupItems = new ArrayList<Function>();
	private int isInstall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function);
		initView();
		initData();
	}

	public void initView() {
		TextView backTextView = (TextView) findViewById(R.id.left_btn);
		backTextView.setOnClickListener(this);
		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText(getString(R.string.menu_application));
		gv_function = (GridView) findViewById(R.id.gv_function);
		gv_function.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position matches the list because the adapter is built over this same list
				// in onFinish.
				Function f = groupItems.get(position);
				openFunction(f);
			}
		});
	}

	/**
	 * Each branch needs both a title match and a non-zero install flag, which comes from the
	 * response's "type" field. Anything that fails every branch goes to the else branch. For
	 * example, a sign-in item with flag 0 opens the organization settings screen, not the sign-in
	 * screen. Branches that start their own activity leave intent null, so the final check does
	 * not start a second screen.
	 */
	private void openFunction(Function f) {
		if (f != null) {
			Intent intent = null;
			String title = f.getTitle();
			int isInstall = f.getIsinstall();
			if (title.equals(getString(R.string.sign_in)) && isInstall != 0) {
				intent = new Intent(FunctionActivity.this, SignActivity.class);
			} else if (title.equals(getString(R.string.meeting))
					&& isInstall != 0) {
				intent = new Intent(FunctionActivity.this,
						ChatListActivity.class);
				intent.putExtra("type", 2);
			} else if (title.equals(getString(R.string.ehui_sweep))
					&& isInstall != 0) {
				// Starts the scan screen for a result under request code 1009 rather than through
				// the shared intent at the end.
				Intent openCameraIntent = new Intent(this, CaptureActivity.class);
				startActivityForResult(openCameraIntent, 1009);
			} else if (title.equals(getString(R.string.text_business))
					&& isInstall != 0) {
				intent = new Intent(FunctionActivity.this,
						BusinessCardActivity.class);
			} else if (title.equals(getString(R.string.text_task))
					&& isInstall != 0) {
				intent = new Intent(FunctionActivity.this,
						WelvitraTaskActivity.class);
			} else if (title.equals(getString(R.string.text_meet_sum))
					&& isInstall != 0) {
				intent = new Intent(FunctionActivity.this,
						WelvitraMeetSumActivity.class);
			} else if (title.equals(getString(R.string.text_approve))
					&& isInstall != 0) {
				intent = new Intent(FunctionActivity.this,
						WelvitraApproveActivity.class);
			} else if (title.equals(getString(R.string.text_email))
					&& isInstall != 0) {
				intent = new Intent(FunctionActivity.this,
						WelvitraEmailActivity.class);
			} else if (title.equals(getString(R.string.action_bar))
					&& isInstall != 0) {
				// Opens another installed app by its explicit package and class. The new-task flag
				// is set because the target runs in a different task.
				try {
					Intent mIntent = new Intent();
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ComponentName comp = new ComponentName(
							"com.doit.ehui.activities",
							"com.doit.ehui.activities.WelcomeActivity");
					mIntent.setComponent(comp);
					mIntent.setAction("android.intent.action.VIEW");
					startActivity(mIntent);
				} catch (ActivityNotFoundException e) {
					// Reached when the target app is not installed on the device. The user is
					// offered a download address instead.
					functionInstall("http://apps.example/app/");
				}
			} else if (title.equals(getString(R.string.ehui_cloud))
					&& isInstall != 0) {
				try {
					Intent mIntent = new Intent();
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ComponentName comp = new ComponentName(
							"com.ellatro.common.enterprise.cloudcommon",
							"com.ellatro.common.activities.WelcomePageActivity");
					mIntent.setComponent(comp);
					mIntent.setAction("android.intent.action.VIEW");
					startActivity(mIntent);
				} catch (ActivityNotFoundException e) {
					functionInstall("http://cloud.example/ecloud/");
				}
			} else {
				// The fallback for unmatched titles and for matched titles whose install flag is
				// 0.
				intent = new Intent(this, OrganizStructureSetingActivity.class);
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	private AlertDialog.Builder mInstallDialog;

	/**
	 * Builds and shows a two-button dialog whose message ends with appUri. A new builder is stored
	 * on each call.
	 */
	public void functionInstall(final String appUri) {
		mInstallDialog = new AlertDialog.Builder(this, R.style.DialogStyle)
				.setTitle(getString(R.string.function_install_tips1))
				.setMessage(
						getString(R.string.function_install_tips2) + appUri);
		mInstallDialog.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					// appUri is the web address of the content to view
					public void onClick(DialogInterface arg0, int arg1) {
						Uri uri = Uri.parse(appUri);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				});
		// A null listener makes Cancel only dismiss the dialog.
		mInstallDialog.setNegativeButton(getString(R.string.cancel), null);
		mInstallDialog.show();
	}

	/**
	 * The handler runs in the order onStart, then onSuccess or onFailure, then onFinish. The grid
	 * is bound last, in onFinish.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		params.put("departid", CurrentUserBean.getInstance().departid);
		String baseURL = "http://api.example/im/api/mobile/ucenter/getAppLists";
		LogUtil.d(baseURL + "?" + params.toString());
		client.get(baseURL, params,new AsyncHttpResponseHandler(){
			// Stays -1 unless the response parses and holds a "result" field. onFinish uses it to
			// decide whether to bind the grid.
			private int resultcode = -1;
			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.please_wait));
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("back: " + content);
				boolean empty = TextUtils.isEmpty(content);
				try {
					if (!empty) {
						JSONObject jsonObject = new JSONObject(content);
						// Any result other than 1 adds no items. onFinish then leaves the grid
						// without an adapter.
						resultcode = jsonObject.getInt("result");
						if (1 == resultcode) {
							JSONArray appArray = jsonObject
									.getJSONArray("applications");
							for (int i = 0; i < appArray.length(); i++) {
								JSONObject appObj = appArray.getJSONObject(i);
								Function f = new Function();
								f.setTitle(appObj.getString("appname"));
								f.setImageUrl(appObj.getString("headimage"));
								f.setId(appObj.getString("id"));
								f.setStatus(appObj.getInt("status"));
								// The "type" field becomes the install flag that openFunction
								// checks before choosing a target.
								f.setIsinstall(appObj.getInt("type"));
								groupItems.add(f);
							}
						}
					}
				} catch (JSONException e) {
					// resultcode may already be 1 if the failure came while reading the array. In
					// that case onFinish still binds the items added before the failure.
					e.printStackTrace();
					dismissProgress();
					showPromptToast(getString(R.string.text_meet_exception));
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// resultcode stays -1 here, so onFinish shows nothing after the network-error
				// toast.
				dismissProgress();
				showPromptToast(getString(R.string.text_neet_netexception));
			}
			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				// Binds only after a result of 1. A failed or empty load leaves the grid empty.
				if (resultcode == 1) {
					mAdapter = new FunctionAdapter(FunctionActivity.this,
							groupItems);
					gv_function.setAdapter(mAdapter);
				}
			}
		});
	}

	public void backEvent(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// The back button goes to the menu screen and then closes this one, rather than only
			// closing.
			Intent intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
}
