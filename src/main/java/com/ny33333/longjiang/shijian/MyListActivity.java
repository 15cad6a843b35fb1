package com.ny33333.longjiang.shijian;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.ny33333.longjiang.shijian.model.Model;
import com.ny33333.longjiang.shijian.model.NewsModel;
import com.ny33333.longjiang.shijian.widget.MyRefreshListView;
import com.ny33333.longjiang.shijian.widget.ProDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Base for paged list screens, the twin of fragment.MyListFragment. Subclasses set postData,
 * mAdapter and the model after calling super.onCreate, then call init.
 */
public class MyListActivity extends MyActivity implements AdapterView.OnItemClickListener, Observer {

	protected BaseAdapter mAdapter;

	/**
	 * LOAD goes to the worker thread. LOADING and LOADED come back to the UI handler.
	 */
	protected static final int LOAD = 0;
	protected static final int LOADED = 1;
	protected static final int LOADING = 2;

	protected List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	protected MyHandler myHandler;
	protected MyRefreshListView mListView;

	/**
	 * The UI handler resets this to true after each LOADED message, so a refresh skips the dialog
	 * only once.
	 */
	protected boolean show_dialog = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mListView = getListView();
		mListView.setOnRefreshListener(new MyRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh skips the progress dialog.
				show_dialog = false;
				init();
			}
		});

		mListView.setOnMoreListener(new MyRefreshListView.OnMoreListener() {

			@Override
			public void onMore() {
				// More rows are asked for only when the last page came back full.
				if (mModel.getList().size() >= mModel.getListRows()) {
					loadMore();
				} else {
					moreCompleted();
				}
			}
		});

		progressDialog = ProDialog.setProgressDialog(this);
	}

	public void init() {
		// result is emptied before the new model exists, so the list shows no rows until the first
		// page arrives.
		result.clear();
		createModel();

		if (show_dialog) progressDialog.show();
		// The previous loading thread ends once its work is done.
		if (myHandler != null) myHandler.getLooper().quitSafely();
		// Each init gets a fresh thread, so a reload never queues behind the earlier load.
		HandlerThread handlerThread = new HandlerThread("getData");
		handlerThread.start();
		myHandler = new MyHandler(handlerThread.getLooper());

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		myHandler.sendEmptyMessage(LOAD);
	}

	protected void createModel() {
		// A subclass's news model is made anew as a news model.
		mModel = mModel instanceof NewsModel ? new NewsModel(this, networkState) : new Model(this, networkState);
		// update() appends each fetched page to result.
		mModel.addObserver(this);
	}

	protected MyRefreshListView getListView() {
		return (MyRefreshListView) findViewById(R.id.mListView);
	}

	/**
	 * Runs on the UI thread and drives the dialog and the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == LOADING) {
				if (show_dialog) progressDialog.show();
				return;
			}
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == LOADED) {
				// This is called on the UI thread, after updateData has finished on the worker
				// thread.
				mModel.update();
				// The no-data toast is shown only when nothing is listed, so a failed later page
				// keeps the rows already shown.
				if (mModel.getStatus() != 1 && result.isEmpty()) {
					Toast.makeText(MyListActivity.this, getResources().getString(R.string.nodata), Toast.LENGTH_LONG).show();
				}
				mListView.onRefreshComplete();
				mListView.onMoreComplete();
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
				if (msg.what == LOAD) {
					// LOADING is sent before the blocking fetch so the dialog shows during it.
					// LOADED is sent after, to finish the refresh and paging states.
					handler.sendEmptyMessage(LOADING);
					mModel.updateData(postData);
					handler.sendEmptyMessage(LOADED);
				}
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Appends, so pages build up until init clears result.
		result.addAll(mModel.getList());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// quitSafely delivers the messages already due and then lets the loading thread end.
		if (myHandler != null) myHandler.getLooper().quitSafely();
	}

	public void loadMore() {
		// The same postData is sent again. Which page comes back is up to mModel.
		myHandler.sendEmptyMessage(LOAD);
	}

	protected void moreCompleted() {
		mListView.onMoreComplete();
	}
}
