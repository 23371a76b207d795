/*
 * Lets the user search organisations by name and switch the current user into one of them. The
 * search field's editor action clears mList and posts the query. initData's handler then fills
 * mList from the response and hands it to mAdapter in onFinish. Tapping a row checks the firm's
 * applttype and type, and initUserInfo posts the choice. It copies the returned organisation
 * fields into the CurrentUserBean singleton, saves them and opens MenuActivity. Each request keeps
 * its own resultCode, which onSuccess sets and onFinish reads.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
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

public class FirmSearchActivity extends BaseActivity implements View.OnClickListener {
	
	private CustomListView mListView;
	private FirmListAdapter mAdapter;
	/**
	 * Shared by the search handler, which appends to it, the item listener, which indexes it, and
	 * the adapter, which receives it in onFinish; it is cleared before each new search.
	 */
	private List<Firm> mList = new ArrayList<Firm>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firmlist);
		initView();
	}
	
	private void initView(){
		TextView textView = (TextView) findViewById(R.id.left_btn);
		textView.setOnClickListener(this);
		
		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText(getString(R.string.firm_list));
		
		ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		iv_search.setVisibility(View.GONE);
		
		final TextView right = (TextView) findViewById(R.id.right_btn);
		right.setOnClickListener(this);
		right.setVisibility(View.GONE);
		
		mListView = (CustomListView) findViewById(R.id.lv_parameter);
		// Inflated with a null parent and added below as a list header, so the search box scrolls
		// with the rows and shifts their positions.
		View listViewHeadView =LayoutInflater.from(this).inflate(R.layout.search_top_item_layout, null);
		EditText et_search = (EditText) listViewHeadView.findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires for the keyboard's search action or a hardware Enter key; event is null
				// for plain IME actions, hence the null check. Returning true consumes the event,
				// even for an empty query, which only shows a toast.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String company_name = v.getText().toString();
					if(TextUtils.isEmpty(company_name)){
						ToastUtils.showShort(getApplicationContext(), getString(R.string.firmcreate_tip4));
					}else{
						// Cleared before the request so results from the previous query are not
						// mixed with the new ones.
						mList.clear();
						initData(v.getText().toString());
					}	
					return true;
				}else{
					return false;
				}
			}
		});
		mListView.addHeaderView(listViewHeadView);
		
		mAdapter = new FirmListAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are not data rows; position p maps to mList index p-2, so
				// position 2 opens the first firm and position 5 the fourth.
				if(position < 2){
					return;
				}
				Firm firm = mList.get(position-2);
				// Firms with applttype 1 or 4 are entered directly; for any other applttype only
				// type 0 is allowed, and the rest get a toast.
				if(firm.getApplttype() == 1){
					initUserInfo(firm);					
				}else if(firm.getApplttype() == 4){
					initUserInfo(firm);
				}else{
					if(firm.getType() == 0){
						initUserInfo(firm);		
					}else{
						ToastUtils.showShort(getApplicationContext(), getString(R.string.firmcreate_tip3));
					}
				}
			}
			
		});
	}
	
	private void initData(String companyname){
		String url = "http://api.service.example/welvitra/api/mobile/searchCompanyName";
		RequestParams p = new RequestParams();
		p.put("userid", CurrentUserBean.getInstance().userID);
		p.put("companyname", companyname);
		LogUtil.d(url + "?" + p.toString());
		client.post(url, p, new AsyncHttpResponseHandler(){
			// Starts at -1 and becomes 1 only when organizeids holds at least one entry; onFinish
			// reads it to decide whether to refresh the adapter.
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
						// getJSONArray throws when organizeids is missing or not an array, which
						// lands in the catch and leaves resultCode at -1.
						JSONArray jsonArray = jsonObject.getJSONArray("organizeids");
						if(jsonArray != null && jsonArray.length() >0){
							resultCode = 1;
						}else{
							resultCode = -1;
						}
						if(resultCode == 1){
							// Each key is read with a throwing getter, so one missing or mistyped
							// field aborts the loop; entries already added stay in mList but
							// resultCode becomes -1.
							for(int i=0; i<jsonArray.length(); i++){
								JSONObject jObject = jsonArray.getJSONObject(i);
								Firm bean = new Firm();
								bean.setContant(jObject.getString("contant"));
								bean.setCreatorId(jObject.getString("userid"));
								bean.setHeadimage(jObject.getString("headimage"));
								bean.setId(jObject.getString("id"));
								bean.setIdentityid(jObject.getInt("identityid"));
								bean.setOrgmail(jObject.getString("orgmail"));
								bean.setOrgname(jObject.getString("orgname"));
								bean.setStatus(jObject.getInt("status"));
								bean.setType(jObject.getInt("type"));
								bean.setApplttype(jObject.getInt("applttype"));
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
				dismissProgress();
				showPromptToast(getString(R.string.login_tip3));
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				// Runs after either onSuccess or onFailure; with an empty, unparsable or failed
				// result the adapter is not given mList.
				switch(resultCode){
				case 1:
					mAdapter.initData(mList);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_btn:
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing FirmListActivity in the task to the top
			// and finishes the activities above it, this one included.
			Intent i = new Intent(this, FirmListActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
	private void initUserInfo(final Firm firm){
		String url = "http://api.service.example/welvitra/api/mobile/returnMessage";
		RequestParams p = new RequestParams();
		p.put("userid", CurrentUserBean.getInstance().userID);
		p.put("organizeid", firm.getId());
		LogUtil.d(url + "?" + p.toString());
		client.post(url, p, new AsyncHttpResponseHandler(){
			// Holds the server's result value; only 1 triggers the save and navigation in
			// onFinish, while empty, unparsable or failed responses keep -1.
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
						resultCode = jsonObject.getInt("result");
						if(resultCode == 1){
							// clearCompayInfo runs before the new organisation fields are written
							// into the singleton.
							clearCompayInfo();
							CurrentUserBean data = CurrentUserBean.getInstance();
							data.organizename = jsonObject.getString("organizename");
							data.organizeid = firm.getId();
							// Department name and id are optional: a missing key or object throws,
							// is swallowed, and leaves resultCode at 1.
							try {
								data.departname = jsonObject.getString("deptname");
							} catch (Exception e) {
							}
							try {
								data.departid = jsonObject.getJSONObject("department").getString("id");
							} catch (Exception e) {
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
				switch(resultCode){
				case 1:
					// The populated singleton is saved first, then MenuActivity is opened and the
					// firm's type is stored in the isAdmin preferences under type; commit writes
					// synchronously.
					SaveUserInfo(CurrentUserBean.getInstance(), true, true);
					Intent intent = new Intent(FirmSearchActivity.this, MenuActivity.class);
					startActivity(intent);
					SharedPreferences share = getSharedPreferences("isAdmin", 0);
					SharedPreferences.Editor editot = share.edit();
					editot.putInt("type", firm.getType());
					editot.commit();
					break;
				}
			}
		});
	}

}
