/*
 * Splash screen that opens HomeActivity after two signals, counted by sendMsg. onCreate gives the
 * first signal. The second comes three seconds later: at once when the inherited networkState is
 * false, or after runAd has fetched ads into Session when it is true.
 */
package com.ny33333.longjiang.shijian;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ny33333.longjiang.shijian.beans.Ad;
import com.ny33333.longjiang.shijian.beans.PostData;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.model.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashActivity extends MyActivity {

	private Model model;
	ArrayList<Ad> list;
	/**
	 * Starts at 1, so the first sendMsg raises it to 2 and the second sends the message that
	 * leaves the screen.
	 */
	private int status=1;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler.postDelayed( new Shandler(), 3000);
		sendMsg();
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			Log.d("ljshijian", "come to next activity");
			Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
			SplashActivity.this.startActivity(intent);
			finish();
		}
	};

	Runnable runAd = new Runnable(){
		@Override
		public void run(){
			// 网络请求广告数据
			model = new Model(SplashActivity.this, networkState);
			model.select(new PostData().add("m", "Ad"));
			if(model.getStatus() ==1 ){
				Log.d("ljshijian", "get success");
				List<Map<String, Object>> data=model.getList();
				Session.setAdlist((List) Common.ListToBean(data, Ad.class));
			}
			Log.d("ljshijian", "get statue finish");
			sendMsg();
		}
	};

	/**
	 * Synchronized because it is called from the UI thread and from the ad-fetch thread.
	 */
	private synchronized void sendMsg()
	{
		if(status < 2){
			status=status+1;
		}
		else handler.sendEmptyMessage(1);
	}

	class Shandler implements Runnable {
		public void run() {
			if(networkState){
				new Thread(runAd).start();
			}
			else{
				sendMsg();}

		}
	}
	@Override
	public int getContentView() {
		return R.layout.splash_activity;
	}

}
