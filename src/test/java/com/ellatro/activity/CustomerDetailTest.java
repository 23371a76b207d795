/*
 * Robolectric tests for the customer detail screen's two tabs and for the add-customer form's
 * input checks, run with the test server started. tab() clicks a tab, runs the main looper so the
 * fragment change is applied, checks that the clicked tab's text turned text_blue_tab, and returns
 * the fragment then in customer_content.
 */
package com.ellatro.activity;

import static com.ellatro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ellatro.TestSupport;
import com.ellatro.fragment.InfoFragment;
import com.ellatro.fragment.RecordFragment;
import com.welvitra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The detail screen's tabs, and the add-customer form's input checks. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	private static Fragment tab(CustomerDetailActivity d, int tabId) {
		d.findViewById(tabId).performClick();
		// Fragment transactions run on the main looper, so it is idled before the fragment is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(d.getResources().getColor(R.color.text_blue_tab),
				((TextView) d.findViewById(tabId)).getCurrentTextColor());
		return d.getSupportFragmentManager().findFragmentById(R.id.customer_content);
	}

	@Test
	public void tabsSwitchBetweenInfoAndRecords() {
		CustomerDetailActivity d = Robolectric.buildActivity(CustomerDetailActivity.class).setup().get();
		// The records tab's fragment is shown first, before any tab is clicked.
		assertTrue(d.getSupportFragmentManager().findFragmentById(R.id.customer_content) instanceof RecordFragment);
		assertTrue(tab(d, R.id.text_detail_information) instanceof InfoFragment);
		// Under the info tab the records list view is gone, and the records tab's text has
		// returned to black.
		assertNull(d.findViewById(R.id.linear_record_list));
		assertEquals(d.getResources().getColor(R.color.black),
				((TextView) d.findViewById(R.id.text_detail_record)).getCurrentTextColor());
		assertTrue(tab(d, R.id.text_detail_record) instanceof RecordFragment);
		// Back on records, the info tab's edit view is gone and the records list is present again.
		assertNull(d.findViewById(R.id.text_customer_edit));
		assertNotNull(d.findViewById(R.id.linear_record_list));
	}

	@Test
	public void addFormRefusesEmptyNameAndBadPhone() {
		CustomerAddActivity add = Robolectric.buildActivity(CustomerAddActivity.class).setup().get();
		// Saving with an empty name is refused first; with a name but the five-digit phone "12345"
		// the phone check refuses next, and the form stays open.
		add.findViewById(R.id.right_btn).performClick();
		assertEquals(add.getString(R.string.text_crm_customer_inputname), ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_customer_name, "远航贸易");
		type(add, R.id.edit_customer_phone, "12345");
		add.findViewById(R.id.right_btn).performClick();
		assertEquals(add.getString(R.string.phone_tip1), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
