/*
 * Lists colleges requested with m=College, each row showing its image and name, and opens
 * CollegeActivity with the tapped row converted to a College bean.
 */
package com.ny33333.longjiang.shijian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ny33333.longjiang.shijian.adapter.MySimpleAdapter;
import com.ny33333.longjiang.shijian.beans.College;
import com.ny33333.longjiang.shijian.common.Common;

/**
 * 学院列表: a row opens CollegeActivity with its College.
 */
public class CollegeListActivity extends MyListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader("学院介绍");
		postData.add("m", "College");
		mAdapter = new MySimpleAdapter(this, result, R.layout.adapter_college_list_1,
				new String[] { "image", "name" }, new int[] { R.id.adapter_img, R.id.adapter_text1 }, "!128x128");
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's header row takes position 0.
		if (position > 0) position--;
		Intent intent = new Intent(this, CollegeActivity.class);
		// Tapping list position 2 sends result row 1 once the header offset is removed.
		intent.putExtra("college", (College) Common.MapToBean(result.get(position), College.class));
		startActivity(intent);
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_news;
	}
}
