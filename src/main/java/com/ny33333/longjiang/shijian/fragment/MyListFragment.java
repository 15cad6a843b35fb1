/*
 * Base list fragment that loads a model's data on a background HandlerThread and shows it in a
 * pull-to-refresh list. init clears result, rebuilds the model, starts a fresh worker and sends it
 * LOAD. The worker calls updateData with postData and posts LOADING and LOADED to handler, which
 * drives the progress dialog and the list's refresh state. The model reports back through update,
 * which appends its list to result and notifies mAdapter. Subclasses must set mAdapter and
 * postData, and usually mModel, before calling init.
 */
package com.ny33333.longjiang.shijian.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ny33333.longjiang.shijian.R;
import com.ny33333.longjiang.shijian.model.Model;
import com.ny33333.longjiang.shijian.model.NewsModel;
import com.ny33333.longjiang.shijian.widget.MyRefreshListView;
import com.ny33333.longjiang.shijian.widget.ProDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MyListFragment extends MyFragment implements AdapterView.OnItemClickListener,Observer {

	protected BaseAdapter mAdapter;
	
	protected LinearLayout loading_footer;
	protected ProgressBar pbar;
	protected TextView loading;
	protected TextView nodata;
	protected int textViewPosition = -1;
	
	protected ProgressDialog progressDialog;
	
	/**
	 * Set to 2 by loadMore and reset to 1 when a LOADED message is handled.
	 */
	protected int mark = 1;
	protected int firstItem;
	protected int lastItem;
	
	/**
	 * Message codes: MyHandler on the worker handles LOAD, and handler handles the others.
	 */
	protected static final int LOAD = 0;
	protected static final int LOADED = 1;
	protected static final int LOADING = 2;
	protected static final int FULL = 3;
	protected static final int ERROR = 0;
	
	/**
	 * Backing list for the adapter: init clears it and update extends it, so a refresh starts over
	 * while a load-more appends.
	 */
	protected List<Map<String, Object>> result = new ArrayList<Map<String,Object>>();
	protected List<View> list;
	protected MyHandler myHandler;
	protected FrameLayout frameLayout;
	protected MyRefreshListView mListView;
	
	/**
	 * Cleared for a pull-to-refresh so no progress dialog appears; handler sets it back to true
	 * after every message, so the suppression lasts only until the next message.
	 */
	protected boolean show_dialog = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		mListView = getListView();
		mListView.setOnRefreshListener(new MyRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				show_dialog = false;
				init();
			}
		});
		
		mListView.setOnMoreListener(new MyRefreshListView.OnMoreListener() {
			
			@Override
			public void onMore() {
				
				Log.d("ljshijian", "count: " + mModel.getCount());
				Log.d("ljshijian", "page: " + mModel.getPage());
				Log.d("ljshijian", "rows: " + mModel.getListRows());
				Log.d("ljshijian", "listSize: " + mModel.getList().size());

				// A full page means more rows may follow: with 10 rows per page, a list of 10
				// loads more, while a list of 7 ends paging.
				if(mModel.getList().size() >= mModel.getListRows()){
					loadMore();
				}else{
					moreCompleted();
				}
			}
		});
		
		progressDialog = ProDialog.setProgressDialog(getActivity());
	}
	
	protected List<Map<String,Object>> changeListValue(List<Map<String,Object>> list){
		return list;
	}

	public void init(){

		result.clear();
		// 重设 model
		createModel();
		
		if (show_dialog) progressDialog.show();
		// 创建线程; the previous one ends once its work is done
		if (myHandler != null) myHandler.getLooper().quitSafely();
		HandlerThread handlerThread = new HandlerThread("getData");
		handlerThread.start();
		myHandler = new MyHandler(handlerThread.getLooper());

		// 取得布局实例，实现加载框
				
		loading_footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.loading_progress_bar, null);
		pbar = (ProgressBar) loading_footer.findViewById(R.id.mProgressBar);
		loading = (TextView) loading_footer.findViewById(R.id.loading);

		// mAdapter must already be set by the subclass, because it is attached on every init.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		myHandler.sendEmptyMessage(LOAD);
	}
	
	protected void createModel(){
		// A subclass's news model is made anew as a news model.
		mModel = mModel instanceof NewsModel ? new NewsModel(getActivity(), networkState) : new Model(getActivity(), networkState);
		// Registers this fragment so that notifications from the new model reach update.
		mModel.addObserver(this);
	}

	protected MyRefreshListView getListView(){
		return (MyRefreshListView)mView.findViewById(R.id.mListView);
	}
	
	/**
	 * Created with no looper argument, so it runs on the thread that constructs the fragment; all
	 * view and dialog changes go through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD:
				Log.d("ljshijian", "error,missing data");
				break;
				
			case LOADING:
				if (show_dialog) progressDialog.show();
				pbar.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				break;

			case LOADED:
				mark = 1;
				if (show_dialog) progressDialog.dismiss();
				pbar.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				
				mModel.update();
				refreshCompleted();
				break;

			case FULL:
				pbar.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				Toast.makeText(getActivity(),getResources().getString(R.string.nodata), Toast.LENGTH_LONG).show();
				break;
				
			default:
				break;
			}
			
			// The dialog stays up only while LOADING; any other message closes it.
			if (progressDialog.isShowing() && msg.what != LOADING){
				progressDialog.dismiss();
			}
			
			show_dialog = true;
		}

	};

	protected class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			synchronized (this) {
				
				switch (msg.what) {
				
				case LOAD:
					
					// updateData runs here on the worker thread, between the LOADING and LOADED
					// messages.
					handler.sendEmptyMessage(LOADING);
					mModel.updateData(postData);
					handler.sendEmptyMessage(LOADED);
					moreCompleted();
					break;
				default:
					break;
				}
			}
		}
	}
	
	// 有新信息通知，马上更新数据
	@Override
	public void update(Observable observable, Object data) {
		// Appends rather than replaces, adding the model's list to whatever result already holds.
		result.addAll(mModel.getList());
		mAdapter.notifyDataSetChanged();
		Log.d("ljshijian", "come to update");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the worker thread so it does not outlive the fragment.
		if (myHandler != null) myHandler.getLooper().quitSafely();
	}

	public void loadMore() {
		mark = 2;
		myHandler.sendEmptyMessage(LOAD);
	}
	
	protected void refreshCompleted(){
		show_dialog = true;
		mListView.onRefreshComplete();
	}
	
	protected void moreCompleted(){
		mListView.onMoreComplete();
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_news;
	}
	
}
