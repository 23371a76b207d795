/*
 * Covers the task screens against the test server's store: WelvitraTaskActivity's list with its
 * complete and ignore buttons and title filter, WelvitraCreateTaskActivity with its checks and
 * contact picker, and WelvitraTaskDetails loaded by task id. It also covers
 * WelvitraTaskDetailActivity fed a prebuilt TaskFinals record, and the local TaskListActivity and
 * TaskCreateActivity. Tasks are seeded by task(), whose members map holds each receiver's state;
 * these tests read 0 as untouched, 1 as ignored and 2 as done. Most actions pass a confirm dialog
 * and end in a toast, and answered() waits for the loading dialog before lists are read.
 */
package com.ellatro.activity;

import static com.ellatro.TestSupport.row;
import static com.ellatro.TestSupport.text;
import static com.ellatro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ellatro.TestSupport;
import com.ellatro.beans.SelectedBean;
import com.ellatro.beans.TaskFinals;
import com.ellatro.beans.TaskMember;
import com.ellatro.beans.WelvitraComment;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Store;

/** The task list, creating a task, its detail with handling and comments, the local task screens. */
@RunWith(RobolectricTestRunner.class)
public class WelvitraTaskTest {
	/**
	 * Kept so tests can seed tasks and read back what the screens sent.
	 */
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.signIn("13800000001", 1);
	}

	/** A task of organisation 1 created by creator for the receivers, as issueatask stores it. */
	private Store.Task task(int creator, String title, int... receivers) {
		Store.Task t = new Store.Task();
		// nextId gives each seeded task its own id, which the detail screens are opened with.
		t.id = server.store().nextId();
		t.orgid = 1;
		t.creator = creator;
		t.title = title;
		// The content is the title with a fixed suffix, so each task's text differs from its
		// title.
		t.content = title + "的内容";
		t.endDate = "2030-01-01 18:00";
		t.createtime = "2024-05-06 9:00";
		// Every receiver starts at state 0; the creator is not added unless listed as a receiver.
		for (int r : receivers) t.members.put(r, 0);
		server.store().tasks.add(t);
		return t;
	}

	/**
	 * Clicks the positive button of the latest dialog; it must be an AlertDialog, or the cast
	 * fails.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Waits for the screen's loading dialog to close, which the tests take as its last request
	 * being answered; callers use it before reading lists or comments.
	 */
	private static void answered(BaseActivity a) {
		TestSupport.waitUntil(() -> !a.mLoadingDialog.isShowing());
	}

	@Test
	public void listShowsMyTasksFinishesOneAndOpensItsDetail() {
		Store.Task t = task(102, "整理需求文档", 101, 102);
		// Only user 102 receives this one, so the list for 101 shows one task.
		task(102, "别人的任务", 102);
		WelvitraTaskActivity a = Robolectric.buildActivity(WelvitraTaskActivity.class).setup().get();
		ListView list = a.findViewById(R.id.welvitra_tast_list_main);
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("整理需求文档", text(row, R.id.text_task_item_title2));
		assertEquals("李娜", text(row, R.id.text_task_item_name));
		assertEquals("2030-01-01 18:00", text(row, R.id.text_task_item_time_done2));
		// Completing asks for confirmation; then come the toast and state 2 for user 101 on the
		// server.
		row.findViewById(R.id.ck_task_complete).performClick();
		confirm();
		TestSupport.waitForToast(a.getString(R.string.task_tip12));
		assertEquals(2, (int) t.members.get(101));
		// the broadcast reloads the list: the task is done for me, its complete button is off
		TestSupport.waitUntil(() -> !row(list, 0).findViewById(R.id.ck_task_complete).isEnabled());
		// Ignoring a task already done is answered straight away with the task_tip1 toast.
		row(list, 0).findViewById(R.id.ck_task_ignore).performClick();
		TestSupport.waitForToast(a.getString(R.string.task_tip1));

		list.performItemClick(null, 0, 0);
		Intent next = TestSupport.nextStarted(a);
		assertEquals(WelvitraTaskDetails.class.getName(), next.getComponent().getClassName());
		// The detail receives the id as a string extra.
		assertEquals(String.valueOf(t.id), next.getStringExtra("taskId"));
	}

	@Test
	public void ignoringAndTheTitleFilters() {
		Store.Task t = task(102, "周报", 101);
		WelvitraTaskActivity a = Robolectric.buildActivity(WelvitraTaskActivity.class).setup().get();
		ListView list = a.findViewById(R.id.welvitra_tast_list_main);
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		// A confirmed ignore sets state 1 for 101 and shows task_tip10.
		row(list, 0).findViewById(R.id.ck_task_ignore).performClick();
		confirm();
		TestSupport.waitForToast(a.getString(R.string.task_tip10));
		assertEquals(1, (int) t.members.get(101));
		answered(a);

		// the title opens the filter list; "已忽略" shows the ignored task
		a.findViewById(R.id.title_tv).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = pop.getContentView().findViewById(R.id.welvitra_title_pop_list);
		// Position 4 of the filter list is the ignored filter; the title then names it.
		items.performItemClick(null, 4, 4);
		assertEquals(a.getString(R.string.text_task_deal_ignore), text(a, R.id.title_tv));
		answered(a);
		// Only the task just ignored is listed.
		assertEquals(1, list.getAdapter().getCount());
		// cancelling the ignore reloads the ignored list, which is now empty and cleared
		row(list, 0).findViewById(R.id.ck_task_ignore).performClick();
		// On a task already ignored, the same button cancels the ignore after confirmation,
		// setting the state back to 0.
		confirm();
		TestSupport.waitForToast(a.getString(R.string.task_tip11));
		assertEquals(0, (int) t.members.get(101));
		// The reload leaves the ignored list empty.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void theChosenFilterStaysAfterADetailAndARefusedIgnoreIsNotReported() {
		task(101, "我发的任务", 102); // mine to create, not to handle
		Store.Task t = task(102, "周报", 101);
		t.members.put(101, 1); // ignored by me
		// The controller is kept to drive the lifecycle later.
		ActivityController<WelvitraTaskActivity> c = Robolectric.buildActivity(WelvitraTaskActivity.class).setup();
		WelvitraTaskActivity a = c.get();
		ListView list = a.findViewById(R.id.welvitra_tast_list_main);
		// Under the default filter both tasks are listed: the one 101 created and the one 101
		// ignored.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// the server refuses to let the creator ignore a task that is not his to handle
		row(list, 1).findViewById(R.id.ck_task_ignore).performClick();
		confirm();
		// Waits only for the request to reach the server; whether anything was reported is checked
		// through the toast below.
		TestSupport.waitUntil(() -> server.calls.contains("ucenter/handlingtasks"));

		a.findViewById(R.id.title_tv).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView().findViewById(R.id.welvitra_title_pop_list)).performItemClick(null, 4, 4);
		answered(a);
		// The latest toast is not the ignore success text, so the refused request reported
		// nothing.
		assertNotEquals(a.getString(R.string.task_tip10), ShadowToast.getTextOfLatestToast());
		// back from a task's detail, the list is reloaded for the filter that the title names
		c.pause().stop().restart().start().resume();
		// Restarting reloads the list, so the test waits for that answer.
		answered(a);
		assertEquals(a.getString(R.string.text_task_deal_ignore), text(a, R.id.title_tv));
		// Only the ignored task comes back, so the reload used the ignored filter.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("周报", text(row(list, 0), R.id.text_task_item_title2));
		// closed, the screen no longer listens for task changes
		c.destroy();
		// updateTask is the broadcast action the list registers for; after destroy no receiver
		// matches it.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
				new Intent(WelvitraTaskActivity.updateTask)));
	}

	@Test
	public void createATaskForChosenPeople() {
		WelvitraTaskActivity list = Robolectric.buildActivity(WelvitraTaskActivity.class).setup().get();
		list.findViewById(R.id.right_btn).performClick();
		WelvitraCreateTaskActivity a = TestSupport.start(TestSupport.nextStarted(list));
		// Opening creation finishes the list; creation later starts a new list.
		assertTrue(list.isFinishing());
		type(a, R.id.edit_task_title, "准备发布会");
		type(a, R.id.edit_task_comment, "周五前完成场地和物料");
		a.findViewById(R.id.img_task_executor).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), pick.getComponent().getClassName());
		// from 5 tells the picker which screen asked, and the bean preselects user 101.
		assertEquals(5, pick.getIntExtra("from", 0));
		assertEquals("101", ((SelectedBean) pick.getSerializableExtra("bean")).getSelectedList().get(0).getUserID());
		// Answers with result code 1 and users 101 and 102, as the picker would.
		shadowOf(a).receiveResult(pick, 1, new Intent().putExtra("data", TestSupport.chosen(101, 102)));
		assertEquals(2, ((GridView) a.findViewById(R.id.gv_task_chose_contact)).getAdapter().getCount());

		a.findViewById(R.id.right_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WelvitraTaskActivity.class.getName(), next.getComponent().getClassName());
		// Receiver ids go comma-joined in the order chosen.
		assertEquals("101,102", next.getStringExtra("receivedId"));
		TestSupport.waitForToast(a.getString(R.string.text_task_success));
		// No task was seeded, so the first stored task is the one just made.
		Store.Task t = server.store().tasks.get(0);
		assertEquals("准备发布会", t.title);
		assertEquals(101, t.creator);
		// Both chosen users became members, and the creator is the signed-in user.
		assertEquals("[101, 102]", t.members.keySet().toString());
	}

	@Test
	public void createRefusesMissingTitleContentOrPeople() {
		WelvitraCreateTaskActivity a = Robolectric.buildActivity(WelvitraCreateTaskActivity.class).setup().get();
		// The checks run title, then content, then people, and each press stops at the first one
		// missing.
		a.findViewById(R.id.right_btn).performClick();
		assertEquals(a.getString(R.string.text_task_title_tips), ShadowToast.getTextOfLatestToast());
		type(a, R.id.edit_task_title, "周报");
		a.findViewById(R.id.right_btn).performClick();
		assertEquals(a.getString(R.string.text_task_content_tips), ShadowToast.getTextOfLatestToast());
		type(a, R.id.edit_task_comment, "本周进展");
		// The counter shows 996 once the 4 characters are typed.
		assertEquals("996", text(a, R.id.text_task_comment_count));
		a.findViewById(R.id.right_btn).performClick();
		assertEquals(a.getString(R.string.text_task_person_tips), ShadowToast.getTextOfLatestToast());
		// a picker answer other than 1 leaves nobody chosen
		a.findViewById(R.id.img_task_executor).performClick();
		// RESULT_OK is -1, not the 1 the form expects, so the chosen person is dropped.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), android.app.Activity.RESULT_OK,
				new Intent().putExtra("data", TestSupport.chosen(102)));
		a.findViewById(R.id.right_btn).performClick();
		assertEquals(a.getString(R.string.text_task_person_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// No request reached the store.
		assertTrue(server.store().tasks.isEmpty());
	}

	@Test
	public void detailShowsTheTaskTakesCommentsAndFinishes() {
		Store.Task t = task(102, "采购电脑", 101, 102, 105);
		// States: 102 done, 105 ignored, 101 still untouched.
		t.members.put(102, 2);
		t.members.put(105, 1);
		// Opened by id alone; the screen fetches the task itself.
		WelvitraTaskDetails a = Robolectric.buildActivity(WelvitraTaskDetails.class,
				new Intent().putExtra("taskId", String.valueOf(t.id))).setup().get();
		View v = a.getWindow().getDecorView();
		TestSupport.waitUntil(() -> "采购电脑".equals(text(v, R.id.text_task_detail_title1)));
		assertEquals("李娜", text(v, R.id.text_task_detail_names));
		int[] grids = { R.id.gv_task_received, R.id.gv_task_received_done, R.id.gv_task_received_undone,
				R.id.gv_task_received_unhu };
		// There are 3 receivers in all and one in each of the other grids, since each of the three
		// has its own state.
		int[] counts = { 3, 1, 1, 1 };
		for (int i = 0; i < grids.length; i++)
			assertEquals(counts[i], ((GridView) a.findViewById(grids[i])).getAdapter().getCount());

		type(a, R.id.et_chatcontent, "型号已选好");
		a.findViewById(R.id.btn_send_info).performClick();
		TestSupport.waitForToast(a.getString(R.string.success_comment));
		// The comment is stored under this task on the server.
		assertEquals("型号已选好", t.comments.get(0).content);
		ListView comments = a.findViewById(R.id.list_comment);
		answered(a);
		// The new comment row carries the sender's name, that of the signed-in user.
		assertEquals("张伟", text(row(comments, 0), R.id.text_comment_name));
		// an empty comment is refused by the server: nothing is added, the box stays
		a.findViewById(R.id.btn_send_info).performClick();
		// Sending with an empty box still waits for a server answer, after which the count is
		// unchanged.
		answered(a);
		assertEquals(1, t.comments.size());

		// Completing from the detail confirms, sets state 2 and hides the button.
		a.findViewById(R.id.right_btn).performClick();
		confirm();
		TestSupport.waitForToast(a.getString(R.string.task_tip12));
		assertEquals(2, (int) t.members.get(101));
		assertEquals(View.GONE, a.findViewById(R.id.right_btn).getVisibility());
		// opened again, the task shows as done by me
		WelvitraTaskDetails again = Robolectric.buildActivity(WelvitraTaskDetails.class,
				new Intent().putExtra("taskId", String.valueOf(t.id))).setup().get();
		// A fresh detail screen shows the done badge for this user once loaded.
		TestSupport.waitUntil(() -> again.findViewById(R.id.img_task_detail_done).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.right_btn).getVisibility());
	}

	/** What a task row hands the older detail screen: the task with its people and these comments. */
	private Intent record(Store.Task t, ArrayList<Map<String, WelvitraComment>> comments) {
		// The record nests each part in maps: members under memberData, the task under allData in
		// the holder's list, and comments as given.
		TaskFinals item = new TaskFinals();
		item.setId(t.id);
		item.setCreatetime(t.createtime);
		List<Map<String, TaskMember>> members = new ArrayList<Map<String, TaskMember>>();
		for (int id : new int[] { 101, 102 }) {
			TaskMember m = new TaskMember();
			m.setId(String.valueOf(id));
			m.setUsername(server.store().user(id).name);
			// 102 is done and 101 untouched, which gives one done and two received in the grids
			// checked below.
			m.setStatus(id == 102 ? 2 : 0);
			Map<String, TaskMember> map = new HashMap<String, TaskMember>();
			map.put("memberData", m);
			members.add(map);
		}
		item.setMemberdata(members);
		item.setCommentdata(comments);
		Map<String, TaskFinals> map = new HashMap<String, TaskFinals>();
		map.put("allData", item);
		List<Map<String, TaskFinals>> all = new ArrayList<Map<String, TaskFinals>>();
		all.add(map);
		TaskFinals holder = new TaskFinals();
		holder.setAlldata(all);
		Bundle b = new Bundle();
		b.putSerializable("taskMember", holder);
		// taskItem picks the entry of the allData list; 0 is the only one.
		return new Intent().putExtras(b).putExtra("taskTitle", t.title).putExtra("taskItem", 0);
	}

	@Test
	public void detailFromTheTaskRecordPostsACommentAndReturnsToTheList() {
		Store.Task t = task(102, "客户回访", 101, 102);
		Intent in = record(t, new ArrayList<Map<String, WelvitraComment>>());
		WelvitraTaskDetailActivity a = Robolectric.buildActivity(WelvitraTaskDetailActivity.class, in).setup().get();
		View v = a.getWindow().getDecorView();
		assertEquals("客户回访", text(v, R.id.text_task_detail_title1));
		// The record has no content set, so the detail shows the detailinfo_content1 text instead.
		assertEquals(a.getString(R.string.detailinfo_content1), text(v, R.id.text_task_detail_comment));
		assertEquals(1, ((GridView) a.findViewById(R.id.gv_task_received_done)).getAdapter().getCount());
		assertEquals(2, ((GridView) a.findViewById(R.id.gv_task_received)).getAdapter().getCount());

		type(a, R.id.et_chatcontent, "已电话联系");
		a.findViewById(R.id.btn_send_info).performClick();
		// Posting here returns to the list and finishes the detail.
		Intent next = TestSupport.nextStarted(a);
		assertEquals(WelvitraTaskActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
		// The comment reached the server under the record's task id.
		assertEquals("已电话联系", t.comments.get(0).content);
	}

	@Test
	public void detailFromTheTaskRecordListsItsComments() {
		WelvitraComment c = new WelvitraComment();
		c.setSendUser("李娜");
		c.setContent("已电话联系");
		c.setCreatetime("2024-05-06 10:00");
		Map<String, WelvitraComment> map = new HashMap<String, WelvitraComment>();
		// Comments go under the commentData key, as the screen reads them.
		map.put("commentData", c);
		ArrayList<Map<String, WelvitraComment>> comments = new ArrayList<Map<String, WelvitraComment>>();
		comments.add(map);
		WelvitraTaskDetailActivity a = Robolectric.buildActivity(WelvitraTaskDetailActivity.class,
				record(task(102, "客户回访", 101, 102), comments)).setup().get();
		ListView list = a.findViewById(R.id.list_comment);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("李娜", text(row(list, 0), R.id.text_comment_name));
		assertEquals("已电话联系", text(row(list, 0), R.id.text_comment_content));
	}

	@Test
	public void localTaskListOpensTaskCreation() {
		TaskListActivity a = Robolectric.buildActivity(TaskListActivity.class).setup().get();
		a.findViewById(R.id.right_btn).performClick();
		TaskCreateActivity c = TestSupport.start(TestSupport.nextStarted(a));
		assertEquals(c.getString(R.string.text_task_created), text(c, R.id.title_tv));
		// A new local task starts with nobody in the people grid.
		assertEquals(0, ((GridView) c.findViewById(R.id.gv_task)).getAdapter().getCount());
		c.findViewById(R.id.left_btn).performClick();
		assertTrue(c.isFinishing());
		// Back finishes the screen without starting any other.
		assertNull(shadowOf(c).getNextStartedActivity());
	}
}
