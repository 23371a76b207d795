/*
 * Exercises the mail screens as the second fixture user. The mailbox's right button opens the
 * compose screen and finishes the mailbox. The compose form rejects an empty recipient, then a
 * malformed address, then empty content. A valid send shows the loading dialog for one second of
 * main-looper time before it toasts success, finishes and returns to the mailbox. Reply and
 * forward start from a detail screen built only from intent extras, and the test checks which
 * fields each one pre-fills.
 */
package com.ellatro.activity;

import static com.ellatro.TestSupport.text;
import static com.ellatro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ellatro.TestSupport;
import com.welvitra.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Mail: write from the mailbox, reply and forward from a mail, the send form's checks. */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {

	@Before
	public void setUp() {
		TestSupport.server();
		TestSupport.signIn("13800000002", 1);
	}

	/**
	 * Both fields are retyped on each call, so a value from an earlier case never carries into the
	 * next check; the toast must match exactly.
	 */
	private static void send(Activity a, String to, String content, String toast) {
		type(a, R.id.edit_email_recipient, to);
		type(a, R.id.edit_emails_send_content, content);
		a.findViewById(R.id.right_btn).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void writeAndSend() {
		Activity box = Robolectric.buildActivity(WelvitraEmailActivity.class).setup().get();
		box.findViewById(R.id.right_btn).performClick();
		Activity write = TestSupport.start(shadowOf(box).getNextStartedActivity());
		assertTrue(box.isFinishing());
		// The three invalid cases are ordered so that each fails at a different check: no
		// recipient, then an address without a full domain, then a valid address with empty
		// content.
		send(write, "", "你好", "请输入收件人");
		send(write, "li.na@wctech", "你好", "请输入正确的邮箱");
		send(write, "li.na@wctech.example", "", "请输入内容");
		assertFalse(write.isFinishing());
		// Only the content is retyped, because the recipient still holds the valid address from
		// the last send call.
		type(write, R.id.edit_emails_send_content, "你好");
		write.findViewById(R.id.right_btn).performClick();
		// sending holds the screen for a second with its progress showing, without blocking
		assertTrue(((BaseActivity) write).mLoadingDialog.isShowing());
		assertFalse(write.isFinishing());
		// The completion is delayed by one second on the main looper, so the screen is not
		// finishing until this idle runs it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(write.isFinishing());
		assertEquals(WelvitraEmailActivity.class.getName(),
				shadowOf(write).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void replyAndForward() {
		Intent mail = new Intent().putExtra("sender", "zhang.wei@wctech.example").putExtra("recipient", "li.na@wctech.example")
				.putExtra("subject", "周报").putExtra("time", "2024-05-06").putExtra("content", "本周完成登录模块");
		Activity detail = Robolectric.buildActivity(WelvitraEmailDetailActivity.class, mail).setup().get();
		detail.findViewById(R.id.text_email_reply).performClick();
		Activity reply = TestSupport.start(shadowOf(detail).getNextStartedActivity());
		// A reply fills the recipient from the original sender and leaves the content empty,
		// whereas a forward leaves the recipient empty and copies the subject and the content.
		assertEquals("zhang.wei@wctech.example", text(reply, R.id.edit_email_recipient));
		assertEquals("", text(reply, R.id.edit_emails_send_content));
		detail.findViewById(R.id.text_email_forward).performClick();
		Activity forward = TestSupport.start(shadowOf(detail).getNextStartedActivity());
		assertEquals("", text(forward, R.id.edit_email_recipient));
		assertEquals("周报", text(forward, R.id.edit_email_subject));
		assertEquals("本周完成登录模块", text(forward, R.id.edit_emails_send_content));
	}
}
