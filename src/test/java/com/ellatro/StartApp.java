/*
 * Drives the app from its launcher screen through the screens it leads to, and saves a PNG of each
 * rendered window. The API replacement and the chat server come up first. WelcomeActivity is built
 * and given three seconds of main-looper time, and the activity it asks for is then started. If
 * that activity is GuideActivity, the test jumps to the third page, clicks the second child of the
 * last page and follows the screen that click starts. save numbers each file from the shot
 * counter, so the files sort in the order the screens were visited.
 */
package com.ellatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ellatro.activity.GuideActivity;
import com.ellatro.activity.WelcomeActivity;
import com.welvitra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command (README): brings up the API server replacement and the chat server, starts the app as Android
 * would (Application, then the launcher activity WelcomeActivity), follows it to the screens it
 * leads to and saves a PNG of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	/**
	 * Pre-incremented in save, so the first file is 01-….
	 */
	private int shot;

	@Test
	public void start() throws IOException {
		TestSupport.server();
		TestSupport.chatServer();
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		save(screen);
		// Advances the main looper's virtual clock by three seconds, so work WelcomeActivity
		// posted with a delay up to that long runs before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		screen = TestSupport.start(shadowOf(screen).getNextStartedActivity());
		save(screen);
		if (screen instanceof GuideActivity) {
			ViewPager pages = (ViewPager) screen.findViewById(R.id.guidePages);
			// Index 2 is the third page; false jumps there without the scroll animation.
			pages.setCurrentItem(2, false);
			shadowOf(Looper.getMainLooper()).idle();
			save(screen);
			// Takes the pager's last child and its second child as the button that leaves the
			// guide; if the layout differs, the cast or the click fails.
			ViewGroup last = (ViewGroup) pages.getChildAt(pages.getChildCount() - 1);
			last.getChildAt(1).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = TestSupport.start(next);
			save(screen);
		}
	}

	private void save(Activity activity) throws IOException {
		// Idling first lets pending layout finish; a decor view that is not yet laid out reports
		// width or height 0, and createBitmap rejects that.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// For example, the second save of a GuideActivity writes 02-GuideActivity.png.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
