package com.ny33333.longjiang.shijian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ny33333.longjiang.shijian.beans.PostData;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.component.TopMenuHeader;
import com.ny33333.longjiang.shijian.model.Model;

/**
 * Base activity, the twin of fragment.MyFragment. It sets the content view only when a subclass
 * gives one through getContentView, so a subclass may still request window features and set its
 * own content after super.onCreate.
 */
public class MyActivity extends Activity {

	protected DisplayMetrics dm;
	protected PostData postData;
	protected int widthOfScreen = 0;
	protected int heightOfScreen = 0;
	protected Session session;

	protected boolean networkState = false;
	protected String networkName = "";

	protected Model mModel;
	protected TopMenuHeader topMenu;
	protected ProgressDialog progressDialog;

	protected SharedPreferences sp;
	protected SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast requires the manifest to name Session as the application class.
		session = (Session) getApplication();
		// The network is checked once at creation. networkState and networkName then stay as they
		// are unless checkNetworkState is called again.
		checkNetworkState();

		dm = new DisplayMetrics();
		// If this fails, dm keeps its zero defaults, so both screen sizes stay 0.
		try {
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		} catch (Exception e) {
			Log.d("ljshijian", "get the Metrics Error!");
		}
		heightOfScreen = dm.heightPixels;
		widthOfScreen = dm.widthPixels;

		sp = getSharedPreferences(Common.getSharedPreferencesFile(), Context.MODE_PRIVATE);
		// One editor serves the whole activity. Edits take effect only after commit or apply.
		editor = sp.edit();

		postData = new PostData();

		// getContentView is called twice, so it must return the same layout both times.
		if (getContentView() != 0) {
			setContentView(getContentView());
		}
	}

	/**
	 * The layout set in onCreate; 0 leaves the content to the subclass.
	 */
	protected int getContentView() {
		return 0;
	}

	/**
	 * Returns whether any network is available, and shows a toast when none is. networkName is set
	 * only for WIFI; otherwise it keeps its earlier value, "" at start.
	 */
	public boolean checkNetworkState() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			if (info.getTypeName().equals("WIFI")) {
				networkName = info.getTypeName();
			}
			networkState = true;
		} else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
			networkState = false;
		}
		return networkState;
	}

	/**
	 * Shows the title in the header; its left button closes the activity and its right button is
	 * hidden. The header is kept in topMenu.
	 */
	protected TopMenuHeader setHeader(String title) {
		topMenu = new TopMenuHeader(getWindow().getDecorView());
		topMenu.topMenuTitle.setText(title);

		topMenu.topMenuRight.setVisibility(View.GONE);
		topMenu.topMenuLeft.setVisibility(View.VISIBLE);
		topMenu.topMenuLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return topMenu;
	}
}
