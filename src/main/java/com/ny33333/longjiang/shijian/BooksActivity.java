/*
 * Lists books from the server rows requested with m=Books, showing each name, and opens
 * BooksShowActivity with the tapped row converted to a Books bean. Loading, paging and refresh
 * come from MyListActivity once init runs.
 */
package com.ny33333.longjiang.shijian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ny33333.longjiang.shijian.adapter.MySimpleAdapter;
import com.ny33333.longjiang.shijian.beans.Books;
import com.ny33333.longjiang.shijian.common.Common;

/**
 * 图书列表: a row opens BooksShowActivity with its Books.
 */
public class BooksActivity extends MyListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader("图书介绍");
		// postData exists only after super.onCreate, and it must be filled before init starts the
		// load.
		postData.add("m", "Books");
		mAdapter = new MySimpleAdapter(this, result, R.layout.adapter_books_1,
				new String[] { "name" }, new int[] { R.id.adapter_text1 });
		// mAdapter must be set first, because init hands it to the list view.
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's header row takes position 0.
		if (position > 0) position--;
		Intent intent = new Intent(this, BooksShowActivity.class);
		intent.putExtra("books", (Books) Common.MapToBean(result.get(position), Books.class));
		startActivity(intent);
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_news;
	}
}
