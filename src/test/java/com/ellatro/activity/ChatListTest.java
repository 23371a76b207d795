/*
 * Tests for the group-chat list reached from the menu's second tab, the chat settings screen (pin
 * and clear) and the full-size picture viewer. Messages are written straight into local storage
 * with MyChatDao, as if they had arrived. Screens are then opened and checked against the DAO and
 * the server's store. chatWithLiNa waits for exactly one stored message, so it only works after
 * received() has stored one.
 */
package com.ellatro.activity;

import static com.ellatro.TestSupport.clickRow;
import static com.ellatro.TestSupport.row;
import static com.ellatro.TestSupport.rows;
import static com.ellatro.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;

import com.ellatro.TestSupport;
import com.ellatro.beans.Chat;
import com.ellatro.database.dao.MyChatDao;
import com.ellatro.httputils.HttpConstant;
import com.welvitra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

import apiserver.Store;

/** The group chat list and the chat settings, the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {
	private Store store;
	private MyChatDao dao;

	@Before
	public void setUp() {
		// The store is used to save a picture whose path a message then carries.
		store = TestSupport.server().store();
		TestSupport.signIn("13800000001", 1);
		dao = new MyChatDao(RuntimeEnvironment.getApplication());
	}

	/** A message from 李娜 as ClientConServer stores it when it arrives. */
	private void received(int messagetype, String content) {
		// In a one-to-one chat the chatid is the peer's id (102), which is what the chat screen's
		// CHAT_ID "102" looks up; the time matches the extras used by chatWithLiNa.
		Chat c = new Chat();
		c.setMsgid(801);
		c.setSenduid(102);
		c.setReveiveuid(101);
		c.setChatid(102);
		c.setUserid(101);
		c.setName("李娜");
		c.setHeadimage("/head/102.jpg");
		c.setContent(content);
		c.setMessagetype(messagetype);
		c.setTime("2024-05-06 10:00:00");
		dao.insertSingleToPrivatelistAndChatlist(c);
	}

	private static EhuiChatActivity chatWithLiNa() {
		// Opens the chat with the ids, name and times the stored message uses, then waits until
		// its single bubble is listed.
		EhuiChatActivity chat = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), EhuiChatActivity.class)
				.putExtra("CHAT_ID", "102").putExtra("CHAT_NAME", "李娜")
				.putExtra("CHAT_LASTTIME", "2024-05-06 10:00:00").putExtra("CHAT_SHOWTIME", "2024-05-06 10:00:00"));
		TestSupport.waitUntil(() -> ChatTest.messages(chat).getCount() == 1);
		return chat;
	}

	@Test
	public void groupChatsListOpensTheGroup() {
		// A group message: chatid equals groupid 1001, and the list later opens it with CHAT_ID
		// "1001".
		Chat c = new Chat();
		c.setMsgid(802);
		c.setSenduid(102);
		c.setGroupid(1001);
		c.setChatid(1001);
		c.setUserid(101);
		c.setName("项目组");
		c.setGroupusername("李娜");
		c.setContent("明天见");
		c.setContenttype(1);
		c.setTime("2024-05-06 10:00:00");
		dao.insertSingleToGrouplistAndChatlist(c);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((FragmentTabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		TestSupport.waitUntil(() -> menu.findViewById(R.id.ll_groupchat) != null);
		menu.findViewById(R.id.ll_groupchat).performClick();
		ChatListActivity groups = TestSupport.start(TestSupport.nextStarted(menu));

		ListView list = (ListView) groups.findViewById(R.id.tab_ehui_ListView);
		assertEquals(1, rows(list));
		assertEquals("项目组", text(row(list, 0), R.id.listItem_name_TextView));
		assertEquals("明天见", text(row(list, 0), R.id.listItem_desc_TextView));
		clickRow(list, 0);
		Intent open = TestSupport.nextStarted(groups);
		assertEquals(EhuiGroupChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1001", open.getStringExtra("CHAT_ID"));
		assertEquals("项目组", open.getStringExtra("CHAT_NAME"));

		// a long press on the first chat offers that chat, and deletes it
		int first = list.getHeaderViewsCount();
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), first, first);
		// The long-press dialog is titled with the chat's name; item 1 of its list deletes the
		// chat, emptying the list.
		assertEquals("项目组", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestSupport.waitUntil(() -> rows(list) == 0);
	}

	@Test
	public void chatSettingsPinAndClear() {
		received(0, "你好");
		EhuiChatActivity chat = chatWithLiNa();
		chat.findViewById(R.id.right_btn).performClick();
		ChatSettingActivity settings = TestSupport.start(TestSupport.nextStarted(chat));

		// Pinning toasts chat_tip9 and sets the chat's showtime apart from its lasttime, which the
		// DAO reads back as a pair.
		settings.findViewById(R.id.iv_chat_stick).performClick();
		assertEquals(settings.getString(R.string.chat_tip9), ShadowToast.getTextOfLatestToast());
		String[] times = dao.getShowTimeAndLasttime("102");
		assertNotEquals(times[0], times[1]);// 置顶：showtime 排在最前

		// Clearing asks for confirmation; after the positive button the toast appears and the
		// still-open chat screen loses its message.
		settings.findViewById(R.id.rl_chatmag_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitForToast(settings.getString(R.string.success_clear));
		TestSupport.waitUntil(() -> ChatTest.messages(chat).getCount() == 0);
	}

	@Test
	public void pictureMessageOpensTheViewer() {
		// The encoded picture is stored on the server side under "chat"; the returned path becomes
		// the message content.
		String path = store.savePicture("chat",
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
		// Type 1 marks the message as a picture, with the stored path as its content.
		received(1, path);
		EhuiChatActivity chat = chatWithLiNa();
		ListView list = ChatTest.messages(chat);
		// Clicking the bubble's content area starts the viewer with the full URL, BASE_IMG_URL
		// followed by the path.
		list.getChildAt(0).findViewById(R.id.content_and_image_ll).performClick();
		Intent view = shadowOf(chat).getNextStartedActivity();
		assertEquals(HttpConstant.BASE_IMG_URL + path, view.getStringExtra("url"));
		EhuiBigPictureActivity big = TestSupport.start(view);
		PhotoView photo = (PhotoView) big.findViewById(R.id.show_big_ImageView);
		// The viewer loads the image asynchronously, so its drawable is polled until set.
		TestSupport.waitUntil(() -> photo.getDrawable() != null);
	}
}
