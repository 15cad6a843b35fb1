package com.ny33333.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Full-screen picture view: an ImageView that fits the whole picture inside itself.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
		init();
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// FIT_CENTER scales the picture up or down, keeping its ratio, until it fits, and centres
		// it. The whole picture stays visible.
		setScaleType(ScaleType.FIT_CENTER);
	}
}
