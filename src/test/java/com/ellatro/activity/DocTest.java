/*
 * Drives the document screens against the test API server, signed in with the second fixture
 * mobile. The recent-documents list on WelvitraDocActivity leads to the company list, and
 * WelvitraDocDetailsActivity also opens directly from a "doctype" extra. In each list, an item
 * click opens a dialog. One dialog button starts a viewer on the file's URL, and another asks the
 * server to mail the document, which the test then reads back from the server's store.
 */
package com.ellatro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ellatro.TestSupport;
import com.ellatro.beans.LatelyBean;
import com.welvitra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

/** Latest documents, the company's documents, sending one to the mail box and viewing one. */
@RunWith(RobolectricTestRunner.class)
public class DocTest {
	/**
	 * Kept so a test can change the store before a screen loads, or inspect what the screen sent
	 * after it acts.
	 */
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.signIn("13800000002", 1);	// 技术部
	}

	/**
	 * Adapter items are cast to LatelyBean, so this helper fits only lists whose adapters hold
	 * that bean.
	 */
	private static String title(ListView list, int position) {
		return ((LatelyBean) list.getItemAtPosition(position)).getTitle();
	}

	@Test
	public void latestAndCompanyDocuments() {
		WelvitraDocActivity docs = Robolectric.buildActivity(WelvitraDocActivity.class).setup().get();
		ListView latest = (ListView) docs.findViewById(R.id.lately_doc_list);
		// The adapter may still be null before loading ends, so the null check must come before
		// the count of five is read.
		TestSupport.waitUntil(() -> latest.getAdapter() != null && latest.getAdapter().getCount() == 5);
		assertEquals("接口说明.txt", title(latest, 1));	// company documents and the user's department's, newest first
		assertEquals("员工手册.pdf", title(latest, 3));
		latest.performItemClick(null, 1, 0);
		// Row 1's dialog offers "save to phone", which starts an activity whose data string is
		// that row's file URL, checked on the next line.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_save2phone).performClick();
		assertEquals("http://files.example/doc/4.txt", shadowOf(docs).getNextStartedActivity().getDataString());

		docs.findViewById(R.id.r_company).performClick();
		Intent intent = shadowOf(docs).getNextStartedActivity();
		assertEquals("company", intent.getStringExtra("doctype"));
		WelvitraDocDetailsActivity company = TestSupport.start(intent);
		ListView list = (ListView) company.findViewById(R.id.doc_details_list);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("报销单模板.xls", title(list, 1));
		list.performItemClick(null, 2, 0);
		// The mail is sent for row 2, and the store's first recorded mail is then checked field by
		// field.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_save2email).performClick();
		TestSupport.waitForToast(company.getString(R.string.send_success));
		assertEquals(1, server.store().docMails.get(0)[0]);
		assertEquals(102, server.store().docMails.get(0)[1]);
	}

	@Test
	public void departmentWithoutDocuments() {
		// After department 2's documents are removed, the screen still shows the no-result toast,
		// yet its adapter holds 2 rows; both are asserted separately.
		server.store().docs.removeIf(d -> d.deptid == 2);
		Intent intent = new Intent().putExtra("doctype", "depart");
		WelvitraDocDetailsActivity depart = Robolectric.buildActivity(WelvitraDocDetailsActivity.class, intent).setup().get();
		TestSupport.waitForToast(depart.getString(R.string.doc_noresult));
		assertEquals(2, ((ListView) depart.findViewById(R.id.doc_details_list)).getAdapter().getCount());
	}
}
