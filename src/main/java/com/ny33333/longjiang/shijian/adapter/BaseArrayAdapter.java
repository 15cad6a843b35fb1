/*
 * Shows a list of strings, one per row, in the adapter_contactus_1 layout with the string in
 * text_1. Both the row count and the row text come from the list passed to the constructor.
 */
package com.ny33333.longjiang.shijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ny33333.longjiang.shijian.R;

import java.util.List;

public class BaseArrayAdapter extends ArrayAdapter<Object> {
	protected LayoutInflater mInflater;
	protected Context context; // 上下文对象
	protected List<String> data; // 数据集合
	
	public BaseArrayAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		// objects is kept in data only; it is not handed to ArrayAdapter, so getCount reads data.
		super(context, textViewResourceId);
		this.context = context;
		data = objects;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row view is inflated on every call and convertView is not reused, so each row is
		// built anew.
		View view = mInflater.inflate(R.layout.adapter_contactus_1, null);
		TextView text1 = (TextView) view.findViewById(R.id.text_1);
		text1.setText(data.get(position).toString());
		return view;
	}

}
