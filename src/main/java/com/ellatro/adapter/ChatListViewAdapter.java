/*
 * Shows the group-chat and meeting list with the same row binding as the home chat list, adding
 * nothing to TabMyChatListViewAdapter.
 */
package com.ellatro.adapter;

import android.content.Context;

import com.ellatro.beans.Chat;

import java.util.List;

/**
 * 群聊、会议列表(ChatListActivity)，行的样子与首页聊天列表相同
 */
public class ChatListViewAdapter extends TabMyChatListViewAdapter {

	public ChatListViewAdapter(Context context, List<Chat> list) {
		super(context, list);
	}
}
