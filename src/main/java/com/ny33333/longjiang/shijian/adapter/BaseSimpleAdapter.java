package com.ny33333.longjiang.shijian.adapter;

import android.content.Context;
import android.view.View;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter that keeps each row's view by position in viewMap, and loads row images with
 * mImageLoader.
 */
public class BaseSimpleAdapter extends SimpleAdapter {

	/**
	 * Views are kept by position and never recycled. Every built row stays in memory until
	 * reinitialize is called.
	 */
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
	/**
	 * There is one image loader per adapter, shared by all its rows.
	 */
	protected AsyncImageLoader mImageLoader = new AsyncImageLoader();

	public BaseSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	/**
	 * Forgets the kept row views, so the next getView builds them again from the data.
	 */
	public void reinitialize() {
		viewMap.clear();
	}

	@Override
	public void notifyDataSetChanged() {
		// The data behind a kept position may have changed, e.g. after a reload.
		reinitialize();
		super.notifyDataSetChanged();
	}
}
