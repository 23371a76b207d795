/*
 * Lists the departments of the current user's organization, fetched from a server, under a search
 * header that filters the list. Tapping a department opens DepartPersonListActivity and passes on
 * the extras this screen received. onCreate reads isSelect, bean, from, userids and groupid from
 * the intent. initView then builds the header and listeners, and initData posts the request. The
 * response handler fills tempList, and onFinish installs a new adapter whatever the outcome. In
 * select mode, the back button returns to ContactActivity with the same extras.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ellatro.adapter.DaptApplyListAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.beans.SelectedBean;
import com.ellatro.fragment.ContactFragment;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.welvitra.R;

import java.util.ArrayList;

import org.obrovio.view.CustomListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartListActivity extends BaseActivity implements View.OnClickListener {

	private CustomListView departListView;

	private EditText ehuiSearchEditText;

	private DaptApplyListAdapter adapter;

	/**
	 * Replaced with fetched rows on success; the item click handler reads departments from it by
	 * index.
	 */
	private ArrayList<EhuiUserBean> tempList = new ArrayList<EhuiUserBean>();
	
	/**
	 * Passed on to the next screen and used by the back button to decide where to return.
	 */
	private boolean isSelect = false;
	
	private SelectedBean mSelectedBean;
	
	/**
	 * Mode code passed along; 2 and 4 expect a groupid, and taps send 12 instead when a forward is
	 * pending.
	 */
	private int from = 0;
	/**
	 * Overwritten in onCreate with the userids extra, which is null when the caller did not supply
	 * it.
	 */
	private String init_userids = " ";		// 初始化已经选择的ID，此标志位必须有
	private String groupid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.depart_list_layout);
		isSelect = getIntent().getBooleanExtra("isSelect", false);
		mSelectedBean = (SelectedBean)getIntent().getSerializableExtra("bean");
		from = getIntent().getIntExtra("from", 0);
		init_userids = getIntent().getStringExtra("userids");
		groupid = getIntent().getStringExtra("groupid");
		// Only warns the user; loading continues even without a groupid.
		if(groupid ==null && (from == 2 || from == 4)){
			ToastUtils.showShort(getApplicationContext(), getString(R.string.chat_parm_exc));
		}
		initView();
		initData();
	}

	public void initView() {
		TextView textView = (TextView) findViewById(R.id.left_btn);
		textView.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		// Immediately replaced by the organization name on the next line.
		tv_title.setText(getString(R.string.tab_contact));
		tv_title.setText(CurrentUserBean.getInstance().organizename);
		departListView = (CustomListView) findViewById(R.id.depart_ListView);

		View listViewHeadView = LayoutInflater.from(DepartListActivity.this).inflate(R.layout.ehui_common_search_layout, null);
		TextView ehuiSearchTextView = (TextView) listViewHeadView
				.findViewById(R.id.ehui_search_TextView);
		ehuiSearchTextView.setOnClickListener(this);

		ehuiSearchEditText = (EditText) listViewHeadView
				.findViewById(R.id.ehui_search_content_EditText);
		ehuiSearchEditText.setHint("");
		ehuiSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text filters the adapter by it; empty text resets the filter to show
				// all rows and clears the list's own text filter.
				if (!TextUtils.isEmpty(ehuiSearchEditText.getText() + "")) {
					adapter.getFilter().filter(ehuiSearchEditText.getText() + "");
				} else {
					adapter.getFilter().filter("");
					departListView.clearTextFilter();
				}
			}
		});

		listViewHeadView.findViewById(R.id.ll_navigation).setVisibility(
				View.VISIBLE);
		TextView company = (TextView) listViewHeadView
				.findViewById(R.id.tv_company);
		company.setText(CurrentUserBean.getInstance().organizename);

		// The header is added before any adapter is set, since the adapter is only installed later
		// in onFinish.
		departListView.addHeaderView(listViewHeadView);
		departListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 come before the data rows, so position 2 maps to tempList
				// index 0; smaller positions are ignored.
				int j = position - 2;
				if (j < 0) {
					return;
				}
				Intent intent = new Intent(
						DepartListActivity.this,
						DepartPersonListActivity.class);
				intent.putExtra("departid",
						"" + tempList.get(j)._id);
				intent.putExtra("departflag", "1");
				intent.putExtra("departname",
						tempList.get(j).depart);
				intent.putExtra("isSelect", isSelect);
				if(mSelectedBean!=null){
					intent.putExtra("bean", mSelectedBean);
				}
				// A non-null static mSendContent marks a pending forward; it overrides from with
				// 12 and sends the content along.
				if(ContactFragment.mSendContent != null) {		// 信息转发到聊天页面的时候
					intent.putExtra("from", 12);
					intent.putExtra("content", ContactFragment.mSendContent);
				} else {
					intent.putExtra("from", from);
				}
				intent.putExtra("userids", init_userids);
				intent.putExtra("groupid", groupid);
				startActivity(intent);
			}
		});

	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);

		String baseURL = "http://api.example/app/api/mobile/findMyOrganizePhoneBookList";
		LogUtil.d(baseURL + "?" + params.toString());
		// Shown before posting; onFinish dismisses it.
		mLoadingDialog.show();
		client.post(baseURL, params, new AsyncHttpResponseHandler() {
			int result = -1;

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("加载会友结果 : " + content);
				try {
					org.json.JSONObject jsonObject = new org.json.JSONObject(
							content);
					int result = jsonObject.getInt("result");
					// Only result 1 is used; any other value leaves tempList as it was.
					if (1 == result) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("userlist");
						int len = jsonArray.length();
						// An empty userlist also leaves tempList unchanged.
						if (0 == len) {
						} else {
							// A new list is made rather than clearing the old one, so an adapter
							// built on the earlier list is not affected.
							tempList = new ArrayList<EhuiUserBean>();
							for (int i = 0; i < len; i++) {
								JSONObject jsonObject_item = jsonArray
										.getJSONObject(i);
								int _id = jsonObject_item.getInt("deptid");
								String depart = jsonObject_item
										.getString("deptname");
								// The member count is stored as text in userName; for example,
								// usersize 5 becomes "5".
								String userName = jsonObject_item
										.getInt("usersize") + "";
								EhuiUserBean userBean = new EhuiUserBean();
								userBean._id = _id;
								userBean.depart = depart;
								userBean.userName = userName;
								tempList.add(userBean);
							}
						}
					}
				} catch (JSONException e) {
					// Entries parsed before the failing item remain in tempList.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				departListView.onRefreshComplete();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mLoadingDialog.dismiss();
				// 无论请求结果如何都设置列表adapter
				switch (1) {
				case 1:
					adapter = new DaptApplyListAdapter(tempList, DepartListActivity.this);
					departListView.setAdapter(adapter);
					break;

				default:
					break;
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
		    // In select mode, ContactActivity is reopened with the same extras before this screen
		    // closes.
		    if(isSelect){
            	Intent intent = new Intent(DepartListActivity.this, ContactActivity.class);
            	intent.putExtra("isSelect", isSelect);
            	if(mSelectedBean!=null){
            		intent.putExtra("bean", mSelectedBean);
            	}
            	intent.putExtra("from", from);
            	intent.putExtra("userids", init_userids);
            	intent.putExtra("groupid", groupid);
            	// CLEAR_TOP finishes any activities above an existing ContactActivity in the task
            	// and delivers this intent to it.
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intent);
            }
            // Runs in both modes, so back always closes this screen.
            finish();
			break;
		}
	}

}
