/*
 * Shows one course: its name in the header, its page from the server in a WebView, and a button
 * that opens CourseConsultActivity for that course.
 */
package com.ny33333.longjiang.shijian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.ny33333.longjiang.shijian.beans.Course;
import com.ny33333.longjiang.shijian.common.Common;

/**
 * 显示课程
 * 
 */
public class CourseShowActivity extends MyActivity {
	private WebView body;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android applies requestWindowFeature only when it is called before content is set, so it
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_course_show);

		/**
		 * 获取课程数据，设置头部
		 */
		Intent intent = getIntent();
		// The starting intent must carry a serializable "course" extra, as the one from
		// CourseIntroActivity does.
		final Course course = (Course) intent.getSerializableExtra("course");
		setHeader(course.getName());

		// 课程咨询
		Button btnConsult = (Button) this.findViewById(R.id.btnConsult);
		btnConsult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseShowActivity.this,
						CourseConsultActivity.class);
				intent.putExtra("course_name", course.getName());
				// CourseConsultActivity reads these two extras to attach course_id and show the
				// course name.
				intent.putExtra("course_id", course.getId());
				startActivity(intent);
			}
		});

		/**
		 * 加载数据
		 */
		body = (WebView) this.findViewById(R.id.mWebView);
		// 背景透明
		body.setBackgroundColor(this.getResources().getColor(
				R.color.transparent));
		// Example: a course id of 7 loads the host name followed by "Course/show/id/7".
		body.loadUrl(Common.getHostName() + "Course/show/id/" + course.getId());
	}
}
