/*
 * Lists a college's specialties through the list machinery of MyListFragment. It queries with the
 * college id and shows each row's "sname". A tap opens that specialty's show page in WebActivity.
 */
package com.ny33333.longjiang.shijian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ny33333.longjiang.shijian.R;
import com.ny33333.longjiang.shijian.WebActivity;
import com.ny33333.longjiang.shijian.adapter.MySimpleAdapter;
import com.ny33333.longjiang.shijian.beans.College;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.model.NewsModel;

public class CollegeSpecialtyFragment extends MyListFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		College college = (College) getActivity().getIntent().getSerializableExtra("college");
		// postData, mModel, the observer and mAdapter are all set before init(), which runs last.
		postData.add("m", "Specialty").add("college_id", college.getId());
		setHeader2("专业介绍");
		mModel = new NewsModel(getActivity(), networkState);
		mModel.addObserver(this);
		mAdapter = new MySimpleAdapter(getActivity(), result, R.layout.adapter_course_1, new String[] { "sname" },
				new int[] { R.id.adapter_text1 });
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Positions above zero are shifted down by one before indexing result. For example,
		// position 3 reads row 2.
		if (position > 0)
			position--;
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("title", result.get(position).get("sname").toString());
		// The page URL is the host name followed by the row's id, for example "Specialty/show/id/"
		// then "7" for id 7.
		intent.putExtra("url", Common.getHostName() + "Specialty/show/id/" + result.get(position).get("id").toString());
		startActivity(intent);
	}
}
