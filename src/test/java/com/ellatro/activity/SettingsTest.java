/*
 * Tests the settings screen reached the way a user reaches it: the menu's fourth tab, then its
 * personal setting row, with the started intent built into SettingsActivity. open() and
 * clickNext() follow a row's click to the screen it starts; the first builds that screen and the
 * second returns only its class name. The tests cover the version check with its toast or update
 * dialog, the deal switch and the screens behind each row, logout back to login, and feedback
 * stored on the server.
 */
package com.ellatro.activity;

import static com.ellatro.TestSupport.text;
import static com.ellatro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.ToggleButton;

import com.ellatro.TestSupport;
import com.welvitra.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;
import telletor.ClientConServer;

/** Settings, version check, logout, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Store store;
	private SettingsActivity settings;

	@Before
	public void setUp() {
		store = TestSupport.server().store();
		TestSupport.signIn("13800000001", 1);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// The row exists only once the personal tab's view is made, and the chat connection is
		// awaited too, so the tests start with it up.
		TestSupport.waitUntil(() -> menu.findViewById(R.id.re_personal_setting) != null && ClientConServer.connection != null);
		menu.findViewById(R.id.re_personal_setting).performClick();
		settings = TestSupport.start(TestSupport.nextStarted(menu));
	}

	/**
	 * T is taken from the caller's variable, so a row that starts a different activity fails there
	 * with a ClassCastException.
	 */
	private <T extends Activity> T open(int row) {
		settings.findViewById(row).performClick();
		return TestSupport.start(TestSupport.nextStarted(settings));
	}

	@Test
	public void versionSoundAndTheSettingScreens() {
		settings.findViewById(R.id.ehui_check_update_layout).performClick();
		// The store's version is not yet raised, so the check answers with this toast.
		TestSupport.waitForToast(settings.getString(R.string.setting_tip5));
		store.version.versionNum = 2;
		settings.findViewById(R.id.ehui_check_update_layout).performClick();
		// Polls until the latest dialog carries the store's update text as its message; a dialog
		// from earlier does not match.
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && store.version.updateInfo
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(store.version.updateUrl, TestSupport.nextStarted(settings).getDataString());
		// every version check, the main screen's and these two, asked over https
		assertEquals(Collections.frequency(TestSupport.api().calls, "checkUpVersion"),
				Collections.frequency(TestSupport.api().tlsCalls, "checkUpVersion"));

		// isShowDeal is a static flag that the off and on images set; the test reads it directly,
		// not from any view.
		settings.findViewById(R.id.img_deal_off).performClick();
		assertFalse(SettingsActivity.isShowDeal);
		settings.findViewById(R.id.img_deal_on).performClick();
		assertTrue(SettingsActivity.isShowDeal);

		SetPrivacyActivity privacy = open(R.id.ehui_privacy_setting_layout);
		((ToggleButton) privacy.findViewById(R.id.tb_my_schedule)).setChecked(true);
		assertEquals("开了", ShadowToast.getTextOfLatestToast());
		// the phone and e-mail toggles are their own views, and each reports its change
		for (int id : new int[] { R.id.tb_showphone_toall, R.id.tb_showphone_toone, R.id.tb_showemail_toall,
				R.id.tb_showemail_toone }) {
			((ToggleButton) privacy.findViewById(id)).setChecked(true);
			assertEquals("开了", ShadowToast.getTextOfLatestToast());
			((ToggleButton) privacy.findViewById(id)).setChecked(false);
			assertEquals("关了", ShadowToast.getTextOfLatestToast());
		}
		// Toggling the other four left this one on, so they are not wired to it.
		assertTrue(((ToggleButton) privacy.findViewById(R.id.tb_my_schedule)).isChecked());
		assertEquals(settings.getString(R.string.ehui_remind_setting), text(open(R.id.ehui_remind_setting_layout), R.id.title_tv));
		AboutEhuiActivity about = open(R.id.ehui_about_layout);
		// The version name is shown after a tab character.
		assertEquals("V\t1.0", text(about, R.id.text_version_name));
		assertEquals(SetAccountActivity.class.getName(), clickNext(R.id.account_setting_layout));
		assertEquals(UpdatePswActivity.class.getName(), clickNext(R.id.ehui_updatepwd_layout));

		// Built directly rather than from a settings row; its back button finishes it.
		EhuiBlackListActivity black = Robolectric.buildActivity(EhuiBlackListActivity.class).setup().get();
		assertEquals(settings.getString(R.string.ehui_blacklist), text(black, R.id.title_tv));
		black.findViewById(R.id.left_btn).performClick();
		assertTrue(black.isFinishing());
	}

	private String clickNext(int row) {
		settings.findViewById(row).performClick();
		return TestSupport.nextStarted(settings).getComponent().getClassName();
	}

	@Test
	public void logoutClearsTheSavedUserSoTheNextStartLogsIn() {
		// Marks the app as installed before, so what the welcome screen starts below depends on
		// the saved user.
		settings.getSharedPreferences("install", 0).edit().putBoolean("isFirstInstall", false).commit();
		settings.findViewById(R.id.exit_btn).performClick();
		Intent next = TestSupport.nextStarted(settings);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Logout empties the MyUserInfo preferences entirely, not just some keys.
		assertTrue(settings.getSharedPreferences("MyUserInfo", 0).getAll().isEmpty());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(welcome).getComponent().getClassName());
	}

	@Test
	public void feedbackIsStoredAndAnEmptyOneIsRefused() {
		FeedbackActivity feedback = open(R.id.ehui_feedback_layout);
		// Sent with an empty box: the refusal toast shows and the screen stays open.
		feedback.findViewById(R.id.right_btn).performClick();
		TestSupport.waitForToast(feedback.getString(R.string.fail_submit_feedback_tips));
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.feedback_content_EditText, "希望增加夜间模式");
		feedback.findViewById(R.id.right_btn).performClick();
		TestSupport.waitUntil(feedback::isFinishing);
		assertEquals("希望增加夜间模式", store.feedbacks.get(0).content);
		// 101 is the id of the user signed in by setUp.
		assertEquals(101, store.feedbacks.get(0).userid);
	}
}
