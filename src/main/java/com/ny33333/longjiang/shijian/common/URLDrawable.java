package com.ny33333.longjiang.shijian.common;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder handed to Html by URLImageParser: it draws whatever `drawable` holds (the loading
 * image first, the downloaded one later).
 */
public class URLDrawable extends BitmapDrawable {
	public Drawable drawable;

	@Override
	public void draw(Canvas canvas) {
		// Draws nothing while drawable is null. The wrapped drawable's own bounds decide where it
		// is drawn.
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}
}
