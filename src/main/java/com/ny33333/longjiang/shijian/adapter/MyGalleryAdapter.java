/*
 * Adapts a list of maps to a gallery of rounded image views: getView inflates the given layout,
 * finds its image view and starts an asynchronous load of the map's "image" value with "!128x128"
 * appended. When the drawable arrives, the callback sizes the view to 50 dp square and shows it.
 * The item count is fixed when the adapter is built, and only the three-argument constructor
 * prepares the inflater that getView needs.
 */
package com.ny33333.longjiang.shijian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ny33333.longjiang.shijian.R;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.component.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> mList;
	/**
	 * Snapshot of the list size taken in the constructor; later changes to the list do not change
	 * getCount.
	 */
	private int count = 0;
	private int mResource;
	protected LayoutInflater mInflater;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	public MyGalleryAdapter(Context c, List<Map<String, Object>> list) {
		mContext = c;
		// A null or empty list becomes an empty list with count 0, so getItem returns null instead
		// of failing.
		if (list != null && list.size() > 0) {
			mList = list;
			count = mList.size();
		} else {
			mList = new ArrayList<Map<String, Object>>();
		}
	}

	public MyGalleryAdapter(Context c, List<Map<String, Object>> list,
			int resource) {
		// Only this constructor sets mResource and mInflater; getView uses mInflater directly, so
		// an adapter built with the two-argument form cannot render views.
		this(c, list);
		mResource = resource;
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mList.size() == 0 ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int mGalleryItemBackground;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoundCornerImageView v = null;
		// A fresh layout is inflated on every call; convertView is not reused.
		View view = mInflater.inflate(mResource, null);
		v = (RoundCornerImageView) view.findViewById(R.id.image);
		setViewImage(mContext, v, mList.get(position).get("image")
				.toString() + "!128x128");
		// The image view is returned rather than the inflated root.
		return v;
	}
	public void setViewImage(final Context context, final ImageView v,
			final String url) {
		Log.d("ljshijian", "url:" + url);
		imageLoader.loadDrawable(context, url,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// A null drawable or one without a positive intrinsic width leaves the
						// view at its current image and size.
						if (imageDrawable != null
								&& imageDrawable.getIntrinsicWidth() > 0) {
							v.getLayoutParams().height = Common.dip2px(
									mContext, 50.0F);
							v.getLayoutParams().width = Common.dip2px(mContext,
									50.0F);
							v.setImageDrawable(imageDrawable);
						}
					}
				});
	}
}
