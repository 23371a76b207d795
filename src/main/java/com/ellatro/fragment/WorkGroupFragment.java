/*
 * Shows a scrolling feed of posts for the signed-in user, with pull-to-refresh, paged loading, a
 * filter menu on the title, and a bottom bar for commenting on or forwarding a post. requsetInfo
 * fetches a page for the current filter type, parses each entry into a WorkGroupBean in mList, and
 * in onFinish refreshes the adapter and advances pageIndex. Successful comments and forwards send
 * an "update" broadcast, which MyBroadcastReciver turns back into a reload of page 1. The header
 * also shows the user's avatar and a feed background image; tapping the background lets the user
 * pick a new one, which saveData uploads and saveuserheadimage stores locally.
 */
package com.ellatro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.ellatro.activity.BaseActivity;
import com.ellatro.activity.EhuiApplication;
import com.ellatro.activity.MenuActivity;
import com.ellatro.activity.PublishThinkingActivity;
import com.ellatro.activity.SetAccountActivity;
import com.ellatro.adapter.FaceAdapter;
import com.ellatro.adapter.WorkGroupAdapter;
import com.ellatro.beans.CommentBean;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.PraiseBean;
import com.ellatro.beans.WorkGroupBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.intf.CommonPopupwindowDAO;
import com.ellatro.intf.OnPictureIntentResultListener;
import com.ellatro.intf.OpenPicModeDAO;
import com.ellatro.residemenu.ResideMenu;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.GlobalVariable;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrovio.view.CustomListView;
import org.obrovio.view.CustomListView.OnLoadMoreListener;
import org.obrovio.view.CustomListView.OnRefreshListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CommonPopupwindowDAO so the title popup can report the chosen row through
 * positionItem, and OpenPicModeDAO so MenuActivity can call openMode once the user has chosen
 * camera or gallery.
 */
public class WorkGroupFragment extends BaseFragment implements OnClickListener,
		CommonPopupwindowDAO, OpenPicModeDAO {

	/**
	 * Name of the SharedPreferences file that saveuserheadimage writes the feed background image
	 * into.
	 */
	public static final String PREFS_NAME = "MyUserInfo";
	/**
	 * Filter codes held in type. requsetInfo uses them to pick the endpoint and the JSON layout to
	 * parse, and positionItem sets them from the popup row.
	 */
	public static int GETALL = 0;
	public static int GETBYFRIDEND = 1;
	public static int GETBYCALL = 2;
	public static int GETBYMINE = 3;

	private PopupWindow topPopupWindow;

	/** CustomListView */
	private CustomListView dynamicListView;
	/** popwindow menu */
	private TextView tv_title;

	ResideMenu resideMenu;
	private List<String> sortList = new ArrayList<String>();
	private WorkGroupAdapter adapter;
	private List<WorkGroupBean> mList = new ArrayList<WorkGroupBean>();
	/**
	 * Number of the last page that loaded successfully. Refresh, reload and filter changes reset
	 * it to 1, and only a successful load-more raises it.
	 */
	private int pageIndex = 1;
	/**
	 * Page size sent as maxresult. A page that comes back with exactly this many entries is taken
	 * to mean more pages may follow.
	 */
	private int maxresult = 10;

	private CurrentUserBean currentUser;
	/**
	 * Current feed filter. It is read again while the response is parsed, so changing it
	 * mid-request changes how that response is read.
	 */
	private int type = GETALL;
	private String shareContent = "";
	private TextView tv_username;

	/** 个人头像背景图 */
	private WebImageView iv_backImage;
	/** 个人头像 */
	private WebImageView iv_head;

	private SharedPreferences sp;
	private Bitmap userUploadBitmap;
	private boolean isHead = false;
	private int clickItem = -1;

	Handler handler = new Handler();

	private ClipboardManager mClipMan;

	private LinearLayout mLinearDynic;

	// 底部评论
	private LinearLayout ll_bottomchat;

	private EditText et_chatcontent;
	private Button mBtnSendInfo;
	private String mContentInfo;
	/**
	 * True while the bottom comment bar is open. The list's touch listener uses it to close the
	 * bar on the first touch.
	 */
	private boolean isBottomShow = false;

	private MyBroadcastReciver myBroadcastReciver;
	private RelativeLayout faceLayout;
	private ImageView imgBottomFace;
	/**
	 * True while the emoji grid is shown in place of the keyboard. The face button toggles it, and
	 * sending or finishing a post resets it.
	 */
	private boolean faceOpen = false;
	private LinearLayout mLinearBottom;
	private GridView faceGrid;

	/** 是否是转发 */
	private boolean isRelay = false;

	private Dialog dialog;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		// Wires up the title bar, the bottom comment bar, the emoji panel and the profile header.
		// It also registers the update receiver that onDestroy unregisters.
		rootView = inflater.inflate(R.layout.workgroup, container, false);

		TextView backView = (TextView) rootView.findViewById(R.id.left_btn);
		backView.setOnClickListener(this);
		backView.setBackgroundResource(R.drawable.titlebar_menu_selector);

		TextView tv_publish = (TextView) rootView.findViewById(R.id.right_btn);
		tv_publish.setVisibility(View.VISIBLE);
		tv_publish.setBackgroundResource(R.drawable.write_dynamic);
		tv_publish.setOnClickListener(this);
		mLinearDynic = (LinearLayout) rootView.findViewById(R.id.work_dynic);
		// The hosting activity must be a MenuActivity. The side menu opened by the left button
		// comes from it, and the casts here and in onClick fail under any other host.
		MenuActivity parentActivity = (MenuActivity) getActivity();
		resideMenu = parentActivity.getResideMenu();

		tv_title = (TextView) rootView.findViewById(R.id.title_tv);
		tv_title.setText(getString(R.string.tab_workgroup));
		tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.workgroup_righticon, 0);

		tv_title.setOnClickListener(this);
		currentUser = CurrentUserBean.getInstance();
		// The order of sortList must match positionItem. Index 0 selects GETALL, 1 selects
		// GETBYCALL and 2 selects GETBYMINE. The third label is the user's nickname when one is
		// set, otherwise a fixed label.
		sortList.clear();
		sortList.add("\u022b\ufffd\ufffd");
		sortList.add("@\ufffd\ufffd");
		if (currentUser.rickName != null && !currentUser.rickName.equals(""))
			sortList.add(currentUser.rickName);
		else
			sortList.add("\ufffd\u04b5\u0136\ufffd\u032c");

		dynamicListView = (CustomListView) rootView
				.findViewById(R.id.lv_workgroup);
		ll_bottomchat = (LinearLayout) rootView
				.findViewById(R.id.ll_bottomchat);
		mBtnSendInfo = (Button) rootView.findViewById(R.id.btn_send_info);
		mBtnSendInfo.setOnClickListener(this);

		faceLayout = (RelativeLayout) rootView
				.findViewById(R.id.ehui_msg_face_layout);
		faceGrid = (GridView) rootView.findViewById(R.id.faceGrid);
		imgBottomFace = (ImageView) rootView.findViewById(R.id.bottom_chat_face);
		imgBottomFace.setBackgroundResource(R.drawable.bottomchat_face);
		mLinearBottom = (LinearLayout) rootView.findViewById(R.id.l_bottom);

		et_chatcontent = (EditText) rootView.findViewById(R.id.et_chatcontent);

		// Pressing Enter sends the comment or forward. Returning false lets the key event carry on
		// to the EditText as usual.
		et_chatcontent.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					sendComment();
				}
				return false;
			}
		});

		// Switches between the emoji grid and the soft keyboard. Opening the grid hides the
		// keyboard and builds a fresh FaceAdapter each time. Closing it clears the typed text and
		// toggles the keyboard back on.
		imgBottomFace.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				et_chatcontent.requestFocus();
				hiddenInput(rootView);
				if (!faceOpen) {
					faceLayout.setVisibility(View.VISIBLE);
					imgBottomFace.setBackgroundResource(R.drawable.keyboard);
					mLinearBottom.setBackgroundResource(0);
					faceGrid.setAdapter(new FaceAdapter(mContext));
					faceGrid.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Each grid position indexes the face_name array, so the adapter's
							// order must match that array. The name is wrapped in brackets and
							// turned into an image span by Utils.formatImage before it is
							// appended.
							String[] faceNames = getResources().getStringArray(R.array.face_name);
							et_chatcontent.append(Utils.formatImage("[" + faceNames[position] + "]", mContext));
						}
					});
					faceOpen = true;
					et_chatcontent.setVisibility(View.VISIBLE);
				} else {
					faceOpen = false;
					faceLayout.setVisibility(View.GONE);
					imgBottomFace.setBackgroundResource(R.drawable.bottomchat_face);
					et_chatcontent.setText("");
					showInput(rootView);
				}
			}
		});

		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.common_user_head_info_layout, null);
		// Adds the profile header as a header row that cannot be selected. Header rows count
		// toward list positions, which is why the long-press handler shifts positions before
		// indexing mList.
		dynamicListView.addHeaderView(headView, null, false);
		iv_backImage = (WebImageView) headView.findViewById(R.id.iv_backImage);
		iv_head = (WebImageView) headView.findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		if(!TextUtils.isEmpty(currentUser.getFeedImage())){
			iv_backImage.setImageWithURL(getActivity(),HttpConstant.BASE_IMG_URL+currentUser.getFeedImage());
		}
		if (!TextUtils.isEmpty(currentUser.getHeadImage())) {  //显示当前用户头像
			// The tag records which URL the view expects. The callback checks it, so a late
			// response for an older URL cannot overwrite the image.
			iv_head.setTag(HttpConstant.BASE_IMG_URL+ currentUser.getHeadImage());
			EhuiApplication.mImageLoader.get(HttpConstant.BASE_IMG_URL+ currentUser.getHeadImage(), new ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					iv_head.setImageResource(R.drawable.head_cycle_background);
				}

				@Override
				public void onResponse(ImageContainer response, boolean isImmediate) {
					// Volley can call onResponse with no bitmap yet, for example on an immediate
					// cache miss. In that case the placeholder is shown until the real bitmap
					// arrives in a later call.
					Bitmap tbm = response.getBitmap();
					if (tbm != null) {
						// Draws the bitmap cropped to a circle, using the bitmap's width as the
						// diameter. The request asks for at most 60dp on each side.
						if (iv_head.getTag() != null && iv_head.getTag().equals(HttpConstant.BASE_IMG_URL + currentUser.getHeadImage()))
							iv_head.setImageBitmap(Utils.getCircleBitmap(
									response.getBitmap(),
									response.getBitmap().getWidth()));
					} else {
						iv_head.setImageResource(R.drawable.head_cycle_background);
					}
				}
			}, DensityUtil.dip2px(mContext, 60), DensityUtil.dip2px(mContext, 60));
		}
		tv_username = (TextView) headView.findViewById(R.id.tv_username);

		iv_head.setOnClickListener(this);
		iv_backImage.setOnClickListener(this);
		if (!TextUtils.isEmpty(CurrentUserBean.getInstance().rickName))
			tv_username.setText(CurrentUserBean.getInstance().rickName);

		// Listens for the same update action that sendComment and relayDynamic broadcast after a
		// successful post. That is how a new comment or forward reloads the feed.
		myBroadcastReciver = new MyBroadcastReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ellatro.activities.action.broadcast");
		getActivity().registerReceiver(myBroadcastReciver, filter);
		return rootView;
	}

	/**
	 * Hides the soft keyboard attached to the window of the given view.
	 */
	protected void hiddenInput(View v) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
	}

	/**
	 * toggleSoftInput flips the keyboard's visibility, so it opens the keyboard only when the
	 * keyboard is hidden at the time of the call.
	 */
	protected void showInput(View v) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, 2);
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in initView. Without this the activity would keep
		// delivering broadcasts to a destroyed fragment.
		super.onDestroy();
		if (myBroadcastReciver != null)
			getActivity().unregisterReceiver(myBroadcastReciver);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mList.clear();
		pageIndex = 1;
		requsetInfo(1, GlobalVariable.LOAD_INITDATA);

		Intent it = new Intent("com.welvitra.dynamic.remind");
		it.putExtra("chattype", "100");
		getActivity().sendBroadcast(it);

		dynamicListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		dynamicListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A long press opens a small dialog whose only action copies the post's text to
				// the clipboard. It is kept in the dialog field so that tapping the outer layout
				// can dismiss it.
				dialog = new Dialog(mContext, R.style.AllDialogStyle);
				View view1 = LayoutInflater.from(mContext).inflate(
						R.layout.activity_welvitra_workcircle_dialog, null);
				dialog.setContentView(view1);
				TextView btnCopy = (TextView) view1.findViewById(R.id.btn_copy);
				btnCopy.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ToastUtils.showShort(mContext, "\ufffd\u0478\ufffd\ufffd\ufffd");
						mClipMan = ((ClipboardManager) mContext
								.getSystemService(Context.CLIPBOARD_SERVICE));
						// Position counts header rows. Subtracting 2 maps the row back to its
						// mList index, so the first post lands on index 0 only when two header
						// rows sit above it.
						mClipMan.setText(mList.get(position - 2).getContent()
								.toString());
						dialog.dismiss();
					}
				});

				WindowManager.LayoutParams params = dialog
						.getWindow().getAttributes();
				Rect frame = new Rect();
				((Activity) mContext).getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(frame);
				int top = frame.top;
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				// The dialog is sized to a fixed 360 by 135 pixels, so its on-screen size changes
				// with screen density.
				params.width = 360;
				params.height = 135;

				dialog.getWindow().setAttributes(params);
				dialog.show();
				// Returning false lets the normal item-click handling run after the long press.
				return false;
			}
		});

		// 点击其他地方，消除菜单
		mLinearDynic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The catch absorbs the exception raised when no long press has created a dialog
				// yet.
				try {
					dialog.dismiss();
				} catch (Exception e) {

				}
			}
		});
		// 点击动态列表隐藏底部
		dynamicListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the comment bar is open, the first touch on the list only closes it. The
				// event is consumed so the list neither scrolls nor clicks on that touch.
				if (isBottomShow) {
					hidenBottomChat();
					return true;
				}
				return false;
			}
		});
		// 下拉刷新
		dynamicListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh always goes back to page 1. LOAD_REFRESH clears mList only after the
				// server returns result 1, so a failed refresh keeps the old rows.
				pageIndex = 1;
				requsetInfo(pageIndex, GlobalVariable.LOAD_REFRESH);
			}
		});

		// 上拉加载更多
		dynamicListView.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Asks for the page after the last one loaded, without changing pageIndex yet. For
				// example, with pageIndex 1 it requests page 2, and pageIndex becomes 2 only in
				// onFinish on success, so a failed attempt asks for page 2 again.
				requsetInfo(pageIndex + 1, GlobalVariable.LOAD_MORE);

			}
		});
		dynamicListView.setAdapter(adapter);
		// The load-more footer starts hidden. It appears only after a page comes back full.
		dynamicListView.hidenLoadMoreView();
	}

	/** 当前点击信息 */
	private WorkGroupBean bean;

	/**
	 * 显示底部回复信息窗口
	 */
	public void showBottomChat(WorkGroupBean bean, boolean isRelay) {
		// Stores the target post and whether this is a forward. sendComment reads both later, and
		// nothing is sent while bean is null.
		this.bean = bean;
		this.isRelay = isRelay;
		ll_bottomchat.setVisibility(View.VISIBLE);
		et_chatcontent.setFocusable(true);
		et_chatcontent.setFocusableInTouchMode(true);
		et_chatcontent.requestFocus();
		et_chatcontent.requestFocusFromTouch();
		isBottomShow = true;

	}

	/** 把底部回复菜单设置隐藏 */
	public void hidenBottomChat() {
		// Closing the bar clears the target post, so pressing send or Enter afterwards does
		// nothing until showBottomChat is called again.
		Utils.hiddenInput(mContext, et_chatcontent);
		ll_bottomchat.setVisibility(View.GONE);
		isBottomShow = false;
		bean = null;
	}

	/**
	 * 发送评论
	 * 
	 * @param content
	 */
	private void sendComment(String content, WorkGroupBean bean) {
		// Closes the bar before posting. That nulls the field bean, but the bean parameter still
		// carries the target post for the request.
		hidenBottomChat();
		String baseURL = HttpConstant.feedinfoComment;
		RequestParams params = new RequestParams();
		params.put("organizeid", CurrentUserBean.getInstance().getOrganizeid());
		params.put("userid", CurrentUserBean.getInstance().userID);
		// The comment is tied to the post's id, and followuserid is the post author's user id.
		params.put("feedid", bean.getMsgId());
		params.put("content", content);
		params.put("followuserid", bean.getMsgUserId());
		LogUtil.d(baseURL + "?" + params.toString());

		EhuiApplication.client.post(baseURL, params,
				new AsyncHttpResponseHandler() {

					private int resultCode = -1;

					@Override
					public void onStart() {
						super.onStart();
						Utils.showProgress(getActivity());
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("content = " + content);
						JSONObject jsonObject;
						// resultCode starts at -1 and is set to -1 again for an empty body or bad
						// JSON, so onFinish falls to the failure toast unless the server returned
						// result 1.
						if (!TextUtils.isEmpty(content)) {
							try {
								jsonObject = new JSONObject(content);
								resultCode = jsonObject.getInt("result");
							} catch (JSONException e) {
								resultCode = -1;
								e.printStackTrace();
							}
						} else
							resultCode = -1;
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						Utils.dismissProgress();
						ToastUtils.showLong(getActivity(), getResources()
								.getString(R.string.fail_comment));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Utils.dismissProgress();
						switch (resultCode) {
						// On success the text is cleared and the emoji panel and bar are reset.
						// The update broadcast then makes MyBroadcastReciver reload page 1.
						case 1:// 评论成功
							et_chatcontent.setText("");
							ToastUtils.showLong(getActivity(), getResources().getString(R.string.success_comment));
							Intent intent = new Intent();
							intent.setAction("com.ellatro.activities.action.broadcast");
							intent.putExtra("update", "update");

							faceLayout.setVisibility(View.GONE);
							ll_bottomchat.setVisibility(View.GONE);
							imgBottomFace.setBackgroundResource(R.drawable.bottomchat_face);
							faceOpen = false;

							dynamicListView.scrollTo(pageIndex, pageIndex);
							getActivity().sendBroadcast(intent);
							break;
						default:
							ToastUtils.showLong(getActivity(), getResources().getString(R.string.fail_comment));
							break;
						}
					}
				});
	}

	/**
	 * 转发动态
	 */
	private void relayDynamic(String content, WorkGroupBean workGroup) {
		String baseURL = "http://aps.service.example/app/api/mobile/ucenter/repeatFeedInfo";
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		params.put("content", content);
		// 动态原文
		if (TextUtils.isEmpty(workGroup.getParentid()) || TextUtils.isEmpty(workGroup.getFeedinfoid())) {
			params.put("parentid", workGroup.getMsgUserId());
			params.put("feedinfoid", workGroup.getMsgId());
		} else {
			params.put("parentid", workGroup.getParentid());
			params.put("feedinfoid", workGroup.getFeedinfoid());
		}
		LogUtil.d(baseURL + "?" + params.toString());

		EhuiApplication.client.post(baseURL, params,
				new AsyncHttpResponseHandler() {
					private int resultCode = -1;

					@Override
					public void onStart() {
						super.onStart();
						Utils.showProgress(getActivity());
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("content = " + content);
						JSONObject jsonObject;
						// resultCode stays -1 when the body is empty or unparsable. onFinish then
						// shows nothing, because only results 0 and 1 are handled.
						if (!TextUtils.isEmpty(content)) {
							try {
								jsonObject = new JSONObject(content);
								resultCode = jsonObject.getInt("result");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						LogUtil.d("error = " + error.toString());
						ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.send_fail));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Utils.dismissProgress();
						Intent intent;
						// Result 0 shows a failure toast. Result 1 resets the bar and broadcasts
						// the update that reloads the feed.
						switch (resultCode) {
						case 0:
							ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.send_fail));
							break;
						case 1:
							ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.send_success));
							intent = new Intent();
							intent.setAction("com.ellatro.activities.action.broadcast");
							intent.putExtra("update", "update");

							et_chatcontent.setText("");
							faceLayout.setVisibility(View.GONE);
							ll_bottomchat.setVisibility(View.GONE);
							imgBottomFace.setBackgroundResource(R.drawable.bottomchat_face);
							faceOpen = false;
							mContext.sendBroadcast(intent);
							break;
						}
					}
				});
	}

	/**
	 * 数据请求
	 * 
	 * @param currentPage
	 * @param loadDataType
	 */
	private void requsetInfo(final int currentPage, final int loadDataType) {
		// Picks the endpoint from type and requests one page of maxresult entries. loadDataType
		// decides whether a progress dialog shows, how mList is cleared and which list indicator
		// is completed in onFinish.
		String baseURL = HttpConstant.findFeedInfoList;
		RequestParams params = new RequestParams();
		if (type == GETALL)
			baseURL = HttpConstant.findFeedInfoList;
		else if (type == GETBYMINE)
			baseURL = HttpConstant.showMyFeedInfos;
		else if (type == GETBYCALL)
			baseURL = HttpConstant.atMyFeedInfos;
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		params.put("currentpage", currentPage);
		params.put("maxresult", maxresult);
		params.put("organizeid", CurrentUserBean.getInstance().getOrganizeid());
		LogUtil.d(baseURL + "?" + params.toString());
		EhuiApplication.client.get(baseURL, params,
				new AsyncHttpResponseHandler() {

					private int resultCode = -1;

					@Override
					public void onStart() {
						super.onStart();
						if (loadDataType == GlobalVariable.LOAD_INITDATA)
							Utils.showProgress(getActivity());
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("content = " + content);
						// An initial load empties mList before parsing, whatever the result turns
						// out to be. A refresh waits for result 1, and load-more never clears, so
						// its entries are appended to the ones already shown.
						if (loadDataType == GlobalVariable.LOAD_INITDATA)
							mList.clear();
						boolean isnull = TextUtils.isEmpty(content);
						try {
							if (!isnull) {
								// The two layouts differ. GETALL responses are a JSON array whose
								// first element holds result and feedinfoList, while the other
								// filters return one object holding result and MyFList.
								if (type == GETALL) {

									JSONArray array = new JSONArray(content);
									if (array.length() > 0) {
										JSONObject jsonObject = null;
										JSONArray jsonArray = null;
										JSONObject jsonDynamic = null;
										jsonObject = array.getJSONObject(0);

										resultCode = jsonObject.getInt("result");
										if (resultCode == 1) {
											if (loadDataType == GlobalVariable.LOAD_REFRESH)
												mList.clear();

											if (type == GETBYFRIDEND)
												jsonArray = jsonObject.getJSONArray("friendFList");
											else
												jsonArray = jsonObject.getJSONArray("feedinfoList");

											// Offers load-more only when the page is full. With
											// maxresult 10, a page of 10 shows the footer and a
											// page of 7 hides it and turns load-more off.
											if (jsonArray.length() == maxresult) {
												dynamicListView.setCanLoadMore(true);
												dynamicListView.showLoadMoreView();
											} else {
												dynamicListView.setCanLoadMore(false);
												dynamicListView.hidenLoadMoreView();
											}
											for (int i = 0; i < jsonArray.length(); i++) {

												jsonDynamic = jsonArray.getJSONObject(i);
												WorkGroupBean discussBean = new WorkGroupBean();
												String headimage = jsonDynamic.getString("headimage");
												// Android's org.json getString returns the text
												// "null" for a JSON null, so that text is treated as
												// having no avatar.
												if (!headimage.equals("null"))
													discussBean.userIconURL = BaseActivity.BASE_IMG_URL + headimage;
												discussBean.content = jsonDynamic.getString("content");
												// These optional fields fall back to an empty string
												// when absent or null. relayDynamic relies on that
												// by testing parentid and feedinfoid with
												// TextUtils.isEmpty.
												if (jsonDynamic.isNull("relaycontent"))
													discussBean.relayContent = "";
												else
													discussBean.relayContent = jsonDynamic.getString("relaycontent");
												if (jsonDynamic.isNull("feedinfoid"))
													discussBean.feedinfoid = "";
												else
													discussBean.feedinfoid = jsonDynamic.getString("feedinfoid");
												if (jsonDynamic.isNull("parentid"))
													discussBean.parentid = "";
												else
													discussBean.parentid = jsonDynamic.getString("parentid");
												if (jsonDynamic.isNull("parentname"))
													discussBean.parentname = "";
												else
													discussBean.parentname = jsonDynamic.getString("parentname");
												// Fields read without a local try must be present. A
												// missing one throws JSONException to the outer
												// catch, which stops parsing and leaves the rows
												// added so far in mList.
												discussBean.publishTime = jsonDynamic.getString("createtime");
												discussBean.userName = jsonDynamic.getString("username");
												discussBean.setMsgId(jsonDynamic.getString("id"));
												discussBean.setMsgUserId(jsonDynamic.getString("userid"));

												discussBean.setMsgId(jsonDynamic.getString("id"));
												try {
												// Builds the mentioned users as a map from username
												// to id. A username that appears twice keeps the
												// last id, and any error here leaves the map unset
												// without dropping the post.
												JSONArray friendarray = jsonDynamic.getJSONArray("feedUsersjson");
													if (friendarray!=null&&friendarray.length()>0) {
														Map<String, String> atfriend = new HashMap<String, String>();
														for (int t = 0; t < friendarray.length(); t++) {
															JSONObject friObj = friendarray.getJSONObject(t);
															String uname= friObj.getString("username");
															String uid = friObj.getString("id");
															atfriend.put(uname, uid);
														} 
														discussBean.setAtFriend(atfriend);
													} 
												} catch (Exception e) {
													e.printStackTrace();
												}
												
												// 当前用户是否已点赞
												if (jsonDynamic.getBoolean("praiseStatus"))
													discussBean.isPraise = 1;
												else
													discussBean.isPraise = 0;

												// PIC
												JSONArray picArray = jsonDynamic
														.getJSONArray("piclist");
												// Each non-null picurl overwrites the previous one,
												// so the post keeps only the last picture in the
												// list.
												for (int p = 0; p < picArray.length(); p++) {
													JSONObject picObj = picArray
															.getJSONObject(p);
													String picURL = picObj
															.getString("picurl");
													if (!picURL.equals("null")) {
														discussBean.picURL = BaseActivity.BASE_IMG_URL
																+ picURL;
													}

												}
												/**
												 *  解析点赞所有人的
												 */
												try {
												// The praise, comment and forward lists are each
												// parsed inside their own try. A bad entry drops
												// only that list, and a list is attached only when
												// it has at least one entry.
												JSONArray praiseArray = jsonDynamic.getJSONArray("praiseList");
												List<PraiseBean> praiseList= new ArrayList<PraiseBean>();
												for (int p = 0; p < praiseArray.length(); p++) {
													JSONObject praiseObj = praiseArray
															.getJSONObject(p);
													PraiseBean mPraiseBean = new PraiseBean();
													mPraiseBean.setUserId(praiseObj.getString("user_id"));
													mPraiseBean.setUsername(praiseObj.getString("username"));
													if(!praiseObj.isNull("gender")){
														mPraiseBean.setGender(praiseObj.getInt("gender"));
													}
											
													mPraiseBean.setHeadimage(praiseObj.getString("headimage"));
													mPraiseBean.setCreatetime(praiseObj.getString("createtime"));
													praiseList.add(mPraiseBean);
												}
												
												if (praiseList.size()>0) {
													discussBean.praiseList=praiseList;
												}
												
												} catch (Exception e) {
													e.printStackTrace();
												}
												
												/**
												 *  解析评论者所有人的
												 */
												try {
												JSONArray commentArray = jsonDynamic.getJSONArray("comments");
												List<CommentBean> commentList= new ArrayList<CommentBean>();
												for (int p = 0; p < commentArray.length(); p++) {
													JSONObject praiseObj = commentArray.getJSONObject(p);
													CommentBean mCommentBean = new CommentBean();
													mCommentBean.setCommentuserId(praiseObj.getString("commentuserid"));
													mCommentBean.setContent(praiseObj.getString("content"));
													mCommentBean.setCreatetime(praiseObj.getString("createtime"));
													mCommentBean.setSendimage(praiseObj.getString("sendimage"));
													mCommentBean.setSendname(praiseObj.getString("sendname"));
													if(!praiseObj.isNull("status")){
														mCommentBean.setStatus(praiseObj.getInt("status"));
													} 
													mCommentBean.setCommentimage(praiseObj.getString("commentimage"));
													mCommentBean.setCommentname(praiseObj.getString("commentname"));
													mCommentBean.setUserid(praiseObj.getString("userid"));
													commentList.add(mCommentBean);
												}
												
												if (commentList.size()>0) {
													discussBean.commentList=commentList;
												} 
												} catch (Exception e) {
													e.printStackTrace();
												}
												
												/**
												 *  解析转发者所有人的
												 */
												try {
												JSONArray forwardArray = jsonDynamic.getJSONArray("relayusers");
												List<PraiseBean> forwardList = new ArrayList<PraiseBean>();
												for (int p = 0; p < forwardArray.length(); p++) {
													JSONObject praiseObj = forwardArray.getJSONObject(p);
													PraiseBean mCommentBean = new PraiseBean();
													mCommentBean.setUsername(praiseObj.getString("username"));
													forwardList.add(mCommentBean);
												}
												
												if (forwardList.size()>0) {
													discussBean.relayList=forwardList;
												}
												} catch (Exception e) {
													e.printStackTrace();
												}
												try {
													// A missing or non-numeric count becomes 0 instead
													// of failing the whole post.
													discussBean.commendCount = jsonDynamic.getInt("commentcount");
												} catch (Exception e) {
													discussBean.commendCount = 0;
													e.printStackTrace();
												}
												try {
													discussBean.praiseCount = jsonDynamic.getInt("likecount");
												} catch (Exception e) {
													discussBean.praiseCount = 0;
													e.printStackTrace();
												}
												try {
													discussBean.relayCount = jsonDynamic.getInt("relaynum");
												} catch (Exception e) {
													discussBean.relayCount = 0;
													e.printStackTrace();
												}

												try {
													// When a feedinfo object is present, its author name
													// and text become the quoted original shown under a
													// forwarded post. Only the GETALL layout reads this.
													JSONObject jsonFeedinfo = jsonDynamic.getJSONObject("feedinfo");
													if (jsonFeedinfo != null) {
														WorkGroupBean subContentBean = new WorkGroupBean();
														subContentBean.setUserName(jsonFeedinfo.getString("username"));
														subContentBean.setContent(jsonFeedinfo.getString("content"));
														discussBean.setSubContentBean(subContentBean);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												mList.add(discussBean);
											}
										}
									}
								}

								else {
									JSONObject jsonObject = new JSONObject(
											content);
									resultCode = jsonObject.getInt("result");
									if (resultCode == 1) {
										if (loadDataType == GlobalVariable.LOAD_REFRESH)
											mList.clear();
										JSONArray jsonArray = null;
										if (type == GETBYFRIDEND)
											jsonArray = jsonObject
													.getJSONArray("friendFList");
										else
											jsonArray = jsonObject
													.getJSONArray("MyFList");
										JSONObject jsonDynamic = null;
										if (jsonArray.length() == maxresult) {
											dynamicListView
													.setCanLoadMore(true);
											dynamicListView.showLoadMoreView();
										} else {
											dynamicListView
													.setCanLoadMore(false);
											dynamicListView.hidenLoadMoreView();
										}
										for (int i = 0; i < jsonArray.length(); i++) {

											jsonDynamic = jsonArray
													.getJSONObject(i);
											WorkGroupBean discussBean = new WorkGroupBean();

											// In this layout headimage may be missing, so a failed
											// read leaves it null and the null check below skips
											// the avatar.
											String headimage = null;
											try {
												headimage = jsonDynamic
														.getString("headimage");
											} catch (Exception e) {
												e.printStackTrace();
											}
											if (headimage != null
													&& !headimage.equals("null")) {
												discussBean.userIconURL = BaseActivity.BASE_IMG_URL
														+ headimage;
											}
											discussBean.content = jsonDynamic
													.getString("content");
											if (jsonDynamic
													.isNull("relaycontent"))
												discussBean.relayContent = "";
											else
												discussBean.relayContent = jsonDynamic
														.getString("relaycontent");
											if (jsonDynamic
													.isNull("feedinfoid"))
												discussBean.feedinfoid = "";
											else
												discussBean.feedinfoid = jsonDynamic
														.getString("feedinfoid");
											if (jsonDynamic.isNull("parentid"))
												discussBean.parentid = "";
											else
												discussBean.parentid = jsonDynamic
														.getString("parentid");
											if (jsonDynamic
													.isNull("parentname"))
												discussBean.parentname = "";
											else
												discussBean.parentname = jsonDynamic
														.getString("parentname");

											discussBean.publishTime = jsonDynamic
													.getString("createtime");
											discussBean.userName = jsonDynamic
													.getString("username");
											discussBean.setMsgId(jsonDynamic
													.getString("id"));
											discussBean
													.setMsgUserId(jsonDynamic
															.getString("userid"));
											try {
												JSONArray friendarray = jsonDynamic
														.getJSONArray("feedUsersjson");
												if (friendarray != null
														&& friendarray.length() > 0) {
													Map<String, String> atfriend = new HashMap<String, String>();
													for (int t = 0; t < friendarray
															.length(); t++) {
														JSONObject friObj = friendarray
																.getJSONObject(t);
														String uname = friObj
																.getString("username");
														String uid = friObj
																.getString("id");
														atfriend.put(uname, uid);
													}
													discussBean
															.setAtFriend(atfriend);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											// 当前用户是否已点赞
											if (jsonDynamic
													.getBoolean("praiseStatus"))
												discussBean.isPraise = 1;
											else
												discussBean.isPraise = 0;

											// PIC
											JSONArray picArray = jsonDynamic
													.getJSONArray("piclist");
											for (int p = 0; p < picArray
													.length(); p++) {
												JSONObject picObj = picArray
														.getJSONObject(p);
												String picURL = picObj
														.getString("picurl");
												if (!picURL.equals("null")) {
													discussBean.picURL = BaseActivity.BASE_IMG_URL
															+ picURL;

												}

											}


											/**
											 *  解析点赞所有人的
											 */
											try {
											JSONArray praiseArray = jsonDynamic.getJSONArray("praiseList");
											List<PraiseBean> praiseList= new ArrayList<PraiseBean>();
											for (int p = 0; p < praiseArray.length(); p++) {
												JSONObject praiseObj = praiseArray
														.getJSONObject(p);
												PraiseBean mPraiseBean = new PraiseBean();
												mPraiseBean.setUserId(praiseObj.getString("user_id"));
												mPraiseBean.setUsername(praiseObj.getString("username"));
												if(!praiseObj.isNull("gender")){
													mPraiseBean.setGender(praiseObj.getInt("gender"));
												}
												 
												mPraiseBean.setHeadimage(praiseObj.getString("headimage"));
												mPraiseBean.setCreatetime(praiseObj.getString("createtime"));
												praiseList.add(mPraiseBean);
											}
											
											if (praiseList.size()>0) {
												discussBean.praiseList=praiseList;
											}
											
											} catch (Exception e) {
												e.printStackTrace();
											}
											
											/**
											 *  解析评论者所有人的
											 */
											try {
											JSONArray commentArray = jsonDynamic.getJSONArray("comments");
											List<CommentBean> commentList= new ArrayList<CommentBean>();
											for (int p = 0; p < commentArray.length(); p++) {
												JSONObject praiseObj = commentArray.getJSONObject(p);
												CommentBean mCommentBean = new CommentBean();
												mCommentBean.setCommentuserId(praiseObj.getString("commentuserid"));
												mCommentBean.setContent(praiseObj.getString("content"));
												mCommentBean.setCreatetime(praiseObj.getString("createtime"));
												mCommentBean.setSendimage(praiseObj.getString("sendimage"));
												mCommentBean.setSendname(praiseObj.getString("sendname"));
												if(!praiseObj.isNull("status")){
													mCommentBean.setStatus(praiseObj.getInt("status"));
												} 
												mCommentBean.setCommentimage(praiseObj.getString("commentimage"));
												mCommentBean.setCommentname(praiseObj.getString("commentname"));
												mCommentBean.setUserid(praiseObj.getString("userid"));
												commentList.add(mCommentBean);
											}
											
											if (commentList.size()>0) {
												discussBean.commentList=commentList;
											} 
											} catch (Exception e) {
												e.printStackTrace();
											}
											
											/**
											 *  解析转发者所有人的
											 */
											try {
											JSONArray forwardArray = jsonDynamic.getJSONArray("relayusers");
											List<PraiseBean> forwardList= new ArrayList<PraiseBean>();
											for (int p = 0; p < forwardArray.length(); p++) {
												JSONObject praiseObj = forwardArray.getJSONObject(p);
												PraiseBean mCommentBean = new PraiseBean();
												mCommentBean.setUsername(praiseObj.getString("username"));
												forwardList.add(mCommentBean);
											}
											
											if (forwardList.size()>0) {
												discussBean.relayList=forwardList;
											}
											} catch (Exception e) {
												e.printStackTrace();
											}
											try {
												discussBean.commendCount = jsonDynamic
														.getInt("commentcount");
											} catch (Exception e) {
												discussBean.commendCount = 0;
												e.printStackTrace();
											}
											try {
												discussBean.praiseCount = jsonDynamic
														.getInt("likecount");
											} catch (Exception e) {
												discussBean.praiseCount = 0;
												e.printStackTrace();
											}
											try {
												discussBean.relayCount = jsonDynamic
														.getInt("relaynum");
											} catch (Exception e) {
												discussBean.relayCount = 0;
												e.printStackTrace();
											}

											mList.add(discussBean);
										}
									}
								}

							}

						} catch (JSONException e1) {
							// Any parse failure forces resultCode to -1, so onFinish neither
							// refreshes the adapter nor advances the page.
							resultCode = -1;
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);

						// onFinish runs after this as well and repeats the same cleanup. With
						// resultCode still -1 its switch then does nothing.
						if (loadDataType == GlobalVariable.LOAD_INITDATA) {
							Utils.dismissProgress();

						} else if (loadDataType == GlobalVariable.LOAD_REFRESH) {
							dynamicListView.onRefreshComplete();
						} else {
							dynamicListView.onLoadMoreComplete();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends whichever indicator this load started. The progress dialog belongs
						// to an initial load, the header spinner to a refresh and the footer to
						// load-more.
						if (loadDataType == GlobalVariable.LOAD_INITDATA) {
							Utils.dismissProgress();
						} else if (loadDataType == GlobalVariable.LOAD_REFRESH) {
							dynamicListView.onRefreshComplete();
						} else {
							dynamicListView.onLoadMoreComplete();
						}

						switch (resultCode) {
						default:
							break;
						// Result 0 turns load-more off and redraws the list. For an initial load
						// this shows the already emptied mList.
						case 0:
							dynamicListView.setCanLoadMore(false);
							dynamicListView.hidenLoadMoreView();
							adapter.notifyDataSetChanged();
							break;
						// Only a successful load-more moves pageIndex forward. Refresh and initial
						// loads leave it at the 1 their callers set.
						case 1:
							adapter.notifyDataSetChanged();
							if (loadDataType == GlobalVariable.LOAD_MORE)
								++pageIndex;
							break;
						}
					}
				});

	}

	/**
	 * Shows a list popup half the screen wide, centered horizontally, just below v. For a
	 * 1080-pixel-wide screen x is 270 and the width is 540, so it spans 270 to 810.
	 */
	protected PopupWindow showCenterPopupWindow(View v, Object[] listItemArr,
			final CommonPopupwindowDAO windowDAO) {

		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int state_heght = frame.top;
		// getBottom is relative to v's parent, while showAtLocation takes window coordinates, so
		// the status bar height from the visible frame's top is added.
		int y = v.getBottom() + state_heght;
		int x = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 4;

		View popupWindowView = LayoutInflater.from(getActivity()).inflate(
				R.layout.ehui_center_popupwindow_layout, null);
		ListView itemListView = (ListView) popupWindowView
				.findViewById(R.id.ehui_center_popupwindow_ListView);
		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getActivity(),
				R.layout.ehui_center_popupwindow_listview_item,
				R.id.ehui_center_popupwindow_TextView, listItemArr);
		itemListView.setAdapter(adapter);

		final PopupWindow tempPopupwindow = new PopupWindow(getActivity());
		tempPopupwindow.setBackgroundDrawable(new BitmapDrawable());
		tempPopupwindow.setWidth(getActivity().getWindowManager()
				.getDefaultDisplay().getWidth() / 2);
		tempPopupwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches and focus let a tap elsewhere or the back key close the popup.
		tempPopupwindow.setOutsideTouchable(true);
		tempPopupwindow.setFocusable(true);
		tempPopupwindow.setContentView(popupWindowView);

		tempPopupwindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x, y);
		itemListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Reports the chosen row index to the caller before closing. For the title menu
				// that index goes to positionItem.
				windowDAO.positionItem(position);
				tempPopupwindow.dismiss();
			}
		});

		return tempPopupwindow;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_send_info:
			sendComment();
			break;
		case R.id.left_btn:
			resideMenu.openMenu(0);
			break;
		case R.id.right_btn:
			Intent intent = new Intent(getActivity(), PublishThinkingActivity.class);
			startActivity(intent);
			break;
		case R.id.title_tv:
			// Shows the filter menu built from sortList. The chosen row comes back through
			// positionItem.
			topPopupWindow = showCenterPopupWindow(v, sortList.toArray(), this);
			break;

		case R.id.iv_head:
			Intent i = new Intent(getActivity(), SetAccountActivity.class);
			startActivity(i);

			break;
		case R.id.iv_backImage:// 更改动态背景图片
			// Marks the picture being picked as the background, not the avatar. MenuActivity then
			// asks camera or gallery and calls openMode.
			isHead = false;
			MenuActivity activity = (MenuActivity) getActivity();
			activity.selectGetPicMode(this);
			break;
		}

	}

	/**
	 * Shared by the send button and the Enter key. It closes the emoji panel, then sends only when
	 * the text is non-empty and showBottomChat has set a target post; isRelay decides between
	 * forwarding and commenting.
	 */
	public void sendComment() {
		faceLayout.setVisibility(View.GONE);
		faceOpen = false;
		mContentInfo = et_chatcontent.getText().toString();
		if (!TextUtils.isEmpty(mContentInfo)) {
			if (bean != null) {
				if (isRelay) {
					relayDynamic(mContentInfo, bean);
				} else {
					sendComment(mContentInfo, bean);
				}
			}
		}
	}

	@Override
	public void positionItem(int position) {
		pageIndex = 1;
		if (position == 0) {
			type = GETALL;
			requsetInfo(pageIndex, GlobalVariable.LOAD_INITDATA);
		} else if (position == 1) {
			type = GETBYCALL;
			requsetInfo(pageIndex, GlobalVariable.LOAD_INITDATA);
			

		} else {

			type = GETBYMINE;
			requsetInfo(pageIndex, GlobalVariable.LOAD_INITDATA);
		}

		tv_title.setText(sortList.get(position));

	}

	@Override
	public void openMode(int item) {
		// Item 1 opens the camera and any other value opens the picture picker. Either way
		// PicListener receives the result.
		PicListener picListener = new PicListener();

		MenuActivity activity = (MenuActivity) getActivity();
		switch (item) {
		case 1:
			activity.startCamera(picListener);
			break;

		default:
			activity.startPicture(picListener);
			break;
		}
	}

	@SuppressLint("NewApi")
	private class PicListener implements OnPictureIntentResultListener {

		@Override
		public void onPictureIntentResult(Bitmap bitmap) {

			// A non-null bitmap is shown as the feed background at once and then uploaded by
			// saveData.
			userUploadBitmap = bitmap;
			if (userUploadBitmap != null) {
				iv_backImage.setImageBitmap(userUploadBitmap);
				saveData();

			}
		}

		@Override
		public void OnException(Exception ex) {

		}

		@Override
		public void onPictureIntentResult(String path) {

		}
	}

	/**
	 * Uploads userUploadBitmap as a Base64 string in feedimage, or an empty value when there is
	 * none. On result 1 the server's userfeedimage path is stored in CurrentUserBean and then
	 * saved locally.
	 */
	public void saveData() {
		final CurrentUserBean userBean = CurrentUserBean.getInstance();
		String reqURL = HttpConstant.saveEditUserInfo;
		RequestParams params = new RequestParams();
		if (userUploadBitmap != null) {
			String input = Utils.getBase64ToBitmap(userUploadBitmap);
			params.put("feedimage", input);
		} else
			params.put("feedimage", "");
		params.put("id", userBean.userID);
		params.put("status", 1);
		LogUtil.d(reqURL + "?" + params.toString());
		EhuiApplication.client.post(reqURL, params,
				new AsyncHttpResponseHandler() {

					private int resultCode = -1;

					@Override
					public void onStart() {
						super.onStart();
						Utils.showProgress(getActivity());
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d(content);
						JSONObject jsonObject;
						if (!TextUtils.isEmpty(content)) {
							try {
								jsonObject = new JSONObject(content);
								resultCode = jsonObject.getInt("result");
								// The returned path is stored in the singleton only on result 1.
								// The local save in onFinish runs only for that same result.
								if (resultCode == 1) {
									CurrentUserBean.getInstance().setFeedImage(
											jsonObject.getString("userfeedimage"));
								}
							} catch (JSONException e) {
								resultCode = -1;
								e.printStackTrace();
							}
						} else
							resultCode = -1;
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogUtil.d("error content = " + content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Utils.dismissProgress();
						// Results 0 and -1 both show the send-failed toast. Only result 1
						// continues to the local save.
						switch (resultCode) {
						case 0:
							ToastUtils.showLong(getActivity(),getString(R.string.text_send_failed));
							break;
						case 1:
							saveuserheadimage(userBean);// 保存动态背景图片信息到本地
							break;
						default:
							ToastUtils.showLong(getActivity(),getString(R.string.text_send_failed));
							break;
						}
					}
				});

	}

	public void saveuserheadimage(CurrentUserBean userBean) {
		// Stores the bean's feedImage under the key feedImage in the private MyUserInfo
		// preferences. commit writes synchronously, and any exception is ignored.
		sp = getActivity().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor spEd = sp.edit();
		try {
			spEd.putString("feedImage", userBean.feedImage);
			spEd.commit();
		} catch (Exception e) {

		}
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents that carry the update extra trigger a reload. The reload resets
			// pageIndex and fetches page 1 as an initial load, which clears mList first.
			if (intent.getAction().equals("com.ellatro.activities.action.broadcast")) {
				String update = intent.getStringExtra("update");
				if (update != null) {
					pageIndex = 1;
					requsetInfo(1, GlobalVariable.LOAD_INITDATA);
				}
			}
		}
	}
}
