/*
 * Drives the work circle through Robolectric against the test server's Store: it enters from the
 * personal page, then checks filtering, refresh, paging, cover change, publishing, praise,
 * comments, reposts and deleting. setUp signs in the member whose praises the Store records as
 * user 101. open must run before row, send and pull, because those helpers read the work, list and
 * adapter fields that open fills. Assertions read both the rendered rows and the Store's feeds, so
 * each action is checked on screen and in what the server saved.
 */
package com.ellatro.activity;

import static com.ellatro.TestSupport.text;
import static com.ellatro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellatro.TestSupport;
import com.ellatro.adapter.WorkGroupAdapter;
import com.ellatro.fragment.PersonalFragment;
import com.welvitra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

/** The work circle's feeds, publishing, praise, comments, reposts and deleting. */
@RunWith(RobolectricTestRunner.class)
public class WorkGroupTest {
	/**
	 * The server's Store is read and changed directly, to seed feeds before a request and to check
	 * what a request saved.
	 */
	private Store store;
	private WorkGroupActivity work;
	private ListView list;
	private WorkGroupAdapter adapter;

	@Before
	public void setUp() {
		store = TestSupport.server().store();
		TestSupport.signIn("13800000001", 1);
	}

	/** 从"我的"进入工作圈，等第一页到达 */
	private void open(int feeds) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalFragment()).commitNow();
		host.findViewById(R.id.re_personal_workspace).performClick();
		work = TestSupport.start(TestSupport.nextStarted(host));
		list = (ListView) work.findViewById(R.id.lv_workgroup);
		// The list wraps its adapter in a HeaderViewListAdapter. row(i) therefore indexes feeds
		// only, while positions of list.getAdapter() also count the header and footer rows that
		// hold the cover and the load-more row.
		adapter = (WorkGroupAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first page has arrived only when the feed adapter holds exactly the expected number
		// of feeds.
		TestSupport.waitUntil(() -> adapter.getCount() == feeds);
	}

	/**
	 * Passing a null convertView builds a fresh row, so each call shows the adapter's current data
	 * for feed i rather than a stale recycled view.
	 */
	private View row(int i) {
		return adapter.getView(i, null, list);
	}

	/**
	 * The row's button opens an input that belongs to the activity, not to the row, so the typing
	 * and the send button are looked up on work.
	 */
	private void send(int rowIndex, int action, String words) {
		row(rowIndex).findViewById(action).performClick();
		type(work, R.id.et_chatcontent, words);
		work.findViewById(R.id.btn_send_info).performClick();
	}

	/**
	 * Down, move and up all share one timestamp and x of 0, so the list sees a downward drag of y
	 * pixels; the tests pass 2000 so the drag reaches the refresh threshold.
	 */
	private void pull(int y) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, y, 0));
	}

	@Test
	public void feedsAreFilteredRefreshedPagedAndTheCoverIsChanged() throws Exception {
		open(2);
		assertEquals("下午三点开项目周会", text(row(0), R.id.ehui_msg_content_TextView));
		// The delete icon shows only on the signed-in member's own feed: row 0 is theirs and row 1
		// is not.
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.work_content_delete).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.work_content_delete).getVisibility());
		assertEquals("李娜", text(row(0), R.id.tv_listpraise));

		// 标题弹出的筛选：@我、我自己
		for (int pos = 1; pos <= 2; pos++) {
			work.findViewById(R.id.title_tv).performClick();
			PopupWindow popup = shadowOf(work.getApplication()).getLatestPopupWindow();
			ListView items = (ListView) popup.getContentView().findViewById(R.id.ehui_center_popupwindow_ListView);
			items.performItemClick(null, pos, pos);
			String expected = pos == 1 ? "新版本今天上线了，感谢@张伟 的支持！" : "下午三点开项目周会";
			TestSupport.waitUntil(() -> adapter.getCount() == 1 && text(row(0), R.id.ehui_msg_content_TextView).equals(expected));
		}
		// After the second filter is picked, the title shows the signed-in member's name in place
		// of the circle title.
		assertEquals("张伟", text(work, R.id.title_tv));

		// 下拉刷新拿到新动态；满一页时点底部加载下一页
		for (int i = 0; i < 10; i++) {
			Store.Feed f = new Store.Feed();
			// nextId keeps the seeded ids unique, so the test can look feeds up with Store.byId.
			f.id = store.nextId();
			f.orgid = 1;
			f.userid = 101;
			f.content = "动态" + i;
			f.createtime = "2024-05-07 09:00";
			store.feeds.add(f);
		}
		pull(2000);
		TestSupport.waitUntil(() -> adapter.getCount() == 10);
		// All ten feeds share one createtime, yet the feed added last is on top.
		assertEquals("动态9", text(row(0), R.id.ehui_msg_content_TextView));
		// The last position of the header-including adapter is the load-more footer; clicking its
		// view asks for the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		TestSupport.waitUntil(() -> adapter.getCount() == 11);
		assertEquals("下午三点开项目周会", text(row(10), R.id.ehui_msg_content_TextView));

		// 换封面：相册选图，上传后保存新封面
		String before = store.user(101).feedimage;
		// Position 1 of the header-including adapter is the row that carries the cover image.
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_backImage).performClick();
		TestSupport.pickPicture(work);
		// The saved preference changes only after the picked picture is uploaded and the new cover
		// is saved. Comparing it with the Store's old value avoids depending on what the
		// preference held before.
		TestSupport.waitUntil(() -> !before.equals(work.getSharedPreferences("MyUserInfo", 0).getString("feedImage", null)));
		// The new cover name must refer to a picture the Store actually holds, and the preference
		// must hold that same name.
		assertNotNull(store.picture(store.user(101).feedimage));
		assertEquals(store.user(101).feedimage, work.getSharedPreferences("MyUserInfo", 0).getString("feedImage", null));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked picture is decoded as on a device
	public void textAndPictureArePublished() throws Exception {
		open(2);
		// The right title button on the work circle opens the publish screen.
		work.findViewById(R.id.right_btn).performClick();
		PublishThinkingActivity publish = TestSupport.start(TestSupport.nextStarted(work));
		publish.findViewById(R.id.dynamic_publish_camera_ImageView).performClick();
		TestSupport.pickPicture(publish);
		assertEquals(View.VISIBLE, publish.findViewById(R.id.publish_ImageView).getVisibility());
		// The @ mention in the text is stored as the mentioned member's user id in f.at, here 102.
		type(publish, R.id.publish_thinking_content_EditText, "周报已发@李娜");
		publish.findViewById(R.id.right_btn).performClick();
		TestSupport.waitUntil(publish::isFinishing);
		// A new feed is appended to store.feeds, so the last entry is the one just published.
		Store.Feed f = store.feeds.get(store.feeds.size() - 1);
		assertEquals("周报已发@李娜", f.content);
		assertEquals(102, (int) f.at.get(0));
		assertNotNull(store.picture(f.pic));
		// Back in the work circle the list grows from 2 to 3 feeds with the new one on top, and
		// its picture URL ends with the stored picture name.
		TestSupport.waitUntil(() -> adapter.getCount() == 3);
		assertTrue(adapter.getItem(0).picURL.endsWith(f.pic));
	}

	@Test
	public void emptyTextIsRefusedAndSharingSignInsAreCancelled() {
		// The publish screen is built directly, without opening the work circle, because this test
		// needs no feeds.
		PublishThinkingActivity publish = Robolectric.buildActivity(PublishThinkingActivity.class).setup().get();
		publish.findViewById(R.id.right_btn).performClick();
		assertEquals(publish.getString(R.string.content_empty), ShadowToast.getTextOfLatestToast());
		CheckBox qq = (CheckBox) publish.findViewById(R.id.dynamic_publish_qqzone_CheckBox);
		// Ticking a share box starts a sign-in that the test expects to end with a "cancel" toast
		// and the box unticked again.
		qq.setChecked(true);
		assertEquals("cancel", ShadowToast.getTextOfLatestToast());
		assertFalse(qq.isChecked());
		CheckBox sina = (CheckBox) publish.findViewById(R.id.dynamic_publish_sina_CheckBox);
		sina.setChecked(true);
		assertEquals(publish.getString(R.string.tip9), ShadowToast.getTextOfLatestToast());
		assertFalse(sina.isChecked());
		// No picture info request was made, so nothing was published.
		assertFalse(TestSupport.api().calls.contains("ucenter/feedPicInfo"));
	}

	@Test
	public void feedsArePraisedCommentedRepostedAndDeleted() {
		open(2);
		// Feed 1 is the older seeded feed and sits at row 1, below the signed-in member's own
		// feed.
		Store.Feed feed1 = Store.byId(store.feeds, 1);
		// Praise toggles: the first click records a praise by user 101 and lists the member's
		// name, and the second click removes it from the Store.
		row(1).findViewById(R.id.msg_praise_layout).performClick();
		TestSupport.waitUntil(() -> adapter.getItem(1).isPraise == 1);
		assertEquals(101, feed1.praises.get(0).userid);
		assertEquals("张伟", text(row(1), R.id.tv_listpraise));
		row(1).findViewById(R.id.msg_praise_layout).performClick();
		TestSupport.waitUntil(() -> adapter.getItem(1).isPraise == 0);
		assertTrue(feed1.praises.isEmpty());

		send(1, R.id.msg_commend_layout, "恭喜");
		TestSupport.waitForToast(work.getString(R.string.success_comment));
		assertEquals("恭喜", feed1.comments.get(0).content);
		// commentList is filled only after the list reloads, so the wait comes before the comment
		// rows are read.
		TestSupport.waitUntil(() -> adapter.getItem(1).commentList != null);
		LinearLayout comments = (LinearLayout) row(1).findViewById(R.id.ll_comment_layout);
		assertEquals("张伟:恭喜", ((TextView) comments.getChildAt(0)).getText().toString());

		// A repost creates a new feed on top, so the count goes from 2 to 3. Row 0 shows the
		// repost text and the quoted original as "@author: content", and the original, now at row
		// 2, has a relay count of 1.
		send(1, R.id.msg_relay_layout, "大家看看");
		TestSupport.waitForToast(work.getString(R.string.send_success));
		TestSupport.waitUntil(() -> adapter.getCount() == 3);
		assertEquals("大家看看", text(row(0), R.id.tvmsg_relaycontent_TextView));
		assertEquals("@李娜: " + feed1.content, text(row(0), R.id.ehui_msg_content_TextView));
		assertEquals("1", text(row(2), R.id.tv_relay_count));

		// After the repost, row 1 is the member's own feed with id 2; the positive button of the
		// confirm dialog deletes it, and the Store no longer holds that id.
		row(1).findViewById(R.id.work_content_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> adapter.getCount() == 2);
		assertEquals(null, Store.byId(store.feeds, 2));
	}

	@Test
	public void emptyCommentsAreNotSentAndRefusalsAreShown() {
		open(2);
		// An empty comment is not sent: no feedinfoComment request reaches the server.
		send(1, R.id.msg_commend_layout, "");
		assertFalse(TestSupport.api().calls.contains("ucenter/feedinfoComment"));

		// Feed 1 is removed from the Store while its row is still on screen, so the server refuses
		// both the comment and the repost. The single remaining feed shows that no repost was
		// created.
		store.feeds.remove(Store.byId(store.feeds, 1));
		send(1, R.id.msg_commend_layout, "恭喜");
		TestSupport.waitForToast(work.getString(R.string.fail_comment));
		send(1, R.id.msg_relay_layout, "大家看看");
		TestSupport.waitForToast(work.getString(R.string.send_fail));
		assertEquals(1, store.feeds.size());
	}
}
