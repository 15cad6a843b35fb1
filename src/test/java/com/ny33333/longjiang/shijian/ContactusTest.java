/*
 * Checks the contact-us list and its office map, the map screen built from intent extras, and the
 * enrolment tab screen with its hotline call. One extra run has the backend down. Each test that
 * needs the backend starts its own server and stops it in finally, so a failed assertion still
 * frees it. Rows are clicked with performItemClick, and the intent each click starts is read from
 * the activity's shadow. Dialogs and toasts are read from Robolectric's records of the latest ones
 * shown, and the main looper is idled wherever the screen posts work before the next check.
 */
package com.ny33333.longjiang.shijian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ny33333.longjiang.shijian.beans.Contactus;
import com.ny33333.longjiang.shijian.fragment.ContactusFragment;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J16 contact us, J17 map, J18 enrolment contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactusTest {

	/**
	 * Both map screens hold their map in a support fragment with id mapView; the helper reads the
	 * AMap from it.
	 */
	private static AMap map(FragmentActivity a) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
	}

	/**
	 * Clicks a row by position, with a null view and an id equal to the position, and returns the
	 * next started intent, or null if the row started nothing.
	 */
	private static Intent click(FragmentActivity a, ListView list, int position) {
		list.performItemClick(null, position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void contactUsRowsOpenTheirScreensAndTheMapMarksTheOffice() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			// The backend answers newest first: listRows 1 brings Contactus 2.
			AMapActivity a = Robolectric.buildActivity(AMapActivity.class).setup().get();
			ListView list = (ListView) a.findViewById(R.id.mListView);
			TestBackend.waitFor(() -> list.getAdapter() != null);
			// Four rows come back. Row 0 opens the map with the office position and address, row 1
			// opens the phone page, row 2 starts nothing, and row 3 opens a blank page with the
			// view-controller flag set.
			assertEquals(4, list.getAdapter().getCount());
			assertEquals("龙江市监官方微博", list.getAdapter().getItem(3));

			Intent it = click(a, list, 0);
			assertEquals(MapActivity.class.getName(), it.getComponent().getClassName());
			assertEquals("47.35", it.getStringExtra("lat"));
			assertEquals("123.92", it.getStringExtra("lng"));
			assertEquals("齐齐哈尔市龙沙区卜奎大街2号", it.getStringExtra("address"));
			it = click(a, list, 1);
			assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
			assertTrue(it.getStringExtra("url").endsWith("Contactus/show_phone/ukey/YOUR_UKEY"));
			assertNull(click(a, list, 2));
			it = click(a, list, 3);
			assertEquals("about:blank", it.getStringExtra("url"));
			assertTrue(it.getBooleanExtra("showViewController", false));

			AMap map = map(a);
			// The first screen marker is the office; its info window is rendered into the
			// activity's title and snippet views.
			Marker marker = map.getMapScreenMarkers().get(0);
			assertEquals(123.92, marker.getPosition().longitude, 1e-9);
			TextView snippet = (TextView) a.findViewById(R.id.snippet);
			assertEquals("龙江市监", ((TextView) a.findViewById(R.id.title)).getText().toString());
			assertEquals("齐齐哈尔市龙沙区卜奎大街2号", snippet.getText().toString());
			// The camera move is posted, so the main looper is idled before checking that the map
			// centres on the office latitude.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(47.35, map.getCameraPosition().target.latitude, 1e-9);

			// A marker without title or snippet blanks the reused window.
			a.render(map.addMarker(new MarkerOptions()), (View) snippet.getParent());
			assertEquals("", snippet.getText().toString());
			assertEquals("", ((TextView) a.findViewById(R.id.title)).getText().toString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void contactUsWithoutBackendSaysSo() throws Exception {
		// The load runs off the main thread, so the test polls until the failure toast appears.
		TestBackend.down();
		Robolectric.buildActivity(AMapActivity.class).setup();
		TestBackend.waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void mapCentresOnTheExtrasWithTheAddressAsTitle() {
		// Coordinates arrive as string extras. With an address extra the marker takes it as its
		// title; the same intent without the address gives a marker whose title is null.
		Intent it = new Intent().putExtra("lat", "47.35").putExtra("lng", "123.92");
		AMap map = map(Robolectric.buildActivity(MapActivity.class, it.putExtra("address", "卜奎大街2号")).setup().get());
		assertEquals(123.92, map.getCameraPosition().target.longitude, 1e-9);
		assertEquals(47.35, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals("卜奎大街2号", map.getMapScreenMarkers().get(0).getTitle());
		it.removeExtra("address");
		map = map(Robolectric.buildActivity(MapActivity.class, it).setup().get());
		assertNull(map.getMapScreenMarkers().get(0).getTitle());
	}

	@Test
	public void enrolmentPanesCallTheHotlineAfterAsking() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			ContactusActivity a = Robolectric.buildActivity(ContactusActivity.class).setup().get();
			TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
			// The tabs are added only after the data arrives, so two tabs means both panes have
			// their contacts.
			TestBackend.waitFor(() -> tabs.getTabWidget().getTabCount() == 2);
			ListView list = (ListView) a.findViewById(R.id.mListView);
			assertTrue(list.isShown());
			// Row 1 of the first pane is the hotline row, and that pane's web view shows the map
			// page for Contactus id 2.
			assertEquals("招生热线：0452-12315", list.getAdapter().getItem(1));
			WebView web = (WebView) a.findViewById(R.id.mWebView);
			assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("Contactus/map/id/2"));

			// Tapping the hotline row only shows a dialog. No activity starts until its positive
			// button is pressed and the looper is idled.
			list.performItemClick(null, 1, 1);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertNull(shadowOf(a).getNextStartedActivity());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent call = shadowOf(a).getNextStartedActivity();
			// The call uses ACTION_CALL with the hotline number as a tel: URI.
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:0452-12315", call.getDataString());

			tabs.setCurrentTab(1);
			// After switching to the second tab, its pane is the second child of realtabcontent.
			View second = ((ViewGroup) a.findViewById(R.id.realtabcontent)).getChildAt(1);
			assertEquals("哈尔滨", ((TextView) second.findViewById(R.id.txtArea)).getText().toString());

			// A pane with a blank number asks nothing.
			Contactus blank = new Contactus();
			// tel1 is set by reflection to a single space. A blank number asks nothing, so the
			// latest dialog stays the one from the earlier tap.
			ReflectionHelpers.setField(blank, "tel1", " ");
			Bundle args = new Bundle();
			args.putSerializable("contactus", blank);
			ContactusFragment pane = new ContactusFragment();
			pane.setArguments(args);
			a.getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, pane).commit();
		// executePendingTransactions runs the commit at once, so the pane's view exists before its
		// list is read.
		a.getSupportFragmentManager().executePendingTransactions();
			((ListView) pane.getView().findViewById(R.id.mListView)).performItemClick(null, 1, 1);
			assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			server.stop();
		}
	}
}
