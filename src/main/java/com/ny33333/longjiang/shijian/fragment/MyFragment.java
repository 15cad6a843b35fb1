/*
 * Base support fragment that gathers shared state in onCreate: the application session, network
 * state, screen size, shared preferences and an empty PostData. It also inflates its content view
 * once there, so every later onCreateView hands back that same view. Subclasses pick the layout
 * through getContentView and build a title bar over that view with setHeader or setHeader2.
 * checkNetworkState runs before any subclass onCreate code, so networkState is already set when
 * subclasses build their models.
 */
package com.ny33333.longjiang.shijian.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ny33333.longjiang.shijian.R;
import com.ny33333.longjiang.shijian.Session;
import com.ny33333.longjiang.shijian.beans.PostData;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.component.TopMenuHeader;
import com.ny33333.longjiang.shijian.model.Model;

public class MyFragment extends Fragment implements AdapterView.OnItemClickListener{

	protected Context mContext;
	protected DisplayMetrics dm;
	protected View mView;
	
	protected PostData postData;
	protected boolean restart = false;
	protected int widthOfScreen = 0;
	protected int heightOfScreen = 0;
	protected Session session;
	
	protected boolean networkState = false;
	protected String networkName = "";
	
	protected Model mModel;
	
	protected boolean isOnCreateView = false;
	protected SharedPreferences sp;
	protected SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The application object must be a Session, or this cast throws ClassCastException.
		session = (Session)getActivity().getApplication();
		checkNetworkState();

		dm = new DisplayMetrics();
		// If reading the metrics fails, dm keeps its freshly constructed values, and the screen
		// sizes below are taken from those.
		try{
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		}catch(Exception e){
			Log.d("ljshijian","get the Metrics Error!");
		}
		Log.d("ljshijian", "densityDpi:" + dm.densityDpi);
		heightOfScreen = dm.heightPixels;
		widthOfScreen = dm.widthPixels;
		
		sp = getActivity().getSharedPreferences(Common.getSharedPreferencesFile(), Context.MODE_PRIVATE);
		editor = sp.edit();
		
		postData = new PostData();
		
		// Inflated here with no parent, so subclass onCreate code can look up views before the
		// fragment is attached to a container.
		mView = LayoutInflater.from(getActivity()).inflate(getContentView(), null);
		
	}
	
	/**
	 * Called from onCreate during inflation, so an override must not depend on fields a subclass
	 * sets after super.onCreate.
	 */
	protected int getContentView(){
		return R.layout.fragment_main;
	}
	
	@Override// 提高效率，防止重复加载
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		
		// A View can have only one parent, so on a repeat call the cached view is detached from
		// its old container before it is returned again.
		if(!isOnCreateView){
			isOnCreateView = true;
		}else{
			((ViewGroup)mView.getParent()).removeView(mView);
		}
		
		return mView;
	}
	
	public boolean checkNetworkState(){

		ConnectivityManager connectivityManager = 
				(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if(info != null && info.isAvailable()){
			// networkName changes only for a WIFI connection; other types leave its earlier value,
			// which starts empty.
			if(info.getTypeName().equals("WIFI")){
				networkName = info.getTypeName();
			}
			networkState = true;
		}else{
			// With no active or available network, the user is warned and networkState drops to
			// false.
			Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
			networkState = false;
		}
		
		return networkState;
	}
	
	public Session getSession(){
		return (Session)getActivity().getApplication();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	protected TopMenuHeader setHeader(String title){
		TopMenuHeader topmenu = new TopMenuHeader(mView);
		topmenu.topMenuTitle.setText(title);
		
		topmenu.topMenuRight.setVisibility(View.GONE);
		topmenu.topMenuLeft.setVisibility(View.GONE);
		
		return topmenu;
	}
	
	/**
	 * Like setHeader, this hides the right button, but it shows the left one and wires it to back.
	 */
	protected TopMenuHeader setHeader2(String title){
		TopMenuHeader topmenu = new TopMenuHeader(mView);
		topmenu.topMenuTitle.setText(title);
		
		topmenu.topMenuRight.setVisibility(View.GONE);
		topmenu.topMenuLeft.setVisibility(View.VISIBLE);
		
		topmenu.topMenuLeft.setOnClickListener(back());
		return topmenu;
	}
	
	public View.OnClickListener back(){
		return new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Finishes the whole hosting activity, not just this fragment.
				getActivity().finish();
			}
			
		};
	}
	
}
