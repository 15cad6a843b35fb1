/*
 * Lists report entries from the Report module through a FeedbackAdapter, with a top-right button
 * that opens ComplainAddActivity for a result. When that screen returns result code 1 for request
 * 1, init runs again and reloads the list.
 */
package com.ny33333.longjiang.shijian;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ny33333.longjiang.shijian.adapter.FeedbackAdapter;
import com.ny33333.longjiang.shijian.model.Model;

/**
 *	举报信息
 */
public class ComplainActivity extends MyListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader("举报信息");
		// The right-hand header button is made visible here and serves as the entry to the add
		// screen.
		topMenu.topMenuRight.setVisibility(View.VISIBLE);
		topMenu.topMenuRight.setBackgroundResource(R.drawable.jubao);
		topMenu.topMenuRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ComplainActivity.this,ComplainAddActivity.class);
				// Request code 1; onActivityResult reloads the list when the add screen succeeds.
				startActivityForResult(intent, 1);
			}
		});
		postData.add("m","Report");
		mModel=new Model(this,networkState);
		mModel.addObserver(this);
		// Each key in the from array binds to the view id at the same index; for example, zan goes
		// to txtGoods and reply goes to txtReplys.
		mAdapter = new FeedbackAdapter(this,
				result , 	//数据源
				R.layout.adapter_feedback_list_1, 	//ListItem的XML布局实现
				new String[] {"content","create_time","image","zan","reply"},
				new int[] {R.id.txtContent,R.id.txtCreateTime, R.id.image,R.id.txtGoods,R.id.txtReplys},
				"480x800"
		);
		init();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	long id) {
		Log.d("nimei", "ID: "+parent.getId()+" " + R.id.reply);
		if(parent.getId()==R.id.reply){
			Log.d("nimei", "我擦呢");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match; any other result code leaves the list unchanged.
		if (requestCode == 1 && resultCode == 1) {
			init();
		}
	}
	@Override
	public int getContentView() {
		return R.layout.activity_complain;
	}
	
}
