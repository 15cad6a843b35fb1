/*
 * News list built on the base list fragment. It points the request at the News module with cat_id
 * 1, installs a NewsModel and an adapter over result, then starts loading. Tapping a row opens
 * NewsShowActivity with that row passed as a News bean.
 */
package com.ny33333.longjiang.shijian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ny33333.longjiang.shijian.NewsShowActivity;
import com.ny33333.longjiang.shijian.R;
import com.ny33333.longjiang.shijian.adapter.MySimpleAdapter;
import com.ny33333.longjiang.shijian.beans.News;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.model.NewsModel;

public class NewsFragment extends MyListFragment{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		postData.add("m", "News").add("cat_id", "1");
		setHeader("最新消息");
		
		// Set before init so that createModel keeps making NewsModel instances.
		mModel = new NewsModel(getActivity(), networkState);
		mModel.addObserver(this);
		
		// Each key fills the view id at the same index.
		mAdapter = new MySimpleAdapter(
				getActivity(),
				result,
				R.layout.adapter_news,
				new String[] { "image", "title", "create_time" },
				new int[] { R.id.adapter_img, R.id.adapter_text1, R.id.adapter_text2 },
				"!128x128");
		
		init();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// A tap at position 3 reads result index 2; position 0 also reads index 0.
		if (position>0) position--;
		
		Intent intent = new Intent();
		intent.setClass(getActivity(), NewsShowActivity.class);
		
		News bean = (News) Common.MapToBean(result.get(position), News.class);
		intent.putExtra("news", bean);
		startActivity(intent);
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_news;
	}
	
}
