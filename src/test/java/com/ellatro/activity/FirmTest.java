/*
 * Covers the organisation flow against the test API store. A signed-in user's organisations are
 * listed and one is entered; an invitation is accepted; a pending applicant is blocked; an
 * organisation is created; a search leads to an application; and an administrator accepts or
 * refuses join applications. Each fixture mobile has a different relation to organisation 1, read
 * back through store.org(1).member(id). Entering an organisation writes CurrentUserBean and the
 * "MyUserInfo" and "isAdmin" preferences, which later screens read. Tests that skip the list
 * therefore seed the "isAdmin" role themselves.
 */
package com.ellatro.activity;

import static com.ellatro.TestSupport.clickRow;
import static com.ellatro.TestSupport.row;
import static com.ellatro.TestSupport.rows;
import static com.ellatro.TestSupport.text;
import static com.ellatro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ellatro.TestSupport;
import com.ellatro.beans.CurrentUserBean;
import com.welvitra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

/** The user's organisations, entering, creating, searching and joining one, join applications. */
@RunWith(RobolectricTestRunner.class)
public class FirmTest {
	/**
	 * The store behind the test server: tests edit it before a screen opens and assert on it after
	 * a screen acts.
	 */
	private Store store;

	@Before
	public void setUp() {
		store = TestSupport.server().store();
	}

	/**
	 * The organisation list and the search results share R.id.lv_parameter, so this helper serves
	 * both screens.
	 */
	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lv_parameter);
	}

	/**
	 * Passing 0 to signIn gives the saved state that LaunchTest shows leading to the organisation
	 * list rather than the menu.
	 */
	private FirmListActivity firms(String mobile) {
		TestSupport.signIn(mobile, 0);
		FirmListActivity a = Robolectric.buildActivity(FirmListActivity.class).setup().get();
		// Loading counts as finished either when rows exist or when the empty view shows, so a
		// user with no organisations does not stall the wait.
		TestSupport.waitUntil(() -> rows(list(a)) > 0 || a.findViewById(R.id.tv_empty).isShown());
		return a;
	}

	@Test
	public void choosingAnOrganisationEntersIt() {
		FirmListActivity a = firms("13800000001");
		assertEquals("维创科技有限公司", text(row(list(a), 0), R.id.tv_firm));
		clickRow(list(a), 0);
		assertEquals(MenuActivity.class.getName(), TestSupport.nextStarted(a).getComponent().getClassName());
		CurrentUserBean u = CurrentUserBean.getInstance();
		assertEquals("1", u.organizeid);
		assertEquals("总经办", u.departname);
		// Entering organisation 1 with the first mobile stores role 0 and saves organizeid "1" for
		// later screens.
		assertEquals(0, a.getSharedPreferences("isAdmin", 0).getInt("type", -1));
		assertEquals("1", a.getSharedPreferences("MyUserInfo", 0).getString("organizeid", null));
	}

	@Test
	public void anInvitationIsAcceptedAndAnApplicantCannotEnter() {
		FirmListActivity a = firms("13800000004");
		View r = row(list(a), 0);
		// For mobile ...04, row 0's status reads as an invitation; clicking that status accepts
		// it, which sets member 104's applttype to 1.
		assertEquals(a.getString(R.string.firm_list_tip4), text(r, R.id.tv_firm_stutus));
		r.findViewById(R.id.tv_firm_stutus).performClick();
		TestSupport.waitForToast(a.getString(R.string.firm_list_tip5));
		assertEquals(1, store.org(1).member(104).applttype);

		FirmListActivity b = firms("13800000003");
		// For mobile ...03, the row shows a different status, and clicking the row only toasts
		// without starting any screen.
		assertEquals(b.getString(R.string.firm_list_tip3), text(row(list(b), 0), R.id.tv_firm_stutus));
		clickRow(list(b), 0);
		TestSupport.waitForToast(b.getString(R.string.firmcreate_tip3));
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void createdOrganisationIsListedWithItsCreator() {
		FirmListActivity a = firms("13800000005");
		a.findViewById(R.id.right_btn).performClick();
		FirmCreateActivity c = TestSupport.start(shadowOf(a).getNextStartedActivity());
		View next = c.findViewById(R.id.right_btn);
		// Next is pressed three times: an empty name toasts tip1, an existing organisation's name
		// toasts tip2, and a new name succeeds and starts the list again.
		next.performClick();
		TestSupport.waitForToast(c.getString(R.string.firmcreate_tip1));
		type(c, R.id.et_firmname, "维创科技有限公司");
		next.performClick();
		TestSupport.waitForToast(c.getString(R.string.firmcreate_tip2));
		type(c, R.id.et_firmname, "星河贸易");
		next.performClick();
		Intent back = TestSupport.nextStarted(c);
		assertEquals(c.getString(R.string.text_task_success), ShadowToast.getTextOfLatestToast());
		// In the new organisation, the creator's member record (user 105) has type 0.
		assertEquals(0, store.orgByName("星河贸易").member(105).type);
		FirmListActivity b = TestSupport.start(back);
		TestSupport.waitUntil(() -> rows(list(b)) == 1);
		assertEquals("星河贸易", text(row(list(b), 0), R.id.tv_firm));
	}

	@Test
	public void searchFindsAnOrganisationToApplyTo() {
		FirmListActivity a = firms("13800000005");
		a.findViewById(R.id.iv_search).performClick();
		FirmSearchActivity s = TestSupport.start(shadowOf(a).getNextStartedActivity());
		EditText key = (EditText) s.findViewById(R.id.et_search);
		// A search with an empty key toasts firmcreate_tip4 instead of querying.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.waitForToast(s.getString(R.string.firmcreate_tip4));
		key.setText("维创");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.waitUntil(() -> rows(list(s)) == 1);
		View r = row(list(s), 0);
		assertEquals(s.getString(R.string.text_mine_apply), text(r, R.id.tv_firm_stutus));
		r.findViewById(R.id.tv_firm_stutus).performClick();
		TestSupport.waitForToast(s.getString(R.string.firm_list_tip5));
		// Applying sets member 105's applttype to 3 and appends a new application with state 1 at
		// the end of store.applies.
		assertEquals(3, store.org(1).member(105).applttype);
		assertEquals(1, store.applies.get(store.applies.size() - 1).state);
	}

	@Test
	public void aJoinedOrganisationFoundBySearchBecomesTheCurrentOne() {
		store.org(1).member(104).applttype = 1; // 刘洋 has joined, in no department
		FirmListActivity a = firms("13800000004");
		a.findViewById(R.id.iv_search).performClick();
		FirmSearchActivity s = TestSupport.start(shadowOf(a).getNextStartedActivity());
		EditText key = (EditText) s.findViewById(R.id.et_search);
		key.setText("维创");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.waitUntil(() -> rows(list(s)) == 1);
		clickRow(list(s), -1); // the search row above the results
		// Role 0 is seeded first so the assertion below proves the click rewrites it: after
		// entering, the stored role reads 1.
		s.getSharedPreferences("isAdmin", 0).edit().putInt("type", 0).commit(); // the role in the last one
		clickRow(list(s), 0);
		assertEquals(MenuActivity.class.getName(), TestSupport.nextStarted(s).getComponent().getClassName());
		assertEquals("1", CurrentUserBean.getInstance().organizeid);
		assertEquals(1, s.getSharedPreferences("isAdmin", 0).getInt("type", -1)); // a member here
	}

	/** 管理员从账号设置进入加入申请 */
	private WelvitraComApplyActivity applications() {
		// The chosen-organisation sign-in (second argument 1) is needed by SetAccountActivity; the
		// wait returns once at least one application row has loaded.
		TestSupport.signIn("13800000001", 1);
		// 进入组织时 FirmListActivity 记下的身份：0 为创建者
		RuntimeEnvironment.getApplication().getSharedPreferences("isAdmin", 0).edit().putInt("type", 0).commit();
		SetAccountActivity set = Robolectric.buildActivity(SetAccountActivity.class).setup().get();
		set.findViewById(R.id.rl_company_apply).performClick();
		WelvitraComApplyActivity a = TestSupport.start(shadowOf(set).getNextStartedActivity());
		TestSupport.waitUntil(() -> rows((ListView) a.findViewById(R.id.list_company_apply)) > 0);
		return a;
	}

	@Test
	public void anAcceptedApplicantJoinsTheChosenDepartment() {
		WelvitraComApplyActivity a = applications();
		View r = row((ListView) a.findViewById(R.id.list_company_apply), 0);
		assertEquals("王强", text(r, R.id.text_apply_name));
		r.findViewById(R.id.btn_apply_agree).performClick();
		Dialog d = null;
		// Several dialogs can be showing at once, so the one holding the department list is
		// searched for rather than taking the latest.
		for (Dialog x : ShadowDialog.getShownDialogs()) if (x.findViewById(R.id.dialog_list_dept) != null) d = x;
		ListView depts = (ListView) d.findViewById(R.id.dialog_list_dept);
		// Three departments load; row 1 is the one whose id, 2, ends up in the accepted member's
		// deptid.
		TestSupport.waitUntil(() -> rows(depts) == 3);
		clickRow(depts, 1);
		d.findViewById(R.id.text_apply_sure).performClick();
		TestSupport.waitForToast(a.getString(R.string.text_mine_agree));
		Store.Member m = store.org(1).member(103);
		assertEquals(1, m.applttype);
		assertEquals(2, m.deptid);
	}

	@Test
	public void theEmptyHintGoesWhenAnApplicationArrivesAndTheClosedScreenStopsListening() {
		store.applies.get(0).state = 3; // nobody waiting
		TestSupport.signIn("13800000001", 1);
		ActivityController<WelvitraComApplyActivity> c = Robolectric.buildActivity(WelvitraComApplyActivity.class).setup();
		WelvitraComApplyActivity a = c.get();
		View hint = a.findViewById(R.id.text_no_apply_list);
		TestSupport.waitUntil(() -> hint.getVisibility() == View.VISIBLE);
		// Setting the application back to state 1 alone changes nothing on screen; the
		// UPDATE_APPLY broadcast with "updates" = "updateApply" makes the screen reload and hide
		// the hint.
		store.applies.get(0).state = 1;
		a.sendBroadcast(new Intent(WelvitraComApplyActivity.UPDATE_APPLY).putExtra("updates", "updateApply"));
		TestSupport.waitUntil(() -> rows((ListView) a.findViewById(R.id.list_company_apply)) == 1);
		assertEquals(View.GONE, hint.getVisibility());
		// After destroy, no receiver remains for UPDATE_APPLY, which shows the screen unregisters
		// the receiver it registered.
		c.destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent(WelvitraComApplyActivity.UPDATE_APPLY)));
	}

	@Test
	public void aRefusedApplicantDoesNotJoin() {
		WelvitraComApplyActivity a = applications();
		row((ListView) a.findViewById(R.id.list_company_apply), 0).findViewById(R.id.btn_apply_refuse).performClick();
		// The refuse toast is already the latest right after the click, before the server has
		// answered; that is why the store's state is waited on afterwards.
		assertEquals(a.getString(R.string.text_mine_refuse) + "王强" + a.getString(R.string.text_mine_refuse_tip1),
				ShadowToast.getTextOfLatestToast());
		TestSupport.waitUntil(() -> store.applies.get(0).state == 3);
		// A refused applicant's applttype becomes 2, not the 1 of an accepted one.
		assertEquals(2, store.org(1).member(103).applttype);
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Once the dialog has closed, the latest toast must not be the agree text, so refusing
		// never reports success.
		assertNotEquals(a.getString(R.string.text_mine_agree), ShadowToast.getTextOfLatestToast());
	}
}
