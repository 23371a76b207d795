/*
 * Opens the apps grid for organisation 1 after removing app 5 from that organisation's opened
 * apps. The grid lists every app in the store: tapping an opened one starts its screen, while
 * tapping the removed one starts the organisation structure settings.
 */
package com.ellatro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.ellatro.TestSupport;
import com.welvitra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** All apps, from the side menu's "应用"; an app the organisation has not opened leads to its settings. */
@RunWith(RobolectricTestRunner.class)
public class FunctionActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
		TestSupport.signIn("13800000001", 1);
	}

	@Test
	public void openedAppsStartTheirScreensOthersTheOrganisation() {
		TestSupport.api().store().org(1).apps.remove(Integer.valueOf(5)); // 任务 未开通
		FunctionActivity apps = Robolectric.buildActivity(FunctionActivity.class).setup().get();
		GridView grid = (GridView) apps.findViewById(R.id.gv_function);
		// The adapter is set only after the app list loads, so the count is read only after this
		// wait.
		TestSupport.waitUntil(() -> grid.getAdapter() != null);
		assertEquals(TestSupport.api().store().apps.size(), grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0); // 签到
		assertEquals(SignActivity.class.getName(), shadowOf(apps).getNextStartedActivity().getComponent().getClassName());
		// Position 4 is the app removed from the organisation above, so its click goes to the
		// settings screen instead of its own.
		grid.performItemClick(null, 4, 4); // 任务
		assertEquals(OrganizStructureSetingActivity.class.getName(),
				shadowOf(apps).getNextStartedActivity().getComponent().getClassName());
	}
}
