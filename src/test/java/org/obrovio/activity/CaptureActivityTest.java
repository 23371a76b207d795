/*
 * Scans QR codes end to end without a camera: frame draws a code into an NV21 buffer, and scan
 * starts CaptureActivity, opens its surface and pushes a blank frame and then the coded frame
 * through the shadow camera's preview callback. The result is handed back to the screen that asked
 * for it, either MenuActivity through its popup or SweepActivity, and each test checks what that
 * screen does with the text.
 */
package org.obrovio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ellatro.TestSupport;
import com.ellatro.activity.MenuActivity;
import com.ellatro.activity.SweepActivity;
import com.ellatro.httputils.HttpConstant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvitra.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Scanning a QR code through the camera preview; the callers act on the text. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
		TestSupport.signIn("13800000001", 1);
	}

	/** 一帧 NV21 预览：浅色底上画出 text 的二维码（text 为 null 时是空白帧） */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The buffer is a width×height luma plane followed by half as many chroma bytes, which are
		// all set to 128 so the frame has no colour. The code is drawn as a square of side
		// height−40, 20 rows down and centred across. For 640×480 that gives 460800 bytes and a
		// 440-pixel code starting at column 100. The code fits only when width ≥ height−40.
		byte[] data = new byte[width * height * 3 / 2];
		Arrays.fill(data, (byte) 128);
		Arrays.fill(data, 0, width * height, (byte) 235);
		if (text != null) {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height - 40, height - 40,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			for (int y = 0; y < qr.getHeight(); y++)
				for (int x = 0; x < qr.getWidth(); x++)
					if (qr.get(x, y)) data[(y + 20) * width + x + (width - qr.getWidth()) / 2] = 16;
		}
		return data;
	}

	/** 按请求启动扫描，预览面建好后相机送来一帧空白、一帧二维码；返回扫描界面 */
	private static CaptureActivity scan(Intent request, String text) throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Robolectric's fake holder never creates the surface on its own, so each callback is
		// fired by hand; preview is expected to be running right after.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
		// The private field named camera is read by reflection, so renaming it breaks every test
		// here.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The blank frame must not finish the activity. Only the coded frame may finish it, with
		// RESULT_OK and the text in the result extra.
		shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("result"));
		return capture;
	}

	/** 首页右上角菜单的"扫一扫"，扫到 text 后把结果交回主界面 */
	private static MenuActivity scanFromHome(String text) throws Exception {
		return scanFromHome(Robolectric.buildActivity(MenuActivity.class).setup().get(), text);
	}

	/**
	 * Item 2 of the popup list is the scan entry. The request is cleared from the started list so
	 * that a later getNextStartedActivity sees only what the result triggered. receiveResult is
	 * given the same intent so Robolectric matches it to the request code the menu used.
	 */
	private static MenuActivity scanFromHome(MenuActivity menu, String text) throws Exception {
		menu.findViewById(R.id.right_btn).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.ehui_right_popupwindow_ListView);
		list.performItemClick(null, 2, 2);
		ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
		shadowOf(menu).clearNextStartedActivities();
		CaptureActivity capture = scan(request.intent, text);
		shadowOf(menu).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		return menu;
	}

	/**
	 * A web link must produce an ACTION_VIEW intent carrying the exact URL.
	 */
	@Test
	public void scannedLinkOpensInTheBrowser() throws Exception {
		MenuActivity menu = scanFromHome("https://www.example.org/welvitra?id=7");
		Intent view = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.example.org/welvitra?id=7", view.getDataString());
	}

	@Test
	public void scannedPlainTextIsShown() throws Exception {
		MenuActivity menu = scanFromHome("会议室 3 楼");
		assertEquals("会议室 3 楼", ShadowToast.getTextOfLatestToast());
		scanFromHome(menu, "二楼前台"); // 再扫一次，Fragment 的请求码已不同
		assertEquals("二楼前台", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	/**
	 * A text that starts with the app's meeting QR prefix must neither open anything nor show a
	 * toast.
	 */
	@Test
	public void appMeetingLinkOpensNothing() throws Exception {
		MenuActivity menu = scanFromHome(HttpConstant.meetQRCodeURL + "12");
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * SweepActivity asks for the scan while it is being set up, with request code 1009, and shows
	 * the returned text as a toast.
	 */
	@Test
	public void sweepScreenScansAtOnce() throws Exception {
		SweepActivity sweep = Robolectric.buildActivity(SweepActivity.class).setup().get();
		ShadowActivity.IntentForResult request = shadowOf(sweep).getNextStartedActivityForResult();
		assertEquals(1009, request.requestCode);
		CaptureActivity capture = scan(request.intent, "WIFI:S:office;;");
		shadowOf(sweep).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("WIFI:S:office;;", ShadowToast.getTextOfLatestToast());
	}
}
