/*
 * Shows the home tab's chat list and keeps it in step with the chat store. initView builds the
 * popup menu rows, then setUpViews creates the DAO, the content observer and the list with its
 * search header, and only after that is the observer registered. Both broadcast receivers and the
 * observer are registered in initView and released in onDestroy. Typing in the header search box
 * swaps in a filtered adapter and sets isInsearch, so MyObserver reapplies the same filter when
 * the stored chats change. Clicks open chats, long clicks pin, unpin or delete them, and the title
 * bar's right button opens a popup for meetings, new chats and scanning.
 */
package com.ellatro.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellatro.activity.ContactActivity;
import com.ellatro.activity.EhuiChatActivity;
import com.ellatro.activity.EhuiGroupChatActivity;
import com.ellatro.activity.WelvitraDealActivity;
import com.ellatro.activity.WelvitraNoticeActivity;
import com.ellatro.activity.InitiateMeetingActivity;
import com.ellatro.activity.MenuActivity;
import com.ellatro.adapter.EhuiRightPopUpWindowAdapter;
import com.ellatro.adapter.TabMyChatListViewAdapter;
import com.ellatro.beans.Chat;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.beans.SelectedBean;
import com.ellatro.database.dao.MyChatDao;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.residemenu.ResideMenu;
import com.ellatro.utils.LogUtil;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.obrovio.activity.CaptureActivity;
import org.obrovio.model.PingYinUtil;
import org.obrovio.view.CustomListView;

//首页
public class HomeFragment extends BaseFragment {


	private TabMyChatListViewAdapter adapter;
	private CustomListView tabEhuiListView;
	/**
	 * Popup menu rows, rebuilt by initView; their order (meeting, chat, scan) must match the
	 * positions tested in makePopupWindow.
	 */
	private List<ItemClass> tempList = new ArrayList<ItemClass>();
	/**
	 * Full unfiltered chat list for the current user; it is replaced, not mutated, on each
	 * requery.
	 */
	private List<Chat> mList = new ArrayList<Chat>();
	private MyChatDao myChatDao;
	private String userid;
	private MyObserver observer;
	private boolean isChang = false;
	private ResideMenu resideMenu;
	private static final int SAOYISAO_RESULT = 1219;
	/**
	 * Read by MyObserver so a refresh keeps showing filtered results while a search term is
	 * present.
	 */
	private boolean isInsearch = false;
	private String searchKey = "";
	private ImageView mImgTips;

	// 待处理消息广播
	public static final String WAIT_REMIND = "com.welvitra.wait.remind";
	private String remind = "";
	TextView tv_title;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.home, container, false);
		// Cleared first so running initView again does not duplicate the three popup rows.
		tempList.clear();
		ItemClass tempClass = new ItemClass();
		tempClass.icon = R.drawable.meetting_start;
		tempClass.title = getString(R.string.initiatemeeting);
		tempList.add(tempClass);
		tempClass = new ItemClass();
		tempClass.icon = R.drawable.chat_start;
		tempClass.title = getString(R.string.chat_send);
		tempList.add(tempClass);
		tempClass = new ItemClass();
		tempClass.icon = R.drawable.welvitra_sweep;
		tempClass.title = getString(R.string.ehui_sweep);
		tempList.add(tempClass);
		// Drops the observer from an earlier initView before setUpViews replaces the field, so the
		// same fragment never stays registered twice.
		if (observer != null) {
			getActivity().getContentResolver().unregisterContentObserver(observer);
		}
		// Must run before the registration below, because setUpViews is what creates the observer
		// instance.
		setUpViews();

		// Passing true also delivers changes for URIs below ChatShowUri.
		getActivity().getContentResolver().registerContentObserver(MyChatDao.ChatShowUri, true, observer);

		// 判断网络连接刷新ActionBar是否在连接
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		getActivity().registerReceiver(connectionReceiver, intentFilter);

		// 待处理广播监听
		IntentFilter filterRemind = new IntentFilter(WAIT_REMIND);
		getActivity().registerReceiver(broadRemindReceiver, filterRemind);
		return rootView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onDestroy() {
		// 关闭连接状态广播
		super.onDestroy();
		// Pairs with the registrations in initView; each receiver and the observer are released
		// exactly once here.
		getActivity().unregisterReceiver(connectionReceiver);
		// 关闭待处理广播
		getActivity().unregisterReceiver(broadRemindReceiver);
		getActivity().getContentResolver().unregisterContentObserver(observer);
	}

	/**
	 * 搜索过滤
	 */
	private List<Chat> filter(String keywords) {
		// Both the keyword and every chat name go through getPingYin and lower-casing, so the
		// match is a case-insensitive substring test on the converted text. An empty keyword
		// matches every chat.
		keywords = PingYinUtil.getPingYin(keywords).toLowerCase();
		List<Chat> searchList = new ArrayList<Chat>();
		for (Chat item : mList) {
			if (PingYinUtil.getPingYin(item.getName()).toLowerCase().contains(keywords)) {
				searchList.add(item);
			}
		}
		return searchList;
	}

	private void setUpViews() {
		// The Handler is built here, so MyObserver.onChange is posted to this thread's looper and
		// may touch views.
		myChatDao = new MyChatDao(getActivity());
		userid = CurrentUserBean.getInstance().userID;
		observer = new MyObserver(new Handler());
		tabEhuiListView = (CustomListView) rootView.findViewById(R.id.tab_ehui_ListView);

		/** 设置ListView的头部View *** */
		View listViewHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_top_item_layout, null);
		final EditText ehuiSearchEditText = (EditText) listViewHeadView.findViewById(R.id.et_search);
		ehuiSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Saved so MyObserver can call filter(searchKey) again after a data change.
				searchKey = "" + ehuiSearchEditText.getText();
				if (!TextUtils.isEmpty("" + ehuiSearchEditText.getText())) {
					// 使用过滤器过滤
					adapter = new TabMyChatListViewAdapter(getActivity(), filter("" + ehuiSearchEditText.getText()));
					tabEhuiListView.setAdapter(adapter);
					// 标记是在搜索状态
					isInsearch = true;
				} else {
					adapter = new TabMyChatListViewAdapter(getActivity(), mList);
					tabEhuiListView.setAdapter(adapter);
					isInsearch = false;
				}
				// Keeps focus in the search box after setAdapter redraws the list.
				ehuiSearchEditText.setFocusable(true);
				ehuiSearchEditText.setFocusableInTouchMode(true);
				ehuiSearchEditText.requestFocus();
			}
		});
		LinearLayout notice_ll = (LinearLayout) listViewHeadView.findViewById(R.id.notice_ll);
		notice_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WelvitraNoticeActivity.class);
				startActivity(intent);
			}
		});
		// Added as a non-selectable header before setAdapter is called.
		tabEhuiListView.addHeaderView(listViewHeadView, null, false);

		tabEhuiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 头布局为第一个时候就不执行后面的代码了，否则会报数组越界
				if (position == 1) {
					return;
				}

				// 减2去除列表头部的View
				Chat mchat = adapter.getItem(position - 2);
				// Marks the row read in memory so the redraw below shows it at once; the call that
				// follows stores the change through the DAO.
				mchat.setIsread(1);
				isChang = true;
				adapter.notifyDataSetChanged();

				// 修改未扫数量
				myChatDao.updateChatNoscanCount(mchat.getChatid() + "");
				// 跳转对话界面
				if (mchat.getContenttype() == 0) {
					Intent intent = new Intent(getActivity(), EhuiChatActivity.class);
					intent.putExtra("CHAT_NAME", mchat.getName());
					intent.putExtra("CHAT_ID", mchat.getChatid() + "");
					intent.putExtra("chat_user_headicon", mchat.getHeadimage());
					intent.putExtra("CHAT_LASTTIME", mchat.getTime());
					intent.putExtra("CHAT_SHOWTIME", mchat.getShowtime());
					startActivity(intent);
				} else if (mchat.getContenttype() == 1 || mchat.getContenttype() == 2) {
					Intent intent = new Intent(getActivity(), EhuiGroupChatActivity.class);
					intent.putExtra("CHAT_NAME", mchat.getName());
					intent.putExtra("CHAT_ID", mchat.getChatid() + "");
					intent.putExtra("CHAT_LASTTIME", mchat.getTime());
					intent.putExtra("CHAT_SHOWTIME", mchat.getShowtime());
					if (mchat.getContenttype() == 2) {
						intent.putExtra("TYPE_ISMEETINGCHAT", true);
					}
					startActivity(intent);
				}
			}
		});

		/** 主列表初始化 **/
		mList = myChatDao.queryChat(userid);
		isInsearch = false;
		adapter = new TabMyChatListViewAdapter(getActivity(), mList);
		tabEhuiListView.setAdapter(adapter);

		tabEhuiListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Chat mchat = null;
				// Returning true only for chat rows consumes the long press; header rows return
				// false and leave it unhandled.
				if (position > 1) {
					mchat = adapter.getItem(position - 2);
					deleteOrTopChat(mchat);
					return true;
				}
				return false;
			}

		});

		/** left_btn **/
		MenuActivity parentActivity = (MenuActivity) getActivity();
		resideMenu = parentActivity.getResideMenu();
		TextView textView = (TextView) rootView.findViewById(R.id.left_btn);
		// The left button stays hidden, but its click handler is still set and opens the side menu
		// at index 0.
		textView.setVisibility(View.GONE);
		textView.setBackgroundResource(R.drawable.titlebar_menu_selector);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resideMenu.openMenu(0);
			}
		});

		/** title_tv **/
		tv_title = (TextView) rootView.findViewById(R.id.title_tv);
		tv_title.setText(getString(R.string.tab_ehui));

		/** right_btn **/
		TextView right = (TextView) rootView.findViewById(R.id.right_btn);
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.rightadd_icon);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindow popupWindow = makePopupWindow();
				// 获取按钮在屏幕上的位置信息
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// Anchored to the top right of the screen; for example, a button at x=600, y=40
				// that is 48 px wide gives an x offset of -300 and a y of 88.
				popupWindow.showAtLocation(v, Gravity.RIGHT|Gravity.TOP, -location[0]/2, location[1]+v.getWidth());
			}
		});

		/** 设置待处理提示 **/
		mImgTips = (ImageView) tabEhuiListView.findViewById(R.id.img_unread_tips);
		// 设置待处理事务监听,设置listview的头部的直接子线性布局
		LinearLayout liWait = (LinearLayout) tabEhuiListView.findViewById(R.id.wait_ll);
		liWait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, WelvitraDealActivity.class));
				// Hides the pending-item marker that broadRemindReceiver shows.
				mImgTips.setVisibility(View.GONE);
			}
		});
	}// end setUpViews

	private PopupWindow makePopupWindow() {
		// Built fresh on each click, so its adapter reads tempList as it is at that moment.
		final PopupWindow window = new PopupWindow(getActivity());
		View mView = LayoutInflater.from(getActivity()).inflate(R.layout.ehui_main_more_pop_layout, null);
		ListView sortListView = (ListView) mView.findViewById(R.id.ehui_right_popupwindow_ListView);
		sortListView.setAdapter(new EhuiRightPopUpWindowAdapter(getActivity(), tempList));
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				window.dismiss();
				// Positions follow tempList's order: 0 starts a meeting, 1 starts a chat and 2
				// starts scanning.
				if (position == 0) {
					Intent intent = new Intent(getActivity(), InitiateMeetingActivity.class);
					startActivity(intent);
				} else if (1 == position) {
					Intent intent = new Intent(getActivity(), ContactActivity.class);
					intent.putExtra("isSelect", true);
					intent.putExtra("from", 1);
					// Opens contacts in selection mode with the current user already in the
					// selected list.
					intent.putExtra("userids", CurrentUserBean.getInstance().userID);
					SelectedBean mSelectedBean = new SelectedBean();
					List<EhuiUserBean> msList = new ArrayList<EhuiUserBean>();
					EhuiUserBean uBean = new EhuiUserBean();
					uBean.setUserID(CurrentUserBean.getInstance().userID);
					uBean.setHeadURL(HttpConstant.BASE_IMG_URL + CurrentUserBean.getInstance().headImage);
					uBean.setUserName(CurrentUserBean.getInstance().rickName);
					uBean.isSelectChat = true;
					msList.add(uBean);
					mSelectedBean.setSelectedList(msList);
					intent.putExtra("bean", mSelectedBean);
					startActivity(intent);
				} else if (2 == position) {
					Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
					// Started for a result with request code 1009.
					startActivityForResult(openCameraIntent, 1009);
				}

			}
		});
		window.setContentView(mView);
		// A non-null background, together with outside-touchable, lets a touch outside the popup
		// dismiss it.
		window.setBackgroundDrawable(new BitmapDrawable());
		// Half the display width.
		window.setWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 2);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		return window;
	}

	/**
	 * Opens a two-item dialog: item 0 pins or unpins the chat and item 1 deletes it. Changes go
	 * only through myChatDao, and this method does not touch the adapter.
	 */
	public void deleteOrTopChat(final Chat mchat) {

		final String chatName = mchat.getName();
		final String chatId = mchat.getChatid() + "";

		// 是否置顶
		int flag = 0;
		// A chat counts as unpinned when its time equals its showtime; any difference means it is
		// pinned, so the first dialog item reads "cancel top".
		if (mchat.getTime().equals(mchat.getShowtime())) {
			flag = 0;// 未置顶
		} else {
			flag = 1;// 已置顶
		}

		final int i = flag;

		new AlertDialog.Builder(getActivity()).setTitle(chatName)
				.setItems(new String[] { ((i == 0) ? getResources().getString(R.string.chat_top) : getResources().getString(R.string.chat_top_cancel)), getResources().getString(R.string.chat_delete) }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							if (i == 0) {
								// Pinning passes the chat's current showtime to the DAO.
								myChatDao.topChat(chatId, mchat.getShowtime());
							} else {
								myChatDao.cancelTopChat(chatId);
							}
							break;
						case 1:
							// The delete type is the content type for 0 and 1; every other content
							// type is deleted as type 2.
							if (mchat.getContenttype() == 0) {
								myChatDao.deleteChat(mchat.getChatid() + "", 0);
							} else if (mchat.getContenttype() == 1) {
								myChatDao.deleteChat(mchat.getChatid() + "", 1);
							} else {
								myChatDao.deleteChat(mchat.getChatid() + "", 2);
							}
							break;
						}
					}
				}).show();
	}

	/**
	 * Reloads the list whenever chat data under ChatShowUri changes, and rebuilds the adapter from
	 * either the full list or the active search.
	 */
	private class MyObserver extends ContentObserver {

		public MyObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			mList = myChatDao.queryChat(userid);
			// The adapter is cleared before the guard below, so an early return leaves it null.
			adapter = null;
			// Skips the UI update when the fragment is detached or the query returned null.
			if (getActivity() == null || mList == null)
				return;
			adapter = new TabMyChatListViewAdapter(getActivity(), isInsearch ? filter(searchKey) : mList);
			tabEhuiListView.setAdapter(adapter);
			isChang = true;
		}

	}

	/**
	 * One popup menu row: a drawable resource id and its label.
	 */
	public class ItemClass {
		public int icon;
		public String title;
	}

	/** 广播接收网络状态变化* */
	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Offline only when mobile is missing or disconnected and Wi-Fi is also disconnected;
			// otherwise the plain title is restored.
			if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
				LogUtil.d("unconnect");
				// 未连上
				if (tv_title != null) {
					// Appends the no-connection text to the tab title.
					tv_title.setText(getString(R.string.tab_ehui) + getString(R.string.text_connection_no));
				}

			} else {
				LogUtil.d("connect");
				// 已连上
				if (tv_title != null) {
					tv_title.setText(getString(R.string.tab_ehui));
				}
			}
		}
	};

	// 来自待处理项目的广播
	BroadcastReceiver broadRemindReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "chattype" extra decides the action; every other value leaves the tip unchanged.
			remind = intent.getExtras().getString("chattype");
			if ("102".equals(remind)) {
				// 如果是待处理，就显示更新
				mImgTips.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The tip is sized to 20 by 20 pixels and centred vertically in its row.
				params.width = 20;
				params.height = 20;
				params.gravity = Gravity.CENTER_VERTICAL;
				mImgTips.setLayoutParams(params);
			}
		}
	};

}
