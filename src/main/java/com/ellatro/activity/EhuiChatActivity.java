/*
 * One-to-one chat screen. send() checks the XMPP connection in ClientConServer, builds a Chat
 * record and a JSON body, asks fill() for the recipient IDs, and sends one chat packet to
 * "welvitra"+id at the server's service name for each of them. Only then does it call save(). A
 * ContentObserver on MyChatDao.ChatShowUri reloads the latest COUNT messages through query()
 * whenever the store changes. fill, save, query and openSetting are the hooks
 * EhuiGroupChatActivity overrides, and onPause marks the chat as read.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.adapter.EhuiChatMsgViewAdapter;
import com.ellatro.adapter.EhuiMsgMoreAdapter;
import com.ellatro.adapter.FaceAdapter;
import com.ellatro.beans.Chat;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.GridViewItemBean;
import com.ellatro.database.dao.MyChatDao;
import com.ellatro.utils.Utils;
import com.welvitra.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

import telletor.ClientConServer;

/**
 * 单聊界面：消息以JSON正文经XMPP发给对方(welvitra+对方ID)，收发的消息都存入MyChatDao，
 * 数据库变化时刷新列表
 */
public class EhuiChatActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent keys shared with the callers and with the settings screens this opens.
	 */
	public static final String CHAT_NAME = "CHAT_NAME";
	public static final String CHAT_ID = "CHAT_ID";
	public static final String CHAT_LASTTIME = "CHAT_LASTTIME";
	public static final String CHAT_SHOWTIME = "CHAT_SHOWTIME";
	/**
	 * Request code for the ChoseMapActivity result handled in onActivityResult.
	 */
	private static final int CHOSE_LOCATION = 0x3E1;
	protected static final int COUNT = 100;// 显示最近多少条

	protected String chatId, chatName, headIcon, lastTime, showTime;
	protected MyChatDao myChatDao;
	protected TextView titleTextView;
	/**
	 * This is the list the adapter holds; refresh replaces its contents in place, so the adapter
	 * keeps the same reference.
	 */
	private final List<Chat> mList = new ArrayList<Chat>();
	private EhuiChatMsgViewAdapter mAdapter;
	private ListView mListView;
	private EditText mEditText;
	private View mFaceLayout, mMoreLayout;
	private ContentObserver mObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ehui_chat_layout);
		Intent intent = getIntent();
		chatId = intent.getStringExtra(CHAT_ID);
		chatName = intent.getStringExtra(CHAT_NAME);
		headIcon = intent.getStringExtra("chat_user_headicon");
		lastTime = intent.getStringExtra(CHAT_LASTTIME);
		showTime = intent.getStringExtra(CHAT_SHOWTIME);
		myChatDao = new MyChatDao(this);
		initView();
		// 分享过来的内容先放进输入框
		String content = intent.getStringExtra("content");
		if (!TextUtils.isEmpty(content)) {
			mEditText.setText(content);
		}
		// The Handler is created on the main thread, so onChange and refresh, which touch views,
		// run on the UI thread.
		mObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				refresh();
			}
		};
		// The second argument is true, so changes to URIs below ChatShowUri also trigger a reload.
		getContentResolver().registerContentObserver(MyChatDao.ChatShowUri, true, mObserver);
		refresh();
	}

	private void initView() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText(chatName);
		TextView right = (TextView) findViewById(R.id.right_btn);
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.ehui_person_info_selector);
		right.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.ehui_chat_ListView);
		mAdapter = new EhuiChatMsgViewAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mEditText = (EditText) findViewById(R.id.ehui_chat_EditText);
		mEditText.setOnClickListener(this);
		findViewById(R.id.ehui_send_msg_ImageView).setOnClickListener(this);
		findViewById(R.id.ehui_chat_left_function_ImageView).setOnClickListener(this);
		findViewById(R.id.ehui_chat_more_function_ImageView).setOnClickListener(this);
		mFaceLayout = findViewById(R.id.ehui_msg_face_layout);
		mMoreLayout = findViewById(R.id.ehui_msg_more_layout);

		// 表情：以"[名字]"插入输入框
		GridView faceGrid = (GridView) findViewById(R.id.faceGrid);
		faceGrid.setAdapter(new FaceAdapter(this));
		faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String face = "[" + getResources().getStringArray(R.array.face_name)[position] + "]";
				// getSelectionStart returns -1 when there is no cursor; clamping it to 0 puts the
				// face tag at the start of the text.
				int start = Math.max(mEditText.getSelectionStart(), 0);
				String text = mEditText.getText().toString();
				text = text.substring(0, start) + face + text.substring(start);
				mEditText.setText(Utils.formatImage(text, EhuiChatActivity.this));
				mEditText.setSelection(start + face.length());
			}
		});

		// 更多：位置、名片(适配器不显示最后三项)
		int[] icons = { R.drawable.ehui_msg_more_location_selector, R.drawable.ehui_msg_more_card_selector,
				R.drawable.ehui_msg_more_getpic_selector, R.drawable.ehui_msg_more_camera_selector,
				R.drawable.ehui_msg_more_collect_selector };
		// icons and titles are parallel arrays read with the same index. Their order must match
		// positions 0 (location) and 1 (card) in the click listener below.
		int[] titles = { R.string.chat_tip3, R.string.chat_tip4, R.string.chat_tip5, R.string.chat_tip7,
				R.string.chat_tip8 };
		List<GridViewItemBean> items = new ArrayList<GridViewItemBean>();
		for (int i = 0; i < icons.length; i++) {
			GridViewItemBean bean = new GridViewItemBean();
			bean.imgResourc = icons[i];
			bean.titleText = getString(titles[i]);
			items.add(bean);
		}
		GridView moreGrid = (GridView) findViewById(R.id.ehui_msg_more_GridView);
		moreGrid.setAdapter(new EhuiMsgMoreAdapter(this, items));
		moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mMoreLayout.setVisibility(View.GONE);
				// Position 0 opens the place picker for a result, and position 1 sends the user's
				// own card. Other positions do nothing here.
				if (position == 0) {
					startActivityForResult(new Intent(EhuiChatActivity.this, ChoseMapActivity.class), CHOSE_LOCATION);
				} else if (position == 1) {
					CurrentUserBean me = CurrentUserBean.getInstance();
					try {
						// parseInt throws if userID is not numeric; the exception is caught and no
						// card is sent.
						JSONObject card = new JSONObject().put("userid", Integer.parseInt(me.userID))
								.put("username", me.rickName).put("headimage", me.headImage).put("gender", me.sex);
						// The card goes out as a JSON object under "cardInfo" and is stored
						// locally as its string form.
						send(2, "cardInfo", card, card.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			openSetting();
			break;
		case R.id.ehui_send_msg_ImageView:
			String content = mEditText.getText().toString();
			// Text that is only whitespace is refused, but accepted text is sent untrimmed.
			if (TextUtils.isEmpty(content.trim())) {
				showPromptToast(getString(R.string.chat_tip1));
				return;
			}
			// The input is cleared only after a successful send, so the text stays when there is
			// no connection.
			if (send(0, "message", content, content)) {
				mEditText.setText("");
			}
			break;
		case R.id.ehui_chat_left_function_ImageView:
			mMoreLayout.setVisibility(View.GONE);
			// The face and more panels are never open together; opening one closes the other and
			// hides the keyboard.
			mFaceLayout.setVisibility(mFaceLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			hiddenInput(mEditText);
			break;
		case R.id.ehui_chat_more_function_ImageView:
			mFaceLayout.setVisibility(View.GONE);
			mMoreLayout.setVisibility(mMoreLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			hiddenInput(mEditText);
			break;
		case R.id.ehui_chat_EditText:
			mFaceLayout.setVisibility(View.GONE);
			mMoreLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOSE_LOCATION && resultCode == RESULT_OK && data != null) {
			// "lan" is the key ChoseMapActivity uses for the longitude; a missing value reads as
			// 0.
			double lat = data.getDoubleExtra("lat", 0), lon = data.getDoubleExtra("lan", 0);
			try {
				// Both values go into the body as strings, and the local content is "lat,lon", for
				// example "31.2,121.5".
				send(3, "locationinfo", new JSONObject().put("lat", lat + "").put("lon", lon + ""), lat + "," + lon);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发一条消息给每个接收者并存入本地
	 * @param messagetype 0 文字 2 名片 3 位置
	 * @param key 正文里放内容的字段
	 * @param content 本地保存的内容
	 */
	protected boolean send(int messagetype, String key, Object value, String content) {
		XMPPConnection conn = ClientConServer.connection;
		// With no connection, or one that is not authenticated, the user sees a toast, nothing is
		// saved, and false is returned.
		if (conn == null || !conn.isAuthenticated()) {
			showPromptToast(getString(R.string.chat_tip2));
			return false;
		}
		CurrentUserBean me = CurrentUserBean.getInstance();
		Chat chat = new Chat();
		// The millisecond clock is reduced modulo Integer.MAX_VALUE so the id fits in an int.
		chat.setMsgid((int) (System.currentTimeMillis() % Integer.MAX_VALUE));
		chat.setSenduid(Integer.parseInt(me.userID));
		chat.setUserid(Integer.parseInt(me.userID));
		chat.setMessagetype(messagetype);
		chat.setContent(content);
		// The same time string is used for the local record and for the body's createtime.
		chat.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		try {
			JSONObject json = new JSONObject().put("messagetype", messagetype + "").put("msgid", chat.getMsgid())
					.put("username", me.rickName).put("headimage", me.headImage).put("createtime", chat.getTime())
					.put(key, value);
			// If fill throws, for example when a group has no members, no packet is sent, the
			// error toast is shown, and send returns false without saving.
			for (String uid : fill(json, chat)) {
				Message msg = new Message("welvitra" + uid + "@" + conn.getServiceName(), Message.Type.chat);
				msg.setBody(json.toString());
				conn.sendPacket(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showPromptToast(getString(R.string.chat_tip11));
			return false;
		}
		// The message is saved only after sending, so a send that failed leaves no local record.
		save(chat);
		return true;
	}

	/** 补全单聊的正文和本地记录，返回接收者的ID */
	protected List<String> fill(JSONObject json, Chat chat) throws Exception {
		// chattype "0" marks a one-to-one chat; userid carries the sender.
		json.put("chattype", "0").put("userid", chat.getSenduid());
		// chatId must be numeric; otherwise parseInt throws and send reports a failure.
		chat.setReveiveuid(Integer.parseInt(chatId));
		chat.setChatid(Integer.parseInt(chatId));
		chat.setName(chatName);
		chat.setHeadimage(headIcon);
		chat.setContenttype(0);
		return Arrays.asList(chatId);
	}

	protected void save(Chat chat) {
		myChatDao.insertSingleToPrivatelistAndChatlist(chat);
	}

	protected List<Chat> query() {
		// Loads at most COUNT messages of this private chat.
		return myChatDao.queryPrivateChat(chatId, COUNT);
	}

	protected void openSetting() {
		Intent intent = new Intent(this, ChatSettingActivity.class);
		intent.putExtra(CHAT_ID, chatId);
		intent.putExtra(CHAT_LASTTIME, lastTime);
		intent.putExtra(CHAT_SHOWTIME, showTime);
		intent.putExtra("chat_user_headicon", headIcon);
		startActivity(intent);
	}

	private void refresh() {
		mList.clear();
		mList.addAll(query());
		mAdapter.notifyDataSetChanged();
		// Scrolls to the newest message after each reload.
		mListView.setSelection(mList.size() - 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 看过的消息不再算未读
		myChatDao.updateChatNoscanCount(chatId);
	}

	@Override
	protected void onDestroy() {
		// Unregistered here so the observer does not call refresh on a destroyed screen.
		getContentResolver().unregisterContentObserver(mObserver);
		super.onDestroy();
	}
}
