/*
 * Checks where WelcomeActivity leads, depending on saved state. A first run goes to the guide,
 * whose last page leads to login, and later runs go straight to login. A saved sign-in goes to the
 * organisation list, or to the main menu when an organisation was chosen.
 */
package com.ellatro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;

import com.ellatro.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start screen leads on by the saved state. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** Starts the app and returns the screen it leads to, once its install report has arrived. */
	private static String launch() {
		// The size is taken before the screen starts, so the wait below detects this launch's
		// install report and not an earlier one.
		java.util.List<?> installs = TestSupport.api().store().installs;
		int reported = installs.size();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TestSupport.waitUntil(() -> installs.size() > reported);
		// The three-second idle lets the welcome screen's delayed start run after the report has
		// arrived.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstInstallShowsTheGuideWhoseLastPageLogsIn() {
		assertEquals(GuideActivity.class.getName(), launch());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(com.welvitra.R.id.guidePages);
		// Jumping to page 2 without animation, then idling, makes the pager lay out its last page
		// before its children are read.
		pages.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The last child is the final page, and its child at index 1 is the button that leads to
		// login.
		ViewGroup last = (ViewGroup) pages.getChildAt(pages.getChildCount() - 1);
		((Button) last.getChildAt(1)).performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// The guide ran once above, so a second launch skips it and goes to login.
		assertEquals(LoginActivity.class.getName(), launch());
	}

	@Test
	public void savedLoginGoesToTheOrganisationsOrTheChosenOne() {
		// The second signIn argument picks the destination: 0 leads to the organisation list, and
		// 1 leads to the menu.
		TestSupport.signIn("13800000001", 0);
		assertEquals(FirmListActivity.class.getName(), launch());
		TestSupport.signIn("13800000001", 1);
		assertEquals(MenuActivity.class.getName(), launch());
	}
}
