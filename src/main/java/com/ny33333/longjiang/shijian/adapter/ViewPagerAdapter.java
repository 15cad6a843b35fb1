/*
 * Feeds a ViewPager with one full-size image per Ad in the given list. The constructor builds
 * every ImageView up front, shows the home_ad_bg placeholder and starts an asynchronous load of
 * the ad image, which replaces the placeholder when it arrives. Pages are these same prebuilt
 * views: instantiateItem attaches one and returns it as the page key, destroyItem detaches it, and
 * isViewFromObject matches them by identity.
 */
package com.ny33333.longjiang.shijian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ny33333.longjiang.shijian.R;
import com.ny33333.longjiang.shijian.WebActivity;
import com.ny33333.longjiang.shijian.beans.Ad;
import com.ny33333.longjiang.shijian.common.Common;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<ImageView> adList = new ArrayList<ImageView>();
	private ImageView[] imageView = new ImageView[3];
	/**
	 * Set from the list size; stays 0 for a null or empty list, so the pager shows no pages.
	 */
	private int count = 0;
	private AsyncImageLoader imageLoader;
	private List myList;

	public ViewPagerAdapter(Context context, List list) {
		this.context = context;
		imageLoader = new AsyncImageLoader();
		myList = list;
		if (list != null && list.size() > 0) {
			count = list.size();
			for (int i = 0; i < list.size(); i++) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setClickable(true);
				// The tag holds the item index as an Integer; the click handler turns it back
				// through its string form to look up the Ad.
				iv.setTag(i);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Ad ad = (Ad) myList.get(Integer.parseInt(v.getTag()
								.toString()));
						// Only ads whose link module is "News" react to a click: they open
						// WebActivity with the ad title and a URL of host name, module,
						// "/show/id/", link id and a ukey segment, e.g. module News and id 7 give
						// host + "News/show/id/7/ukey/" followed by the key.
						if ("News".equals(ad.getLink_module())) {
							Intent intent = new Intent(context,
									WebActivity.class);
							intent.putExtra("url", Common.getHostName()
									+ ad.getLink_module() + "/show/id/"
									+ ad.getLink_id() + "/ukey/"
									+ "YOUR_UKEY");
							intent.putExtra("title", ad.getTitle());
							context.startActivity(intent);
						}
					}
				});

				adList.add(iv);
				adList.get(i).setImageResource(R.drawable.home_ad_bg);
				setViewImage(context, adList.get(i), ((Ad) list.get(i))
						.getImage());

			}

		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((ImageView)object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		 ((ViewPager) container).addView(adList.get(position), 0);
		 return adList.get(position);
	}
	
	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so nothing about the pages survives a save and restore.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	public void setViewImage(Context context, final ImageView v,
			final String url) {
		Log.d("ljshijian", "url:" + url);

		imageLoader.loadDrawable(context, url,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// A null result or one without a positive intrinsic width leaves the
						// placeholder in place.
						if (imageDrawable != null
								&& imageDrawable.getIntrinsicWidth() > 0) {
							v.setImageDrawable(imageDrawable);
						}
					}

				});
	}
}
