/*
 * Builds the home screen: an ad carousel from Session, a menu list, an information grid and a
 * settings list, switched by five tabs, two of which share one content area for the news and intro
 * fragments. Taps start other activities with extras; the settings sync runs on a worker thread
 * and reports back through updateHandler. Location tracking starts only once fine-location
 * permission is held, and stores GPS fixes in Session. showPane is also used by the other tabbed
 * screens to swap fragments in that shared area.
 */
package com.ny33333.longjiang.shijian;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ny33333.longjiang.shijian.adapter.InformatiomAdapter;
import com.ny33333.longjiang.shijian.adapter.SettingAdapter;
import com.ny33333.longjiang.shijian.adapter.ViewPagerAdapter;
import com.ny33333.longjiang.shijian.db.DataSynchronous;
import com.ny33333.longjiang.shijian.fragment.IntroFragment;
import com.ny33333.longjiang.shijian.fragment.NewsFragment;

import java.util.Arrays;
import java.util.List;

/**
 * The start screen after the splash: the ad carousel and the tab bar over the home entries, the
 * latest news, the programme overview, the information menu and the settings.
 */
public class HomeActivity extends FragmentActivity implements TabHost.OnTabChangeListener {

	/**
	 * TITLES and SCREENS are parallel: menu row i shows TITLES[i] and opens SCREENS[i], so both
	 * must keep the same length and order; row 6, for example, opens CollegeListActivity titled
	 * "学院介绍".
	 */
	private static final String[] TITLES = { "举报信息", "课程介绍", "新华教育介绍", "网上预约", "学员管理", "新闻分类", "学院介绍",
			"图书介绍", "招生联系" };
	private static final Class<?>[] SCREENS = { ComplainActivity.class, CourseIntroActivity.class,
			XinhuaIntroActivity.class, BookingActivity.class, StudentManageActivity.class, CategoryActivity.class,
			CollegeListActivity.class, BooksActivity.class, ContactusActivity.class };

	/**
	 * The fragment panes, shown in R.id.realtabcontent by the tabs "news" and "intro".
	 */
	private List<Fragment> panes = Arrays.asList(new Fragment[] { new NewsFragment(), new IntroFragment() });

	/**
	 * Toasts the sync result on the UI thread; what 1 means success, any other value failure.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(HomeActivity.this, msg.what == 1 ? "更新成功" : "更新失败", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity_main must hold the tab host and every view looked up below.
		setContentView(R.layout.activity_main);

		((ViewPager) findViewById(R.id.viewpager)).setAdapter(new ViewPagerAdapter(this, Session.getAdlist()));

		ListView mainList = (ListView) findViewById(R.id.main_list);
		mainList.setAdapter(new ArrayAdapter<String>(this, R.layout.adapter_text_1, TITLES));
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every menu screen receives the same extras, with parent_id fixed at "0" and
				// cat_name taken from the row's title.
				Intent intent = new Intent(HomeActivity.this, SCREENS[position]);
				intent.putExtra("parent_id", "0");
				intent.putExtra("cat_name", TITLES[position]);
				intent.putExtra("showViewController", true);
				startActivity(intent);
			}
		});

		GridView information = (GridView) findViewById(R.id.gridView1);
		information.setAdapter(new InformatiomAdapter(this));
		information.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 opens feedback; any other row opens CategoryActivity with its position as
				// parent_id, so row 3 sends "3", and with the title read from the tapped cell.
				if (position == 0) {
					startActivity(new Intent(HomeActivity.this, FeedbackActivity.class));
					return;
				}
				Intent intent = new Intent(HomeActivity.this, CategoryActivity.class);
				intent.putExtra("parent_id", "" + position);
				intent.putExtra("cat_name", ((TextView) view.findViewById(R.id.adapter_text1)).getText().toString());
				startActivity(intent);
			}
		});

		ListView setting = (ListView) findViewById(R.id.fragment_setting_listview);
		setting.setAdapter(new SettingAdapter(this));
		setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
					startActivity(Intent.createChooser(share, "分享"));
					break;
				case 1:
					new Thread(new Runnable() {
						@Override
						public void run() {
							// An exception during the sync is reported as a failure, just like a
							// false result.
							boolean done = false;
							try {
								done = new DataSynchronous(HomeActivity.this).updates();
							} catch (Exception e) {
								e.printStackTrace();
							}
							updateHandler.sendEmptyMessage(done ? 1 : 0);
						}
					}).start();
					break;
				case 2:
					startActivity(new Intent(HomeActivity.this, AboutActivity.class));
					break;
				case 3:
					startActivity(new Intent(HomeActivity.this, AMapActivity.class));
					break;
				}
			}
		});

		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// The news and intro tabs share R.id.realtabcontent, so onTabChanged must swap their
		// fragments; each other tab shows its own view.
		tabHost.addTab(tabHost.newTabSpec("home").setIndicator("首页").setContent(R.id.center));
		tabHost.addTab(tabHost.newTabSpec("news").setIndicator("最新消息").setContent(R.id.realtabcontent));
		tabHost.addTab(tabHost.newTabSpec("intro").setIndicator("栏目全景").setContent(R.id.realtabcontent));
		tabHost.addTab(tabHost.newTabSpec("info").setIndicator("信息查询").setContent(R.id.gridView1));
		tabHost.addTab(tabHost.newTabSpec("setting").setIndicator("设置").setContent(R.id.fragment_setting_listview));
		tabHost.setOnTabChangedListener(this);
		Session.setTabHost(tabHost);

		// Below API 23 permissions are granted at install, so tracking starts at once; otherwise
		// it waits for the user's answer.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
		} else {
			trackLocation();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked; a denial leaves location tracking off.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) trackLocation();
	}

	/**
	 * While Session.isTurnOnGPS(), the positions that the GPS gives are kept in Session for the
	 * complaint form.
	 */
	private void trackLocation() {
		// With GPS off nothing is requested; otherwise the GPS provider reports at most every
		// 10000 ms, with no minimum distance.
		if (!Session.isTurnOnGPS()) return;
		((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, new LocationListener() {
			public void onLocationChanged(Location location) {
				// The flag is read again for each fix, so turning it off later stops storing
				// positions although updates keep arriving.
				if (Session.isTurnOnGPS()) {
					Session.setLat(location.getLatitude());
					Session.setLon(location.getLongitude());
				}
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		});
	}

	@Override
	public void onTabChanged(String tabId) {
		// Only "news" and "intro" map to panes, at 0 and 1; any other tab gives null, which hides
		// both.
		int index = tabId.equals("news") ? 0 : tabId.equals("intro") ? 1 : -1;
		showPane(this, panes, index < 0 ? null : panes.get(index));
	}

	/**
	 * Shows the pane in R.id.realtabcontent, adding it the first time, and hides the other panes.
	 * A fragment keeps one view for its life, so each is added once. TabHost hides
	 * R.id.realtabcontent each time a tab naming it is added, so a shown pane shows it again.
	 */
	static void showPane(FragmentActivity activity, List<Fragment> panes, Fragment shown) {
		// With null the area's visibility is left as it is and only hiding happens.
		if (shown != null) activity.findViewById(R.id.realtabcontent).setVisibility(View.VISIBLE);
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (Fragment pane : panes) {
			if (pane != shown) {
				// A pane never added has no view to hide, so it is skipped.
				if (pane.isAdded()) ft.hide(pane);
			} else if (pane.isAdded()) {
				ft.show(pane);
			} else {
				ft.add(R.id.realtabcontent, pane);
			}
		}
		ft.commit();
		// Runs the transaction now rather than later, so isAdded is already true on the next call
		// and a pane is never added twice.
		activity.getSupportFragmentManager().executePendingTransactions();
	}
}
