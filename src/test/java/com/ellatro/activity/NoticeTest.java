/*
 * Checks the notice list and the detail opened from it against notices held in the test server's
 * store. One test opens the second notice and waits for its picture to load. The other empties the
 * store before the list is built and expects the empty view.
 */
package com.ellatro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.TestSupport;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/** The organisation's notices and one notice's detail with its picture. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	/**
	 * Kept so a test can change the store before building the activity.
	 */
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.signIn("13800000002", 1);
	}

	@Test
	public void noticeListAndDetail() {
		WelvitraNoticeActivity notices = Robolectric.buildActivity(WelvitraNoticeActivity.class).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.welvitra_notice_ListView);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 4);	// 2 notices, header and footer
		// The header takes position 0, so position 2 is the second of the two notices.
		list.performItemClick(null, 2, 0);
		Intent intent = TestSupport.nextStarted(notices);
		// Starts the detail from the exact intent the list asked for, extras included.
		WelvitraNoticeDetailActivity detail = TestSupport.start(intent);
		assertEquals("五一放假通知", ((TextView) detail.findViewById(R.id.notice_title_tv)).getText().toString());
		assertEquals("2024-04-28 10:00", ((TextView) detail.findViewById(R.id.notice_sendtime_tv)).getText().toString());
		WebImageView picture = (WebImageView) detail.findViewById(R.id.notice_bg_iv);
		TestSupport.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));	// Volley's ImageLoader batches its answers
			return picture.getDrawable() != null;
		});
		assertEquals(32, picture.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void noNoticesShowsEmpty() {
		// Cleared before the activity is built, since the list loads as it starts.
		server.store().notices.clear();
		WelvitraNoticeActivity notices = Robolectric.buildActivity(WelvitraNoticeActivity.class).setup().get();
		TestSupport.waitUntil(() -> notices.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
	}
}
