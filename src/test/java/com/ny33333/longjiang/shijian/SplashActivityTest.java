/*
 * Tests the hand-over from SplashActivity to HomeActivity, once with no backend listening and once
 * with a running backend. In the second case the backend's two ads land in Session. splashToHome
 * runs the splash through its timed wait on the main looper, then waits for the started intent and
 * checks that it targets HomeActivity. The second test builds home from that intent and, in native
 * graphics mode, draws its window into a PNG file under target.
 */
package com.ny33333.longjiang.shijian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * J1: the splash hands over to the home screen, with the backend's ads or without a backend. The
 * second test is also the app's start in its host: it saves a picture of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

	private Intent splashToHome() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final ShadowActivity shadow = shadowOf(splash);
		// Advances the main looper clock by 3 seconds, running messages the splash posted with
		// delays up to then. Background work may still be running, hence the wait that follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// peek leaves the intent queued so that getNextStartedActivity can take it.
		TestBackend.waitFor(() -> shadow.peekNextStartedActivity() != null);
		Intent next = shadow.getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void movesOnToHomeWithoutBackend() throws Exception {
		TestBackend.down();
		// Session's ad list outlives a test through its static setter, so it is cleared to start
		// the splash without ads.
		Session.setAdlist(null);
		splashToHome();
	}

	@Test
	public void startsWithTheBackendsAdsAndDrawsHome() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			Intent next = splashToHome();
			// Two ads are read from the backend.
			assertEquals(2, Session.getAdlist().size());

			HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
			assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
			TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
			// Five tabs in the TabWidget; RealTabHost lets TabHost build its real indicators.
			assertEquals(5, tabs.getTabWidget().getTabCount());
			// The sleep and the idle let background work and posted layout finish before drawing.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();

			View root = home.getWindow().getDecorView();
			// The decor view has its size after setup, so the bitmap matches the window.
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			File file = new File("target/home.png");
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Home screen picture: " + file.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
