/*
 * Lists the current user's chats of one kind, group chats or meetings, as chosen by the "type"
 * extra, and keeps the list in step with the database. onCreate reads the type, and initViews
 * loads chats through MyChatDao and wires taps and long presses. A ContentObserver on
 * MyChatDao.ChatShowUri reloads the list on every change until onDestroy unregisters it. A tap
 * marks a chat read and opens a single or group chat by content type. A long press offers pinning
 * or unpinning and deletion.
 */
package com.ellatro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellatro.adapter.ChatListViewAdapter;
import com.ellatro.beans.Chat;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.database.dao.MyChatDao;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.obrovio.view.CustomListView;

/**
 * 群聊,会议
 * 
 */
public class ChatListActivity extends BaseActivity {
	private ChatListViewAdapter adapter; // 消息列表适配器
	private CustomListView tabEhuiListView;
	private List<Chat> mList = new ArrayList<Chat>();
	private boolean isChang = false;

	private MyChatDao myChatDao;
	private String userid;
	private MyObserver observer;
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		Bundle bundle = getIntent().getExtras();
		// A missing "type" falls back to 1 (group chats). The value 2 selects meetings and also
		// changes the title set in initViews.
		type = bundle.getInt("type", 1);

		initViews();
		// Must come after initViews, because observer is only created there. The true flag also
		// reports changes to descendant URIs.
		this.getContentResolver().registerContentObserver(
				MyChatDao.ChatShowUri, true, observer);
	}

	@Override
	protected void onDestroy() {
		this.getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	private void initViews() {
		myChatDao = new MyChatDao(this);
		userid = CurrentUserBean.getInstance().userID;
		// 用户登录信息
		// 实例化观察者
		observer = new MyObserver(new Handler());

		tabEhuiListView = (CustomListView) findViewById(R.id.tab_ehui_ListView);
		tabEhuiListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long index) {
						// List positions are shifted by one from mList: position p shows mList
						// entry p - 1, so tapping position 1 opens the first chat. The entry is
						// marked read in memory and in the database before the screen changes.
						Chat mchat = mList.get(position - 1);
						mList.get(position - 1).setIsread(1);
						ChatListActivity.this.isChang = true;
						adapter.notifyDataSetChanged();
						myChatDao.updateChatNoscanCount(mchat.getChatid() + "");
						// Content type 0 opens a one-to-one chat, while 1 and 2 open the group
						// chat screen, with 2 also flagged as a meeting. Any other value only
						// marks the chat read.
						if (mchat.getContenttype() == 0) {
							Intent intent = new Intent(ChatListActivity.this,
									EhuiChatActivity.class);
							intent.putExtra("CHAT_NAME",
									mchat.getName());
							intent.putExtra("CHAT_ID",
									mchat.getChatid() + "");
							intent.putExtra(
									"chat_user_headicon",
									mchat.getHeadimage());
							intent.putExtra("CHAT_LASTTIME",
									mchat.getTime());
							intent.putExtra("CHAT_SHOWTIME",
									mchat.getShowtime());
							ChatListActivity.this.startActivity(intent);

						} else if (mchat.getContenttype() == 1
								|| mchat.getContenttype() == 2) {
							Intent intent = new Intent(ChatListActivity.this,
									EhuiGroupChatActivity.class);
							intent.putExtra("CHAT_NAME",
									mchat.getName());
							intent.putExtra("CHAT_ID",
									mchat.getChatid() + "");
							intent.putExtra("CHAT_LASTTIME",
									mchat.getTime());
							intent.putExtra("CHAT_SHOWTIME",
									mchat.getShowtime());
							if (mchat.getContenttype() == 2) {
								intent.putExtra("TYPE_ISMEETINGCHAT", true);
							}
							ChatListActivity.this.startActivity(intent);
						}
					}
				});

		// Uses the user id and type read above; MyObserver repeats this same query on every
		// change.
		mList = myChatDao.queryChat(userid, type);
		adapter = new ChatListViewAdapter(this, mList);
		tabEhuiListView.setAdapter(adapter);
		tabEhuiListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Position 0 does nothing; returning false lets the long press go on
						// to other handlers.
						if (position > 0) {
							Chat mchat = mList.get(position - 1);
							// 弹出删除消息框
							deleteOrTopChat(mchat);
							return true;
						} else {
							return false;
						}
					}
				});
		TextView textView = (TextView) findViewById(R.id.left_btn);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		// Only types 1 and 2 set a title; any other value keeps the layout's own text.
		if (type == 1) {
			tv_title.setText(getString(R.string.group_chat));
		} else if (type == 2) {
			tv_title.setText(getString(R.string.meeting));
		}
		TextView btn_right = (TextView) findViewById(R.id.right_btn);
		btn_right.setVisibility(View.GONE);

	}

	/**
	 * Shows a two-item dialog titled with the chat name. A chat counts as pinned when its last
	 * time differs from its show time. With both at "10:00", i is 0 and item 0 offers pinning;
	 * otherwise item 0 offers to cancel the pin. Item 1 always deletes.
	 */
	public void deleteOrTopChat(final Chat mchat) {
		String chatName = mchat.getName();
		final String chatId = mchat.getChatid() + "";
		String lasttime = mchat.getTime();
		String showtime = mchat.getShowtime();
		final int i;
		if (lasttime.equals(showtime)) {
			i = 0;
		} else {
			i = 1;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(
				chatName).setItems(
				i == 0 ? new String[] {
						getResources().getString(R.string.chat_top),
						getResources().getString(R.string.chat_delete) }
						: new String[] {
								getResources().getString(R.string.chat_top_cancel),
								getResources().getString(R.string.chat_delete) },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							if (i == 0) {
								myChatDao.topChat(chatId,
										mchat.getShowtime());
							} else {
								myChatDao.cancelTopChat(chatId);
							}
							break;
						case 1:
							// The delete mode passed to the DAO matches the content type for 0 and
							// 1. Every other type, including meetings (2), is deleted with mode 2.
							if(mchat.getContenttype() == 0)
								myChatDao.deleteChat(mchat.getChatid() + "",0);
							else if(mchat.getContenttype() == 1)
								myChatDao.deleteChat(mchat.getChatid() + "",1);
							else
								myChatDao.deleteChat(mchat.getChatid() + "",2);
							break;
						}
					}

				});

		builder.show();
	}

	// ContentObserver展示
	private class MyObserver extends ContentObserver {

		/**
		 * The Handler is created on the thread running initViews, which is the main thread during
		 * onCreate. onChange is therefore delivered there and may touch the list view.
		 */
		public MyObserver(Handler handler) {
			super(handler);
		}

		// 数据库有变化，查询数据库并展示
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			// mList is reassigned to a fresh query result, so a new adapter is built over it
			// rather than notifying the old one, which was constructed with the previous list.
			mList = myChatDao.queryChat(userid,type);
			adapter = null;
			adapter = new ChatListViewAdapter(ChatListActivity.this, mList);
			tabEhuiListView.setAdapter(adapter);
			isChang = true;
		}

	}
}
