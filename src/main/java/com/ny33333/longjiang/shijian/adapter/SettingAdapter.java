/*
 * Supplies a fixed four-row settings list labelled share, check for updates, about and contact us,
 * each row from the adapter_setting layout. Rows carry no data: getItem returns null and the id is
 * the position.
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

public class SettingAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int ItemNum = 1;

	public SettingAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_setting, null);
			holder.text1 = (TextView) convertView.findViewById(R.id.adapter_text1);
			// The label is chosen only while a new row is inflated; a recycled convertView comes
			// back with the label it was first given, and its holder is read but not changed.
			switch (position) {
			case 0:
				holder.text1.setText("分享");
				break;
			case 1:
				holder.text1.setText("检查更新");
				break;
			case 2:
				holder.text1.setText("关于");
				break;
			case 3:
				holder.text1.setText("联系我们");
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	public class ViewHolder {
		TextView text1;
		TextView text2;
		ImageView image;
	}
}
