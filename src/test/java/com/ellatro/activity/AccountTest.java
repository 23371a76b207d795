/*
 * Exercises registration, password recovery and password change through the real activities
 * against the API replacement, whose store hands out verification codes and holds the resulting
 * passwords. setUp resets the server before each test. Flows move from screen to screen with next,
 * which waits for the started intent, checks its class and starts it. Outcomes are judged by
 * toasts, by the store's state, and by whether a request name appears in tlsCalls (went through
 * the TLS tunnel) or in calls. logsIn closes the register and forgotten-password flows by showing
 * that the new password works.
 */
package com.ellatro.activity;

import static com.ellatro.TestSupport.next;
import static com.ellatro.TestSupport.text;
import static com.ellatro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ellatro.TestSupport;
import com.ellatro.view.TipsDialog;
import com.welvitra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** Register, forgotten password, change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Reset for each test; its store supplies lastCode, userByMobile and stored password hashes.
	 */
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	/** LoginActivity with the mobile and password typed in leads to the organisation list. */
	private void logsIn(Activity login, String mobile, String password) {
		type(login, R.id.account_et, mobile);
		type(login, R.id.password_et, password);
		login.findViewById(R.id.login_btn).performClick();
		// Reaching FirmListActivity is the sign that the mobile and password were accepted.
		assertEquals(FirmListActivity.class.getName(), TestSupport.nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void registerThenLogIn() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register_tv).performClick();
		Activity register = next(login, RegisterActivity.class);
		type(register, R.id.register_telphone_et, "13900000009");
		register.findViewById(R.id.next_btn).performClick();
		Activity setPassword = next(register, RegisterSetPasswordActivity.class);
		// The code the store issued for this mobile; a made-up code is refused, as registerChecks
		// shows.
		type(setPassword, R.id.identifying_code_et, server.store().lastCode("13900000009"));
		type(setPassword, R.id.new_password_et, "abc123");
		setPassword.findViewById(R.id.submit_btn).performClick();
		Activity login2 = next(setPassword, LoginActivity.class);
		// Read after next returns, so this is the toast the set-password screen showed as it
		// handed over to login.
		assertEquals(setPassword.getString(R.string.tip12), ShadowToast.getTextOfLatestToast());
		assertEquals("13900000009", text(login2, R.id.account_et));
		// Being in tlsCalls means the request went through the TLS tunnel, that is, over https.
		assertTrue(server.tlsCalls.contains("valiMobileCode2")); // the password goes over https
		logsIn(login2, "13900000009", "abc123");
	}

	@Test
	public void registeredMobileOffersLogin() {
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.register_telphone_et, "13800000001");
		register.findViewById(R.id.next_btn).performClick();
		// 13800000001 is already a seed user, so after the server answers the screen opens a
		// TipsDialog instead of moving on; the wait is needed because that answer arrives in the
		// background.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.tips_login).performClick();
		Intent intent = shadowOf(register).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("13800000001", intent.getStringExtra("account"));
		// No code was issued for a mobile that is already registered.
		assertNull(server.store().lastCode("13800000001"));
	}

	@Test
	public void registerChecks() {
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Seven digits is refused locally with a toast and no request, so no wait is needed.
		type(register, R.id.register_telphone_et, "1390000");
		register.findViewById(R.id.next_btn).performClick();
		assertEquals(register.getString(R.string.phone_tip1), ShadowToast.getTextOfLatestToast());
		// Builds the set-password screen directly, with the account extra that RegisterActivity
		// would pass, so the send-code step is skipped.
		Intent intent = new Intent(register, RegisterSetPasswordActivity.class).putExtra("account", "13900000009");
		Activity setPassword = Robolectric.buildActivity(RegisterSetPasswordActivity.class, intent).setup().get();
		type(setPassword, R.id.new_password_et, "abc123");
		setPassword.findViewById(R.id.submit_btn).performClick();
		assertEquals(setPassword.getString(R.string.phone_tip2), ShadowToast.getTextOfLatestToast());
		// An empty code is refused before any request is made.
		assertFalse(server.calls.contains("valiMobileCode2"));
		// With a real code on file, 000000 reaches the server and is refused there; the toast is
		// awaited because the answer is asynchronous.
		server.store().sendCode("13900000009");
		type(setPassword, R.id.identifying_code_et, "000000");
		setPassword.findViewById(R.id.submit_btn).performClick();
		TestSupport.waitForToast(setPassword.getString(R.string.tip11));
		// The refused attempt created no account.
		assertNull(server.store().userByMobile("13900000009"));
	}

	@Test
	public void forgottenPassword() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The mobile typed here is the one whose code is later read from the store.
		type(login, R.id.account_et, "13800000003");
		login.findViewById(R.id.forget_password_tv).performClick();
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		forget.findViewById(R.id.send_again_tv).performClick();
		// Waits for the send-code request to finish, so the store holds a code before anything is
		// typed.
		TestSupport.waitUntil(() -> !forget.mLoadingDialog.isShowing());
		type(forget, R.id.identifying_code_et, "000000");
		type(forget, R.id.new_password_et, "newpass");
		forget.findViewById(R.id.submit_btn).performClick();
		// A wrong code keeps the same screen open with phone_tip6, so the correct code can be
		// retried on the same activity.
		TestSupport.waitForToast(forget.getString(R.string.phone_tip6));
		type(forget, R.id.identifying_code_et, server.store().lastCode("13800000003"));
		forget.findViewById(R.id.submit_btn).performClick();
		Activity login2 = next(forget, LoginActivity.class);
		assertEquals(forget.getString(R.string.phone_tip7), ShadowToast.getTextOfLatestToast());
		assertTrue(server.tlsCalls.contains("valiMobileCode2"));
		logsIn(login2, "13800000003", "newpass");
	}

	@Test
	public void changePassword() {
		// Signs in as user 102 in organisation 1; the old password typed below must match that
		// user's seed password.
		TestSupport.signIn("13800000002", 1);
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.ehui_updatepwd_layout).performClick();
		Activity update = next(settings, UpdatePswActivity.class);
		type(update, R.id.account_psw_old, "123456");
		type(update, R.id.account_psw_new, "654321");
		type(update, R.id.account_psw_new_sure, "654321");
		update.findViewById(R.id.right_btn).performClick();
		TestSupport.waitForToast(update.getString(R.string.groupchat_tip2));
		// On success the screen toasts and finishes.
		assertTrue(update.isFinishing());
		// The store keeps the MD5 that the app computes, so the check uses getMD5 rather than a
		// literal hash.
		assertEquals(((BaseActivity) update).getMD5("654321"), server.store().user(102).md5pwd);
		assertTrue(server.tlsCalls.contains("updatePwd"));
	}

	@Test
	public void changePasswordChecks() {
		TestSupport.signIn("13800000002", 1);
		UpdatePswActivity update = Robolectric.buildActivity(UpdatePswActivity.class).setup().get();
		type(update, R.id.account_psw_old, "123456");
		// With only the old password filled in, the screen refuses locally with tip18 and sends no
		// request.
		update.findViewById(R.id.right_btn).performClick();
		assertEquals(update.getString(R.string.tip18), ShadowToast.getTextOfLatestToast());
		type(update, R.id.account_psw_new, "654321");
		// A confirmation that differs is refused with tip17, still without a request, as the calls
		// check confirms.
		type(update, R.id.account_psw_new_sure, "654320");
		update.findViewById(R.id.right_btn).performClick();
		assertEquals(update.getString(R.string.tip17), ShadowToast.getTextOfLatestToast());
		assertFalse(server.calls.contains("updatePwd"));
		// A wrong old password with matching new ones reaches the server, which refuses it; the
		// screen stays open and the stored hash is still that of 123456.
		type(update, R.id.account_psw_old, "111111");
		type(update, R.id.account_psw_new_sure, "654321");
		update.findViewById(R.id.right_btn).performClick();
		TestSupport.waitForToast(update.getString(R.string.tip15));
		assertFalse(update.isFinishing());
		assertEquals(update.getMD5("123456"), server.store().user(102).md5pwd);
	}
}
