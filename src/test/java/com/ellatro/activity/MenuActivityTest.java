/*
 * Drives the main screen under Robolectric against the test API server, with a session for
 * organisation 1. Each test opens the activity through start(), which waits for the first server
 * answer to be saved in the card preferences. It then checks one area: the four tabs and the
 * fragment each shows, the left side menu's items and the screens they start, or the update dialog
 * that a raised server version brings up.
 */
package com.ellatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ellatro.TestSupport;
import com.ellatro.fragment.ContactFragment;
import com.ellatro.fragment.FunctionFragment;
import com.ellatro.fragment.HomeFragment;
import com.ellatro.fragment.PersonalFragment;
import com.ellatro.residemenu.ResideMenu;
import com.ellatro.residemenu.ResideMenuItem;
import com.welvitra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen, its tabs, side menu and version check. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	/**
	 * Starts the server before signing in, so every test opens the menu with a session for
	 * organisation 1.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
		TestSupport.signIn("13800000001", 1);
	}

	/**
	 * Builds the activity through resume, then blocks until the isShowCard key exists. Anything a
	 * test changes in the store must happen before this call, and later checks can rely on that
	 * answer being in.
	 */
	private MenuActivity start() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// 应用列表已回答（保存是否显示名片）
		TestSupport.waitUntil(() -> menu.getSharedPreferences("card", 0).contains("isShowCard"));
		return menu;
	}

	@Test
	public void switchingTabsShowsEachFragment() {
		MenuActivity menu = start();
		String[] tabs = menu.getResources().getStringArray(R.array.tab_item);
		Class<?>[] types = { HomeFragment.class, ContactFragment.class, FunctionFragment.class, PersonalFragment.class };
		TabWidget bar = ((FragmentTabHost) menu.findViewById(android.R.id.tabhost)).getTabWidget();
		assertEquals(types.length, bar.getTabCount());
		for (int i = 0; i < types.length; i++) {
			bar.getChildTabViewAt(i).performClick();
			TestSupport.waitUntil(() -> true);
			Fragment f = menu.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
			assertEquals(types[i], f.getClass());
			assertEquals(tabs[i], f.getTag());
			assertTrue(f.getView().isShown());
		}
		// 组织开通了名片应用
		assertEquals("1", menu.getSharedPreferences("card", 0).getString("isShowCard", null));
	}

	@Test
	public void sideMenuOpensItsScreens() {
		MenuActivity menu = start();
		ResideMenu side = menu.getResideMenu();
		side.openMenu(ResideMenu.DIRECTION_LEFT);
		assertTrue(menu.findViewById(R.id.sv_left_menu).isShown());
		// Left items by index: 0 is the user entry, 1 returns to the home tab, and 2 and 3 start
		// FunctionActivity and SettingsActivity.
		ResideMenuItem user = side.getMenuItems(ResideMenu.DIRECTION_LEFT).get(0);
		assertEquals("张伟", ((TextView) user.findViewById(R.id.tv_title)).getText().toString());
		user.performClick();
		// getNextStartedActivity removes the intent it returns, so each check sees only the start
		// caused by the click just before it.
		assertEquals(SetAccountActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		side.getMenuItems(ResideMenu.DIRECTION_LEFT).get(2).performClick();
		assertEquals(FunctionActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		side.getMenuItems(ResideMenu.DIRECTION_LEFT).get(3).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		FragmentTabHost host = (FragmentTabHost) menu.findViewById(android.R.id.tabhost);
		// Leaves tab 0 first, so the check below shows that item 1 switched back rather than that
		// nothing moved.
		host.setCurrentTab(2);
		side.getMenuItems(ResideMenu.DIRECTION_LEFT).get(1).performClick();
		assertEquals(0, host.getCurrentTab());
		// The menu closes after item 1 is clicked, and the left list reaches GONE only when
		// closing ends, hence a wait instead of a direct check.
		TestSupport.waitUntil(() -> menu.findViewById(R.id.sv_left_menu).getVisibility() == View.GONE);
	}

	@Test
	public void newerVersionOffersTheUpdate() {
		// Set before start(), since the menu checks the version while it opens; 2 in the store is
		// what makes the update dialog appear here.
		TestSupport.api().store().version.versionNum = 2;
		MenuActivity menu = start();
		String title = menu.getString(R.string.welvitra_update_remind);
		// A one-element array lets the polling lambda keep the dialog it found; a dialog counts
		// only once its title is the update reminder.
		AlertDialog[] shown = new AlertDialog[1];
		TestSupport.waitUntil(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& title.equals(String.valueOf(shadowOf(shown[0]).getTitle())));
		AlertDialog dialog = shown[0];
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent view = TestSupport.nextStarted(menu);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(TestSupport.api().store().version.updateUrl, view.getDataString());
		// tlsCalls lists the calls that reached the server over https, so this shows the version
		// check went that way.
		assertTrue(TestSupport.api().tlsCalls.contains("checkUpVersion"));
	}
}
