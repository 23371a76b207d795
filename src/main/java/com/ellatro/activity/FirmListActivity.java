/*
 * Shows the organizations the current user belongs to and lets the user switch into one. onCreate
 * builds the views, then initData fetches the list, parses each entry into a Firm and appends it
 * to mList; the adapter is refreshed in onFinish. Tapping a row either shows a toast or calls
 * initUserInfo, which asks the server for the user's details in that organization. On success it
 * writes them into the CurrentUserBean singleton, saves them and opens MenuActivity. The title
 * bar's right button opens the create screen and the search icon opens the search screen.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.adapter.FirmListAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.Firm;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.obrovio.view.CustomListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirmListActivity extends BaseActivity implements View.OnClickListener{

	private CustomListView mListView;
	private FirmListAdapter mAdapter;
	private TextView tv_empty;
	/**
	 * Holds the type of the last firm parsed by initData; it stays -1 until a list has been
	 * parsed.
	 */
	private int mComtype = -1;
	/**
	 * Passed to the adapter and read by the item listener by position.
	 */
	private List<Firm> mList = new ArrayList<Firm>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firmlist);
		initView();
		initData();
	}
	
	private void initView() {
		TextView textView = (TextView)findViewById(R.id.left_btn);
		textView.setOnClickListener(this);
		TextView tv_title = (TextView)findViewById(R.id.title_tv);
		tv_title.setText(getString(R.string.firm_list));
		ImageView iv_search = (ImageView)findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		TextView right = (TextView)findViewById(R.id.right_btn);
		right.setOnClickListener(this);
		tv_empty = (TextView)findViewById(R.id.tv_empty);
		mListView = (CustomListView)findViewById(R.id.lv_parameter);
		mAdapter = new FirmListAdapter(FirmListActivity.this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The firm is taken from position minus one, so position 3 selects mList.get(2).
				Firm firm = mList.get(position - 1);
				// Only a firm with applttype 1 or 4, or with type 0, can be entered. For example,
				// applttype 2 with type 1 shows the toast, while applttype 2 with type 0 proceeds.
				if(firm.getApplttype().intValue() != 1 && firm.getApplttype().intValue() != 4 && firm.getType().intValue() != 0){
					ToastUtils.showShort(getApplicationContext(), getString(R.string.firmcreate_tip3));
				}else{
					initUserInfo(firm);
				}
			}
		});
	}

	private void initData(){
		String baseURL = "http://aps.service.example/welvitra/api/mobile/organizeNamelist";
		RequestParams localRequestParams = new RequestParams();
		localRequestParams.put("userid", CurrentUserBean.getInstance().userID);
		LogUtil.d(baseURL + "?" + localRequestParams.toString());
		client.post(baseURL, localRequestParams, new AsyncHttpResponseHandler(){
			private int resultCode = -1;
			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.login_tip2));	
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("content : " + content);
				if(!TextUtils.isEmpty(content)){
					try {
						JSONObject jsonObject = new JSONObject(content);
						JSONArray organizeArray = jsonObject.getJSONArray("organizeid");
						// A missing organizeid key throws JSONException instead, which also ends
						// at -1.
						if(organizeArray != null && organizeArray.length() > 0){
							resultCode = 1;
						}else{
							resultCode = -1;
						}
						if(resultCode == 1){
							for(int i = 0;i < organizeArray.length(); i++){
								JSONObject firmObj = organizeArray.getJSONObject(i);
								Firm bean = new Firm();
								bean.setContant(firmObj.getString("contant"));
								bean.setCreatorId(firmObj.getString("userid"));
								bean.setHeadimage(firmObj.getString("headimage"));
								bean.setId(firmObj.getString("id"));
								bean.setIdentityid(firmObj.getInt("identityid"));
								bean.setOrgmail(firmObj.getString("orgmail"));
								bean.setOrgname(firmObj.getString("orgname"));
								bean.setStatus(firmObj.getInt("status"));
								// Every field is read strictly, so an entry that lacks any key
								// throws and sets resultCode to -1. Entries already added stay in
								// mList, but onFinish then only shows the empty view.
								mComtype = firmObj.getInt("type");
								bean.setType(mComtype);
								bean.setApplttype(firmObj.getInt("applttype"));
								mList.add(bean);
							}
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
				// resultCode stays -1 after a failed request, so onFinish then shows the empty
				// view.
				dismissProgress();
				showPromptToast(getString(R.string.login_tip3));
			}
			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				// Example: a non-empty array fills the adapter and hides the empty view; an empty
				// array, a parse error or a failed request shows it.
				switch (resultCode) {
				case 1:
					if(mList !=null && mList.size() != 0){
						tv_empty.setVisibility(View.GONE);
						mAdapter.initData(mList);
					}else{
						tv_empty.setVisibility(View.VISIBLE);
					}
					break;
				case 0:
					
					break;
				default:
					tv_empty.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
	}
	
	private void initUserInfo(final Firm firm){
		String baseURL = "http://aps.service.example/welvitra/api/mobile/returnMessage";
		RequestParams localRequestParams = new RequestParams();
		localRequestParams.put("userid", CurrentUserBean.getInstance().userID);
		localRequestParams.put("organizeid", firm.getId());
		LogUtil.d(baseURL + "?" + localRequestParams.toString());
		client.post(baseURL, localRequestParams, new AsyncHttpResponseHandler(){
			private int resultCode = -1;
			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.login_tip2));	
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("content : " + content);
				if(!TextUtils.isEmpty(content)){
					try {
						JSONObject  jsonObject = new JSONObject(content);
						resultCode = jsonObject.getInt("result");
						// The singleton is changed only on result 1, so a rejected switch keeps
						// the previous organization.
						if(resultCode == 1){
							clearCompayInfo();
							CurrentUserBean userBean = CurrentUserBean.getInstance();
							userBean.organizeid = firm.getId();
							userBean.organizename = firm.getOrgname();
							
							// The department name and id are read in separate try blocks, so
							// either can be missing without undoing the switch or blocking the
							// other value.
							try {
								userBean.departname = jsonObject.getString("deptname");
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							try {
								userBean.departid = jsonObject.getJSONObject("department").getString("id");
							} catch (Exception e) {
								e.printStackTrace();
							}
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
				dismissProgress();
				showPromptToast(getString(R.string.login_tip3));
			}
			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				switch (resultCode) {
				case 1:
					// finish only schedules this screen to close; the steps below still run.
					finish();
					SaveUserInfo(CurrentUserBean.getInstance(),true, true);
					Intent intent = new Intent(FirmListActivity.this, MenuActivity.class);
					startActivity(intent);
					// The chosen firm's type is stored under the key type in the isAdmin
					// preferences, and commit writes it synchronously.
					SharedPreferences share = getSharedPreferences("isAdmin", 0);
					SharedPreferences.Editor editot = share.edit();
					editot.putInt("type", firm.getType());
					editot.commit();
					break;
				default:
					break;
				}
			}
		});
	}
		
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Opening the create screen keeps this one in the back stack, which
			// FirmCreateActivity's CLEAR_TOP start relies on.
			Intent intent = new Intent(FirmListActivity.this,FirmCreateActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_search:
			intent = new Intent(FirmListActivity.this,FirmSearchActivity.class);
			startActivity(intent);
			break;
		default:
				break;
		}
	}
	
}
