/*
 * Runs group chat through both the test API server and the chat server. Contacts picked from the
 * home page's popup become a stored message group. A message sent to that group reaches each other
 * member's chat connection as a JSON body. The settings screen renames the group and removes and
 * re-adds a member. A group chat screen cannot send until its member list has loaded, and one test
 * holds the store's lock to catch that state. User 103 is added to organisation 1 first, so the
 * contact list holds three people.
 */
package com.ellatro.activity;

import static com.ellatro.TestSupport.clickRow;
import static com.ellatro.TestSupport.rows;
import static com.ellatro.TestSupport.text;
import static com.ellatro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ellatro.TestSupport;
import com.welvitra.R;

import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.Store;

/** Group chat: create from chosen contacts, talk, rename, add and remove members. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
	/**
	 * The server's store; group tests both seed message groups into it and assert on its members
	 * afterwards.
	 */
	private Store store;

	@Before
	public void setUp() {
		store = TestSupport.server().store();
		TestSupport.chatServer();
		ChatTest.closeChat();
		store.addMember(store.org(1), 103, 1, 1, 2);// 王强 works there too
		TestSupport.signIn("13800000002", 1);// 李娜
	}

	@After
	public void tearDown() {
		// Reuses ChatTest's cleanup, so this suite leaves chat state the same way that one does.
		new ChatTest().tearDown();
	}

	/**
	 * Also used by MeetingTest: it returns only once the private "members" field, read by
	 * reflection, is non-empty.
	 */
	static EhuiGroupChatActivity open(Intent intent) {
		EhuiGroupChatActivity chat = TestSupport.start(intent);
		// 成员取回后才能发言
		TestSupport.waitUntil(() -> !ReflectionHelpers.<List<?>>getField(chat, "members").isEmpty());
		return chat;
	}

	@Test
	public void chosenContactsBecomeAGroupThatTalks() throws Exception {
		MenuActivity menu = ChatTest.appLogsIn();
		// The collectors for peers 101 and 103 are created before anything is sent, so messages
		// that arrive later are captured.
		PacketCollector zhang = ChatTest.peer(101, "phone").createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		PacketCollector wang = ChatTest.peer(103, "phone").createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		// 首页右上角 + ，"发起聊天"
		menu.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView().findViewById(R.id.right_btn).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView popList = (ListView) pop.getContentView().findViewById(R.id.ehui_right_popupwindow_ListView);
		// The popup's row 1 is clicked with a real row view from its adapter, and that click
		// starts the contact picker.
		popList.performItemClick(popList.getAdapter().getView(1, null, popList), 1, 1);
		ContactActivity picker = TestSupport.start(shadowOf(menu).getNextStartedActivity());
		ListView people = (ListView) picker.findViewById(R.id.meetting_friends_ListView);
		TestSupport.waitUntil(() -> rows(people) == 3);
		// Rows 0 and 2 of the three contacts are users 101 and 103; in the new group they follow
		// creator 102, as asserted below.
		clickRow(people, 0);// 张伟
		clickRow(people, 2);// 王强
		picker.findViewById(R.id.right_btn).performClick();

		Intent next = TestSupport.nextStarted(picker);
		Store.MsgGroup group = store.msgGroups.values().iterator().next();
		assertEquals(Arrays.asList(102, 101, 103), group.members);
		assertEquals(102, group.creator);
		assertEquals(group.id + "", next.getStringExtra("CHAT_ID"));
		// 成员还没取回就发：不算发出，字留在输入框
		EhuiGroupChatActivity chat;
		synchronized (store) {// 服务器这时答不了
			chat = TestSupport.start(next);
			ChatTest.send(chat, "周五聚餐");
		}
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertEquals("周五聚餐", text(chat, R.id.ehui_chat_EditText));
		TestSupport.waitUntil(() -> !ReflectionHelpers.<List<?>>getField(chat, "members").isEmpty());
		assertEquals(group.groupName, text(chat, R.id.title_tv));
		// The members have now loaded, so pressing send sends the text left in the box by the
		// failed attempt.
		chat.findViewById(R.id.ehui_send_msg_ImageView).performClick();

		for (PacketCollector inbox : Arrays.asList(zhang, wang)) {
			// nextResult waits up to 10000 ms per peer; group messages carry chattype "1", while
			// the meeting chat in MeetingTest carries "2".
			JSONObject body = new JSONObject(((Message) inbox.nextResult(10000)).getBody());
			assertEquals("1", body.getString("chattype"));
			assertEquals(group.id, body.getInt("groupid"));
			assertEquals(102, body.getInt("senduid"));
			assertEquals("周五聚餐", body.getString("message"));
		}
		// Only one message shows locally, because the attempt made while members were missing was
		// not recorded.
		TestSupport.waitUntil(() -> ChatTest.messages(chat).getCount() == 1);
	}

	@Test
	public void settingsRenameRemoveAndAddMembers() {
		// The group is stored directly with the signed-in user 102 as creator, so the settings
		// grid includes the creator's remove tile.
		Store.MsgGroup group = new Store.MsgGroup();
		group.id = store.nextId();
		group.creator = 102;
		group.groupName = "项目组";
		group.members.addAll(Arrays.asList(102, 101, 103));
		store.msgGroups.put(group.id, group);
		EhuiGroupChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), EhuiGroupChatActivity.class)
				.putExtra("CHAT_ID", group.id + "").putExtra("CHAT_NAME", "项目组"));
		chat.findViewById(R.id.right_btn).performClick();
		GroupChatSettingActivity settings = TestSupport.start(TestSupport.nextStarted(chat));
		GridView grid = (GridView) settings.findViewById(R.id.chat_grid_view);
		TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 5);// 三人，减号，加号

		// 改群名：回到群聊时标题已改
		settings.findViewById(R.id.rl_groupchat_name).performClick();
		// The name screen is started for a result, so it is read with
		// getNextStartedActivityForResult, not getNextStartedActivity.
		GroupChatNameSettingActivity name = TestSupport.start(shadowOf(settings).getNextStartedActivityForResult().intent);
		type(name, R.id.group_name_et, "周会群");
		name.findViewById(R.id.right_btn).performClick();
		TestSupport.waitUntil(() -> "周会群".equals(text(chat, R.id.title_tv)));
		assertEquals("周会群", group.groupName);

		// 群主删人：减号进入删除模式，点王强
		grid.performItemClick(null, 3, 3);
		grid.performItemClick(null, 2, 2);
		// Removing position 2 (user 103) leaves 102 and 101, and the grid drops to four tiles: two
		// people, minus and plus.
		TestSupport.waitUntil(() -> group.members.equals(Arrays.asList(102, 101)));
		TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 4);

		// 加号：从联系人里选回王强
		grid.performItemClick(null, 3, 3);
		ContactActivity picker = TestSupport.start(shadowOf(settings).getNextStartedActivityForResult().intent);
		ListView people = (ListView) picker.findViewById(R.id.meetting_friends_ListView);
		TestSupport.waitUntil(() -> rows(people) == 3);
		// Row 2 is user 103 again, appended to the end of the member list.
		clickRow(people, 2);
		picker.findViewById(R.id.right_btn).performClick();
		TestSupport.waitUntil(() -> group.members.equals(Arrays.asList(102, 101, 103)));
		// Confirming the picker returns to the settings screen.
		assertEquals(GroupChatSettingActivity.class.getName(), TestSupport.nextStarted(picker).getComponent().getClassName());
	}
}
