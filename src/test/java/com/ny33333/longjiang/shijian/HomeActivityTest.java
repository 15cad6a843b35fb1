/*
 * Tests the home screen under Robolectric against a backend started fresh before each test and
 * stopped after it. Setup reads the Ad rows through Model and puts them in Session before
 * HomeActivity is built, so the ad pager has pages when the activity is created. Each test finds a
 * list or grid by id and clicks rows through the click helper, then checks the intent the activity
 * starts next. Background work, such as the settings update, is awaited with TestBackend.waitFor.
 */
package com.ny33333.longjiang.shijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import backend.BackendServer;

import com.ny33333.longjiang.shijian.beans.Ad;
import com.ny33333.longjiang.shijian.beans.PostData;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.db.DataSynchronous;
import com.ny33333.longjiang.shijian.model.Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J2 home, J21 settings, J22 information menu: HomeActivity with the ads loaded as the splash loads them. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	/**
	 * Started before and stopped after each test; TestBackend.start points the app's host at its
	 * URL.
	 */
	private BackendServer server;
	private HomeActivity home;

	@Before
	public void startHome() throws Exception {
		server = TestBackend.start();
		Model ads = new Model(RuntimeEnvironment.getApplication(), true);
		ads.select(new PostData().add("m", "Ad"));
		// ListToBean turns each row map into an Ad; the raw cast lets that list be handed to
		// setAdlist. The ads must be in Session before the activity is built.
		Session.setAdlist((List) Common.ListToBean(ads.getList(), Ad.class));
		// Granted before the activity exists, so any fine-location check made during its setup
		// sees the permission as held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// setup() runs create, start and resume, so the views and fragments exist when the tests
		// look them up.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Clicks a row of a list on Home and returns the intent it starts. */
	private Intent click(int list, int position) {
		// The cast fits a ListView or a GridView. getView builds a fresh row, which
		// performItemClick passes to the listener with the position used as both position and id.
		AdapterView<?> view = (AdapterView<?>) home.findViewById(list);
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		// getNextStartedActivity removes the intent from the queue, so each click reads only its
		// own intent, or null if it started nothing.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homeShowsTheAdsAndReachesEveryScreen() {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// One page per ad loaded in setup.
		assertEquals(2, pager.getAdapter().getCount());
		// Pages are found by a tag equal to their position. Page 1 opens a web page whose URL
		// holds the news id and user key, and page 0 starts nothing.
		pager.findViewWithTag(1).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(Common.getHostName() + "News/show/id/1/ukey/YOUR_UKEY", web.getStringExtra("url"));
		assertEquals("市场监管新闻动态", web.getStringExtra("title"));
		pager.findViewWithTag(0).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());

		// Position i of main_list must start screens[i], so adding or moving a row means changing
		// this array.
		Class<?>[] screens = { ComplainActivity.class, CourseIntroActivity.class, XinhuaIntroActivity.class,
				BookingActivity.class, StudentManageActivity.class, CategoryActivity.class, CollegeListActivity.class,
				BooksActivity.class, ContactusActivity.class };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), click(R.id.main_list, i).getComponent().getClassName());
		}
	}

	@Test
	public void settingsShareUpdateAboutAndContact() throws Exception {
		// Switching by tag puts the settings fragment into the tab content, so its list can be
		// found from the activity.
		Session.getTabHost().setCurrentTabByTag("setting");
		AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.fragment_setting_listview);
		// Position 1 is the update row that is clicked below.
		String[] rows = { "分享", "检查更新", "关于", "联系我们" };
		for (int i = 0; i < 4; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i], ((TextView) row.findViewById(R.id.adapter_text1)).getText().toString());
		}
		// Share wraps an ACTION_SEND intent in a chooser, so the inner intent is read from
		// EXTRA_INTENT.
		Intent share = click(R.id.fragment_setting_listview, 0);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertEquals(AboutActivity.class.getName(), click(R.id.fragment_setting_listview, 2).getComponent().getClassName());
		assertEquals(AMapActivity.class.getName(), click(R.id.fragment_setting_listview, 3).getComponent().getClassName());

		// The update runs in the background. The wait ends on the first toast, and then its text
		// is checked.
		click(R.id.fragment_setting_listview, 1);
		TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

		// Without the backend the update fails and the synced rows stay.
		TestBackend.down();
		// The latest toast still holds the success text, so this wait must match the failure text
		// itself rather than any toast.
		click(R.id.fragment_setting_listview, 1);
		TestBackend.waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
		// getDataList reads the local database, so with the backend down the count of 12 News rows
		// can only come from the earlier sync.
		assertEquals(12, new DataSynchronous(home).getDataList(new HashMap<String, Object>(Map.of("m", "News"))).get("count"));
	}

	@Test
	public void informationMenuOpensFeedbackAndCategories() throws Exception {
		// Cell 0 of the grid opens feedback, and cell 1 opens the category list with parent id 1.
		assertEquals(FeedbackActivity.class.getName(), click(R.id.gridView1, 0).getComponent().getClassName());
		Intent category = click(R.id.gridView1, 1);
		assertEquals("1", category.getStringExtra("parent_id"));
		assertEquals("组织架构", category.getStringExtra("cat_name"));
		// The captured intent drives a new CategoryActivity, which loads the children of category
		// 1 in the background; the wait expects 3 rows.
		CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class, category).setup().get();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.mListView);
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("内设机构", ((TextView) row.findViewById(R.id.adapter_text1)).getText().toString());
		// The top bar title comes from the cat_name extra.
		assertEquals("组织架构", ((TextView) screen.findViewById(R.id.top_menu_title)).getText().toString());
	}
}
