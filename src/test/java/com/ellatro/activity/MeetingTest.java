/*
 * Drives the meeting screens for organisation 1. InitiateMeetingActivity gathers the room, type,
 * reminder and attendees through picker screens whose results are handed back by the test, then
 * saves a conference, which the detail screen opens as a meeting chat. Other tests send a message
 * in meeting 1's chat to another attendee over the chat server, and check the form's validation
 * and the empty room list. They also cover the meeting chat settings seen by the creator (mobile
 * ...01) and by a plain member (mobile ...02), and the summaries list and detail.
 */
package com.ellatro.activity;

import static com.ellatro.TestSupport.text;
import static com.ellatro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellatro.TestSupport;
import com.welvitra.R;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Store;

/** Starting a meeting, the meeting chat's settings, meeting summaries. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
	/**
	 * Kept to read the conferences the screens create or change, and to clear a fixture's rooms.
	 */
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.signIn("13800000001", 1);
	}

	/** Opens the picker that the row starts, lets the user tap a list position and confirm, hands the result back. */
	private static void pick(InitiateMeetingActivity a, int rowId, int position, boolean waitForList) {
		// Only the room picker uses lv_meetingroomsel and loads its rows from the server, so
		// waitForList is true only for it.
		a.findViewById(rowId).performClick();
		Intent in = shadowOf(a).getNextStartedActivity();
		BaseActivity p = TestSupport.start(in);
		ListView list = p.findViewById(rowId == R.id.rl_selmeetingroom ? R.id.lv_meetingroomsel : R.id.lv_parameter);
		if (waitForList) TestSupport.waitUntil(() -> !p.mLoadingDialog.isShowing());
		list.performItemClick(null, position, position);
		p.findViewById(R.id.right_btn).performClick();
		assertTrue(p.isFinishing());
		// The picker's result code and intent are passed back to the starting screen, which then
		// fills the row's text.
		shadowOf(a).receiveResult(in, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	@Test
	public void startAMeetingWithRoomTypeReminderAndPeople() {
		InitiateMeetingActivity a = Robolectric.buildActivity(InitiateMeetingActivity.class).setup().get();
		type(a, R.id.et_theme, "新版本评审");
		type(a, R.id.et_remark, "带上原型");
		pick(a, R.id.rl_selmeetingroom, 2, true); // the list's header row comes first
		assertEquals("二号会议室", text(a, R.id.tv_meeting_room));
		// Type position 3 shows "视频会议" and is saved as type 2; remind position 2 shows "提前5分钟" and
		// is saved as remind 1.
		pick(a, R.id.rl_meetingtype, 3, false);
		assertEquals("视频会议", text(a, R.id.tv_meeting_type));
		pick(a, R.id.rl_remind, 2, false);
		assertEquals("提前5分钟", text(a, R.id.tv_meeting_remind));

		a.findViewById(R.id.rl_attendee).performClick();
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), in.getComponent().getClassName());
		// The contact picker's answer is simulated with result code 1 and a "data" extra; the
		// names are joined with "、".
		shadowOf(a).receiveResult(in, 1, new Intent().putExtra("data", TestSupport.chosen(101, 103)));
		assertEquals("张伟、王强", text(a, R.id.tv_attendee));

		a.findViewById(R.id.right_btn).performClick();
		MeetingDetailActivity d = TestSupport.start(TestSupport.nextStarted(a));
		assertEquals("新版本评审", text(d, R.id.tv_theme));
		assertEquals("二号会议室", text(d, R.id.tv_meetingroom));
		d.findViewById(R.id.right_btn).performClick();
		Intent chat = TestSupport.nextStarted(d);
		// The new conference is read at index 1 of the store's list, after the fixture meeting.
		Store.Conference c = server.store().conferences.get(1);
		assertEquals(EhuiGroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(String.valueOf(c.id), chat.getStringExtra("CHAT_ID"));
		assertEquals("新版本评审", chat.getStringExtra("CHAT_NAME"));
		assertTrue(chat.getBooleanExtra("TYPE_ISMEETINGCHAT", false));
		assertEquals("二号会议室", c.boardroom);
		assertEquals(2, c.type);
		assertEquals(1, c.remind);
		assertEquals(1, c.isrelay);
		// The members map keeps insertion order: 101 maps to 1 and 103 maps to 0.
		assertEquals("{101=1, 103=0}", c.members.toString());
	}

	@Test
	public void aMessageInTheMeetingChatReachesAnotherAttendee() throws Exception {
		TestSupport.chatServer();
		ChatTest.closeChat();
		TestSupport.signIn("13800000002", 1);
		try {
			ChatTest.appLogsIn();
			PacketCollector zhang = ChatTest.peer(101, "phone").createPacketCollector(new MessageTypeFilter(Message.Type.chat));
			// as MeetingDetailActivity opens the chat of meeting 1, whose attendees are 张伟 and 李娜
			EhuiGroupChatActivity chat = GroupChatTest.open(new Intent(RuntimeEnvironment.getApplication(), EhuiGroupChatActivity.class)
					.putExtra("CHAT_ID", "1").putExtra("CHAT_NAME", "季度工作总结会").putExtra("TYPE_ISMEETINGCHAT", true));
			ChatTest.send(chat, "会议改到十点");

			// Meeting chat messages carry chattype "2" and use the conference id as groupid.
			JSONObject body = new JSONObject(((Message) zhang.nextResult(10000)).getBody());
			assertEquals("2", body.getString("chattype"));
			assertEquals(1, body.getInt("groupid"));
			assertEquals("会议改到十点", body.getString("message"));
		} finally {
			new ChatTest().tearDown();
		}
	}

	@Test
	public void meetingFormChecksItsFields() {
		InitiateMeetingActivity a = Robolectric.buildActivity(InitiateMeetingActivity.class).setup().get();
		a.findViewById(R.id.right_btn).performClick();
		// An empty form toasts meeting_tip2 and starts nothing.
		assertEquals(a.getString(R.string.meeting_tip2), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		// the parameter list refuses to confirm without a choice
		a.findViewById(R.id.rl_meetingtype).performClick();
		MeetingParameterActivity p = TestSupport.start(shadowOf(a).getNextStartedActivity());
		assertEquals(p.getString(R.string.meeting_type), text(p, R.id.title_tv));
		p.findViewById(R.id.right_btn).performClick();
		// Confirming with no row chosen toasts tip5 and keeps the picker open.
		assertEquals(p.getString(R.string.tip5), ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());

		// an end before the start is refused
		type(a, R.id.et_theme, "周会");
		pick(a, R.id.rl_meetingtype, 1, false);
		pick(a, R.id.rl_remind, 1, false);
		a.findViewById(R.id.rl_attendee).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1, new Intent().putExtra("data", TestSupport.chosen(101)));
		a.findViewById(R.id.tv_enddate).performClick();
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dp.updateDate(2020, 0, 1);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> !dp.isShowing());
		assertEquals("2020-01-01", text(a, R.id.tv_enddate));
		a.findViewById(R.id.right_btn).performClick();
		// Two toasts appear: meeting_tip1 for the end date, then meeting_tip2, which ends up as
		// the latest; so both showedToast and the latest text are checked.
		assertTrue(ShadowToast.showedToast(a.getString(R.string.meeting_tip1)));
		assertEquals(a.getString(R.string.meeting_tip2), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void noRoomsShowsTheEmptyText() {
		server.store().org(1).rooms.clear();
		MeetingRoomSelActivity a = Robolectric.buildActivity(MeetingRoomSelActivity.class).setup().get();
		TestSupport.waitUntil(() -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.left_btn).performClick();
		// With no rooms, the back button still finishes with RESULT_CANCELED, so the form keeps no
		// room.
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	/**
	 * Opens conference 1's settings for the given mobile with an organisation chosen, and returns
	 * once the meeting's name is shown.
	 */
	private MeetingChatSettingActivity settings(String mobile) {
		TestSupport.signIn(mobile, 1);
		MeetingChatSettingActivity a = Robolectric.buildActivity(MeetingChatSettingActivity.class,
				new Intent().putExtra("CHAT_ID", "1").putExtra("CHAT_NAME", "季度工作总结会")
						.putExtra("CHAT_SHOWTIME", "2024-04-02 11:00").putExtra("CHAT_LASTTIME", "2024-04-02 11:00")).setup().get();
		TestSupport.waitUntil(() -> "季度工作总结会".equals(text(a, R.id.group_name_tv)));
		return a;
	}

	@Test
	public void meetingSettingsShowTheMeetingAndTheCreatorRemovesAMember() {
		MeetingChatSettingActivity a = settings("13800000001");
		// The time line joins start and end in MM-dd HH:mm form, separated by "~".
		assertEquals("04-02 09:30~04-02 11:00", text(a, R.id.tv_meetingtime));
		assertEquals("一号会议室", text(a, R.id.tv_meetingroom));
		assertEquals("内部会议", text(a, R.id.tv_meetingtype));
		GridView grid = a.findViewById(R.id.chat_grid_view);
		assertEquals(4, grid.getAdapter().getCount()); // two members, the remove and the add tiles

		// The add tile starts the contact picker with from = 4, the current member ids "101,102"
		// and group id "1".
		grid.performItemClick(null, 3, 3); // add: the contact picker, told about the meeting
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(4, pick.getIntExtra("from", 0));
		assertEquals("101,102", pick.getStringExtra("userids"));
		assertEquals("1", pick.getStringExtra("groupid"));

		// Remove mode turns position 1 into member 102; removing it leaves only 101, and the grid
		// drops to three tiles.
		grid.performItemClick(null, 2, 2); // remove mode, then tap 李娜
		grid.performItemClick(null, 1, 1);
		TestSupport.waitUntil(() -> ((GridView) a.findViewById(R.id.chat_grid_view)).getAdapter().getCount() == 3);
		assertEquals("[101]", Store.byId(server.store().conferences, 1).members.keySet().toString());

		a.findViewById(R.id.iv_chat_stick).performClick();
		assertEquals(a.getString(R.string.chat_tip9), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMemberCannotRemoveOthersButCanLeave() {
		MeetingChatSettingActivity a = settings("13800000002");
		// A plain member gets two people and the add tile, but no remove tile.
		assertEquals(3, ((GridView) a.findViewById(R.id.chat_grid_view)).getAdapter().getCount()); // no remove tile
		a.findViewById(R.id.minus_person).performClick();
		LinearLayout heads = a.findViewById(R.id.ehui_group_container_LinearLayout);
		assertEquals(2, heads.getChildCount()); // the people only, no add tile
		heads.getChildAt(0).findViewById(R.id.iv_groupchat_member).performClick(); // 张伟, the creator
		// As a member, tapping the creator removes nobody, as the unchanged keys show.
		TestSupport.waitUntil(() -> !a.mLoadingDialog.isShowing());
		assertEquals("[101, 102]", Store.byId(server.store().conferences, 1).members.keySet().toString());
		a.findViewById(R.id.minus_person).performClick(); // back to the grid, with one add tile still
		assertEquals(3, ((GridView) a.findViewById(R.id.chat_grid_view)).getAdapter().getCount());

		// Dissolving as a member removes only that member (102) and returns to the menu.
		a.findViewById(R.id.bt_groupchat_dissolve).performClick();
		Intent next = TestSupport.nextStarted(a);
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("[101]", Store.byId(server.store().conferences, 1).members.keySet().toString());
	}

	@Test
	public void summariesListAndDetail() {
		WelvitraMeetSumActivity a = Robolectric.buildActivity(WelvitraMeetSumActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list_meet_sum);
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("会议主题：季度工作总结会", text(row, R.id.meet_sum_title_item));
		// The day line shows the start time followed by "~"; the detail screen shows the end time
		// separately.
		assertEquals("09:30~", text(row, R.id.meet_sum_day_item));
		list.performItemClick(null, 0, 0);
		WelvitraMsDetailActivity d = TestSupport.start(TestSupport.nextStarted(a));
		assertEquals("11:00", text(d, R.id.meet_sum_min));
		assertEquals("张伟、李娜", text(d, R.id.text_join_people));
		assertEquals("记录人：李娜", text(d, R.id.text_meetsum_record));

		// someone who was not at the meeting has no summaries
		TestSupport.signIn("13800000004", 1);
		WelvitraMeetSumActivity other = Robolectric.buildActivity(WelvitraMeetSumActivity.class).setup().get();
		ListView none = other.findViewById(R.id.list_meet_sum);
		TestSupport.waitUntil(() -> none.getAdapter() != null);
		assertEquals(0, none.getAdapter().getCount());
	}
}
