/*
 * Shows one contact record passed in the fragment arguments under "contactus". Its area goes in a
 * header text, and address, phone and signup time go in a three-row list. A WebView loads the map
 * page built from the record's id. Tapping the phone row asks for confirmation before placing a
 * call.
 */
package com.ny33333.longjiang.shijian.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ny33333.longjiang.shijian.R;
import com.ny33333.longjiang.shijian.beans.Contactus;
import com.ny33333.longjiang.shijian.common.Common;

import java.util.ArrayList;
import java.util.List;

public class ContactusFragment extends MyFragment {
	Contactus contactus;
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contactus = (Contactus) getArguments().getSerializable("contactus");

		TextView txtArea = (TextView) mView.findViewById(R.id.txtArea);
		txtArea.setText(contactus.getArea());

		listView = (ListView) mView.findViewById(R.id.mListView);
		// Row order matters: 0 is the address, 1 is the phone and 2 is the signup time. The click
		// listener acts on position 1 only.
		List<String> data = new ArrayList<String>();
		data.add("报名地点：" + contactus.getAddress());
		data.add("招生热线：" + contactus.getTel1());
		data.add(contactus.getSignup_time());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.adapter_text_1, data));
		listView.setOnItemClickListener(getOnItemClickListener());

		WebView mWebView = (WebView) mView.findViewById(R.id.mWebView);
		//支持javascript
		mWebView.getSettings().setJavaScriptEnabled(true);

		// JavaScript is enabled above, before this map page loads.
		String url = Common.getHostName() + "Contactus/map/id/" + contactus.getId();
		Log.d("nimei", "连接：" + url);
		mWebView.loadUrl(url);
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				switch (position) {
				// A null or blank phone number skips the dialog. Confirming dismisses it and sends
				// ACTION_CALL with a tel: URI.
				case 1:
					if (contactus.getTel1() == null || contactus.getTel1().trim().length() == 0)
						break;
					builder.setTitle(R.string.tip);
					builder.setMessage("确定要拨打吗??");
					builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
									+ contactus.getTel1()));
							startActivity(phoneIntent);
						}
					}).setNegativeButton(R.string.Cancel, null);
					builder.create().show();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_contactus;
	}
}
