/*
 * Drives SignActivity and its place chooser, with the location supplied by the location.* system
 * properties that setUp sets and tearDown clears. A sign-in runs: tap the button, build
 * ChoseMapActivity from the requested intent, pick a place, return the chooser's result and
 * confirm the dialog. The test then checks the day's count text and the sign stored on the server.
 * Other tests remove the whole location or just its address, or seed two of today's signs and
 * delete one by long press.
 */
package com.ellatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.TestSupport;
import com.welvitra.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;
import apiserver.Store;

/** Sign in at the place located, the day's sign-ins, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {
	private ApiServer server;
	private SignActivity sign;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.signIn("13800000001", 1);
		// The location is read from these properties, so they must be set before any activity
		// starts.
		System.setProperty("location.latitude", "22.5431");
		System.setProperty("location.longitude", "113.9423");
		System.setProperty("location.address", "深圳市科技园路8号");
	}

	@After
	public void tearDown() {
		// System properties outlive the test, so they are cleared here; noLocationKnown also calls
		// this to start with no location.
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		System.clearProperty("location.address");
	}

	private void startSign() {
		sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		// The count and long-press checks need the list's adapter, so start waits for it.
		TestSupport.waitUntil(() -> ((ListView) sign.findViewById(R.id.lv_sign)).getAdapter() != null);
	}

	private String count() {
		return ((TextView) sign.findViewById(R.id.tv_infocount)).getText().toString();
	}

	/** Taps the sign-in button and returns the place chooser it opens, located. */
	private Activity chooser() {
		sign.findViewById(R.id.iv_signin).performClick();
		IntentForResult next = shadowOf(sign).getNextStartedActivityForResult();
		assertEquals(SignActivity.CHOSE_ADDRESS, next.requestCode);
		// Built from the requested intent, so the chooser gets whatever extras the sign screen
		// sent.
		Activity chose = Robolectric.buildActivity(ChoseMapActivity.class, next.intent).setup().get();
		TestSupport.waitUntil(() -> true);
		return chose;
	}

	/**
	 * receiveResult finds the request by its intent, so an intent naming the chooser's class is
	 * enough to deliver the chooser's code and data.
	 */
	private void returnResult(Activity chose) {
		shadowOf(sign).receiveResult(new Intent(sign, ChoseMapActivity.class),
				shadowOf(chose).getResultCode(), shadowOf(chose).getResultIntent());
	}

	@Test
	public void signInAtTheLocatedPlace() {
		startSign();
		assertEquals("今天已签到0次", count());
		Activity chose = chooser();
		assertEquals("当前位置：深圳市科技园路8号", ((TextView) chose.findViewById(R.id.my_address)).getText().toString());
		((ListView) chose.findViewById(R.id.map_list)).performItemClick(null, 0, 0);
		returnResult(chose);
		// Picking a place and returning leads to a confirm dialog; its positive button sends the
		// sign.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitForToast(sign.getString(R.string.text_sign_success));
		TestSupport.waitUntil(() -> "今天已签到1次".equals(count()));
		Store.Sign s = server.store().signs.get(0);
		assertEquals("深圳市科技园路8号", s.address);
		// The coordinates must match the properties to within 1e-9.
		assertEquals(22.5431, s.lat, 1e-9);
		assertEquals(113.9423, s.lon, 1e-9);
		assertTrue(server.tlsCalls.contains("userSign")); // the place goes over https
	}

	@Test
	public void noLocationKnown() {
		tearDown();
		startSign();
		Activity chose = chooser();
		assertEquals(chose.getString(R.string.chose_map_tip3), ((TextView) chose.findViewById(R.id.my_address)).getText().toString());
		// With no location there are no places to pick.
		assertEquals(0, ((ListView) chose.findViewById(R.id.map_list)).getCount());
		chose.findViewById(R.id.left_btn).performClick();
		// Kept so the check below proves that leaving the chooser with back brings up no confirm
		// dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		returnResult(chose);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(server.calls.contains("userSign"));
	}

	@Test
	public void locationWithoutAddressIsRefused() {
		// Only the address goes; the coordinates stay, so a place can still be picked and the
		// failure comes at the sign itself.
		System.clearProperty("location.address");
		startSign();
		Activity chose = chooser();
		((ListView) chose.findViewById(R.id.map_list)).performItemClick(null, 0, 0);
		returnResult(chose);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitForToast(sign.getString(R.string.text_sign_address_exception));
		assertEquals(0, server.store().signs.size());
	}

	@Test
	public void deleteOneOfSeveral() {
		// The seeded signs carry today's date, so they count toward the day's total.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (String[] a : new String[][] { { "08:58:00", "科技园路8号" }, { "18:05:00", "南山区海岸城" } }) {
			Store.Sign s = new Store.Sign();
			s.id = server.store().nextId();
			s.userid = 101;
			s.orgid = 1;
			s.address = a[1];
			s.signDate = today + " " + a[0];
			server.store().signs.add(s);
		}
		startSign();
		ListView list = (ListView) sign.findViewById(R.id.lv_sign);
		assertEquals("今天已签到2次", count());
		// The listener is called directly for position 0; the dialog's title shows the later sign,
		// so the newest is listed first.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("南山区海岸城", shadowOf(dialog).getTitle().toString());
		// Item 0 of the dialog deletes the sign, and the earlier one remains on the server.
		shadowOf(dialog).clickOnItem(0);
		TestSupport.waitUntil(() -> "今天已签到1次".equals(count()));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, server.store().signs.size());
		assertEquals("科技园路8号", server.store().signs.get(0).address);
	}
}
