/*
 * Lists notices for the current user's organization and opens a detail screen for the tapped row.
 * initView wires the header buttons and row clicks, starts an asynchronous POST, and then binds an
 * adapter over the still-empty mList. The response handler appends one WelvitraNoticeBean per JSON
 * item to that same list. onFinish then either refreshes the adapter or shows the empty-state
 * text, based on resultCode and the list size.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellatro.adapter.WelvitraNoticeAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.WelvitraNoticeBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.welvitra.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.obrovio.view.CustomListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知列表
 */
public class WelvitraNoticeActivity extends BaseActivity implements View.OnClickListener {
	private CustomListView noticeListView;
	private TextView titleTextView;
	private TextView backTextView;
	private TextView tv_empty;
	private WelvitraNoticeAdapter welvitraNoticeAdapter;
	/**
	 * Shared by the adapter, the response handler and the click listener; it must stay the same
	 * instance so that notifyDataSetChanged sees the parsed items.
	 */
	private List<WelvitraNoticeBean> mList = new ArrayList<WelvitraNoticeBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welvitra_notice_layout);
		initView();
	}
	
	public void initView(){
		TextView backTextView = (TextView) findViewById(R.id.left_btn);
		backTextView.setOnClickListener(this);
		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText(getString(R.string.notice_title));
		TextView rightBtn = (TextView) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.GONE);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		noticeListView = (CustomListView)findViewById(R.id.welvitra_notice_ListView);
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The bean goes out as a Serializable extra under the key etalkbean, which
				// WelvitraNoticeDetailActivity reads back. The cast succeeds at runtime only if
				// WelvitraNoticeBean implements Serializable.
				Intent intent = new Intent(WelvitraNoticeActivity.this, WelvitraNoticeDetailActivity.class);
				// the list view has a header row, so positions are shifted by one
				intent.putExtra("etalkbean", (Serializable) mList.get(arg2 - 1));
				startActivity(intent);
				
			}
		});
		// The request is asynchronous, so the adapter below is created over an empty list that
		// fills later; onFinish notifies it once the items arrive.
		loadNoticeData();
		welvitraNoticeAdapter = new WelvitraNoticeAdapter(this, mList);
		noticeListView.setAdapter(welvitraNoticeAdapter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void loadNoticeData(){
		String baseURL = "http://aps.sample-host.example/api/mobile/ucenter/findNoticeAboutWelvitra";
		RequestParams params = new RequestParams();
		params.put("organizeid", CurrentUserBean.getInstance().getOrganizeid());
		client.post(baseURL, params, new  AsyncHttpResponseHandler(){
			// An empty body, a result other than 1 or a JSON error resets this to -1, and a
			// network failure never changes it from -1, so onFinish shows the empty state for
			// each.
			private int resultCode = -1;
			@Override
			public void onStart() {
				showProgress("");
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!TextUtils.isEmpty(content)) {
					  try {
						JSONObject jsonObject = new JSONObject(content);
						resultCode = jsonObject.getInt("result");
						if(resultCode == 1){
							JSONArray jsonArray = jsonObject.getJSONArray("noticelist");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonSubObject = jsonArray.getJSONObject(i);
								WelvitraNoticeBean welvitraNoticeBean  = new WelvitraNoticeBean();
								welvitraNoticeBean.setTitle(jsonSubObject.getString("title"));
								welvitraNoticeBean.setCreatetime(jsonSubObject.getString("createtime"));
								welvitraNoticeBean.setContent(jsonSubObject.getString("content"));
								welvitraNoticeBean.setHeadimage(jsonSubObject.getString("headimage"));
								mList.add(welvitraNoticeBean);
							}
						}else{
							resultCode = -1;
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
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
			    switch (resultCode) {
			    // A successful response with no notices shows as empty rather than as an error.
			    // For example, a noticelist of [] shows tv_empty and skips the adapter refresh.
			    case 1: if (mList.size()==0) {
			    		tv_empty.setVisibility(View.VISIBLE);
				    	dismissProgress();
						return;
					}else {
						tv_empty.setVisibility(View.GONE);
						welvitraNoticeAdapter.notifyDataSetChanged();
						dismissProgress();
					}
					break;
				// Any resultCode other than 1 shows only the empty-state text; neither network nor
				// parse failures show a toast.
				default:
					tv_empty.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
	}

}
