/*
 * Drives the approval screens end to end. The six application forms submit through
 * apply/launchApply, the lists and the detail screen read the applications back, and approvers
 * agree or refuse, or the applicant revokes, from the detail screen. setUp resets the server and
 * signs in the applicant, user 101, in organisation 1; tests switch user with signIn before
 * building the next screen. Some tests skip the forms and seed applications straight into the
 * store with approval. Results are checked in the store's approvals, in list rows through the row
 * helpers, and in tlsCalls to show which requests went over https.
 */
package com.ellatro.activity;

import static com.ellatro.TestSupport.clickRow;
import static com.ellatro.TestSupport.row;
import static com.ellatro.TestSupport.rows;
import static com.ellatro.TestSupport.text;
import static com.ellatro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ellatro.TestSupport;
import com.welvitra.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Store;

/** The six application forms, my applications and their detail, approving and the to-do list. */
@RunWith(RobolectricTestRunner.class)
public class ApproveTest {
	private ApiServer server;
	/**
	 * The server's store, kept in a field because most assertions read it directly.
	 */
	private Store st;

	@Before
	public void setUp() {
		server = TestSupport.server();
		st = server.store();
		// The applicant by default; tests that act as an approver call signIn again.
		TestSupport.signIn("13800000001", 1);
	}

	/** An application of organisation 1 waiting for its first approver, as launchApply stores it. */
	private Store.Approval approval(int applicant, String leavetype, int... approvers) {
		// Fills the fields the screens read; type 1 is the code the leave form stores, as the
		// first test's check on ap.type shows.
		Store.Approval a = new Store.Approval();
		a.id = st.nextId();
		a.orgid = 1;
		a.userid = applicant;
		a.type = 1;
		a.leavetype = leavetype;
		a.place = a.amount = "";
		a.startDate = "2024-05-06 9:00:00";
		a.endDate = "2024-05-06 18:00:00";
		a.leaveTime = "9小时";
		a.reason = "家中有事";
		a.applyTime = "2024-05-06 08:30";
		// One step per approver, in the order given; step order is approval order.
		for (int u : approvers) {
			Store.ApprovalStep s = new Store.ApprovalStep();
			s.userid = u;
			a.steps.add(s);
		}
		st.approvals.add(a);
		// The treat addresses approvers[0] as both uid and stepUser, so only the first approver's
		// turn is open. At least one approver must be passed, or approvers[0] throws.
		Store.Treat t = new Store.Treat();
		t.approvalid = a.id;
		t.uid = t.stepUser = approvers[0];
		t.userid = applicant;
		t.createTime = a.applyTime;
		st.treats.add(t);
		return a;
	}

	/** Clicks row i and returns the screen it starts. */
	private static <T extends Activity> T open(Activity from, ListView lv, int i) {
		// The list fills from a background request, so the wait for more than i rows comes before
		// the click; clicking earlier would hit a missing row.
		TestSupport.waitUntil(() -> rows(lv) > i);
		clickRow(lv, i);
		// Starts whatever activity the row click asked for, as Android would.
		return TestSupport.start(TestSupport.nextStarted(from));
	}

	private static void answered(BaseActivity a) {
		// The loading dialog closes when the screen's request answers; views read before that
		// still hold their defaults.
		TestSupport.waitUntil(() -> !a.mLoadingDialog.isShowing());
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the end date a day on through the date picker, so the span is 24 hours. */
	private static void endTomorrow(Activity a, int endDate) {
		// Only the end date moves, one day past today; every test that calls this then expects a
		// 24-hour span.
		a.findViewById(endDate).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Calendar rolls the month and year over, so this works on the last day of a month or year
		// too.
		c.add(Calendar.DAY_OF_MONTH, 1);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the add-approver image and answers as ContactActivity does: it brings the form back with
	 * FLAG_ACTIVITY_CLEAR_TOP and the chosen people under "data".
	 */
	private static void choose(ActivityController<? extends Activity> c, int add, int id) {
		// Only checks that the picker was asked for; the chosen list is handed to the form instead
		// of running ContactActivity.
		c.get().findViewById(add).performClick();
		Intent pick = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), pick.getComponent().getClassName());
		// ActivityController.newIntent delivers the intent to onNewIntent of the same instance, as
		// FLAG_ACTIVITY_CLEAR_TOP would, so fields already filled in stay.
		c.newIntent(new Intent(c.get(), c.get().getClass()).putExtra("data", TestSupport.chosen(id)));
	}

	/** As {@link #pickInContacts} with 李娜's row. */
	private static void pickLiNa(ActivityController<? extends Activity> c, int add) {
		// In the picker for organisation 1, row 1 is user 102, the approver the assertions expect.
		pickInContacts(c, add, 1);
	}

	/**
	 * Clicks the add-approver image, taps a row in the real ContactActivity that the form asked for
	 * (the applicant and earlier picks are already chosen there), confirms, and hands the form the
	 * picker's own answer.
	 */
	private static void pickInContacts(ActivityController<? extends Activity> c, int add, int row) {
		c.get().findViewById(add).performClick();
		// picker waits until the member list has rows from the server before the row is tapped.
		ContactActivity p = TestSupport.picker(TestSupport.nextStarted(c.get()));
		clickRow((ListView) p.findViewById(R.id.meetting_friends_ListView), row);
		p.findViewById(R.id.right_btn).performClick();
		// Whatever the picker's result intent carries under data, including the applicant, reaches
		// the form unchanged.
		c.newIntent(TestSupport.nextStarted(p));
	}

	@Test
	public void leaveIsSentWithApproverAndPhotoAndListedAsMine() throws Exception {
		WelvitraApproveActivity menu = Robolectric.buildActivity(WelvitraApproveActivity.class).setup().get();
		menu.findViewById(R.id.text_approve_leave).performClick();
		ActivityController<WelvitraLeaveActivity> c = Robolectric.buildActivity(WelvitraLeaveActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		WelvitraLeaveActivity a = c.get();
		a.findViewById(R.id.r_leave_type).performClick();
		// The leave-type list opens in a PopupWindow; performItemClick(1) picks its second entry.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf((ListView) pop.getContentView().findViewById(R.id.welvitra_leave_pop_list)).performItemClick(1);
		assertEquals("病假", text(a, R.id.text_leave_type));
		endTomorrow(a, R.id.text_leave_end_date);
		// With the end a day after the start, the length field reads 24 hours.
		assertEquals("24小时", text(a, R.id.text_leave_days_1));
		type(a, R.id.edit_leave_reason, "感冒发烧");
		// a photo from the gallery
		a.findViewById(R.id.img_leave_camera).performClick();
		// pickPicture chooses the first dialog item and answers the gallery request with a small
		// JPEG, which makes the reason image visible.
		TestSupport.pickPicture(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_leave_reason).getVisibility());
		choose(c, R.id.img_leave_add, 102);
		// One entry in the approver grid after choosing user 102.
		assertEquals(1, ((GridView) a.findViewById(R.id.gv_approve_chose_contact)).getAdapter().getCount());

		a.findViewById(R.id.btn_leave_submit).performClick();
		confirm();
		TestSupport.waitForToast(a.getString(R.string.text_leave_send));
		// After the success toast the form starts the my-applications screen; that intent is kept
		// and the form finishes.
		Intent next = TestSupport.nextStarted(a);
		assertTrue(a.isFinishing());
		// The store held no applications after reset, so index 0 is the one just sent.
		Store.Approval ap = st.approvals.get(0);
		assertEquals(1, ap.type);
		assertEquals("病假", ap.leavetype);
		assertEquals("24小时", ap.leaveTime);
		assertEquals("感冒发烧", ap.reason);
		assertEquals(102, ap.steps.get(0).userid);
		// The uploaded photo reached the store with a non-empty body.
		assertTrue(st.picture(ap.pics.get(0)).length > 0);

		WelvitraLaunchActivity mine = TestSupport.start(next);
		ListView lv = mine.findViewById(R.id.list_approve_mine_launch);
		TestSupport.waitUntil(() -> rows(lv) == 1);
		assertEquals("病假申请", text(row(lv, 0), R.id.text_leave_item));
		// The result column names user 102 as the approver being waited on.
		assertEquals("等待审批：李娜", text(row(lv, 0), R.id.text_leave_approve_result));
		// the application and my list of them go over https
		assertTrue(server.tlsCalls.containsAll(Arrays.asList("apply/launchApply", "apply/treatList")));
		// The applicant's own view of the detail: no approve buttons, since approve_bottom is gone
		// for someone who is not an approver.
		WelvitraLaunchDetailActivity d = open(mine, lv, 0);
		answered(d);
		assertEquals("我的病假申请", text(d, R.id.text_leave));
		assertEquals("待审批", text(d, R.id.text_deal));
		assertEquals("感冒发烧", text(d, R.id.text_leave_reason_detail));
		assertEquals(1, ((GridView) d.findViewById(R.id.gv_leave_chose_reason)).getAdapter().getCount());
		ListView steps = d.findViewById(R.id.list_leave_detail);
		assertEquals("李娜", text(row(steps, 0), R.id.text_leave_mine_detail));
		assertEquals("待审批", text(row(steps, 0), R.id.text_leave_launch_detail));
		assertEquals(View.GONE, d.findViewById(R.id.approve_bottom).getVisibility());
	}

	@Test
	public void theOtherFormsSendTheirFields() {
		ActivityController<WelvitraOutActivity> out = Robolectric.buildActivity(WelvitraOutActivity.class).setup();
		endTomorrow(out.get(), R.id.text_out_end_date);
		type(out.get(), R.id.edit_out_reason, "拜访客户");
		pickLiNa(out, R.id.img_out_add);
		// 刘洋 joins; a second pick keeps 李娜 and adds him
		st.org(1).member(104).applttype = 1;
		pickInContacts(out, R.id.img_out_add, 2);
		out.get().findViewById(R.id.btn_out_remind).performClick();
		confirm();
		// Each form finishes only after its send succeeds, so waiting on isFinishing also waits
		// for the server's answer.
		TestSupport.waitUntil(() -> out.get().isFinishing());

		ActivityController<WelvitraTraverActivity> tr = Robolectric.buildActivity(WelvitraTraverActivity.class).setup();
		type(tr.get(), R.id.edit_travel_address, "上海");
		endTomorrow(tr.get(), R.id.text_travel_end_date);
		type(tr.get(), R.id.edit_travel_reason, "参加展会");
		pickLiNa(tr, R.id.img_travel_add);
		tr.get().findViewById(R.id.btn_travel_remind).performClick();
		confirm();
		TestSupport.waitUntil(() -> tr.get().isFinishing());

		ActivityController<WelvitraGeneralActivity> ge = Robolectric.buildActivity(WelvitraGeneralActivity.class).setup();
		type(ge.get(), R.id.edit_general_content, "采购笔记本");
		type(ge.get(), R.id.edit_general_reason, "新员工入职");
		pickLiNa(ge, R.id.img_general_add);
		ge.get().findViewById(R.id.btn_general_remind).performClick();
		confirm();
		TestSupport.waitUntil(() -> ge.get().isFinishing());

		ActivityController<WelvitraReimActivity> re = Robolectric.buildActivity(WelvitraReimActivity.class).setup();
		type(re.get(), R.id.edit_reim_money, "86.5");
		type(re.get(), R.id.edit_reim_type, "餐费");
		type(re.get(), R.id.edit_reim_reason, "客户午餐");
		pickLiNa(re, R.id.img_reim_add);
		re.get().findViewById(R.id.btn_reim_commit).performClick();
		confirm();
		TestSupport.waitUntil(() -> re.get().isFinishing());

		ActivityController<WelvitraDelayActivity> de = Robolectric.buildActivity(WelvitraDelayActivity.class).setup();
		endTomorrow(de.get(), R.id.text_delay_end_date);
		type(de.get(), R.id.edit_delay_reason, "等待验收");
		pickLiNa(de, R.id.img_delay_add);
		de.get().findViewById(R.id.btn_delay_submit).performClick();
		confirm();
		TestSupport.waitUntil(() -> de.get().isFinishing());

		// One application per form sent in this test; the leave form is not used, so there are
		// five.
		assertEquals(5, st.approvals.size());
		assertEquals(5, Collections.frequency(server.tlsCalls, "apply/launchApply")); // each over https
		Store.Approval o = st.approvals.get(0), t = st.approvals.get(1), g = st.approvals.get(2);
		Store.Approval r = st.approvals.get(3), d = st.approvals.get(4);
		// The type codes are 5 reimbursement, 4 delay, 2 out, 3 travel and 6 general; the forms
		// reuse amount, leavetype and place for their own fields.
		assertEquals("5 86.5 餐费 客户午餐", r.type + " " + r.amount + " " + r.leavetype + " " + r.reason);
		assertEquals("4 延期 24小时 等待验收", d.type + " " + d.leavetype + " " + d.leaveTime + " " + d.reason);
		assertEquals("2 外出 24小时 拜访客户", o.type + " " + o.leavetype + " " + o.leaveTime + " " + o.reason);
		assertEquals("3 上海 24小时 参加展会", t.type + " " + t.place + " " + t.leaveTime + " " + t.reason);
		assertEquals("6 采购笔记本 新员工入职", g.type + " " + g.leavetype + " " + g.reason);
		// the picker hands the applicant back among the approvers; each form sends only the approvers
		assertEquals(104, o.steps.get(1).userid);
		for (Store.Approval a : st.approvals) {
			assertEquals(a == o ? 2 : 1, a.steps.size());
			assertEquals(102, a.steps.get(0).userid);
		}
	}

	@Test
	public void formsRefuseMissingFieldsAndNoApprover() {
		WelvitraLeaveActivity l = Robolectric.buildActivity(WelvitraLeaveActivity.class).setup().get();
		// Each submit stops at the first missing field, so the toasts follow the form's order:
		// time, reason, approver.
		l.findViewById(R.id.btn_leave_submit).performClick();
		assertEquals(l.getString(R.string.text_delay_time_tips), ShadowToast.getTextOfLatestToast());
		endTomorrow(l, R.id.text_leave_end_date);
		l.findViewById(R.id.btn_leave_submit).performClick();
		assertEquals(l.getString(R.string.text_leave_reason_tips), ShadowToast.getTextOfLatestToast());
		type(l, R.id.edit_leave_reason, "事假");
		l.findViewById(R.id.btn_leave_submit).performClick();
		assertEquals(l.getString(R.string.text_leave_approver_tips), ShadowToast.getTextOfLatestToast());
		// an end before the start is refused and clears the length, so it cannot be sent
		l.findViewById(R.id.text_leave_start_date).performClick();
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dp.updateDate(2099, 0, 1);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(l.getString(R.string.text_levae_error_time), ShadowToast.getTextOfLatestToast());
		assertEquals(l.getString(R.string.text_deys), text(l, R.id.text_leave_days_1));

		WelvitraTraverActivity t = Robolectric.buildActivity(WelvitraTraverActivity.class).setup().get();
		t.findViewById(R.id.btn_travel_remind).performClick();
		assertEquals(t.getString(R.string.text_travel_address_tips), ShadowToast.getTextOfLatestToast());

		WelvitraReimActivity r = Robolectric.buildActivity(WelvitraReimActivity.class).setup().get();
		r.findViewById(R.id.btn_reim_commit).performClick();
		assertEquals(r.getString(R.string.text_reim_money_tips), ShadowToast.getTextOfLatestToast());
		type(r, R.id.edit_reim_money, "20");
		r.findViewById(R.id.btn_reim_commit).performClick();
		assertEquals(r.getString(R.string.text_reim_type_tips), ShadowToast.getTextOfLatestToast());
		type(r, R.id.edit_reim_type, "餐费");
		r.findViewById(R.id.btn_reim_commit).performClick();
		assertEquals(r.getString(R.string.text_reim_detail_tips), ShadowToast.getTextOfLatestToast());
		type(r, R.id.edit_reim_reason, "午餐");
		r.findViewById(R.id.btn_reim_commit).performClick();
		assertEquals(r.getString(R.string.text_reim_person_tips), ShadowToast.getTextOfLatestToast());

		WelvitraDelayActivity d = Robolectric.buildActivity(WelvitraDelayActivity.class).setup().get();
		d.findViewById(R.id.btn_delay_submit).performClick();
		assertEquals(d.getString(R.string.text_delay_time_tips), ShadowToast.getTextOfLatestToast());

		WelvitraOutActivity o = Robolectric.buildActivity(WelvitraOutActivity.class).setup().get();
		endTomorrow(o, R.id.text_out_end_date);
		o.findViewById(R.id.btn_out_remind).performClick();
		assertEquals(o.getString(R.string.text_out_reason), ShadowToast.getTextOfLatestToast());

		WelvitraGeneralActivity g = Robolectric.buildActivity(WelvitraGeneralActivity.class).setup().get();
		g.findViewById(R.id.btn_general_remind).performClick();
		assertEquals(g.getString(R.string.text_general_content_tips), ShadowToast.getTextOfLatestToast());
		type(g, R.id.edit_general_content, "用章");
		g.findViewById(R.id.btn_general_remind).performClick();
		assertEquals(g.getString(R.string.text_general_reason), ShadowToast.getTextOfLatestToast());
		// No form reached the server, so the store has no applications.
		assertTrue(st.approvals.isEmpty());
	}

	@Test
	public void approversAgreeInTurnAndTheApplicationMovesToDone() {
		// User 101 applies; 102 then 103 must agree in that order.
		Store.Approval ap = approval(101, "年假", 102, 103);
		TestSupport.signIn("13800000003", 1);
		WelvitraLaunchDetailActivity early = Robolectric.buildActivity(WelvitraLaunchDetailActivity.class,
				new Intent().putExtra("applyId", String.valueOf(ap.id)).putExtra("type", "waitme")).setup().get();
		answered(early);
		assertEquals("张伟的年假申请", text(early, R.id.text_leave));
		// the second approver's turn has not come yet
		assertEquals(View.GONE, early.findViewById(R.id.approve_bottom).getVisibility());

		TestSupport.signIn("13800000002", 1);
		WelvitraApproveActivity menu = Robolectric.buildActivity(WelvitraApproveActivity.class).setup().get();
		menu.findViewById(R.id.text_mine_review).performClick();
		WelvitraApproveMeActivity me = TestSupport.start(TestSupport.nextStarted(menu));
		ListView wait = me.findViewById(R.id.list_approve_mine_wait);
		WelvitraLaunchDetailActivity d = open(me, wait, 0);
		answered(d);
		assertEquals("waitme", d.getIntent().getStringExtra("type"));
		ListView steps = d.findViewById(R.id.list_leave_detail);
		// Step rows are labelled from the viewer's side: the signed-in approver's own step shows a
		// fixed own label, the next step shows that approver's name.
		assertEquals("我的", text(row(steps, 0), R.id.text_leave_mine_detail));
		assertEquals("王强", text(row(steps, 1), R.id.text_leave_mine_detail));
		d.findViewById(R.id.btn_approve_agree).performClick();
		TestSupport.waitForToast(d.getString(R.string.text_leave_agree));
		answered(d);
		// Step 0 is agreed (status 1), but the application stays at 0 until the last step agrees.
		assertEquals(1, ap.steps.get(0).status);
		assertEquals(0, ap.status);
		assertEquals("已同意", text(row(steps, 0), R.id.text_leave_launch_detail));
		assertEquals(View.GONE, d.findViewById(R.id.approve_bottom).getVisibility());

		me.findViewById(R.id.btn_approve_done).performClick();
		// The done tab loads its list when clicked; idling lets the click handler run before the
		// wait.
		shadowOf(Looper.getMainLooper()).idle();
		ListView done = me.findViewById(R.id.list_done_approve);
		TestSupport.waitUntil(() -> rows(done) == 1);
		assertEquals("年假申请", text(row(done, 0), R.id.text_leave_item));
		assertEquals("已同意", text(row(done, 0), R.id.text_leave_approve_result));

		TestSupport.signIn("13800000003", 1);
		WelvitraLaunchDetailActivity last = Robolectric.buildActivity(WelvitraLaunchDetailActivity.class,
				new Intent().putExtra("applyId", String.valueOf(ap.id)).putExtra("type", "waitme")).setup().get();
		answered(last);
		last.findViewById(R.id.btn_approve_agree).performClick();
		TestSupport.waitForToast(last.getString(R.string.text_leave_agree));
		answered(last);
		// After the last agreement the application's status is 1; across these tests, 2 means
		// refused and 3 revoked.
		assertEquals(1, ap.status);
		// Exactly two auditProcess requests, one per agreement; the filter on udit would also
		// catch reAuditProcess, so none of those were made.
		assertEquals("[apply/auditProcess, apply/auditProcess]", server.calls.stream()
				.filter(n -> n.contains("udit")).toList().toString());
	}

	@Test
	public void refusedFromTheToDoListAndTheApplicantSeesIt() {
		Store.Approval ap = approval(101, "事假", 102);
		TestSupport.signIn("13800000002", 1);
		WelvitraDealActivity deal = Robolectric.buildActivity(WelvitraDealActivity.class).setup().get();
		ListView lv = deal.findViewById(R.id.list_apply_deal);
		TestSupport.waitUntil(() -> rows(lv) == 1);
		assertEquals("来自张伟的事假申请待您审批", text(row(lv, 0), R.id.text_apply_tips));
		// The to-do list request goes over https.
		assertTrue(server.tlsCalls.contains("apply/myTreatList"));
		WelvitraLaunchDetailActivity d = open(deal, lv, 0);
		answered(d);
		d.findViewById(R.id.btn_approve_refuse).performClick();
		TestSupport.waitForToast(d.getString(R.string.text_leave_refuse));
		answered(d);
		assertEquals(2, ap.status);
		// A refusal uses its own request, separate from the agree request.
		assertTrue(server.calls.contains("apply/reAuditProcess"));
		assertEquals("已拒绝", text(d, R.id.text_deal));

		// Back as the applicant, the same to-do screen now lists the outcome instead of a request
		// to approve.
		TestSupport.signIn("13800000001", 1);
		WelvitraDealActivity mine = Robolectric.buildActivity(WelvitraDealActivity.class).setup().get();
		ListView ml = mine.findViewById(R.id.list_apply_deal);
		TestSupport.waitUntil(() -> rows(ml) == 1);
		assertEquals("李娜拒绝了您的事假申请", text(row(ml, 0), R.id.text_apply_tips));
		assertEquals("已拒绝", text(row(ml, 0), R.id.text_apply_status));
		WelvitraLaunchActivity launch = Robolectric.buildActivity(WelvitraLaunchActivity.class).setup().get();
		ListView ll = launch.findViewById(R.id.list_approve_mine_launch);
		TestSupport.waitUntil(() -> rows(ll) == 1);
		assertEquals("李娜已拒绝", text(row(ll, 0), R.id.text_leave_approve_result));
	}

	@Test
	public void applicantRevokesAnAgreedApplication() {
		Store.Approval ap = approval(101, "调休", 102);
		// Seeded as already agreed, both overall and at its only step, so the applicant's detail
		// offers revoke and hides agree.
		ap.status = 1;
		ap.steps.get(0).status = 1;
		WelvitraLaunchActivity launch = Robolectric.buildActivity(WelvitraLaunchActivity.class).setup().get();
		WelvitraLaunchDetailActivity d = open(launch, launch.findViewById(R.id.list_approve_mine_launch), 0);
		answered(d);
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_approve_revoke).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.btn_approve_agree).getVisibility());
		d.findViewById(R.id.btn_approve_revoke).performClick();
		TestSupport.waitForToast(d.getString(R.string.text_leave_revoke));
		answered(d);
		assertEquals(3, ap.status);
		assertEquals("已撤销", text(d, R.id.text_deal));

		WelvitraLaunchActivity again = Robolectric.buildActivity(WelvitraLaunchActivity.class).setup().get();
		ListView al = again.findViewById(R.id.list_approve_mine_launch);
		TestSupport.waitUntil(() -> rows(al) == 1);
		assertEquals("已撤销", text(row(al, 0), R.id.text_leave_approve_result));
	}

	@Test
	public void noApplicationsSaysSo() {
		WelvitraLaunchActivity launch = Robolectric.buildActivity(WelvitraLaunchActivity.class).setup().get();
		// With no applications, the empty-state view appears once the list request answers;
		// waitUntil fails after 15 seconds otherwise.
		TestSupport.waitUntil(() -> launch.findViewById(R.id.text_apply_mine_none).getVisibility() == View.VISIBLE);
	}
}
