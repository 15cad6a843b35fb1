/*
 * Lists six fixed rows, each showing the title that IntroFragment.getTitle gives for its position.
 */
package com.ny33333.longjiang.shijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ny33333.longjiang.shijian.R;
import com.ny33333.longjiang.shijian.fragment.IntroFragment;

/**
 * The six programme topics of IntroFragment, titled as IntroFragment.getTitle names them.
 */
public class IntroAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Never attached to an activity; used only for its getTitle.
	 */
	private IntroFragment titles = new IntroFragment();

	public IntroAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Fixed at 6, so getTitle must answer positions 0 to 5.
		return 6;
	}

	@Override
	public Object getItem(int position) {
		return titles.getTitle(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_intro, null);
		}
		((TextView) convertView.findViewById(R.id.adapter_intro_text1)).setText(titles.getTitle(position));
		return convertView;
	}
}
