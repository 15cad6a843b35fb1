/*
 * Wraps View.postOnAnimation, which exists only from API 16, so call it only there.
 */
package com.ny33333.views;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	public static void postOnAnimation(View v, Runnable r) {  
		v.postOnAnimation(r);
	}
}
