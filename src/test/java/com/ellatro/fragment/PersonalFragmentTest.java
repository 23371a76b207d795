/*
 * Tests the fourth tab of MenuActivity after TestSupport.signIn for 13800000001: the account
 * screen with its name, gender, signature and head-picture editors, the rule that empty edits are
 * not sent, leaving the company, and the help page. setUp builds the menu, switches tabs and waits
 * for the personal view, so each test starts on that tab. Edits are checked both in the fake
 * server's store and in the labels after a pause and resume.
 */
package com.ellatro.fragment;

import static com.ellatro.TestSupport.text;
import static com.ellatro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import com.ellatro.TestSupport;
import com.ellatro.activity.AccountSignActivity;
import com.ellatro.activity.FirmListActivity;
import com.ellatro.activity.GenderSelActivity;
import com.ellatro.activity.HelpActivity;
import com.ellatro.activity.MenuActivity;
import com.ellatro.activity.SetAccountActivity;
import com.ellatro.activity.UserInfoNameActivity;
import com.ellatro.beans.CurrentUserBean;
import com.welvitra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.Store;

/** The "me" tab, the profile and its editors, leaving the company, help. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
	private Store store;
	private ActivityController<MenuActivity> menu;

	@Before
	public void setUp() {
		store = TestSupport.server().store();
		TestSupport.signIn("13800000001", 1);
		menu = Robolectric.buildActivity(MenuActivity.class).setup();
		((TabHost) menu.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// re_personal may not exist right after the tab switch; waiting for it keeps the tests'
		// clicks from hitting null.
		TestSupport.waitUntil(() -> menu.get().findViewById(R.id.re_personal) != null);
	}

	/** 资料页里点一行，打开的编辑页 */
	private static <T extends Activity> T edit(Activity account, int row, Class<T> type) {
		account.findViewById(row).performClick();
		Intent next = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), next.getComponent().getClassName());
		return TestSupport.start(next);
	}

	/**
	 * Each editor is saved with its right button and waited on until it finishes, so its update is
	 * done before the next editor opens. The autograph is set in the store before the account
	 * screen opens, so 专注产品 can only come from the server. Gender list position 2 must be stored
	 * as 0 and shown as text_account_nv. After four characters are typed, the length label must
	 * read 16.
	 */
	@Test
	public void profileIsEditedAndTheNewNameShowsOnReturn() throws Exception {
		assertEquals("张伟", text(menu.get(), R.id.text_username_mine));
		store.user(101).autograph = "专注产品";
		menu.get().findViewById(R.id.re_personal).performClick();
		ActivityController<SetAccountActivity> ctl = Robolectric.buildActivity(SetAccountActivity.class,
				TestSupport.nextStarted(menu.get())).setup();
		SetAccountActivity account = ctl.get();
		TestSupport.waitUntil(() -> text(account, R.id.tv_sign).equals("专注产品"));

		UserInfoNameActivity name = edit(account, R.id.rl_name, UserInfoNameActivity.class);
		type(name, R.id.et_username, "张大伟");
		name.findViewById(R.id.right_btn).performClick();
		TestSupport.waitUntil(name::isFinishing);

		GenderSelActivity gender = edit(account, R.id.rl_gender, GenderSelActivity.class);
		((ListView) gender.findViewById(R.id.lv_parameter)).performItemClick(null, 2, 2);
		gender.findViewById(R.id.right_btn).performClick();
		TestSupport.waitUntil(gender::isFinishing);

		AccountSignActivity sign = edit(account, R.id.rl_sign, AccountSignActivity.class);
		type(sign, R.id.edit_user_sign, "每天进步");
		assertEquals("16", text(sign, R.id.text_sign_length));
		sign.findViewById(R.id.right_btn).performClick();
		TestSupport.waitUntil(sign::isFinishing);

		// The old head URL is kept so that the wait ends only when the picked picture has replaced
		// it.
		String head = store.user(101).headimage;
		account.findViewById(R.id.rl_head).performClick();
		TestSupport.pickPicture(account);
		TestSupport.waitUntil(() -> !head.equals(CurrentUserBean.getInstance().headImage));
		assertEquals(store.user(101).headimage, CurrentUserBean.getInstance().headImage);

		Store.User u = store.user(101);
		assertEquals("张大伟", u.name);
		assertEquals(0, u.gender);
		assertEquals("每天进步", u.autograph);
		// The labels are checked after a pause and resume, so the account screen must refresh them
		// on resume; the menu is checked the same way after the account screen finishes.
		ctl.pause().resume();
		assertEquals("张大伟", text(account, R.id.tv_name));
		assertEquals(account.getString(R.string.text_account_nv), text(account, R.id.tv_gender));
		assertEquals("每天进步", text(account, R.id.tv_sign));
		account.finish();
		menu.pause().resume();
		assertEquals("张大伟", text(menu.get(), R.id.text_username_mine));
	}

	/**
	 * Both editors are built without an intent; the name is cleared with iv_clear and the
	 * signature starts empty. Neither editor may finish, and ucenter/editUserInfo must not be
	 * among the recorded calls.
	 */
	@Test
	public void emptyNameAndSignatureAreNotSent() {
		CurrentUserBean.getInstance().sign = "";
		UserInfoNameActivity name = Robolectric.buildActivity(UserInfoNameActivity.class).setup().get();
		name.findViewById(R.id.iv_clear).performClick();
		name.findViewById(R.id.right_btn).performClick();
		AccountSignActivity sign = Robolectric.buildActivity(AccountSignActivity.class).setup().get();
		sign.findViewById(R.id.right_btn).performClick();
		assertFalse(name.isFinishing() || sign.isFinishing());
		assertFalse(TestSupport.api().calls.contains("ucenter/editUserInfo"));
	}

	/**
	 * Confirming the dialog must start FirmListActivity and remove member 1 from org 1 in the
	 * store.
	 */
	@Test
	public void leavingTheCompanyReturnsToTheCompanyList() {
		menu.get().findViewById(R.id.re_personal).performClick();
		SetAccountActivity account = TestSupport.start(TestSupport.nextStarted(menu.get()));
		assertEquals("维创科技有限公司", text(account, R.id.tv_companyname));
		account.findViewById(R.id.rl_company_exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(FirmListActivity.class.getName(), TestSupport.nextStarted(account).getComponent().getClassName());
		assertNull(store.org(1).member(1));
	}

	/**
	 * The help screen must load its fixed page into the WebView, and the left button must finish
	 * it.
	 */
	@Test
	public void helpShowsThePageItIsGiven() {
		menu.get().findViewById(R.id.re_personal_help).performClick();
		HelpActivity help = TestSupport.start(TestSupport.nextStarted(menu.get()));
		assertEquals(help.getString(R.string.text_personal_help), text(help, R.id.title_tv));
		assertEquals("http://docs.vendor.example/help/",
				shadowOf((WebView) help.findViewById(R.id.webview_help)).getLastLoadedUrl());
		help.findViewById(R.id.left_btn).performClick();
		assertEquals(true, help.isFinishing());
	}
}
