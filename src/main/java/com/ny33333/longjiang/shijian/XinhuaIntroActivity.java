/*
 * Shows the news list for one category. onCreate puts the module and category into postData,
 * registers this activity as observer of a NewsModel, and maps each row's image, title and
 * create_time to the row layout before calling init(). A tapped row is turned into a News bean and
 * opened in NewsShowActivity.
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
 * 新华教育简介界面
 */
public class XinhuaIntroActivity extends MyListActivity{


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHeader("新华教育介绍");

	    // The query pairs m=News and cat_id=4 are filled in here, before init() is called.
	    postData
	    .add("m","News")
	    .add("cat_id","4");
	    
		mModel = new NewsModel(this,networkState);
		mModel.addObserver(this);
		
		mAdapter = new MySimpleAdapter(this,result, R.layout.adapter_xinhua_intro_1,
		    new String[]{"image","title","create_time"},
		    new int[]{R.id.adapter_img,R.id.adapter_text1,R.id.adapter_text2},
		    "!128x128");
		
		init();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// Positions above 0 move down by one before indexing result, so a tap at position 3
			// reads result entry 2. Position 0 also reads entry 0.
			if(position>0){
				position = position - 1;
			}

			Intent intent = new Intent(this, NewsShowActivity.class);
			
			News news = (News) Common.MapToBean(result.get(position), News.class);
			intent.putExtra("news", news);
			startActivity(intent);
	}
	

	@Override
	public int getContentView() {
		return R.layout.fragment_news;
	}

}
