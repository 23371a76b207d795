/*
 * Checks the home tab of MenuActivity: recent chats inserted through MyChatDao, the unread badge,
 * search, the three-entry pop-up menu and the notice and to-do shortcuts. setUp signs in and
 * builds the menu before each test, and home is the view of the fragment shown in
 * R.id.main_fragment. Each check reads the next intent the menu started.
 */
package com.ellatro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellatro.TestSupport;
import com.ellatro.activity.ContactActivity;
import com.ellatro.activity.EhuiChatActivity;
import com.ellatro.activity.InitiateMeetingActivity;
import com.ellatro.activity.MenuActivity;
import com.ellatro.activity.WelvitraDealActivity;
import com.ellatro.activity.WelvitraNoticeActivity;
import com.ellatro.beans.Chat;
import com.ellatro.database.dao.MyChatDao;
import com.welvitra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obrovio.activity.CaptureActivity;
import org.obrovio.view.CustomListView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The home tab's recent chats, its top-right pop-up menu and its shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	private MenuActivity menu;
	private View home;

	@Before
	public void setUp() {
		TestSupport.server();
		TestSupport.signIn("13800000001", 1);
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Right after setup, R.id.main_fragment holds the home tab, so its view is kept for the
		// tests.
		home = menu.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView();
	}

	/** 点右上角的加号，选弹出菜单的第 position 项 */
	private void popUp(int position) {
		// The pop-up must be showing and hold exactly three entries, and choosing one must close
		// it.
		home.findViewById(R.id.right_btn).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView list = (ListView) pop.getContentView().findViewById(R.id.ehui_right_popupwindow_ListView);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertFalse(pop.isShowing());
	}

	/** A message from user id, stored as ClientConServer stores one when it arrives. */
	private void received(int id, String name, String time) {
		// The sender's id also serves as the chat id, and user 101 is both the receiver and the
		// owner. One insert fills both the private list and the chat list.
		Chat chat = new Chat();
		chat.setChatid(id);
		chat.setSenduid(id);
		chat.setReveiveuid(101);
		chat.setUserid(101);
		chat.setName(name);
		chat.setContent("下午三点开会");
		chat.setContenttype(0);
		chat.setTime(time);
		new MyChatDao(menu).insertSingleToPrivatelistAndChatlist(chat);
		TestSupport.waitUntil(() -> true);
	}

	@Test
	public void recentChatOpensItsConversation() {
		received(102, "李娜", "2024-05-06 10:00");
		CustomListView list = (CustomListView) home.findViewById(R.id.tab_ehui_ListView);
		// One chat row, after subtracting the header and footer rows.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// unReadTextView is a private field of the menu, so it is read by reflection.
		TextView unread = ReflectionHelpers.getField(menu, "unReadTextView"); // 首页标签上的未读数
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals("1", unread.getText().toString());
		// Position 2 is the first chat row. Opening the chat hides the unread badge and passes the
		// chat id and name as string extras.
		list.performItemClick(null, 2, 2);
		TestSupport.waitUntil(() -> true);
		assertEquals(View.GONE, unread.getVisibility());
		Intent open = shadowOf(menu).getNextStartedActivity();
		assertEquals(EhuiChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("102", open.getStringExtra("CHAT_ID"));
		assertEquals("李娜", open.getStringExtra("CHAT_NAME"));

		// the first chat found by a search is the one that opens
		received(103, "王强", "2024-05-05 10:00");
		((EditText) home.findViewById(R.id.et_search)).setText("王强");
		list.performItemClick(null, 2, 2);
		assertEquals("103", shadowOf(menu).getNextStartedActivity().getStringExtra("CHAT_ID"));
	}

	@Test
	public void popUpMenuAndShortcutsOpenTheirScreens() {
		popUp(0);
		assertEquals(InitiateMeetingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		popUp(1);
		Intent chat = shadowOf(menu).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), chat.getComponent().getClassName());
		// The chat entry opens ContactActivity in select mode, with the signed-in user's id
		// already chosen.
		assertTrue(chat.getBooleanExtra("isSelect", false));
		assertEquals("101", chat.getStringExtra("userids"));
		popUp(2);
		ShadowActivity.IntentForResult scan = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// A request started from a support-library Fragment carries the fragment's index in the
		// upper 16 bits, so the lower 16 bits are masked out to compare the fragment's own code,
		// 1009.
		assertEquals(1009, scan.requestCode & 0xffff); // Fragment 发起的扫描请求
		// The notice and to-do shortcuts each start their own activity.
		home.findViewById(R.id.notice_ll).performClick();
		assertEquals(WelvitraNoticeActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.wait_ll).performClick();
		assertEquals(WelvitraDealActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
