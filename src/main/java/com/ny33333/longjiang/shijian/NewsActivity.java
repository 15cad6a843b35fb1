/*
 * Lists the news of one category, given by the cat_id and cat_name extras, with image, title and
 * date per row, and opens NewsShowActivity with the tapped row converted to a News bean.
 */
package com.ny33333.longjiang.shijian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ny33333.longjiang.shijian.adapter.MySimpleAdapter;
import com.ny33333.longjiang.shijian.beans.News;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.model.NewsModel;

/**
 * 分类新闻列表: the news of the cat_id extra, titled by cat_name.
 */
public class NewsActivity extends MyListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setHeader(intent.getStringExtra("cat_name"));
		postData.add("m", "News").add("cat_id", intent.getStringExtra("cat_id"));

		// It must be a NewsModel before init, because createModel keeps the model's type when it
		// replaces it on each load and refresh; a plain Model here would make every load use
		// Model.
		mModel = new NewsModel(this, networkState);
		mModel.addObserver(this);

		mAdapter = new MySimpleAdapter(this, result, R.layout.adapter_news,
				new String[] { "image", "title", "create_time" },
				new int[] { R.id.adapter_img, R.id.adapter_text1, R.id.adapter_text2 }, "!128x128");
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's header row takes position 0.
		if (position > 0) position--;
		Intent intent = new Intent(this, NewsShowActivity.class);
		intent.putExtra("news", (News) Common.MapToBean(result.get(position), News.class));
		startActivity(intent);
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_news;
	}
}
