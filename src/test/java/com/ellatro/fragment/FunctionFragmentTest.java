/*
 * Checks the apps tab of MenuActivity: for a member of an organisation the grid lists the
 * organisation's apps, and each tap starts that app's activity. A user with no organisation sees
 * the no-result view and a grid without an adapter.
 */
package com.ellatro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ellatro.TestSupport;
import com.ellatro.activity.BusinessCardActivity;
import com.ellatro.activity.ChatListActivity;
import com.ellatro.activity.MenuActivity;
import com.ellatro.activity.SignActivity;
import com.ellatro.activity.WelvitraApproveActivity;
import com.ellatro.activity.WelvitraDocActivity;
import com.ellatro.activity.WelvitraEmailActivity;
import com.ellatro.activity.WelvitraMeetSumActivity;
import com.ellatro.activity.WelvitraTaskActivity;
import com.welvitra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obrovio.activity.CaptureActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The apps tab lists the organisation's apps; a tap opens the app's screen. */
@RunWith(RobolectricTestRunner.class)
public class FunctionFragmentTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/**
	 * Tab 2 is the apps tab. The wait has an always-true predicate, and the view is then read from
	 * whatever fragment sits in R.id.main_fragment.
	 */
	private View appsTab(MenuActivity menu) {
		((FragmentTabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		TestSupport.waitUntil(() -> true);
		return menu.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView();
	}

	@Test
	public void tappingAnAppOpensItsScreen() {
		TestSupport.signIn("13800000001", 1);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		GridView grid = (GridView) appsTab(menu).findViewById(R.id.gv_function);
		TestSupport.waitUntil(() -> grid.getAdapter() != null);
		// seed.json 的应用顺序：签到 会议 扫一扫 名片 任务 会议纪要 审批 邮箱 文档
		Class<?>[] screens = { SignActivity.class, ChatListActivity.class, CaptureActivity.class, BusinessCardActivity.class,
				WelvitraTaskActivity.class, WelvitraMeetSumActivity.class, WelvitraApproveActivity.class,
				WelvitraEmailActivity.class, WelvitraDocActivity.class };
		// One grid cell per expected screen, in the order given.
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			// Grid position i shows the Store's app at index i + 1, so the Store's first app entry
			// is not in the grid.
			assertEquals(TestSupport.api().store().apps.get(i + 1).appname,
					((TextView) item.findViewById(R.id.tv_group)).getText().toString());
			grid.performItemClick(item, i, i);
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The meeting app, at position 1, opens ChatListActivity with a type extra of 2.
			if (i == 1) {
				assertEquals(2, next.getIntExtra("type", 0));
			}
		}
	}

	@Test
	public void noOrganisationShowsNoApps() {
		// Organisation 0 means the member belongs to none, so no apps are loaded.
		TestSupport.signIn("13800000003", 0);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		View tab = appsTab(menu);
		TestSupport.waitUntil(() -> tab.findViewById(R.id.text_no_result).getVisibility() == View.VISIBLE);
		assertNull(((GridView) tab.findViewById(R.id.gv_function)).getAdapter());
	}
}
