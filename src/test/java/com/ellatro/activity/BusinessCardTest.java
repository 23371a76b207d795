/*
 * Robolectric tests that drive the business-card screens against the API server from TestSupport.
 * Each test follows a chain of activities through TestSupport.next, nextStarted and start, and
 * checks what each screen passes to the next. The menu leads to manual entry, scanning or a
 * gallery pick. The manual form saves to the local BusinessTable, and the list activity shows the
 * rows and uploads them. Afterwards the server's store and call log are checked. Helpers write
 * rows straight into the database, fill the form, wait for the list to load and write a camera
 * photo.
 */
package com.ellatro.activity;

import static com.ellatro.TestSupport.row;
import static com.ellatro.TestSupport.text;
import static com.ellatro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ellatro.TestSupport;
import com.ellatro.database.DatabaseHelper;
import com.ellatro.utils.EhuiConstant;
import com.welvitra.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Store;

/** Business cards, entered by hand, scanned or picked, saved, listed and synchronised. */
@RunWith(RobolectricTestRunner.class)
public class BusinessCardTest {
	/**
	 * Kept so tests can read the server's stored cards, its organisations and the API calls it
	 * recorded.
	 */
	private ApiServer server;

	@Before
	public void setUp() {
		// Every test starts from a fresh server and then signs in. The uploaded card is later
		// expected to carry userid 101 and orgid 1 from this signed-in user.
		server = TestSupport.server();
		TestSupport.signIn("13800000001", 1);
	}

	/**
	 * Clicks the row view with the given id on the current screen, then returns the activity that
	 * click started, typed as expected.
	 */
	private static <T extends Activity> T open(Activity from, int rowId, Class<T> expected) {
		from.findViewById(rowId).performClick();
		return TestSupport.next(from, expected);
	}

	/**
	 * Fills five fields only. missingRequiredFieldSavesNothing shows these alone are refused, so
	 * callers also type the address before saving.
	 */
	private static void fillRequired(Activity a) {
		type(a, R.id.edit_business_realname, "赵敏");
		type(a, R.id.edit_business_position, "销售经理");
		type(a, R.id.edit_business_company, "远航贸易");
		type(a, R.id.edit_business_email, "zm@yuanhang.example");
		type(a, R.id.edit_business_phone, "13900001111");
	}

	/** 一张已存在本机的名片（当前用户的组织与部门） */
	private static long insertCard(String name, String company) {
		// Writes straight into the database, bypassing the form; the returned row id is what the
		// list later passes on as "_bid".
		ContentValues v = new ContentValues();
		v.put("realname", name);
		v.put("company", company);
		v.put("other1", "1");
		v.put("other2", "1");
		return new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.insert("BusinessTable", null, v);
	}

	/**
	 * The adapter can be set or refilled after setup, so this polls until it exists and holds
	 * exactly count rows before any row is read.
	 */
	private static ListView cardList(WelvitraBusCardActivity list, int count) {
		ListView lv = (ListView) list.findViewById(R.id.business_card_list);
		TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
		return lv;
	}

	private static String rowName(ListView lv, int i) {
		return text(row(lv, i), R.id.text_buscard_item_name);
	}

	/**
	 * No camera runs under Robolectric, so a 160x100 PNG is written to the fixed capture path,
	 * creating its folders first, before the camera result is delivered.
	 */
	private static File photo() throws Exception {
		File f = new File(EhuiConstant.EHUI_CAMERA_PIC);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	@Test
	public void cardEnteredByHandIsSavedListedAndSynchronised() {
		// Full path: menu, manual form, save, then the list, then upload; the last step is checked
		// in the server's store.
		BusinessCardActivity menu = Robolectric.buildActivity(BusinessCardActivity.class).setup().get();
		ManualinputActivity form = open(menu, R.id.r_hands, ManualinputActivity.class);
		fillRequired(form);
		type(form, R.id.edit_business_address, "海滨路1号");
		form.findViewById(R.id.rb_business_nan).performClick();
		// right_btn saves the form; on success it toasts, finishes the form and starts the card
		// list.
		form.findViewById(R.id.right_btn).performClick();
		assertEquals(form.getString(R.string.text_business_success_add), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());

		WelvitraBusCardActivity list = TestSupport.start(TestSupport.nextStarted(form));
		assertEquals("赵敏", rowName(cardList(list, 1), 0));
		// On the list, right_btn uploads the local cards; the success toast arrives
		// asynchronously, hence the wait.
		list.findViewById(R.id.right_btn).performClick();
		TestSupport.waitForToast(list.getString(R.string.text_business_sus));
		// The first card the server stored carries the signed-in user's ids and the typed company
		// and address.
		Store.BusCard card = server.store().busCards.get(0);
		assertEquals(101, card.userid);
		assertEquals(1, card.orgid);
		assertEquals("远航贸易", card.company);
		assertEquals("海滨路1号", card.address);
	}

	@Test
	public void missingRequiredFieldSavesNothing() {
		// The form is opened directly with no address typed, so saving must show the
		// required-field toast, keep the form open and start nothing.
		ManualinputActivity form = Robolectric.buildActivity(ManualinputActivity.class).setup().get();
		fillRequired(form);
		form.findViewById(R.id.right_btn).performClick();
		assertEquals("带*号为必填!", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void scannedCardThatIsNotRecognisedIsFilledByHand() throws Exception {
		BusinessCardActivity menu = Robolectric.buildActivity(BusinessCardActivity.class).setup().get();
		WelvitraScaninputActivity scan = open(menu, R.id.r_scan, WelvitraScaninputActivity.class);
		// The scan screen starts the image-capture intent for a result as soon as it opens.
		Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo must exist before the result is delivered, because the result carries no data
		// and the screen reads the fixed capture path.
		File f = photo();
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, null);
		// On RESULT_OK the scan screen hands the path on as "scanPath" and finishes itself.
		Intent next = TestSupport.nextStarted(scan);
		assertEquals(f.getPath(), next.getStringExtra("scanPath"));
		assertTrue(scan.isFinishing());

		ManualinputActivity form = TestSupport.start(next);
		// A blank bitmap is not recognised as a card, so the form shows its default toast and
		// leaves the name empty for typing.
		TestSupport.waitForToast(form.getString(R.string.text_business_default));
		assertEquals("", text(form, R.id.edit_business_realname));
	}

	@Test
	public void pickedPhotoIsShownAndHandedToTheForm() throws Exception {
		BusinessCardActivity menu = Robolectric.buildActivity(BusinessCardActivity.class).setup().get();
		WelvitraBusPhotosActivity photos = open(menu, R.id.r_gallery, WelvitraBusPhotosActivity.class);
		Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File f = photo();
		// The pick result carries a file Uri; the screen shows the image and later passes on the
		// plain file path as "photoPath".
		shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		assertNotNull(((ImageView) photos.findViewById(R.id.img_bus_photos)).getDrawable());
		photos.findViewById(R.id.right_btn).performClick();
		assertEquals(f.getPath(), TestSupport.nextStarted(photos).getStringExtra("photoPath"));
	}

	@Test
	public void listedCardIsOpenedAndChanged() {
		long id = insertCard("钱进", "东方物流");
		WelvitraBusCardActivity list = Robolectric.buildActivity(WelvitraBusCardActivity.class).setup().get();
		cardList(list, 1).performItemClick(null, 0, 0);
		Intent next = TestSupport.nextStarted(list);
		// "_bid" is the database row id as a string, e.g. 1 for the first inserted row.
		assertEquals(String.valueOf(id), next.getStringExtra("_bid"));
		ManualinputActivity form = TestSupport.start(next);
		EditText name = (EditText) form.findViewById(R.id.edit_business_realname);
		// The form loads the stored card asynchronously, so its name field is polled until it
		// shows the inserted name.
		TestSupport.waitUntil(() -> "钱进".equals(name.getText().toString()));
		// Overwriting the fields and saving updates the row: the list still has one row, now named
		// 赵敏.
		fillRequired(form);
		type(form, R.id.edit_business_address, "港口大道9号");
		form.findViewById(R.id.right_btn).performClick();
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("赵敏", rowName(cardList(TestSupport.start(TestSupport.nextStarted(form)), 1), 0));
	}

	@Test
	public void longPressDeletesTheCard() {
		insertCard("孙立", "北辰科技");
		WelvitraBusCardActivity list = Robolectric.buildActivity(WelvitraBusCardActivity.class).setup().get();
		ListView lv = cardList(list, 1);
		// The listener is called directly with a null view at position 0; the confirm dialog's
		// positive button deletes.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the queued deletion work before the toast and the emptied
		// adapter are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list.getString(R.string.text_business_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void syncRefusedByTheServerShowsNoSuccess() {
		insertCard("周宁", "南山建设");
		Store.Org org = server.store().org(1);
		// User 101 is taken out of organisation 1 on the server, so the upload is refused.
		org.members.remove(org.member(101));
		WelvitraBusCardActivity list = Robolectric.buildActivity(WelvitraBusCardActivity.class).setup().get();
		cardList(list, 1);
		list.findViewById(R.id.right_btn).performClick();
		// The upload shows a progress dialog; its dismissal marks the end of the request.
		Dialog progress = ShadowDialog.getLatestDialog();
		TestSupport.waitUntil(() -> !progress.isShowing());
		// The request was made, yet no success toast appeared and the server stored no card.
		assertTrue(server.calls.contains("ucenter/addBusCardList"));
		assertNotEquals(list.getString(R.string.text_business_sus), ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().busCards.isEmpty());
	}
}
