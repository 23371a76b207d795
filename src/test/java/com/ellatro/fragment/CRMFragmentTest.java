/*
 * Hosts CRMFragment in a bare FragmentActivity and follows its entries to contacts, sales chances
 * and customers. From the customer list it opens the first customer's detail, checks the screens
 * the detail links to, and saves an edited customer. Only the test server is started in setUp;
 * this test does not sign in.
 */
package com.ellatro.fragment;

import static com.ellatro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellatro.TestSupport;
import com.ellatro.activity.ChanceActivity;
import com.ellatro.activity.CrmContactsActivity;
import com.ellatro.activity.CustomerActivity;
import com.ellatro.activity.CustomerAddActivity;
import com.ellatro.activity.CustomerDetailActivity;
import com.welvitra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Customers, from the CRM page to a customer's detail and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class CRMFragmentTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/**
	 * Clicks the view, takes the next started intent, checks that it targets the expected activity
	 * and returns it, so the caller can start that screen with TestSupport.start.
	 */
	private static Intent click(Activity a, int id, Class<?> expected) {
		a.findViewById(id).performClick();
		Intent next = TestSupport.nextStarted(a);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void customerIsOpenedFromTheCrmPage() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CRMFragment()).commitNow();
		click(host, R.id.re_crm_contacts, CrmContactsActivity.class);
		click(host, R.id.re_crm_promote_sales, ChanceActivity.class);
		CustomerActivity customers = TestSupport.start(click(host, R.id.re_crm_customer, CustomerActivity.class));

		ListView list = (ListView) customers.findViewById(R.id.customer_listview);
		// Nine customers, after subtracting the list's header and footer rows from the adapter
		// count.
		assertEquals(9, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The first data row comes right after the headers; the intent it starts carries the
		// customer's name.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent next = TestSupport.nextStarted(customers);
		assertEquals("示例公司--1", next.getStringExtra("name"));
		CustomerDetailActivity detail = TestSupport.start(next);
		// The detail shows four record rows as child views of the record layout.
		assertEquals(4, ((LinearLayout) detail.findViewById(R.id.linear_record_list)).getChildCount());

		click(detail, R.id.text_detail_change, ChanceActivity.class);
		click(detail, R.id.text_detail_contacts, CrmContactsActivity.class);
		// The information view opens inside the detail screen and not as a new activity; its edit
		// button exists only once that view has loaded.
		detail.findViewById(R.id.text_detail_information).performClick();
		TestSupport.waitUntil(() -> detail.findViewById(R.id.text_customer_edit) != null);
		CustomerAddActivity add = TestSupport.start(click(detail, R.id.text_customer_edit, CustomerAddActivity.class));
		type(add, R.id.edit_customer_name, "远航贸易");
		type(add, R.id.edit_customer_phone, "13900002222");
		type(add, R.id.edit_customer_website, "www.yuanhang.example");
		type(add, R.id.edit_customer_fax, "0755-80001234");
		type(add, R.id.edit_customer_brief, "外贸");
		add.findViewById(R.id.right_btn).performClick();
		// A successful save shows the success toast and finishes the edit screen.
		assertEquals(add.getString(R.string.text_business_success_add), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
	}
}
