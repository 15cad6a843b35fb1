/*
 * Supplies twelve rows in the adapter_main layout, reusing convertView through a ViewHolder in its
 * tag. The position serves as both item and id, and text is set only for the first and last rows.
 */
package com.ny33333.longjiang.shijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ny33333.longjiang.shijian.R;

public class MainPageAdapter extends BaseAdapter {

	public class ViewHolder {
		ImageView image;
		TextView text1;
		TextView text2;
	}

	private LayoutInflater mInflater;
	private int ItemNum = 1;

	public MainPageAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count is fixed at 12, so positions run from 0 to 11 and case 11 in getView is
		// the last row.
		return 12;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_main, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.adapter_main_img);
			holder.text1 = (TextView) convertView
					.findViewById(R.id.adapter_main_text1);
			holder.text2 = (TextView) convertView
					.findViewById(R.id.adapter_main_text2);
			convertView.setTag(holder);
		} else {
			// A reused view keeps the ViewHolder stored when it was first inflated, so
			// findViewById runs only once per view.
			holder = (ViewHolder) convertView.getTag();
		}

		switch (position) {
		case 0:
			holder.text1.setText("报名");
			holder.text2.setText("中国偶像正式接受报名，期待你的加入");
			break;
		case 11:
			holder.text1.setText("观众互动");
			holder.text2.setText("观众互动观众互动观众互动");
			break;
		default:
			break;
		}
		return convertView;
	}

}
