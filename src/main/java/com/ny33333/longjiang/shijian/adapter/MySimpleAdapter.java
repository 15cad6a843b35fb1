package com.ny33333.longjiang.shijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Binds each "from" value to the "to" view of a row: text into a TextView, an image path into an
 * ImageView, with the optional size suffix (e.g. "!128x128") when the path has none.
 */
public class MySimpleAdapter extends BaseSimpleAdapter {

	protected List<? extends Map<String, Object>> mData;
	protected int mResource;
	protected String[] mFrom;
	protected int[] mTo;
	protected String imgSize = "";
	protected LayoutInflater mInflater;

	public MySimpleAdapter(Context context, List<? extends Map<String, Object>> data, int resource, String[] from, int[] to,
			String... size) {
		super(context, data, resource, from, to);
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = LayoutInflater.from(context);
		// Only the first size suffix is used. Without one, imgSize stays "" and image paths are
		// used as given.
		if (size.length > 0) {
			imgSize = size[0];
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored. A row comes from viewMap, or a fresh one is built and kept.
		View v = viewMap.get(position);
		if (v == null) {
			v = mInflater.inflate(mResource, null);
			Map<String, Object> dataSet = mData.get(position);
			for (int i = 0; i < mTo.length; i++) {
				View view = v.findViewById(mTo[i]);
				Object data = dataSet.get(mFrom[i]);
				// A missing value becomes "", which leaves a TextView empty and skips the image
				// load.
				String text = data == null ? "" : data.toString();
				if (view instanceof TextView) {
					setViewText((TextView) view, text);
				} else if (view instanceof ImageView && !text.equals("")) {
					// For example, "a/b.jpg" becomes "a/b.jpg!128x128", while a path that already
					// has "!" is used unchanged.
					mImageLoader.DisplayImage(text.indexOf("!") < 0 ? text + imgSize : text, (ImageView) view, false);
				}
			}
			viewMap.put(position, v);
		}
		return v;
	}
}
