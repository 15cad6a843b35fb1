/*
 * Shows a fixed menu list from IntroAdapter under a top bar titled "栏目全景". Tapping row n opens
 * WebActivity with the path "News/show/id/" plus n+1 and a title picked by getTitle.
 */
package com.ny33333.longjiang.shijian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ny33333.longjiang.shijian.R;
import com.ny33333.longjiang.shijian.WebActivity;
import com.ny33333.longjiang.shijian.adapter.IntroAdapter;
import com.ny33333.longjiang.shijian.component.TopMenuHeader;

public class IntroFragment extends MyListFragment implements AdapterView.OnItemClickListener
{
	private ListView main_list;
	private View v;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// This replaces the inherited view creation. The layout has a top menu and main_list.
		v = inflater.inflate(R.layout.fragment_intro, null);

		// 设置top菜单数据
		TopMenuHeader topMenu = new TopMenuHeader(v);
		topMenu.topMenuTitle.setText("栏目全景");
		// The right button is hidden, so its empty click handler never fires from the screen.
		topMenu.topMenuRight.setVisibility(View.GONE);
		topMenu.topMenuLeft.setBackgroundResource(R.drawable.logo);

		topMenu.topMenuRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});

		IntroAdapter adapter = new IntroAdapter(getActivity());

		main_list = (ListView) v.findViewById(R.id.main_list);
		main_list.setAdapter(adapter);
		main_list.setOnItemClickListener(this);

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3)
	{
		Intent intent = new Intent(getActivity(), WebActivity.class);
		// Page ids are one-based. Position 0 opens "News/show/id/1" and position 5 opens
		// "News/show/id/6".
		String str = "News/show/id/" + (position + 1);
		intent.putExtra("str", str);
		intent.putExtra("title", getTitle(position));
		startActivity(intent);

	}

	public String getTitle(int position)
	{
		String title = "";
		// Positions 0 to 5 each map to a title. Any other position returns an empty string.
		switch (position)
		{
		case 0:
			title = "节目简介";
			break;
		case 1:
			title = "节目理念";
			break;
		case 2:
			title = "节目态度";
			break;
		case 3:
			title = "选手招募";
			break;
		case 4:
			title = "赛区设置";
			break;
		case 5:
			title = "节目构成";
			break;
		}
		return title;
	}
}
