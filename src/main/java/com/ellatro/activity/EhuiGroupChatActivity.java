/*
 * Group and meeting chat built on EhuiChatActivity's send pipeline. The TYPE_ISMEETINGCHAT flag
 * selects the member endpoint and JSON field names, chattype 2 (meeting) or 1 (group), the store
 * methods and the settings screen. Members are reloaded on every onResume; fill sends to every
 * member except the current user and throws while the list is empty, so send reports a failure. An
 * UPDATE_GROUP_NAME broadcast renames the title.
 */
package com.ellatro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.ellatro.beans.Chat;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群聊(会议群)界面：成员取自msgcenter/getUserByGroupId(会议群取conference/conferenceInformation的参会人)，
 * 消息逐个发给除自己以外的成员
 */
public class EhuiGroupChatActivity extends EhuiChatActivity {
	public static final String UPDATE_GROUP_NAME = "com.ehiu.activity.EhuiGroupChatActivity.updateGroupName";
	private boolean isMeetingChat;
	private final List<String> members = new ArrayList<String>();
	/**
	 * Head image of the member whose role is 1; it keeps its last value if a reload finds no such
	 * member.
	 */
	private String ownerHead = "";// 群主头像

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set after super.onCreate, which already calls refresh; query and save do not
		// depend on this flag.
		isMeetingChat = getIntent().getBooleanExtra("TYPE_ISMEETINGCHAT", false);
		// Registered here and unregistered in onDestroy, which keeps the two calls paired.
		registerReceiver(nameReceiver, new IntentFilter(UPDATE_GROUP_NAME));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置里可能增删了成员
		getMembers();
	}

	private void getMembers() {
		RequestParams params = new RequestParams();
		params.put(isMeetingChat ? "conferenceid" : "groupid", chatId);
		client.post(isMeetingChat ? HttpConstant.conferenceInformation : HttpConstant.getUserByGroupId, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (TextUtils.isEmpty(content))
					return;
				try {
					JSONObject json = new JSONObject(content);
					// Only result 1 replaces the members; any other result keeps the previous
					// list. A parse error after clear() leaves a partial list.
					if (json.getInt("result") == 1) {
						members.clear();
						JSONArray list = json.getJSONArray(isMeetingChat ? "joinusers" : "list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.getJSONObject(i);
							// IDs are stored as strings so that to.remove(userID) matches by
							// equals.
							members.add(item.getInt("id") + "");
							if (item.getInt(isMeetingChat ? "conferenceRole" : "groupRole") == 1) {
								ownerHead = item.getString("headimage");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected List<String> fill(JSONObject json, Chat chat) throws Exception {
		int type = isMeetingChat ? 2 : 1;
		json.put("chattype", type + "").put("senduid", chat.getSenduid()).put("groupid", Integer.parseInt(chatId))
				.put("headimages", ownerHead).put("groupname", chatName);
		chat.setGroupid(Integer.parseInt(chatId));
		chat.setChatid(Integer.parseInt(chatId));
		chat.setHeadimage(CurrentUserBean.getInstance().headImage);
		chat.setHeadimages(ownerHead);
		chat.setName(chatName);
		chat.setGroupusername(CurrentUserBean.getInstance().rickName);
		chat.setContenttype(type);
		if (members.isEmpty())// 成员还没取回或没取到：没人可发，不能当作已发送
			throw new IllegalStateException("no members yet");
		List<String> to = new ArrayList<String>(members);
		// remove(Object) drops the first equal string: members ["5","8","12"] with own ID "8"
		// gives ["5","12"]; if the own ID is absent, nothing is removed.
		to.remove(CurrentUserBean.getInstance().userID);
		return to;
	}

	@Override
	protected void save(Chat chat) {
		myChatDao.insertSingleToGrouplistAndChatlist(chat);
	}

	@Override
	protected List<Chat> query() {
		return myChatDao.queryGroupChat(chatId, COUNT);
	}

	@Override
	protected void openSetting() {
		Intent intent = new Intent(this, isMeetingChat ? MeetingChatSettingActivity.class
				: GroupChatSettingActivity.class);
		intent.putExtra(CHAT_ID, chatId);
		intent.putExtra(CHAT_NAME, chatName);
		intent.putExtra(CHAT_LASTTIME, lastTime);
		intent.putExtra(CHAT_SHOWTIME, showTime);
		startActivity(intent);
	}

	/** 群名称改了(GroupChatNameSettingActivity) */
	private BroadcastReceiver nameReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Also updates chatName, so later messages send the new groupname.
			chatName = intent.getStringExtra("groupchatname");
			titleTextView.setText(chatName);
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(nameReceiver);
		super.onDestroy();
	}
}
