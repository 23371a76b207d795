package com.ellatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.ellatro.activity.ContactActivity;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.beans.SelectedBean;
import com.welvitra.R;

import apiserver.ApiServer;
import apiserver.Store;
import apiserver.TlsTunnel;

/** Runs the API server replacement for the tests (through the JVM proxy) and waits on the app. */
public final class TestSupport {
	private static ApiServer server;

	private TestSupport() {
	}

	/** The running replacement, as it stands now. */
	public static ApiServer api() {
		return server;
	}

	/** The replacement with its seed state, the app's requests sent to it (call in setUp). */
	public static ApiServer server() {
		if (server == null) {
			server = ApiServer.start(0);
			// https: trusting the replacement's certificate (before the first HTTPS connection)
			System.setProperty("javax.net.ssl.trustStore", server.tls.keyStore.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", TlsTunnel.PASSWORD);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		}
		// each Robolectric sandbox (a test in native graphics mode has its own) runs its own replacement:
		// the app's requests go to this one, https through its TLS tunnel
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.tls.port()));
		server.reset();
		return server;
	}

	/**
	 * A user of the seed who has logged in and chosen the organisation (orgid 0: none chosen yet),
	 * saved as LoginActivity and FirmListActivity save it.
	 */
	public static CurrentUserBean signIn(String mobile, int orgid) {
		Store.User u = server.store().userByMobile(mobile);
		CurrentUserBean user = CurrentUserBean.getInstance();
		user.userID = String.valueOf(u.id);
		user.rickName = u.name;
		user.headImage = u.headimage;
		user.feedImage = u.feedimage;
		user.sex = u.gender;
		Store.Org org = orgid == 0 ? null : server.store().org(orgid);
		Store.Member m = org == null ? null : org.member(u.id);
		Store.Dept d = m == null ? null : org.dept(m.deptid);
		user.organizeid = org == null ? null : String.valueOf(org.id);
		user.organizename = org == null ? null : org.orgname;
		user.departid = d == null ? null : String.valueOf(d.id);
		user.departname = d == null ? null : d.deptname;
		RuntimeEnvironment.getApplication().getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE).edit()
				.putBoolean("isLogin", true).putBoolean("isLoginCompany", org != null)
				.putString("userid", user.userID).putString("userName", user.rickName)
				.putString("headImage", user.headImage).putString("feedImage", user.feedImage)
				.putInt("userSex", u.gender).putString("organizeid", user.organizeid)
				.putString("organizename", user.organizename).putString("departid", user.departid)
				.putString("departname", user.departname).commit();
		return user;
	}

	/**
	 * The chat server (prosody from stubs/prosody/start.sh) on 127.0.0.1:5222, started once if nothing
	 * listens there and stopped when the JVM exits; the app's HttpConstant.OPENFIRE_URL reads
	 * openfire.host.
	 */
	public static void chatServer() {
		System.setProperty("openfire.host", "localhost");
		try (java.net.Socket s = new java.net.Socket("127.0.0.1", 5222)) {
			return;
		} catch (java.io.IOException e) {
			// not running yet
		}
		try {
			Process p = new ProcessBuilder("bash", "stubs/prosody/start.sh", "target/prosody").redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes()).trim();
			if (p.waitFor() != 0) {
				throw new AssertionError("prosody: " + out);
			}
			long pid = Long.parseLong(out.substring(out.lastIndexOf('\n') + 1));
			Runtime.getRuntime().addShutdownHook(new Thread(() -> ProcessHandle.of(pid).ifPresent(ProcessHandle::destroy)));
		} catch (java.io.IOException | InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds, as the app's background requests answer. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the contact picker that a screen asked for, once it lists organisation 1's members. */
	public static ContactActivity picker(Intent intent) {
		ContactActivity c = start(intent);
		waitUntil(() -> rows((ListView) c.findViewById(R.id.meetting_friends_ListView)) > 0);
		return c;
	}

	/** Waits for a toast with the given text. */
	public static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Starts the screen that the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the activity to start another one, checks its class and starts it. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = nextStarted(from);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(intent);
	}

	/** The text of the TextView (or EditText) with the id, in the view or on the screen. */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Types the text into the screen's EditText with the id. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The list's data rows, header and footer rows not counted. */
	public static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount()
				: a == null ? 0 : a.getCount();
	}

	/** Data row i. */
	public static View row(ListView lv, int i) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	public static void clickRow(ListView lv, int i) {
		int p = lv.getHeaderViewsCount() + i;
		lv.performItemClick(row(lv, i), p, p);
	}

	/** The people of the seed that ContactActivity hands back under "data". */
	public static SelectedBean chosen(int... ids) {
		List<EhuiUserBean> list = new ArrayList<EhuiUserBean>();
		for (int id : ids) {
			EhuiUserBean u = new EhuiUserBean();
			u.setUserID(String.valueOf(id));
			u.setUserName(server.store().user(id).name);
			list.add(u);
		}
		SelectedBean b = new SelectedBean();
		b.setSelectedList(list);
		return b;
	}

	/** Chooses "gallery" in the picture-source dialog; the gallery hands back a JPEG. */
	public static void pickPicture(Activity a) throws IOException {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		File f = File.createTempFile("pic", ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}
}
