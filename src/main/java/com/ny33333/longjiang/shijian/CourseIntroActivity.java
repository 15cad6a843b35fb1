/*
 * Lists courses from the server's "Course" model and opens a course's detail page when one is
 * tapped. The model notifies this activity as an observer, and mAdapter shows each course's
 * "name".
 */
package com.ny33333.longjiang.shijian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ny33333.longjiang.shijian.adapter.MySimpleAdapter;
import com.ny33333.longjiang.shijian.beans.Course;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.model.Model;

/**
 * 课程介绍
 * 
 */
public class CourseIntroActivity extends MyListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHeader("课程介绍");
		postData.add("m", "Course");
		mModel = new Model(this, networkState);
		mModel.addObserver(this);

		mAdapter = new MySimpleAdapter(this, result,
				R.layout.adapter_course_1, new String[] { "name" },
				new int[] { R.id.adapter_text1 });

		init();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// 因为这页有了新闻列表头部.. 所以要减去一个
		position = position > 0 ? (position - 1) : position;
		Intent intent = new Intent(this, CourseShowActivity.class);
		// The row's map becomes a Course bean, passed as the "course" extra that
		// CourseShowActivity reads back.
		Course course = (Course) Common.MapToBean(result.get(position),
				Course.class);
		intent.putExtra("course", course);
		startActivity(intent);
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_news;
	}

}
