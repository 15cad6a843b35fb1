/*
 * Shows a refreshable list of feedback entries through MyListActivity's model, adapter and
 * postData, and each row shows content, create_time and image. The query always names module
 * Feedback. When started with type "myfb" it also sends this device's id, which is how
 * FeedbackActivity's own-feedback pane narrows the list. Tapping a row opens CommentActivity for
 * that entry.
 */
package com.ny33333.longjiang.shijian;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ny33333.longjiang.shijian.adapter.FeedbackAdapter;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.model.Model;
import com.ny33333.longjiang.shijian.widget.MyRefreshListView;

/**
 * 反馈内容
 */
public class FeedbackContentActivity extends MyListActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// postData must be filled before init() runs, because init issues the first query with
		// these parameters.
		postData.add("m", "Feedback");
		Intent intent =  getIntent();
		if (intent.getStringExtra("type") != null) {
			if (intent.getStringExtra("type").equals("myfb")) {
				postData.add("device_id", Common.getOpenUDID(this));
				Log.d("nimei", intent.getStringExtra("type") + " IMEI " + Common.getOpenUDID(this));
			}
		}
		
		mModel = new Model(this, networkState);
		mModel.addObserver(this);
	
		// 设置适配器
		mAdapter = new FeedbackAdapter(this, result,
				R.layout.adapter_feedback_list_1, new String[] { "content", "create_time", "image"}, new int[] { R.id.txtContent, R.id.txtCreateTime, R.id.image });
		init();
	}
	

	@Override
	protected MyRefreshListView getListView() {
		return (MyRefreshListView) findViewById(R.id.mListView);
	}

	@Override
	public int getContentView() {
		return R.layout.activity_feedback_content;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表有头部，所以要减去一个; a row opens its comments.
		position = position > 0 ? (position - 1) : position;
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("module", "Feedback");
		// The row map's id and reply values are passed on as text.
		intent.putExtra("item_id", result.get(position).get("id").toString());
		intent.putExtra("reply", result.get(position).get("reply").toString());
		startActivity(intent);
	}
}
