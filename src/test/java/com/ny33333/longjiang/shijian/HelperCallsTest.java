/*
 * Tests the helper classes directly. The remote data handler runs against the backend and against
 * a tiny in-process HTTP server whose status and body the test sets. The file tests cover the
 * image loader's per-size cache, zip extraction and the storage path choice. The rest cover the
 * HTML image parser's sizing, a plain array adapter, and the device id and client strings. The
 * tiny server shares the code, body and requests fields with the test, so a test sets code and
 * body before the call it makes and reads requests afterwards. A TemporaryFolder rule gives the
 * zip test a fresh directory that is removed after each test.
 */
package com.ny33333.longjiang.shijian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.ny33333.longjiang.shijian.adapter.AsyncImageLoader;
import com.ny33333.longjiang.shijian.adapter.BaseArrayAdapter;
import com.ny33333.longjiang.shijian.beans.Course;
import com.ny33333.longjiang.shijian.beans.PostData;
import com.ny33333.longjiang.shijian.common.InfoHelper;
import com.ny33333.longjiang.shijian.common.Myzip;
import com.ny33333.longjiang.shijian.common.URLDrawable;
import com.ny33333.longjiang.shijian.common.URLImageParser;
import com.ny33333.longjiang.shijian.handler.DataHandlerFactory;
import com.ny33333.longjiang.shijian.handler.RemoteDataHandler;
import com.ny33333.longjiang.shijian.scanner.AWConf;
import com.ny33333.longjiang.shijian.scanner.util.SysUtils;
import com.ny33333.longjiang.shijian.widget.FileManager;
import com.sun.net.httpserver.HttpServer;

import backend.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** J24: the helper calls against the backend, a tiny local server and files. */
@RunWith(RobolectricTestRunner.class)
public class HelperCallsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** A server answering every request with code and body; it records each request's Host and query. */
	private int code = 200;
	private byte[] body = new byte[0];
	/**
	 * A Vector, because the server's handler thread adds entries while the test thread reads them.
	 */
	private final List<String> requests = new Vector<String>();

	private HttpServer tiny() throws Exception {
		// Port 0 lets the system choose a free port; callers read it back from getAddress.
		HttpServer s = HttpServer.create(new InetSocketAddress(0), 0);
		s.createContext("/", ex -> {
			// Reads the request body in full before answering.
			ex.getRequestBody().readAllBytes();
			requests.add(ex.getRequestHeaders().getFirst("Host") + "?" + ex.getRequestURI().getQuery());
			// A length of -1 tells HttpExchange that no body follows, so an empty body is sent as
			// none and the zero-byte write does nothing.
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		s.start();
		return s;
	}

	/**
	 * Public fields that receive the reply's status and count keys.
	 */
	public static class Reply {
		public String status, count;
	}

	/**
	 * Builds a map from alternating keys and values; an odd number of arguments throws on the
	 * missing value.
	 */
	private static Map<String, String> m(String... kv) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
		return map;
	}

	@Test
	public void remoteDataHandlerTalksToTheBackend() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			// getData returns the reply as a map whose list entry holds the two seeded courses.
			Map<String, Object> reply = new DataHandlerFactory(ctx, true).getData(new PostData().add("m", "Course").getMap());
			assertEquals(2, ((List) reply.get("list")).size());
			RemoteDataHandler h = new RemoteDataHandler();
			assertTrue(h.getValue("{\"m\":\"Course\",\"id\":\"2\"}").contains("\"count\":1"));
			assertEquals("2", ((Reply) h.getResultValue(Reply.class, m("m", "Course"))).count);
			// An insert with no fields gives status 0. The SMS call with full fields gives status
			// 1, and the name containing &, = and + reaches the backend unchanged.
			assertEquals("0", ((Reply) h.getResultValue(Reply.class, m("m", "CourseConsult", "a", "insert"))).status);
			String sms = h.getResultSMS("{\"m\":\"CourseConsult\",\"a\":\"insert\",\"name\":\"A&B=C 1+1\",\"phone\":\"139\"}");
			assertTrue(sms.contains("\"status\":1"));
			assertEquals("A&B=C 1+1", server.rows("CourseConsult").get(0).get("name"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void remoteDataHandlerReadsArraysAndSurvivesBadReplies() throws Exception {
		HttpServer s = tiny();
		String url = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
		try {
			body = "[{\"id\":\"5\",\"name\":\"n\",\"nickname\":\"k\"}]".getBytes("UTF-8");
			RemoteDataHandler h = new RemoteDataHandler();
			h.setAccessURL(url);
			// getAll keeps nickname from the reply row but drops name; after setMatchValue with
			// name, getResultList keeps exactly that key.
			Map<String, Object> row = h.getAll("{\"m\":\"Comment\"}").get(0);
			assertEquals("k", row.get("nickname"));
			assertFalse(row.containsKey("name"));
			assertNull(h.getAll("{}"));
			assertEquals("k", h.getRow("{\"m\":\"Comment\"}").get("nickname"));
			assertEquals("n", ((Course) h.getResultList(Course.class, m("m", "Course")).get(0)).getName());
			h.setMatchValue(new String[] {"name"});
			h.setType("t");
			assertEquals(m("name", "n"), h.getResultList().get(0));
			// setType adds type=t to the query string, which the tiny server records.
			assertTrue(requests.get(requests.size() - 1).endsWith("?type=t"));

			code = 500;
			// A 500 reply gives an empty map rather than an exception.
			assertTrue(h.getData(m("m", "Course")).isEmpty());

			// An empty reply is asked once more on the IP, then given up.
			code = 200;
			body = new byte[0];
			requests.clear();
			// The host property points a handler built after this at localhost on the tiny server.
			// The two recorded Host headers show that the first try went to localhost and the
			// retry went elsewhere, and an empty reply is returned as "".
			System.setProperty("shijian.host", "http://localhost:" + s.getAddress().getPort() + "/index.php/");
			assertEquals("", new RemoteDataHandler().getValue("{\"m\":\"Course\"}"));
			assertEquals(2, requests.size());
			assertTrue(requests.get(0).startsWith("localhost:"));
			assertFalse(requests.get(1).startsWith("localhost:"));
		} finally {
			s.stop(0);
		}
	}

	@Test
	public void asyncImageLoaderCachesAFilePerSize() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			// The second call hits the file cached for size 11x11 after the backend has stopped;
			// size 12x12 has no cached file and no backend to fetch from, so it gives null.
			assertNotNull(AsyncImageLoader.loadImageFromUrl(ctx, "news/news1.png!11x11"));
		} finally {
			server.stop();
		}
		assertNotNull(AsyncImageLoader.loadImageFromUrl(ctx, "news/news1.png!11x11"));
		assertNull(AsyncImageLoader.loadImageFromUrl(ctx, "news/news1.png!12x12"));
	}

	@Test
	public void urlImageParserFitsTheImageInItsBox() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(1000, 2000, BufferedImage.TYPE_INT_RGB), "png", png);
		body = png.toByteArray();
		HttpServer s = tiny();
		try {
			Activity a = Robolectric.buildActivity(Activity.class).setup().get();
			// The box is four fifths of the screen width. While loading, the drawable's bounds are
			// that width and 300 high.
			int boxW = a.getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
			URLDrawable d = (URLDrawable) new URLImageParser(a, new TextView(a))
					.getDrawable("http://127.0.0.1:" + s.getAddress().getPort() + "/big.png");
			assertEquals(new Rect(0, 0, boxW, 300), d.getBounds());
			Drawable loading = d.drawable;
			// The loading drawable is replaced on another thread, so the test polls for a
			// different object.
			TestBackend.waitFor(() -> d.drawable != loading);
			// The 1000 by 2000 picture fitted to height 300 is 150 wide, centred in the box, so
			// its left edge is (boxW - 150) / 2.
			int left = (boxW - 150) / 2;
			assertEquals(new Rect(left, 0, left + 150, 300), d.drawable.getBounds());
		} finally {
			s.stop(0);
		}
	}

	@Test
	public void unZipWritesOnlyJpgsInsideTheFolder() throws Exception {
		File zip = tmp.newFile("a.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Three one-byte entries: a jpg in a subfolder, a non-jpg, and a jpg whose name leads out
		// of the target folder. Only the first may be written.
		for (String name : new String[] {"p/a.jpg", "b.txt", "../evil.jpg"}) {
			out.putNextEntry(new ZipEntry(name));
			out.write(1);
		}
		out.close();
		File dir = tmp.newFolder("out");
		Myzip.unZip(zip.getPath(), dir.getPath() + "/");
		assertTrue(new File(dir, "p/a.jpg").isFile());
		assertFalse(new File(dir, "b.txt").exists());
		assertFalse(new File(tmp.getRoot(), "evil.jpg").exists());
	}

	@Test
	public void baseArrayAdapterShowsEveryRowOfItsList() {
		// The row layout is a TextView itself, so the result of getView is cast directly.
		BaseArrayAdapter adapter = new BaseArrayAdapter(ctx, R.layout.adapter_contactus_1, List.of("甲", "乙"));
		assertEquals(2, adapter.getCount());
		assertEquals("乙", ((TextView) adapter.getView(1, null, null)).getText().toString());
	}

	@Test
	public void deviceIdsAndClientDescription() {
		// Without a telephony id the device id starts with a_ and stays the same across calls.
		// Once the telephony shadow reports 860001, the id becomes a_860001.
		String id = SysUtils.getDeviceId(ctx);
		assertTrue(id.startsWith("a_"));
		assertEquals(id, SysUtils.getDeviceId(ctx));
		AWConf conf = new AWConf(ctx);
		assertTrue(SysUtils.buildAgent(ctx, conf).contains("/1.0(Android"));
		assertTrue(SysUtils.buildAgent(ctx, conf).contains("; " + id + "; "));
		assertTrue(SysUtils.buildWeNeed(ctx, conf).contains("&v=1.0&lang=" + conf.getClientLang() + "&deviceid=" + id + "&"));
		assertEquals("1.0", InfoHelper.GetAppVersion(ctx));

		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");
		assertEquals("860001", InfoHelper.GetIMEI(ctx));
		assertEquals("a_860001", SysUtils.getDeviceId(ctx));
	}

	@Test
	public void fileManagerPicksTheMountedStorage() {
		// Mounted external storage gives a path under it ending in a slash; removed storage falls
		// back under the data directory, with no trailing slash.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/shijian/files/", FileManager.getSaveFilePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(Environment.getDataDirectory().getAbsolutePath() + "/data/shijian/files", FileManager.getSaveFilePath());
	}
}
