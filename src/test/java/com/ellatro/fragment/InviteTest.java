/*
 * Drives the invite screen, reached from the contacts tab's right button, and the phone-contact
 * picker it opens. Numbers go through send, and results are read from toasts, from the recorded
 * API calls and from the fake server's store. The picker test first registers PhoneContacts under
 * the com.android.contacts authority, so the picker's queries are answered from the three PEOPLE
 * rows.
 */
package com.ellatro.fragment;

import static com.ellatro.TestSupport.clickRow;
import static com.ellatro.TestSupport.next;
import static com.ellatro.TestSupport.row;
import static com.ellatro.TestSupport.rows;
import static com.ellatro.TestSupport.text;
import static com.ellatro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellatro.TestSupport;
import com.ellatro.activity.InviteActivity;
import com.ellatro.activity.InvitePhoneListActivity;
import com.ellatro.activity.MenuActivity;
import com.welvitra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

/** Invite members by mobile number or from the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
	private Store store;

	/** 手机通讯录（contacts 与 data/phones），代替设备的联系人 provider */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Each row is id, display name and mobile, in that order; the picker test relies on it,
		 * expecting three rows with 13900000012 in the second.
		 */
		static final String[][] PEOPLE = { { "7", "王芳", "13900000011" }, { "8", "赵磊", "13900000012" },
				{ "9", "孙丽", "13900000013" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Two tables are told apart by the URI's last segment. "contacts" lists every person
			// as _id and display_name. Any other URI is treated as phone data and yields only the
			// person whose id matches a selection written exactly as contact_id=9, which gives the
			// row (9, 13900000013). Projection, selection args and sort order are ignored, so a
			// query that passes the id through ? and args, or puts spaces around =, gets an empty
			// cursor.
			boolean contacts = "contacts".equals(uri.getLastPathSegment());
			MatrixCursor c = new MatrixCursor(contacts ? new String[] { "_id", "display_name" }
					: new String[] { "contact_id", "data1" });
			for (String[] p : PEOPLE)
				if (contacts) c.addRow(new Object[] { p[0], p[1] });
				else if (("contact_id=" + p[0]).equals(selection)) c.addRow(new Object[] { p[0], p[2] });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes change nothing: insert gives null, and delete and update report zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		store = TestSupport.server().store();
	}

	/**
	 * Opens the contacts tab for 13800000001 through ContactTest.contacts, taps its right button
	 * and returns the invite screen the menu started.
	 */
	private InviteActivity invite() {
		MenuActivity menu = ContactTest.contacts("13800000001");
		menu.findViewById(R.id.right_btn).performClick();
		return next(menu, InviteActivity.class);
	}

	private void send(InviteActivity a, String mobile) {
		type(a, R.id.tel_et, mobile);
		a.findViewById(R.id.invite_btn).performClick();
	}

	/**
	 * The first send is checked at once, so the malformed number must be rejected on the device
	 * with phone_tip1 and no inviteMobileContacts call. The other two sends wait for their toasts:
	 * 13800000005 must leave member 105 of org 1 with applttype 6, and 13800000002 must give tip4.
	 */
	@Test
	public void aRegisteredUserIsInvitedAndAMemberIsNot() {
		InviteActivity a = invite();
		send(a, "12345");
		assertEquals(a.getString(R.string.phone_tip1), ShadowToast.getTextOfLatestToast());
		assertFalse(TestSupport.api().calls.contains("inviteMobileContacts"));
		send(a, "13800000005");
		TestSupport.waitForToast(a.getString(R.string.tip3));
		assertEquals(6, store.org(1).member(105).applttype);
		send(a, "13800000002");
		TestSupport.waitForToast(a.getString(R.string.tip4));
	}

	@Test
	public void thePhonesContactsAreListedSearchedAndSelected() {
		// The provider has to exist before the picker opens.
		Robolectric.buildContentProvider(PhoneContacts.class).create("com.android.contacts");
		InviteActivity a = invite();
		a.findViewById(R.id.rl_tophone).performClick();
		InvitePhoneListActivity p = next(a, InvitePhoneListActivity.class);
		ListView lv = (ListView) p.findViewById(R.id.lv_phone);
		TestSupport.waitUntil(() -> rows(lv) == 3);
		assertEquals("13900000012", text(row(lv, 1), R.id.tv_phonenum));
		EditText search = (EditText) p.findViewById(R.id.ehui_search_content_EditText);
		// The Latin query sunli must match 孙丽, so the filter is not a plain substring test on the
		// display name.
		search.setText("sunli");
		TestSupport.waitUntil(() -> rows(lv) == 1);
		assertEquals("孙丽", text(row(lv, 0), R.id.tv_name));
		clickRow(lv, 0);
		LinearLayout chosen = (LinearLayout) p.findViewById(R.id.show_select_friends_main_layout);
		assertEquals(1, chosen.getChildCount());
		search.setText("");
		TestSupport.waitUntil(() -> rows(lv) == 3);
		p.findViewById(R.id.right_btn).performClick();
		// After the search is cleared, the right button must leave three chosen entries, one per
		// contact, rather than four.
		assertEquals(3, chosen.getChildCount());
	}
}
