/*
 * Runs the location sign-in screen: it shows today's date and the user's sign records fetched from
 * the server. The records live in mList, shown through SignAdapter, and the record count lives in
 * count. The network handlers update both fields and then refresh the header text and adapter in
 * onFinish. Tapping the sign-in image opens ChoseMapActivity for a result. A confirmation dialog
 * then calls signIn, and success reloads the list with isRepeat true. A long press on a row offers
 * deletion, which removes that index from mList and decrements count once the server confirms.
 */
package com.ellatro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.adapter.SignAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.SignInfo;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_infocount;
	private TextView tv_day,tv_month;
	private int mMonth,mDay;
	ListView mListView;
	
	/**
	 * Shared by all three request handlers and the adapter; positions used by deleteSign and
	 * deleteServerSign index into this list.
	 */
	private List<SignInfo> mList = new ArrayList<SignInfo>();
	private SignAdapter mAdapter;
	/**
	 * Request code for ChoseMapActivity; onActivityResult acts only when the result returns with
	 * this code.
	 */
	public static final int CHOSE_ADDRESS = 1017;
	
	/**
	 * Set from the length of the fetched usersign array, decremented after each confirmed delete,
	 * and shown through setcountInfo.
	 */
	private int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_layout);
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, which is why initView adds 1 before display.
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		initView();
	}

	private void initView() {
		
		TextView backTextView = (TextView) findViewById(R.id.left_btn);
		backTextView.setOnClickListener(this);

		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText(getString(R.string.sign_in));
		
		tv_infocount = (TextView) findViewById(R.id.tv_infocount);
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_day = (TextView) findViewById(R.id.tv_day);
		// Month and day are zero-padded to two digits. For example, MONTH 2 and day 7 show as "03"
		// plus the month label, and "07"; day 12 shows as "12".
		tv_month.setText(((mMonth+1) < 10 ? "0"+(mMonth+1) : (mMonth+1)+"")+getString(R.string.sign_month));
		tv_day.setText(mDay < 10 ? "0"+mDay : mDay+"");
		
		findViewById(R.id.iv_signin).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lv_sign);
		// The first load passes isRepeat false, so its onFinish creates the adapter instead of
		// refreshing one.
		getSignInfo(CurrentUserBean.getInstance().userID,false);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				deleteSign(arg2);
				// Returning false reports the long press as not consumed to the ListView.
				return false;
			}
		});
	}

	private void setcountInfo(int count) {
		// The count is placed between two string resources, for example the today text, then 3,
		// then the count label.
		tv_infocount.setText(getString(R.string.text_sign_today) + count + getString(R.string.text_sign_today_count));
	}

	public void deleteSign(final int position){
		// The dialog title is the address of the long-pressed record, read from mList at that
		// position.
		AlertDialog.Builder builder = new AlertDialog.Builder(SignActivity.this, R.style.DialogStyle)
				.setTitle(mList.get(position).getAddress());
		
		final String[] arrayOfString = {getString(R.string.text_sign_delete)};
		AlertDialog dialog = builder.setItems(arrayOfString,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {

						switch (item) {
						case 0:
							// Index 0 is the only item in arrayOfString, the delete entry.
							deleteServerSign(position);
							break;
						default:
							break;
						}
					}
				}).show();
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.iv_signin:
			// The chosen location comes back through onActivityResult under CHOSE_ADDRESS.
			startActivityForResult(new Intent(SignActivity.this,ChoseMapActivity.class),CHOSE_ADDRESS);
			break;

		default:
			break;
		}
	}

	private void deleteServerSign(final int position){
		SignInfo info = mList.get(position);	
		RequestParams params = new RequestParams();
		// The server record id, not the list position, identifies what to delete.
		params.put("id", info.getId().intValue());
		String baseURL = "http://api.example/welvitra/api/mobile/deleteSign";
		LogUtil.d(baseURL + "?" + params.toString());
		client.get(baseURL, params, new AsyncHttpResponseHandler(){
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
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						resultcode = jsonObject.getInt("result");
						switch (resultcode) {
		                case 1:// 删除成功
		                	// The list entry is removed here on success, and count and the adapter
		                	// are updated afterward in onFinish. Position must still point to the
		                	// same record as when the dialog was opened.
		                	mList.remove(position);
		                    break;		          
		                case 0:
		                                       
		                    break;        
		                default:
		                    break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgress();
						showPromptToast(getString(R.string.text_meet_exception));
					}
				}
								
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				showPromptToast(getString(R.string.text_neet_netexception));
			}

			@Override
			public void onFinish() {
				super.onFinish();			
				dismissProgress();
				if (resultcode == 1) {
					// Runs only after a confirmed delete. Example: count 3 becomes 2, the header
					// is redrawn, and the adapter is given the shortened list.
					count--;
					setcountInfo(count);
					mAdapter.initData(mList);
				}
			}
			
		});
	}
	
	private void getSignInfo(String userid,final boolean isRepeat) {
		
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		String baseURL = "http://api.example/welvitra/api/mobile/signList";
		LogUtil.d(baseURL + "?" + params.toString());
		client.get(baseURL, params, new AsyncHttpResponseHandler(){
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
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						resultcode = jsonObject.getInt("result");
						// Each element supplies the address, signDate and id fields copied into a
						// SignInfo.
						JSONArray appArray = jsonObject.getJSONArray("usersign");
						if (appArray != null && appArray.length() > 0) {
							// Only a non-empty array updates count; an empty one leaves the
							// previous value in place.
							count = appArray.length();
						}
						switch (resultcode) {
		                case 1:// 成功
		                	if (isRepeat) {
		                		// On a reload, the old entries are cleared first so the fetched
		                		// records replace them rather than being appended.
		                		mList.clear();
							}		          
		                    for (int i = 0;i<appArray.length();i++) {	    	
				    			JSONObject appObj = appArray.getJSONObject(i);
				    			SignInfo f = new SignInfo();
				    			f.setAddress(appObj.getString("address"));
				    			f.setTime(appObj.getString("signDate"));
				    			f.setId(appObj.getInt("id"));
				    			mList.add(f);
				    		}
		                    break;
		                case 0:
		
		                    break;
		
		                default:
		                    break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgress();
						showPromptToast(getString(R.string.text_meet_exception));
					}
				}
								
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				showPromptToast(getString(R.string.text_neet_netexception));
			}

			@Override
			public void onFinish() {
				super.onFinish();		
				dismissProgress();
				if (resultcode == 1) {
					setcountInfo(count);
					// A reload reuses the existing adapter through initData; the first load, or a
					// reload before any adapter exists, builds a new adapter and attaches it.
					if (isRepeat && mAdapter != null) {
						mAdapter.initData(mList);
					} else {
						mAdapter = new SignAdapter(getApplicationContext(), mList);
						mListView.setAdapter(mAdapter);
					}
				}
			}
			
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled or empty results skip the dialog, but super is still called below.
		if (resultCode == RESULT_OK && data != null) {
			Bundle b = data.getExtras();
			// Longitude is read from the "lan" extra and latitude from "lat".
			final double mLon =  b.getDouble("lan");
	   		final double mLat = b.getDouble("lat");
	   		final String mLocation = b.getString("address");
			switch(requestCode){
			case CHOSE_ADDRESS:
				AlertDialog.Builder dialog = new AlertDialog.Builder(SignActivity.this, R.style.DialogStyle).setTitle(getString(R.string.text_sign_tips))
						.setMessage(new StringBuilder().append(getString(R.string.text_sign_address)).append("\n'").append(mLocation).append("'\n").append(getString(R.string.text_sign_submit)).toString());
				dialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Latitude is passed before longitude, matching signIn's parameter order.
						signIn(mLat,mLon,mLocation,CurrentUserBean.getInstance().userID);
					}

				});
				// A null listener means Cancel just closes the dialog with no request sent.
				dialog.setNegativeButton(getString(R.string.cancel), null);
				dialog.show();
				
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void signIn(Double lat,Double lon,String address,String userid) {
		
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		// The boxed Double arguments are unboxed to double for the request parameters.
		params.put("lat", lat.doubleValue());
		params.put("lon", lon.doubleValue());
		params.put("address", address);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		Log.i("data", "lat:"+lat+"lon:"+lon);
		String baseURL = "https://api.example/welvitra/api/mobile/userSign";
		LogUtil.d(baseURL + "?" + params.toString());
		client.get(baseURL, params, new AsyncHttpResponseHandler(){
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
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						// Only the result code is read; the updated list is fetched separately by
						// getSignInfo in onFinish.
						resultcode = jsonObject.getInt("result");
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgress();
						showPromptToast(getString(R.string.text_meet_exception));
					}
				}
								
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				showPromptToast(getString(R.string.text_neet_netexception));
			}

			@Override
			public void onFinish() {
				super.onFinish();			
				dismissProgress();
				// 1 means signed in and triggers a list reload with isRepeat true, and 0 means the
				// server rejected the address. Any other value, including the initial -1 left by a
				// failed, empty or unparsable response, shows the generic failure toast.
				if (resultcode == 1) {
					showPromptToast(getString(R.string.text_sign_success));
					getSignInfo(CurrentUserBean.getInstance().userID,true);
				} else if (resultcode == 0) {
					showPromptToast(getString(R.string.text_sign_address_exception));
				} else {
					showPromptToast(getString(R.string.text_sign_false));
				}
			}
			
		});
		
	}
}
