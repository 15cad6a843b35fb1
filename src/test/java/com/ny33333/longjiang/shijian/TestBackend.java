package com.ny33333.longjiang.shijian;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

import java.util.concurrent.Callable;

/**
 * Starts the backend stand-in on a free port, points the app at it, and waits for the app's
 * background work while running the main looper.
 */
public final class TestBackend {

	private TestBackend() {
	}

	public static BackendServer start() throws Exception {
		wifi();
		// Port 0 lets the server pick a free port.
		BackendServer server = BackendServer.start(0);
		// Set only once the server runs; the trailing slash lets paths like News/show/... be
		// appended.
		System.setProperty("shijian.host", server.getUrl() + "index.php/");
		return server;
	}

	/** Points the app at a port where nothing listens. */
	public static void down() throws Exception {
		wifi();
		// Started and stopped only to learn a port with nothing on it.
		BackendServer server = BackendServer.start(0);
		server.stop();
		System.setProperty("shijian.host", server.getUrl() + "index.php/");
	}

	/** A connected Wi-Fi network, named as a device names it. */
	private static void wifi() {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The shadow's type name set to "WIFI", as a device reports it.
		ReflectionHelpers.setField(info, "mTypeName", "WIFI");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs what background threads posted to the main looper; without this the condition
			// may never turn true.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
