/*
 * Shows each pending join request as a row with the applicant's name, time and a circular avatar,
 * and ties the row buttons to a department-picker flow. The adapter's fields carry one flow's
 * state between its parts: the tapped row's apply and user ids, the dialog and its views, the
 * department list data and the picked department id. Refusing reads the row, posts type 3 and
 * removes the row right away. Agreeing stores the ids and builds the dialog, and showDepartList
 * fills the dialog's list asynchronously. Only the dialog's confirm button, once a department has
 * been tapped, posts type 2 and removes the row.
 */
package com.ellatro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellatro.activity.EhuiApplication;
import com.ellatro.beans.CompanyApply;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists pending company join applications. Refuse sends the request at once; agree first opens a
 * department picker dialog. Both paths send the "com.welvitra.apply.update" broadcast.
 */
public class ComApplyAdapter extends BaseAdapter {
	private Context mContext;
	private List<CompanyApply> mApplyData;
	/**
	 * Points at the r_apply layout of whichever row getView built last, because every getView call
	 * overwrites it; showDepartList's onFinish toggles its visibility.
	 */
	private RelativeLayout mRDeptList;
	private TaskListener mListener;// 监听器
	/**
	 * Department chosen in the dialog, -1 until a department row is tapped; only the dialog's item
	 * click handler sets it, so it keeps its value into later dialogs and is also what refuse
	 * sends.
	 */
	private int mApplyDepId = -1;
	/**
	 * Apply id and applicant user id copied from the clicked row, so the dialog's confirm button,
	 * which holds no row data of its own, can send them.
	 */
	private int mApplyId;
	private int mApplyUsetId;
	/**
	 * The dialog and its views are rebuilt on every showDeptDialog call; these fields keep only
	 * the latest instance for the click handlers and network callbacks.
	 */
	private Dialog mDeptListDialog;
	private View mDeptListView;// 部门列表Dialog布局
	private TextView mTextSure;// 确定
	private TextView mTextCancel;// 取消
	private ListView mDeptList;// 选择列表
	private DeptListAdapter mListAdapter;// 部门列表适配器
	/**
	 * Index of the tapped department row, handed to DeptListAdapter.selItem to move the highlight.
	 */
	private int clickItem = -1;
	/**
	 * Scratch values reused while each department entry is parsed in showDepartList.
	 */
	private String mDeptName;
	private CompanyApply mCompanyApply;
	/**
	 * Cleared at the start of each showDepartList and shared by reference with DeptListAdapter, so
	 * list positions from the dialog index straight into it.
	 */
	private List<CompanyApply> mDeptData = new ArrayList<CompanyApply>();// 部门列表数据

	public ComApplyAdapter(Context context, List<CompanyApply> applyData) {
		mContext = context;
		mApplyData = applyData;
	}

	@Override
	public int getCount() {
		return mApplyData.size();
	}

	@Override
	public Object getItem(int position) {
		return mApplyData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each row gets a listener bound to its own position; the dialog buttons use the listener
		// of the row whose agree button was tapped.
		mListener = new TaskListener(position);
		// A new row view is inflated on every call and convertView is never reused, so each row
		// always gets fresh button listeners.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_welvitra_company_apply_item, null);

		TextView textname = (TextView) view.findViewById(R.id.text_apply_name);// 申请人名称
		TextView texttime = (TextView) view.findViewById(R.id.text_apply_time);// 申请时间
		final ImageView imgHead = (ImageView) view.findViewById(R.id.img_apply_head);// 头像
		mRDeptList = (RelativeLayout) view.findViewById(R.id.r_apply);

		Button btnAgree = (Button) view.findViewById(R.id.btn_apply_agree);
		btnAgree.setOnClickListener(mListener);
		Button btnRefuse = (Button) view.findViewById(R.id.btn_apply_refuse);
		btnRefuse.setOnClickListener(mListener);
		textname.setText(mApplyData.get(position).getUsername());
		texttime.setText(mApplyData.get(position).getTime());
		// The avatar URL is the base image URL, then the applicant's headimg value, then a fixed
		// suffix string.
		final String imgUrl = HttpConstant.BASE_IMG_URL
				+ mApplyData.get(position).getHeadimg()
				+ "@1e_80w_80h_1c_0i_1o_99Q_1x.jpg";
		// Volley's ImageLoader fetches the avatar, capped at 60dp square by the last two arguments
		// converted to pixels; an error shows the default head drawable.
		EhuiApplication.mImageLoader.get(imgUrl, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				imgHead.setImageResource(R.drawable.head_cycle_background);

			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {

				Bitmap tbm = response.getBitmap();
				// Volley first calls onResponse with a null bitmap when the image is not cached,
				// so the placeholder shows until the real bitmap arrives and is cropped to a
				// circle at its own width.
				if (tbm != null) {

					imgHead.setImageBitmap(Utils.getCircleBitmap(
							response.getBitmap(), response.getBitmap()
									.getWidth()));

				} else {
					imgHead.setImageResource(R.drawable.head_cycle_background);
				}

			}

		}, DensityUtil.dip2px(mContext, 60), DensityUtil.dip2px(mContext, 60));

		return view;
	}

	/**
	 * Captures a row position at construction. The agree and refuse cases read that row. The
	 * cancel and confirm cases run when this listener is attached to the dialog's buttons, where
	 * position still names the row whose agree button was tapped.
	 */
	private class TaskListener implements View.OnClickListener {

		private int position;

		public TaskListener(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_apply_agree:// 同意
				// If reading the row fails, the exception is ignored and the dialog still opens
				// with whatever ids the fields already held.
				try {
					mApplyId = mApplyData.get(position).getApplyid();
					mApplyUsetId = mApplyData.get(position).getApplyuserid();
				} catch (Exception e) {

				}
				// Makes this row's listener the one that showDeptDialog attaches to the confirm
				// and cancel buttons, so confirm later removes this row.
				mListener = TaskListener.this;
				showDeptDialog();

				break;
			case R.id.btn_apply_refuse:// 拒绝
				try {
					mApplyId = mApplyData.get(position).getApplyid();
					mApplyUsetId = mApplyData.get(position).getApplyuserid();
					// Type 3 means refuse. The request is asynchronous, so the toast, removal and
					// broadcast below happen without waiting for the server's answer.
					handleComApply(3, mApplyDepId, mApplyUsetId, mApplyId);
					// 提示已拒绝该申请
					ToastUtils.showLong(mContext, mContext.getString(R.string.text_mine_refuse)+mApplyData.get(position).getUsername()+mContext.getString(R.string.text_mine_refuse_tip1));
					// 删除申请条目
					mApplyData.remove(position);
					// 发广播更新申请列表
					Intent it = new Intent("com.welvitra.apply.update");
					it.putExtra("updates", "updateApply");
					mContext.sendBroadcast(it);
					// Redraws the list; since every row is rebuilt, each row gets a listener
					// holding its shifted position.
					notifyDataSetChanged();
				} catch (Exception e) {
				}
				break;
			case R.id.text_apply_cancel:// 取消
				mDeptListDialog.dismiss();
				break;
			case R.id.text_apply_sure:// 确定
				// Confirm proceeds only when a department id has been picked; otherwise a tip is
				// shown and the dialog still closes.
				if (mApplyDepId != -1) {
					try {
						// Type 2 means agree and carries the chosen department; the row is removed
						// right after the request is queued, not after it succeeds.
						handleComApply(2, mApplyDepId, mApplyUsetId, mApplyId);
						Intent it = new Intent("com.welvitra.apply.update");
						it.putExtra("updates", "updateApply");
						mContext.sendBroadcast(it);
						mApplyData.remove(position);
					} catch (Exception e) {
					}

				} else {
					ToastUtils.showLong(mContext,
							mContext.getString(R.string.com_apply_tip1));
				}

				// Runs in both branches, so confirm always redraws the list and closes the dialog.
				notifyDataSetChanged();
				mDeptListDialog.dismiss();

				break;
			}
		}
	}

	/**
	 * 部门列表Dialog
	 */
	public void showDeptDialog() {

		// Builds a new dialog on every call; its buttons get whatever mListener holds now, which
		// the agree case has just set.
		mDeptListView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_welvitra_dept_list, null);
		mDeptListDialog = new Dialog(mContext, R.style.AllDialogStyle);
		mDeptListDialog.setContentView(mDeptListView);

		mTextSure = (TextView) mDeptListView
				.findViewById(R.id.text_apply_sure);

		mTextSure.setOnClickListener(mListener);
		mTextCancel = (TextView) mDeptListView
				.findViewById(R.id.text_apply_cancel);
		mTextCancel.setOnClickListener(mListener);
		WindowManager.LayoutParams params = mDeptListDialog.getWindow()
				.getAttributes();
		// The context must be an Activity here, since it is cast to read the visible frame and the
		// display metrics.
		Rect frame = new Rect();
		((Activity) mContext).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		DisplayMetrics dm = new DisplayMetrics();

		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;
		// Width is the screen width minus 100 px, and height is the screen height minus the status
		// bar (the visible frame's top) minus 150 px; a 1080x1920 screen with a 72 px status bar
		// gives 980 by 1698.
		params.width = screenWidth - 100;
		params.height = screenHeigh - statusBarHeight - 150;
		mDeptListDialog.getWindow().setAttributes((params));
		mDeptListDialog.show();
		mDeptList = (ListView) mDeptListView
				.findViewById(R.id.dialog_list_dept);
		// Departments load after the dialog is shown; the list stays empty until the request's
		// onFinish sets an adapter.
		showDepartList();
		mDeptList
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions map directly into mDeptData because the list's adapter wraps
						// that same list.
						mApplyDepId = mDeptData.get(position).getDepid();
						clickItem = position;
						mListAdapter.selItem(clickItem);

					}
				});
	}

	/**
	 * 显示部门列表
	 */
	public void showDepartList() {
		// Clearing first drops the previous dialog's entries before the new response is parsed
		// into the same list.
		mDeptData.clear();
		String baseURL = "http://aps.chat-service.example/app/api/mobile/userApplyOrglist";
		RequestParams localRequestParams = new RequestParams();
		// The request is scoped to the current user's organizeid.
		localRequestParams.put("organizeid",
				CurrentUserBean.getInstance().organizeid);
		LogUtil.d(baseURL + "?" + localRequestParams.toString());
		EhuiApplication.client.post(baseURL, localRequestParams,
				new AsyncHttpResponseHandler() {
					// Set by onSuccess and read in onFinish. It is 1 only when a non-empty
					// listdept array was found, and -1 for empty content, a missing or empty
					// array, or bad JSON.
					private int resultCode = -1;

					@Override
					public void onStart() {
						super.onStart();
						Utils.showProgress(mContext);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("content : " + content);
						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								// getJSONArray throws JSONException when the key is absent, and
								// the catch turns that into -1.
								JSONArray organizeArray = jsonObject
										.getJSONArray("listdept");

								if (null != organizeArray
										&& organizeArray.length() > 0) {
									resultCode = 1;
								} else {
									resultCode = -1;
								}
								if (resultCode == 1) {
									// Each entry's id and deptname become a CompanyApply holding
									// only depid and depname.
									for (int i = 0; i < organizeArray.length(); i++) {
										JSONObject o = organizeArray
												.getJSONObject(i);
										int depId = o.getInt("id");
										mDeptName = o.getString("deptname");
										mCompanyApply = new CompanyApply();
										mCompanyApply.setDepid(depId);
										mCompanyApply.setDepname(mDeptName);
										mDeptData.add(mCompanyApply);
									}
								}

							} catch (JSONException e) {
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
						// A failure dismisses the progress indicator and shows a generic error
						// toast; resultCode stays -1, so onFinish sets no adapter.
						Utils.dismissProgress();
						ToastUtils.showShort(mContext,
								mContext.getString(R.string.text_meet_exception));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Utils.dismissProgress();
						switch (resultCode) {
						
						case 1:
							// A fresh adapter with no selection is set each time, so the highlight
							// starts cleared.
							mListAdapter = new DeptListAdapter(mContext,
									mDeptData, -1);
							mDeptList.setAdapter(mListAdapter);
							// Shows or hides the r_apply layout that mRDeptList references, which
							// belongs to a list row rather than to the dialog.
							if (mDeptData != null && mDeptData.size() != 0) {

								mRDeptList.setVisibility(View.VISIBLE);
							} else {
								mRDeptList.setVisibility(View.GONE);
							}
							break;
						}

					}

				});

	}

	/**
	 * 处理申请
	 * 
	 * @param type
	 *            2：同意 3：拒绝
	 */
	public void handleComApply(final int type, int deptId, int applyuserid,
			int applyid) {
		// Posts applyid, the applicant's userid, the current organizeid, deptid and type; deptid
		// is sent for refuse as well.
		String baseURL = "http://aps.chat-service.example/app/api/mobile/userApplyHandle";
		RequestParams localRequestParams = new RequestParams();
		localRequestParams.put("applyid", applyid);
		localRequestParams.put("userid", applyuserid);
		localRequestParams.put("organizeid",
				CurrentUserBean.getInstance().organizeid);
		localRequestParams.put("deptid", deptId);
		localRequestParams.put("type", type);
		LogUtil.d(baseURL + "?" + localRequestParams.toString());
		EhuiApplication.client.post(baseURL, localRequestParams,
				new AsyncHttpResponseHandler() {
					// Becomes 1 only when the response has a non-empty applyUser array; anything
					// else leaves it at -1, and onFinish then shows nothing.
					private int resultCode = -1;

					@Override
					public void onStart() {
						super.onStart();
						Utils.showProgress(mContext);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("content : " + content);
						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								JSONArray organizeArray = jsonObject
										.getJSONArray("applyUser");

								if (null != organizeArray
										&& organizeArray.length() > 0) {
									resultCode = 1;
								} else {
									resultCode = -1;
								}

							} catch (JSONException e) {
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
						Utils.dismissProgress();
						ToastUtils.showShort(mContext,
								mContext.getString(R.string.text_meet_exception));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Utils.dismissProgress();
						switch (resultCode) {
						case 1:
							// Only agree gets a success toast here; refuse has already shown its
							// toast before the request returns.
							if (type == 2) {
								ToastUtils.showShort(mContext, mContext
										.getString(R.string.text_mine_agree));
							}
							break;
						}

					}

				});

	}

}
