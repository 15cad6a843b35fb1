/*
 * Drives the complaint list screen against a local backend that each test starts in setUp and
 * stops in tearDown. It checks that a row's comment, address and photo views open the web, map and
 * photo screens with that row's data, and that a like counts only once per report. It also checks
 * that a new report sent with a GPS fix and a camera photo is stored by the backend and reloads
 * the list. setUp waits for the two seeded reports before any test reads the adapter.
 */
package com.ny33333.longjiang.shijian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import com.ny33333.longjiang.shijian.common.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** J13 complaints (list, like, comment page, map, photo, new report with photo) and J15 photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplainTest {

	private BackendServer server;
	private ComplainActivity complain;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		complain = Robolectric.buildActivity(ComplainActivity.class).setup().get();
		// The list loads off the main thread, so polling for two rows makes sure the seeded
		// reports have arrived before a test reads the adapter.
		TestBackend.waitFor(() -> complain.result.size() == 2);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds a new row view from the adapter on each call, with no recycled view, so the text read
	 * from it reflects the adapter's data at that moment.
	 */
	private View row(int i) {
		return complain.mAdapter.getView(i, null, complain.mListView);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the view with the given id inside a row and asserts that the next started activity is
	 * the given screen; if the click starts nothing, the intent is null and the call throws.
	 */
	private Intent opened(View row, int id, Class<?> screen) {
		row.findViewById(id).performClick();
		Intent intent = shadowOf(complain).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void reportsOpenTheirPagesAndANewReportWithPhotoReloadsTheList() throws Exception {
		View located = row(1);
		assertEquals("某超市销售过期食品。", text(located, R.id.txtContent));
		// The \A delimiter makes the Scanner return the whole page as one token, so the check
		// searches the full body of the comment page.
		String url = opened(located, R.id.txtReplys, WebActivity.class).getStringExtra("url");
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("我也遇到过这个问题。"));
		assertEquals("评论(1)", text(located, R.id.txtReplys));
		// A comment posted as the page's form posts it.
		HttpURLConnection form = (HttpURLConnection) new URL(Common.getHostName() + "Comment/insert").openConnection();
		form.setDoOutput(true);
		// The body is URL-encoded form data with percent-encoded UTF-8 content, and item_id 1 is
		// the report in row 1, so its comment count later goes from 1 to 2.
		form.getOutputStream().write("module=Report&item_id=1&nickname=t&ukey=YOUR_UKEY&content=%E5%90%8C%E6%84%9F".getBytes());
		assertEquals(200, form.getResponseCode());
		Intent map = opened(located, R.id.txtAddress, MapActivity.class);
		assertEquals("45.75", map.getStringExtra("lat"));
		assertEquals("126.63", map.getStringExtra("lng"));
		assertEquals("report/report1.png", opened(located, R.id.image, PhotoShowActivity.class).getStringExtra("photo"));
		// Row 0's address view holds the failure text instead of an address.
		assertEquals("位置获取失败", text(row(0), R.id.txtAddress));

		complain.findViewById(R.id.top_menu_right).performClick();
		// The add screen is started for a result, which is later handed back to the list to make
		// it reload.
		Intent addIntent = shadowOf(complain).getNextStartedActivityForResult().intent;
		// The position that the GPS gives on Home goes with the report.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Home is created only so that it receives the simulated fix at 47.35, 123.92; idling the
		// main looper delivers the fix before the add screen is built, and the stored report later
		// carries these coordinates.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(47.35);
		here.setLongitude(123.92);
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		ComplainAddActivity add = Robolectric.buildActivity(ComplainAddActivity.class, addIntent).setup().get();
		add.findViewById(R.id.top_menu_title).performClick();
		assertEquals(View.VISIBLE, add.findViewById(R.id.feedbackTop).getVisibility());
		// The camera answers with a picture 60 wide and 40 high, and the uploaded copy comes back
		// with width and height swapped, 40 by 60.
		FeedbackTest.takePhoto(add, 60, 40);
		((EditText) add.findViewById(R.id.message)).setText("路边摊占道经营");
		((EditText) add.findViewById(R.id.phone)).setText("13800000000");
		add.findViewById(R.id.top_menu_right).performClick();
		// Submission runs off the main thread, so the test polls for the success dialog; pressing
		// its positive button finishes the add screen.
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提交成功", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(add::isFinishing);

		// The new report is the backend's last Report row. Its longitude is stored under log, and
		// type_id is 2 although no type was picked from the pane.
		List<Map<String, String>> rows = server.rows("Report");
		Map<String, String> row = rows.get(rows.size() - 1);
		assertEquals("13800000000", row.get("phonenum"));
		assertEquals("2", row.get("type_id"));
		assertEquals("47.35", row.get("lat"));
		assertEquals("123.92", row.get("log"));
		Bitmap photo = FeedbackTest.upload(row);
		assertEquals(40, photo.getWidth());
		assertEquals(60, photo.getHeight());

		// Hands the add screen's result back to the list the way the system would; the list
		// reloads to three rows with the new report first, so the old row 1 becomes row 2.
		shadowOf(complain).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		TestBackend.waitFor(() -> complain.result.size() == 3);
		assertEquals("路边摊占道经营", text(row(0), R.id.txtContent));
		assertEquals("47.35", opened(row(0), R.id.txtAddress, MapActivity.class).getStringExtra("lat"));
		assertEquals("评论(2)", text(row(2), R.id.txtReplys));
	}

	@Test
	public void likeAddsOneOnceAndOtherwiseShowsTheServersMessage() throws Exception {
		// Row 1 starts at two likes. The first tap adds one and shows a toast; the second tap gets
		// the server's message and leaves the count at 3.
		assertEquals("赞(2)", text(row(1), R.id.txtGoods));
		row(1).findViewById(R.id.txtGoods).performClick();
		TestBackend.waitFor(() -> "赞 +1".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("赞(3)", text(row(1), R.id.txtGoods));

		row(1).findViewById(R.id.txtGoods).performClick();
		TestBackend.waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("赞(3)", text(row(1), R.id.txtGoods));
		// Backend row 0 is list row 1, because the list shows the newest report first.
		assertEquals("3", server.rows("Report").get(0).get("zan"));
	}

	@Test
	public void reportPhotoOpensFullScreen() throws Exception {
		// The photo screen fetches the picture asynchronously; once a drawable with intrinsic
		// width 32 is set, the progress bar must be hidden.
		Intent intent = opened(row(1), R.id.image, PhotoShowActivity.class);
		PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class, intent).setup().get();
		ImageView picture = (ImageView) show.findViewById(R.id.imgPicture);
		TestBackend.waitFor(() -> picture.getDrawable() != null);
		assertEquals(32, picture.getDrawable().getIntrinsicWidth());
		assertEquals(View.GONE, show.findViewById(R.id.mProgressBar).getVisibility());
	}
}
