/*
 * Logs in through LoginActivity against the test API server. A right password starts the
 * organisation list and fills CurrentUserBean and the "MyUserInfo" preference. A wrong password
 * toasts and stays on the screen, and a blank password is rejected before any call reaches the
 * server.
 */
package com.ellatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ellatro.TestSupport;
import com.ellatro.beans.CurrentUserBean;
import com.welvitra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in with mobile and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * A fresh login screen for each test, built only after setUp has started the server.
	 */
	private LoginActivity login;

	@Before
	public void setUp() {
		TestSupport.server();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void logIn(String mobile, String password) {
		TestSupport.type(login, R.id.account_et, mobile);
		TestSupport.type(login, R.id.password_et, password);
		login.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void rightPasswordOpensTheOrganisations() {
		logIn("13800000002", "123456");
		assertEquals(FirmListActivity.class.getName(),
				TestSupport.nextStarted(login).getComponent().getClassName());
		CurrentUserBean user = CurrentUserBean.getInstance();
		assertEquals("102", user.userID);
		assertEquals("李娜", user.rickName);
		// The bean's sex is an Integer, so the store's gender is boxed to compare equal.
		assertEquals(Integer.valueOf(TestSupport.api().store().user(102).gender), user.sex);
		assertEquals("102", login.getSharedPreferences("MyUserInfo", 0).getString("userid", null));
		assertTrue(TestSupport.api().tlsCalls.contains("loginByMobile")); // the password goes over https
	}

	@Test
	public void wrongPasswordIsRefused() {
		logIn("13800000002", "654321");
		// The refusal comes back from the server, so its toast is waited for instead of read at
		// once.
		TestSupport.waitForToast(login.getString(R.string.login_tip4));
		assertFalse(login.isFinishing());
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyPasswordSendsNothing() {
		logIn("13800000002", " ");
		// A single space counts as empty, so the toast is already showing and no progress dialog
		// was opened.
		assertEquals(login.getString(R.string.login_tip1), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		// Blank input is stopped on the device: loginByMobile never appears in the server's call
		// list.
		assertFalse(TestSupport.api().calls.contains("loginByMobile"));
	}
}
