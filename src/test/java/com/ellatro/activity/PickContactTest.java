/*
 * Uses ContactActivity as a picker whose answer goes back to the screen that asked. One test
 * follows the task form's request through the picker and feeds the picker's result back to the
 * form. The other starts the picker directly and expects a refusal.
 */
package com.ellatro.activity;

import static com.ellatro.TestSupport.clickRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.ellatro.TestSupport;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.beans.SelectedBean;
import com.welvitra.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Choosing people of the organisation for the screen that asks. */
@RunWith(RobolectricTestRunner.class)
public class PickContactTest {

	@Before
	public void setUp() {
		TestSupport.server();
		TestSupport.signIn("13800000001", 1);
	}

	@Test
	public void chosenPeopleGoBackToTheTaskForm() {
		WelvitraCreateTaskActivity task = Robolectric.buildActivity(WelvitraCreateTaskActivity.class).setup().get();
		task.findViewById(R.id.img_task_executor).performClick();
		// Keeps the request so the same intent can carry the picker's result back to the form
		// below.
		ShadowActivity.IntentForResult asked = shadowOf(task).getNextStartedActivityForResult();
		ContactActivity c = TestSupport.picker(asked.intent);
		// The form's request already has one person chosen, so adding row 1 makes the two that
		// come back.
		clickRow((ListView) c.findViewById(R.id.meetting_friends_ListView), 1);
		c.findViewById(R.id.right_btn).performClick();
		// The task form acts only on result code 1; WelvitraTaskTest shows that RESULT_OK leaves
		// nobody chosen.
		assertEquals(1, shadowOf(c).getResultCode());
		Intent back = shadowOf(c).getResultIntent();
		List<EhuiUserBean> chosen = ((SelectedBean) back.getSerializableExtra("data")).getSelectedList();
		assertEquals(2, chosen.size());
		assertEquals("李娜", chosen.get(1).getUserName());
		shadowOf(task).receiveResult(asked.intent, 1, back);
		assertEquals(2, ((GridView) task.findViewById(R.id.gv_task_chose_contact)).getAdapter().getCount());
	}

	@Test
	public void aChatNeedsSomeoneBesidesOneself() {
		// 与 HomeFragment 的"发起聊天"相同：from 1，只预选了自己
		SelectedBean me = TestSupport.chosen(101);
		me.getSelectedList().get(0).isSelectChat = true;
		ContactActivity c = TestSupport.picker(new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class)
				.putExtra("isSelect", true).putExtra("from", 1).putExtra("userids", "101").putExtra("bean", me));
		// With only the user's own entry selected, the picker shows a toast instead of answering.
		c.findViewById(R.id.right_btn).performClick();
		assertEquals(c.getString(R.string.selcontact), ShadowToast.getTextOfLatestToast());
	}
}
