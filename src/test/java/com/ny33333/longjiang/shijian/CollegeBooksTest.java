/*
 * Runs the screens under Robolectric against a BackendServer started for each test and stopped in
 * finally. Each test opens a list, taps a row, opens the started Activity with that Intent and
 * checks what it shows. Pictures are compared by their top-left pixel once loading finishes. Tests
 * that depend on how TimeStampDate formats a time fix the default time zone and restore it
 * afterwards.
 */
package com.ny33333.longjiang.shijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.webkit.WebView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import backend.BackendServer;

import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.common.URLDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** J19 colleges, J20 books, the lists' header row and TimeStampDate. Colours are the seed pictures'. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollegeBooksTest {
	static final int NEWS1 = 0x2850c8, COLLEGE1 = 0xe6b41e, AD2 = 0x28a03c;

	/**
	 * Compares only RGB, dropping alpha. Anything that is not a BitmapDrawable, such as a null or
	 * a placeholder of another type, gives -1 and never matches.
	 */
	static int colour(Drawable d) {
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) & 0xffffff : -1;
	}

	/**
	 * Waits for the list's result to fill before tapping, since a tap on an empty list starts
	 * nothing. Position 1 is the first data row because the header sits at 0.
	 */
	static Intent click(MyListActivity list, int position) throws Exception {
		TestBackend.waitFor(() -> !list.result.isEmpty());
		list.mListView.performItemClick(null, position, position);
		return shadowOf(list).getNextStartedActivity();
	}

	static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Selects the tab before reading its pane, so the pane is the current one when its view is
	 * looked up. The panes list is private and is read by reflection.
	 */
	static View view(CollegeActivity college, int tab, int id) {
		((TabHost) college.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		List<Fragment> panes = ReflectionHelpers.getField(college, "panes");
		return panes.get(tab).getView().findViewById(id);
	}

	@Test
	public void collegeRowShowsIntroWithItsPictures() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			Intent intent = click(open(CollegeListActivity.class, null), 1);
			CollegeActivity college = open(CollegeActivity.class, intent);
			List<Fragment> panes = ReflectionHelpers.getField(college, "panes");
			// Checks that the first pane is showing when the screen opens, before any tab is
			// selected.
			assertTrue(panes.get(0).getView().findViewById(R.id.txtName).isShown());
			assertEquals("龙江市场监管培训学院", ((TextView) view(college, 0, R.id.txtName)).getText().toString());
			ImageView logo = (ImageView) view(college, 0, R.id.logo);
			TextView intro = (TextView) view(college, 0, R.id.txtIntro);
			assertTrue(intro.getText().toString().startsWith("学院承担全省市场监管干部培训。"));
			// The intro's first inline image is a URLDrawable. The wait below passes only once its
			// inner drawable has the loaded picture's colour.
			URLDrawable img = (URLDrawable) ((Spanned) intro.getText()).getSpans(0, intro.length(), ImageSpan.class)[0].getDrawable();
			TestBackend.waitFor(() -> colour(img.drawable) == COLLEGE1 && colour(logo.getDrawable()) == COLLEGE1);
		} finally {
			server.stop();
		}
	}

	@Test
	public void galleriesShowTheFirstPictureThenTheTappedOne() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			Intent intent = click(open(CollegeListActivity.class, null), 1);
			CollegeActivity college = open(CollegeActivity.class, intent);
			ImageView large = (ImageView) view(college, 1, R.id.img);
			AdapterView<?> gallery = (AdapterView<?>) view(college, 1, R.id.gallery);
			TestBackend.waitFor(() -> colour(large.getDrawable()) == NEWS1);
			// Checked after the first picture loads.
			assertEquals(2, gallery.getCount());
			// Tapping item 1 must replace the large picture with that item's picture.
			gallery.performItemClick(null, 1, 1);
			TestBackend.waitFor(() -> colour(large.getDrawable()) == COLLEGE1);

			ImageView certificate = (ImageView) view(college, 2, R.id.img);
			assertEquals("资质证书", ((TextView) view(college, 2, R.id.top_menu_title)).getText().toString());
			TestBackend.waitFor(() -> colour(certificate.getDrawable()) == AD2);
			assertEquals(1, ((AdapterView<?>) view(college, 2, R.id.gallery)).getCount());
		} finally {
			server.stop();
		}
	}

	@Test
	public void specialtyRowOpensItsPage() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			CollegeActivity college = open(CollegeActivity.class, click(open(CollegeListActivity.class, null), 1));
			AdapterView<?> list = (AdapterView<?>) view(college, 3, R.id.mListView);
			TestBackend.waitFor(() -> list.getCount() == 4);
			list.performItemClick(null, 2, 2);
			WebActivity page = open(WebActivity.class, shadowOf(college).getNextStartedActivity());
			assertEquals("食品检验", page.topMenu.topMenuTitle.getText().toString());
			assertEquals(Common.getHostName() + "Specialty/show/id/1", CourseTest.page(page.webView));
		} finally {
			server.stop();
		}
	}

	@Test
	public void bookRowShowsNameDateAndPage() throws Exception {
		BackendServer server = TestBackend.start();
		TimeZone zone = TimeZone.getDefault();
		// TimeStampDate formats in the default zone. Fixing it makes the expected date the same on
		// every machine.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			BooksShowActivity book = open(BooksShowActivity.class, click(open(BooksActivity.class, null), 1));
			assertEquals("《食品安全法》问答", ((TextView) book.findViewById(R.id.activity_ns_title)).getText().toString());
			assertEquals("2014-05-25", ((TextView) book.findViewById(R.id.activity_ns_create_date)).getText().toString());
			assertEquals(Common.getHostName() + "Books/show/id/2", CourseTest.page((WebView) book.findViewById(R.id.activity_ns_body)));
		} finally {
			TimeZone.setDefault(zone);
			server.stop();
		}
	}

	@Test
	public void listRowsOpenTheItemTheyShowBelowTheHeader() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			for (MyListActivity list : new MyListActivity[] { open(CourseIntroActivity.class, null),
					open(BooksActivity.class, null), open(CollegeListActivity.class, null) }) {
				// Runs from 1 through the number of seeded rows, so positions 1..n cover every
				// data row below the header.
				for (int p = 1; p <= server.rows(list.postData.getMap().get("m")).size(); p++) {
					Intent intent = click(list, p);
					// Takes the value of the Intent's first extra as the bean passed to the opened
					// screen.
					Object bean = intent.getExtras().get(intent.getExtras().keySet().iterator().next());
					// The tapped row's map id must equal the bean's id field, which shows that the
					// row at position p opens its own item and not its neighbour.
					assertEquals(((Map<?, ?>) list.mListView.getItemAtPosition(p)).get("id"), ReflectionHelpers.getField(bean, "id"));
				}
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void timeStampDateReadsTrimmedSecondsWithDefaultOrGivenPattern() {
		TimeZone zone = TimeZone.getDefault();
		// In UTC, 60 seconds formats as one minute after the epoch. The surrounding spaces in the
		// first call show that the input is trimmed.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			assertEquals("2014-05-25", Common.TimeStampDate(" 1401000000 ", null));
			assertEquals("1970-01-01 00:01", Common.TimeStampDate("60", "yyyy-MM-dd HH:mm"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
