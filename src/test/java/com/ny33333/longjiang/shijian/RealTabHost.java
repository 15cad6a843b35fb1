package com.ny33333.longjiang.shijian;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code (tab indicators in the TabWidget, tab clicks) in place of
 * Robolectric's default shadow, which keeps tabs in a list only. Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * TabSpec gets an empty shadow as well, so its own methods run.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
