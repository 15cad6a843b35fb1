/*
 * Lists news categories under the parent_id given in the intent, using the list machinery of
 * MyListActivity. onCreate sets the request parameters and the adapter, then calls init. Tapping a
 * category whose child is "1" opens this same screen one level deeper with that category as
 * parent; any other category opens NewsActivity for that category.
 */
package com.ny33333.longjiang.shijian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ny33333.longjiang.shijian.adapter.MySimpleAdapter;

/**
 * 新闻分类列表
 */
public class CategoryActivity extends MyListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent=getIntent();
        setHeader(intent.getStringExtra("cat_name"));

        // The request asks the NewsCat module for the children of parent_id; the adapter is set
        // before init, the same order the other list screens use.
        postData.add("m","NewsCat")
                .add("parent_id",intent.getStringExtra("parent_id"));
        setAdapter();
        init();
    }
    public void setAdapter(){
        mAdapter = new MySimpleAdapter(this,
                result , 	//数据源
                R.layout.adapter_news_2,
                new String[] {"cat_name"},
                new int[] {R.id.adapter_text1}
        );
    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Positions above 0 move down by one, so position 3 reads result index 2; position 0 is
        // left as is, so positions 0 and 1 both read the first entry.
        if (position > 0) position--;
        if( result.get(position).get("child").toString().equals("1") ){
            Intent intent=new Intent(this,CategoryActivity.class);
            // Passes the same two extras that onCreate reads, so the child screen lists this
            // category's subcategories.
            intent.putExtra("parent_id",result.get(position).get("cat_id").toString());
            intent.putExtra("cat_name",result.get(position).get("cat_name").toString());
            startActivity(intent);
        }else{
            Intent intent=new Intent(this,NewsActivity.class);
            intent.putExtra("cat_id",result.get(position).get("cat_id").toString());
            intent.putExtra("cat_name",result.get(position).get("cat_name").toString());
            startActivity(intent);
        }
    }

    @Override
    public int getContentView(){
        return R.layout.activity_news;
    }
}
