/*
 * Opens the contacts tab of MenuActivity as a signed-in member and checks the colleague list,
 * pinyin search, person cards, departments and their people. It also covers a member who is sent
 * to the structure setting and a card for a user outside the organisation. contacts and list are
 * package-level static methods, so other tests in this package can reuse them.
 */
package com.ellatro.fragment;

import static com.ellatro.TestSupport.clickRow;
import static com.ellatro.TestSupport.next;
import static com.ellatro.TestSupport.row;
import static com.ellatro.TestSupport.rows;
import static com.ellatro.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.ListView;

import com.ellatro.TestSupport;
import com.ellatro.activity.DepartListActivity;
import com.ellatro.activity.DepartPersonListActivity;
import com.ellatro.activity.MenuActivity;
import com.ellatro.activity.OrganizStructureSetingActivity;
import com.ellatro.activity.PersonalInfoActivity;
import com.ellatro.activity.SetAccountActivity;
import com.welvitra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;

/** Contacts, departments and their people, a person's card. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
	private Store store;

	@Before
	public void setUp() {
		store = TestSupport.server().store();
	}

	/** 主界面的通讯录页，联系人已载入 */
	static MenuActivity contacts(String mobile) {
		// Signing in comes before the menu is built, so the tab loads that member's organisation.
		TestSupport.signIn(mobile, 1);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((FragmentTabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// list(menu) is null until the fragment's view exists, so the wait checks that it is
		// present and also holds rows.
		TestSupport.waitUntil(() -> list(menu) != null && rows(list(menu)) > 0);
		return menu;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.meetting_friends_ListView);
	}

	@Test
	public void contactsListTheColleaguesAndPinyinFindsAName() {
		MenuActivity menu = contacts("13800000001");
		ListView lv = list(menu);
		// Two rows are listed; the colleague at row 1 has the department name with a leading
		// slash.
		assertEquals(2, rows(lv));
		assertEquals("李娜", text(row(lv, 1), R.id.username_TextView));
		assertEquals("/技术部", text(row(lv, 1), R.id.deptname_tv));
		EditText search = (EditText) menu.findViewById(R.id.ehui_search_content_EditText);
		// Typing the pinyin of the colleague's name narrows the list to one row, which opens that
		// person's card.
		search.setText("lina");
		assertEquals(1, rows(list(menu)));
		clickRow(list(menu), 0);
		PersonalInfoActivity card = next(menu, PersonalInfoActivity.class);
		TestSupport.waitUntil(() -> "13800000002".equals(text(card, R.id.tv_mobile)));
		assertEquals("李娜", text(card, R.id.ehui_user_name_TextView));
		// Clearing the search brings the full list back, and row 0 opens SetAccountActivity
		// instead of a person card.
		search.setText("");
		clickRow(list(menu), 0);
		assertEquals(SetAccountActivity.class.getName(), TestSupport.nextStarted(menu).getComponent().getClassName());
	}

	@Test
	public void departmentsLeadToTheirPeopleAndTheirCards() {
		MenuActivity menu = contacts("13800000001");
		menu.findViewById(R.id.depart_list_ll).performClick();
		DepartListActivity depts = next(menu, DepartListActivity.class);
		ListView lv = (ListView) depts.findViewById(R.id.depart_ListView);
		// The department list holds three rows; the department at row 1 shows a person count of
		// "1".
		TestSupport.waitUntil(() -> rows(lv) == 3);
		assertEquals("技术部", text(row(lv, 1), R.id.depart_name_tv));
		assertEquals("1", text(row(lv, 1), R.id.depart_person_count));
		clickRow(lv, -1); // the search row above the list opens nothing
		assertNull(shadowOf(depts).getNextStartedActivity());
		clickRow(lv, 1);
		DepartPersonListActivity people = next(depts, DepartPersonListActivity.class);
		ListView pv = (ListView) people.findViewById(R.id.depart_person_ListView);
		TestSupport.waitUntil(() -> rows(pv) == 1);
		assertEquals("李娜", text(row(pv, 0), R.id.username_TextView));
		// The search row above the people list opens nothing either.
		clickRow(pv, -1);
		assertNull(shadowOf(people).getNextStartedActivity());
		clickRow(pv, 0);
		PersonalInfoActivity card = next(people, PersonalInfoActivity.class);
		TestSupport.waitUntil(() -> "技术部".equals(text(card, R.id.tv_departname)));
	}

	@Test
	public void aMemberWithoutDepartmentIsSentToTheStructureSetting() {
		// Adds user 105 to organisation 1; signing in with the matching mobile and tapping the
		// department-people entry leads to OrganizStructureSetingActivity and not to a people
		// list.
		store.addMember(store.org(1), 105, 1, 1, 0);
		MenuActivity menu = contacts("13800000005");
		menu.findViewById(R.id.depart_person_list_ll).performClick();
		next(menu, OrganizStructureSetingActivity.class);
	}

	@Test
	public void theCardOfSomeoneOutsideTheOrganisationIsNotShown() {
		TestSupport.signIn("13800000001", 1);
		// 工作圈等处按 userid 打开他人资料
		PersonalInfoActivity card = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(),
				PersonalInfoActivity.class).putExtra("userid", "105"));
		// The card is opened by userid for user 105, who is not added to organisation 1 in this
		// test. The tips view shows and the info scroll view stays hidden.
		TestSupport.waitUntil(() -> card.findViewById(R.id.text_tips).isShown());
		assertFalse(card.findViewById(R.id.sv_personal_info).isShown());
	}
}
