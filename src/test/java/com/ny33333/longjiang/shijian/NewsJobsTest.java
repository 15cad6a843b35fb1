/*
 * Tests the news screens end to end. These are the news tab of HomeActivity with pull-to-refresh
 * and load-more paging, and NewsShowActivity loading a page by id and mailing its attachment. They
 * also cover the category tree down to a leaf's news list, the intro tab's web pages and the
 * Xinhua list. Screens load in background threads, so list clicks go through click, which first
 * waits for the expected row count. Private fields are read or set with ReflectionHelpers to
 * shrink the page size, reset the click guard and watch loading state.
 */
package com.ny33333.longjiang.shijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.ny33333.longjiang.shijian.beans.News;
import com.ny33333.longjiang.shijian.beans.PostData;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.fragment.IntroFragment;
import com.ny33333.longjiang.shijian.fragment.NewsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** J3–J7: the news lists and the news page, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = TestBackend.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Builds the activity with the given intent and runs it through to resumed.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for rows data rows (plus header and footer), then clicks list position. */
	private static Intent click(Activity host, ListView list, int rows, int position) throws Exception {
		// The adapter counts a header and a footer around the data rows, so 3 rows give a count of
		// 5 and data row i sits at position i.
		TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(host).getNextStartedActivity();
	}

	/**
	 * Checks that the intent opens NewsShowActivity and returns the id of the News passed in its
	 * news extra.
	 */
	private static String newsId(Intent intent) {
		assertEquals(NewsShowActivity.class.getName(), intent.getComponent().getClassName());
		return ((News) intent.getSerializableExtra("news")).getId();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.top_menu_title)).getText().toString();
	}

	/**
	 * Sends one touch at x 10 and the given y, with down time 0 for every event of a gesture.
	 */
	private static void touch(View v, int action, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	@Test
	public void latestNewsTabRefreshesPagesAndOpensARow() throws Exception {
		HomeActivity home = open(HomeActivity.class, new Intent());
		Session.getTabHost().setCurrentTabByTag("news");
		NewsFragment news = (NewsFragment) home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		ListView list = (ListView) news.getView().findViewById(R.id.mListView);
		// Position 1 is the first data row after the header.
		assertEquals("9", newsId(click(home, list, 3, 1)));

		// The page of 3 is not full (20 rows): the footer asks for nothing more.
		View footer = list.getAdapter().getView(4, null, list);
		footer.performClick();
		assertEquals("加载更多", ((TextView) footer.findViewById(R.id.pull_to_load_text)).getText().toString());

		// A smaller page: pulling down reloads page 1 (2 rows), and as it came back full, the
		// footer loads page 2 after it.
		((PostData) ReflectionHelpers.getField(news, "postData")).add("listRows", "2");
		// The looper of the thread that served the first load, kept so the test can check below
		// that it has ended.
		Looper first = ((Handler) ReflectionHelpers.getField(news, "myHandler")).getLooper();
		// A press, a drag from y 10 to y 100 and a release make the pull-down gesture that
		// triggers the refresh.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 100);
		touch(list, MotionEvent.ACTION_UP, 100);
		// After the refresh the list holds 2 rows, and position 2 is the second of them, id 8.
		assertEquals("8", newsId(click(home, list, 2, 2)));
		// The refresh's loading thread replaced the first one, which has ended.
		TestBackend.waitFor(() -> !first.getThread().isAlive());
		// The page of 2 came back full, so the footer fetches page 2. Its one row makes 3 rows in
		// all, with id 7 at position 3.
		footer.performClick();
		assertEquals("7", newsId(click(home, list, 3, 3)));

		// Switching away and back keeps the fragment visible with its 3 loaded rows, a count of 5
		// with header and footer.
		Session.getTabHost().setCurrentTabByTag("intro");
		Session.getTabHost().setCurrentTabByTag("news");
		assertTrue(news.isVisible() && list.getAdapter().getCount() == 5);
	}

	/** Sends as a user who waited out the 2 s double-click guard (real time, a static field). */
	private static void send(AlertDialog dialog, String to) {
		ReflectionHelpers.setStaticField(NewsShowActivity.class, "lastClickTime", 0L);
		((EditText) dialog.findViewById(R.id.email)).setText(to);
		dialog.findViewById(R.id.btnSend).performClick();
	}

	@Test
	public void newsPageLoadsByIdAndMailsTheAttachment() throws Exception {
		// Only newsId is passed, so the page fetches the news by id. The wait covers that fetch
		// until the web view has a URL.
		NewsShowActivity page = open(NewsShowActivity.class, new Intent().putExtra("newsId", "9"));
		WebView web = (WebView) page.findViewById(R.id.mWebView);
		TestBackend.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(Common.getHostName() + "News/show/ukey/YOUR_UKEY/id/9", shadowOf(web).getLastLoadedUrl());
		assertEquals("企业登记办事指南发布", title(page));

		// The top-right button opens the mail dialog.
		page.findViewById(R.id.top_menu_right).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		send(dialog, "not-an-address");
		// An invalid address shows a new alert dialog, so the wait ends when the latest dialog
		// changes.
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		assertEquals("邮箱格式不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The same dialog is reused with a valid address. The backend records the mail, with the
		// attachment path at index 2.
		send(dialog, "me@example.com");
		TestBackend.waitFor(() -> server.sentMails().size() == 1);
		assertEquals("attach/guide.txt", server.sentMails().get(0)[2]);
		page.findViewById(R.id.top_menu_right).performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// The reopened dialog is filled with the last address sent to.
		assertEquals("me@example.com", ((EditText) again.findViewById(R.id.email)).getText().toString());

		// A reply that comes once the screen is left is not shown on it.
		TestBackend.waitFor(() -> ReflectionHelpers.getField(page, "flag").equals(2));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		send(again, "me@example.com");
		// The page is finished right after the second send. The backend still gets the second
		// mail, but no new dialog appears.
		page.finish();
		TestBackend.waitFor(() -> ReflectionHelpers.getField(page, "flag").equals(2));
		assertEquals(2, server.sentMails().size());
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void categoriesLeadToNewsOfALeafAndItsPage() throws Exception {
		// parent_id 0 lists the top categories. Position 5 is the fifth of 5 rows, and its intent
		// carries cat_name for the next level.
		CategoryActivity top = open(CategoryActivity.class,
				new Intent().putExtra("parent_id", "0").putExtra("cat_name", "新闻分类"));
		Intent sub = click(top, (ListView) top.findViewById(R.id.mListView), 5, 5);
		assertEquals("组织架构", sub.getStringExtra("cat_name"));
		CategoryActivity second = open(CategoryActivity.class, sub);
		// The second level has one row, and clicking it starts NewsActivity rather than another
		// CategoryActivity.
		Intent leaf = click(second, (ListView) second.findViewById(R.id.mListView), 1, 1);
		assertEquals(NewsActivity.class.getName(), leaf.getComponent().getClassName());
		NewsActivity newsList = open(NewsActivity.class, leaf);
		assertEquals("内设机构", title(newsList));
		NewsShowActivity page = open(NewsShowActivity.class,
				click(newsList, (ListView) newsList.findViewById(R.id.mListView), 1, 1));
		assertEquals("局机关内设机构", title(page));
		// This news page hides the top-right mail button.
		assertEquals(View.GONE, page.findViewById(R.id.top_menu_right).getVisibility());
		assertEquals(Common.getHostName() + "News/show/ukey/YOUR_UKEY/id/12",
				shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl());
	}

	@Test
	public void overviewTabOpensTheSixProgrammePages() throws Exception {
		HomeActivity home = open(HomeActivity.class, new Intent());
		Session.getTabHost().setCurrentTabByTag("intro");
		IntroFragment intro = (IntroFragment) home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		ListView list = (ListView) intro.getView().findViewById(R.id.main_list);
		for (int i = 0; i < 6; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			Intent web = shadowOf(home).getNextStartedActivity();
			// Row i opens news id i+1. The str extra holds the path, and the title matches the
			// backend's i-th News row.
			assertEquals("News/show/id/" + (i + 1), web.getStringExtra("str"));
			assertEquals(server.rows("News").get(i).get("title"), web.getStringExtra("title"));
			if (i == 5) {
				// Only the last row's page is built. Pausing and resuming checks that the web view
				// is resumed along with the activity.
				WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().pause().resume().get();
				assertTrue(shadowOf(page.webView).wasOnResumeCalled());
				assertEquals(Common.getHostName() + "News/show/id/6/ukey/YOUR_UKEY",
						shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl());
				assertEquals("节目构成", title(page));
			}
		}
	}

	@Test
	public void xinhuaIntroListsCat4AndOpensARow() throws Exception {
		XinhuaIntroActivity xinhua = open(XinhuaIntroActivity.class, new Intent());
		// Position 2 is the second of the 2 data rows, and it opens news 10.
		assertEquals("10", newsId(click(xinhua, (ListView) xinhua.findViewById(R.id.mListView), 2, 2)));
	}
}
