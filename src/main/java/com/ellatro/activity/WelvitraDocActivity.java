/*
 * Shows a server-fetched list of recent documents, plus two entries that open the company or
 * department document lists. init wires the header, both entries and the list, starts the fetch
 * with an empty type and page 1, then inflates the action menu; the menu's three buttons share
 * this class's onClick. A list tap stores the row index in selectItem and shows the menu, and the
 * menu buttons then read mDocData at that index to email the document or open its file path in a
 * viewer. The fetch fills mDocData in onSuccess, and onFinish, which runs afterwards, chooses
 * between a toast and binding a new adapter.
 */
package com.ellatro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellatro.adapter.DocAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.LatelyBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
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
 * 文档：最近文档及公司、部门文档入口
 *
 */

public class WelvitraDocActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView mTextBack, mTextTitle, mTextOnLine, mTextToEmail, mTextCancel;
	private RelativeLayout mReCompany, mReDepart;
	// 文档列表
	private CustomListView mDocListView;
	private View mSaveMenuView;
	private DocAdapter mDocAdapter;
	// 最近文档
	private List<LatelyBean> mDocData = new ArrayList<LatelyBean>();
	/**
	 * Scratch reference reused while parsing; each loop pass assigns a new bean, so the rows added
	 * to mDocData stay distinct objects.
	 */
	private LatelyBean mLatelyBean;
	// 当前选中的文档下标
	private int selectItem = -1;
	// 保存对话框
	private Dialog mSaveDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_doc);
		init();
	}

	public void init() {
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setText(getString(R.string.doc));
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);

		mReCompany = (RelativeLayout) findViewById(R.id.r_company);
		mReCompany.setOnClickListener(this);

		mReDepart = (RelativeLayout) findViewById(R.id.r_department);
		mReDepart.setOnClickListener(this);
		mDocListView = (CustomListView) findViewById(R.id.lately_doc_list);
		mDocListView.setOnItemClickListener(this);
		// 最新文档
		latelyDoc("", 1);

		// The menu view is inflated once here and reused by the dialog that onItemClick creates on
		// the first list tap.
		mSaveMenuView = LayoutInflater.from(this).inflate(R.layout.common_menu_savedialog, null);
		mTextOnLine = (TextView) mSaveMenuView.findViewById(R.id.tv_save2phone);

		mTextOnLine.setOnClickListener(this);
		mTextToEmail = (TextView) mSaveMenuView.findViewById(R.id.tv_save2email);
		mTextToEmail.setOnClickListener(this);

		mTextCancel = (TextView) mSaveMenuView.findViewById(R.id.down_file_cancel);
		mTextCancel.setOnClickListener(this);
	}

	/**
	 * 最近文档
	 */

	public void latelyDoc(String type, int currentpage) {
		// Posts type, page and the current user's department and organization ids. Parsed docList
		// items are appended to mDocData rather than replacing it, so each call adds to what
		// earlier calls loaded.
		final RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("currentpage", currentpage);
		params.put("deptid", CurrentUserBean.getInstance().departid);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		final String baseURL = "http://docs.example/api/mobile/getDocList";
		LogUtil.d(baseURL + "?" + params.toString());
		mLoadingDialog.show();
		client.post(baseURL, params, new AsyncHttpResponseHandler() {
			// Result state shared between the callbacks: -1 until a response is parsed, then the
			// server's result code, forced to 0 when a successful list is empty or the JSON cannot
			// be parsed.
			int resultCode = -1;

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("\ufffd\ufffd\ufffd\ufffd\u013c\ufffd:" + content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					resultCode = jsonObject.getInt("result");
					// Only result 1 is read further; any other code passes to onFinish unchanged,
					// where only 0 and 1 have a branch.
					if (1 == resultCode) {
						JSONArray docArray = jsonObject.getJSONArray("docList");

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
								mDocData.add(mLatelyBean);
							}
						} else {
							// An empty docList becomes 0, so onFinish shows the no-result toast
							// instead of binding an empty adapter.
							resultCode = 0;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					resultCode = 0;
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failed request never reaches onSuccess, so resultCode stays -1 and onFinish
				// only dismisses the loading dialog.
				mDocListView.onRefreshComplete();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mLoadingDialog.dismiss();
				// For example, result 1 with three docs binds a new adapter over those three rows,
				// while result 1 with zero docs was turned into 0 and only shows the toast.
				switch (resultCode) {
				case 0:
					ToastUtils.showShort(WelvitraDocActivity.this, getString(R.string.doc_noresult));
					break;
				case 1:
					mDocAdapter = new DocAdapter(WelvitraDocActivity.this, mDocData);
					mDocListView.setAdapter(mDocAdapter);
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
		case R.id.r_company:
			Intent comIt = new Intent(this, WelvitraDocDetailsActivity.class);
			comIt.putExtra("doctype", "company");
			startActivity(comIt);
			break;
		case R.id.r_department:
			Intent departIt = new Intent(this, WelvitraDocDetailsActivity.class);
			departIt.putExtra("doctype", "depart");
			startActivity(departIt);
			break;
		// 传输到邮箱
		case R.id.tv_save2email:
			mSaveDialog.dismiss();
			// selectItem is set by onItemClick, so these menu buttons are reachable only after a
			// row tap has opened the dialog.
			sendToEmail(mDocData.get(selectItem).getId(), CurrentUserBean.getInstance().userID);
			break;
		// 在线查看
		case R.id.tv_save2phone:
			mSaveDialog.dismiss();
			Uri uri = null;
			// The viewer URI is a fixed host prefix with the document's filepath appended, and it
			// is handed to whatever app handles ACTION_VIEW.
			uri = Uri.parse("http://files.example" + mDocData.get(selectItem).getFilepath());
			startActivity(new Intent("android.intent.action.VIEW", uri));
			break;
		// 取消操作
		case R.id.down_file_cancel:
			mSaveDialog.dismiss();
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is shifted down by one, so list position 1 maps to mDocData index 0.
		selectItem = position - 1;
		// The dialog is built on the first tap and reused afterwards, always around the same
		// mSaveMenuView.
		if (mSaveDialog == null) {
			mSaveDialog = Utils.getMenuDialog(WelvitraDocActivity.this, mSaveMenuView);
		}
		mSaveDialog.show();
	}
}
