/*
 * State passes between the touch handler, the scroll listener and the two completion methods
 * through the refreshing and loading flags. Each flag is set just before its listener is called,
 * and only onRefreshComplete or onMoreComplete clears it. While a flag is set, further pulls or
 * footer triggers do nothing. A pull is measured from startY, which is taken when the gesture
 * begins at the top or first reaches it.
 */
package com.ny33333.longjiang.shijian.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ny33333.longjiang.shijian.R;

/**
 * ListView with a pull-to-refresh header row (so data rows start at position 1) and a
 * load-more footer row. Pulling down more than PULL_DISTANCE px from the top and letting go
 * calls onRefresh once; tapping the footer, or a scroll that stops with the footer visible,
 * calls onMore once. onRefreshComplete/onMoreComplete may be called from any thread.
 */
public class MyRefreshListView extends ListView {
	/**
	 * Compared with MotionEvent.getY, so it is in raw pixels, not dp.
	 */
	private static final int PULL_DISTANCE = 60;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnMoreListener {
		void onMore();
	}

	private OnRefreshListener refreshListener;
	private OnMoreListener moreListener;
	private View headerView;
	private View headerArrow;
	private ProgressBar headerProgress;
	private TextView headerText;
	private View footerView;
	private ProgressBar footerProgress;
	private TextView footerText;
	private boolean refreshing = false;
	private boolean loading = false;
	/**
	 * True while the current gesture is measured as a pull. It is cleared on every up or cancel.
	 */
	private boolean tracking = false;
	private float startY;
	/**
	 * Bound to the main looper, so the completion methods can update views from a worker thread.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());

	public MyRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public MyRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.refresh_header, this, false);
		headerArrow = headerView.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		// The header is not selectable and takes position 0. Adapter rows therefore start at
		// position 1.
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.refresh_footer, this, false);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Added last, so its position is getCount() - 1. The scroll check uses that position.
		addFooterView(footerView, null, false);

		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a scroll that comes to rest counts, never a layout pass.
				if (scrollState == SCROLL_STATE_IDLE
						&& getLastVisiblePosition() == getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnMoreListener(OnMoreListener listener) {
		moreListener = listener;
	}

	/**
	 * Watches every touch (also those a row's child handles) before the list scrolls.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is tracked only when the header row is the first visible one at touch-down.
			tracking = getFirstVisiblePosition() == 0;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// When the list reaches the top partway through a gesture, measuring starts from that
			// point, not from the first touch.
			if (!tracking && getFirstVisiblePosition() == 0) {
				tracking = true;
				startY = ev.getY();
			}
			if (tracking && !refreshing) {
				// With startY 100, a move to 161 shows the release label and a move to 160 keeps
				// the pull label.
				headerText.setText(ev.getY() - startY > PULL_DISTANCE
						? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tracking && !refreshing) {
				// The flag is set before onRefresh runs, so a listener that calls
				// onRefreshComplete synchronously leaves the list idle again.
				if (ev.getY() - startY > PULL_DISTANCE && refreshListener != null) {
					refreshing = true;
					headerArrow.setVisibility(View.GONE);
					headerProgress.setVisibility(View.VISIBLE);
					headerText.setText(R.string.pull_to_refresh_refreshing_label);
					refreshListener.onRefresh();
				} else {
					headerText.setText(R.string.pull_to_refresh_pull_label);
				}
			}
			tracking = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (tracking && !refreshing) {
				headerText.setText(R.string.pull_to_refresh_pull_label);
			}
			tracking = false;
			break;
		default:
			break;
		}
		// Every event still reaches the list, so pulling never stops normal scrolling or row taps.
		return super.dispatchTouchEvent(ev);
	}

	private void loadMore() {
		// The footer tap and the scroll listener both come here. This guard lets only one load run
		// until onMoreComplete.
		if (loading || moreListener == null) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("加载中…");
		moreListener.onMore();
	}

	public void onRefreshComplete() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				refreshing = false;
				headerArrow.setVisibility(View.VISIBLE);
				headerProgress.setVisibility(View.GONE);
				headerText.setText(R.string.pull_to_refresh_pull_label);
			}
		});
	}

	public void onMoreComplete() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				loading = false;
				footerProgress.setVisibility(View.GONE);
				footerText.setText("加载更多");
			}
		});
	}

	private void runOnUi(Runnable r) {
		// Runs at once on the main thread. From another thread it is posted and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			uiHandler.post(r);
		}
	}
}
