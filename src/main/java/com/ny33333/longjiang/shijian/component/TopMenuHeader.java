package com.ny33333.longjiang.shijian.component;

import android.view.View;
import android.widget.TextView;

import com.ny33333.longjiang.shijian.R;

/**
 * The three views of the `header` layout (left button, title, right button) found under v.
 */
public class TopMenuHeader {
	public TextView topMenuLeft;
	public TextView topMenuTitle;
	public TextView topMenuRight;

	public TopMenuHeader(View v) {
		// An id missing under v leaves its field null. A view that isn't a TextView throws
		// ClassCastException.
		topMenuLeft = (TextView) v.findViewById(R.id.top_menu_left);
		topMenuTitle = (TextView) v.findViewById(R.id.top_menu_title);
		topMenuRight = (TextView) v.findViewById(R.id.top_menu_right);
	}
}
