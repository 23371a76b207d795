/*
 * Lists company or department documents page by page, with pull-to-refresh and load-more. The
 * "doctype" extra chooses the type sent to the server ("0" for company, "1" for department,
 * otherwise empty) and also the title. docDetilsList is the single fetch path, and its
 * loadDataType argument (initial, refresh or more) decides whether mDocListData is cleared, which
 * progress indicator is opened and closed, and whether pageIndex advances. One adapter stays bound
 * to mDocListData and is only notified, while row taps set index for the shared menu that emails
 * or opens the chosen document.
 */
package com.ellatro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellatro.adapter.DocAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.LatelyBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.GlobalVariable;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.obrovio.view.CustomListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司、部门文档列表
 *
 */
public class WelvitraDocDetailsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView mTextBack, mTextTitle, mTextDocOnLine, mTextDocToEmail, mTextCancel;
	// 文档列表数据
	private List<LatelyBean> mDocListData = new ArrayList<LatelyBean>();
	private LatelyBean mLatelyBean;
	private CustomListView mListView;
	private DocAdapter mDocListAdapter;
	/**
	 * Index into mDocListData of the last tapped row; onItemClick sets it and the menu buttons
	 * read it.
	 */
	private int index = -1;
	// 标题
	private String mTitle;
	// 文档类型：0公司，1部门
	private String mDocType = "";
	private View mDocMenuView;
	private Dialog mDocDialog;

	// 页码
	private int pageIndex = 1;
	// 每页显示条数
	private int maxresult = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_doc_details);
		init();

	}

	@SuppressLint("InflateParams")
	public void init() {
		// mTitle holds the raw extra value ("company" or "depart"), not display text.
		mTitle = getIntent().getStringExtra("doctype");
		// 初始化控件
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		if ("company".equals(mTitle)) {
			mDocType = "0";
			mTextTitle.setText(getString(R.string.doc_company));
		} else if ("depart".equals(mTitle)) {
			mDocType = "1";
			mTextTitle.setText(getString(R.string.doc_department));
		} else {
			mTextTitle.setText(getString(R.string.doc));
		}

		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mListView = (CustomListView) findViewById(R.id.doc_details_list);
		mListView.setOnItemClickListener(WelvitraDocDetailsActivity.this);
		// 初始化列表数据
		docDetilsList(mDocType, 1, GlobalVariable.LOAD_INITDATA);

		// A refresh resets pageIndex to 1 before fetching page 1, so later load-more calls
		// continue from page 2.
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				docDetilsList(mDocType, pageIndex, GlobalVariable.LOAD_REFRESH);
			}
		});
		mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Asks for the next page without changing pageIndex. The counter only advances in
				// onFinish after a result of 1, so a failed load-more asks for the same page next
				// time.
				docDetilsList(mDocType, pageIndex + 1, GlobalVariable.LOAD_MORE);
			}
		});
		// The adapter wraps the same list the fetch callbacks mutate, so notifyDataSetChanged is
		// enough to show new or cleared rows.
		mDocListAdapter = new DocAdapter(WelvitraDocDetailsActivity.this, mDocListData);
		mListView.setAdapter(mDocListAdapter);

		// 文档操作弹框视图
		mDocMenuView = LayoutInflater.from(WelvitraDocDetailsActivity.this).inflate(R.layout.common_menu_savedialog, null);
		mTextDocOnLine = (TextView) mDocMenuView.findViewById(R.id.tv_save2phone);
		mTextDocOnLine.setOnClickListener(WelvitraDocDetailsActivity.this);
		mTextDocToEmail = (TextView) mDocMenuView.findViewById(R.id.tv_save2email);
		mTextDocToEmail.setOnClickListener(WelvitraDocDetailsActivity.this);
		mTextCancel = (TextView) mDocMenuView.findViewById(R.id.down_file_cancel);
		mTextCancel.setOnClickListener(WelvitraDocDetailsActivity.this);
	}

	/**
	 * 公司部门文档列表
	 */
	public void docDetilsList(String type, int currentpage, final int loadDataType) {
		// Same request as the recent-documents screen plus maxresult, the page size, which also
		// decides below whether another page may exist.
		final RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("currentpage", currentpage);
		params.put("deptid", CurrentUserBean.getInstance().departid);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		params.put("maxresult", maxresult);
		final String baseURL = "http://docs.example/api/mobile/getDocList";
		LogUtil.d(baseURL + "?" + params.toString());
		client.post(baseURL, params, new AsyncHttpResponseHandler() {
			// Stays -1 until a response is parsed; it then holds the server code, forced to 0 when
			// a successful response has an empty list.
			int resultCode = -1;

			@Override
			public void onStart() {
				// Only the initial load shows a blocking progress dialog; refresh and load-more
				// rely on the list's own indicators.
				if (loadDataType == GlobalVariable.LOAD_INITDATA) {
					showProgress(getString(R.string.please_wait));
				}
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("\ufffd\u013c\ufffd:" + content);

				// The initial load clears before parsing and a refresh clears only once the result
				// is 1, so a refresh with another result keeps the old rows; load-more always
				// appends.
				if (loadDataType == GlobalVariable.LOAD_INITDATA) {
					mDocListData.clear();
				}
				try {
					JSONObject jsonObject = new JSONObject(content);
					resultCode = jsonObject.getInt("result");
					if (1 == resultCode) {
						// 下拉刷新清空一次列表
						if (loadDataType == GlobalVariable.LOAD_REFRESH) {
							mDocListData.clear();
						}
						JSONArray docArray = jsonObject.getJSONArray("docList");
						// 判断是否展示查看更多按钮的
						if (docArray.length() == maxresult) {
							mListView.setCanLoadMore(true);
							mListView.showLoadMoreView();
						} else {
							mListView.setCanLoadMore(false);
							mListView.hidenLoadMoreView();
						}
						// 当数组内有数据时候
						if (docArray.length() > 0) {
							for (int i = 0; i < docArray.length(); i++) {
								JSONObject orgJs = docArray.getJSONObject(i);
								String id = orgJs.getString("id");
								String contents = orgJs.getString("content");
								String title = orgJs.getString("filetitle");
								String time = orgJs.getString("createtime");
								String filepath = orgJs.getString("filepath");
								String filetype = orgJs.getString("filetype");
								mLatelyBean = new LatelyBean();
								mLatelyBean.setId(id);
								mLatelyBean.setTitle(title);
								mLatelyBean.setTime(time);
								mLatelyBean.setFilepath(filepath);
								mLatelyBean.setFiletype(filetype);
								mLatelyBean.setContent(contents);
								mDocListData.add(mLatelyBean);
							}
						} else {
							// An empty page becomes 0, so onFinish disables load-more and shows
							// the no-result toast; a load-more that returns zero rows therefore
							// stops further paging.
							resultCode = 0;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// If parsing fails after the result was read, resultCode keeps that value, so
					// onFinish still runs the branch for it.
					mDocListAdapter.notifyDataSetChanged();
					showPromptToast(getString(R.string.text_neet_netexception));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Each load type closes its own indicator here, and onFinish does the same again
				// after the request ends.
				if (loadDataType == GlobalVariable.LOAD_INITDATA) {
					dismissProgress();
					showPromptToast(getString(R.string.text_neet_netexception));
				} else if (loadDataType == GlobalVariable.LOAD_REFRESH) {
					mListView.onRefreshComplete();
				} else {
					mListView.onLoadMoreComplete();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loadDataType == GlobalVariable.LOAD_INITDATA) {
					dismissProgress();
				} else if (loadDataType == GlobalVariable.LOAD_REFRESH) {
					mListView.onRefreshComplete();
				} else {
					mListView.onLoadMoreComplete();
				}
				// For example, a load-more with result 1 that returns 10 rows notifies the adapter
				// and moves pageIndex from 1 to 2, so the next load-more asks for page 3.
				switch (resultCode) {
				case 0:
					mListView.setCanLoadMore(false);
					mListView.hidenLoadMoreView();
					mDocListAdapter.notifyDataSetChanged();
					ToastUtils.showShort(WelvitraDocDetailsActivity.this, getString(R.string.doc_noresult));
					break;
				case 1:
					mDocListAdapter.notifyDataSetChanged();
					if (loadDataType == GlobalVariable.LOAD_MORE) {
						pageIndex = pageIndex + 1;
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		// Redraws the rows when the user returns from another activity, such as the document
		// viewer.
		mDocListAdapter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 传输到邮箱
		case R.id.tv_save2email:
			mDocDialog.dismiss();
			// index comes from the most recent onItemClick, the only path that shows this dialog.
			sendToEmail(mDocListData.get(index).getId(), CurrentUserBean.getInstance().userID);
			break;
		// 在线查看
		case R.id.tv_save2phone:
			mDocDialog.dismiss();
			Uri uri = null;
			uri = Uri.parse("http://files.example" + mDocListData.get(index).getFilepath());
			startActivity(new Intent("android.intent.action.VIEW", uri));
			break;
		// 取消操作
		case R.id.down_file_cancel:
			mDocDialog.dismiss();
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is shifted down by one, so list position 1 maps to mDocListData index 0,
		// the same as on the recent-documents screen.
		index = position - 1;
		if (mDocDialog == null) {
			mDocDialog = Utils.getMenuDialog(WelvitraDocDetailsActivity.this, mDocMenuView);
		}
		mDocDialog.show();
	}
}
