/*
 * Shows one college as four tab panes in a shared content area; each tab's id is its index as a
 * string, and onTabChanged parses it back to pick the fragment from panes and switch to it through
 * HomeActivity.showPane.
 */
package com.ny33333.longjiang.shijian;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

import com.ny33333.longjiang.shijian.fragment.CollegeCertificateFragment;
import com.ny33333.longjiang.shijian.fragment.CollegeImageFragment;
import com.ny33333.longjiang.shijian.fragment.CollegeIntroFragment;
import com.ny33333.longjiang.shijian.fragment.CollegeSpecialtyFragment;

import java.util.Arrays;
import java.util.List;

/**
 * One college (the "college" extra): intro, images, certificates and specialties as tab panes.
 */
public class CollegeActivity extends FragmentActivity implements TabHost.OnTabChangeListener {

	private static final String[] TITLES = { "学院介绍", "学院图片", "资质证书", "专业介绍" };

	/**
	 * The order must match TITLES, since tab i shows panes.get(i); each fragment lives as long as
	 * the activity and is added once.
	 */
	private List<Fragment> panes = Arrays.asList(new Fragment[] { new CollegeIntroFragment(),
			new CollegeImageFragment(), new CollegeCertificateFragment(), new CollegeSpecialtyFragment() });

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottom_tabs);
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		for (int i = 0; i < TITLES.length; i++) {
			tabHost.addTab(tabHost.newTabSpec("" + i).setIndicator(TITLES[i]).setContent(R.id.realtabcontent));
		}
		tabHost.setOnTabChangedListener(this);
		// The listener is set only after the tabs are added, so the first pane is shown by hand.
		onTabChanged("0");
	}

	@Override
	public void onTabChanged(String tabId) {
		HomeActivity.showPane(this, panes, panes.get(Integer.parseInt(tabId)));
	}
}
