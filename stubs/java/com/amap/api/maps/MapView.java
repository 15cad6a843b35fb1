// Plain stand-in for the AMap SDK's MapView (a map renderer that cannot run here); it draws nothing it was not given.
// It is an empty FrameLayout that only shows the info window view handed to it.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private AMap map;
	private View infoWindow;

	public MapView(Context context) {
		this(context, (AttributeSet) null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, new AMap());
	}

	MapView(Context context, AttributeSet attrs, AMap map) {
		super(context, attrs);
		this.map = map;
		map.attach(this);
	}

	public AMap getMap() {
		return map;
	}

	void showInfoWindow(View window) {
		if (infoWindow != null && infoWindow != window) {
			removeView(infoWindow);
		}
		if (window.getParent() != this) {
			if (window.getParent() instanceof ViewGroup) {
				((ViewGroup) window.getParent()).removeView(window);
			}
			addView(window, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		infoWindow = window;
	}
}
