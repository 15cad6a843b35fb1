/*
 * Hosts two embedded copies of FeedbackContentActivity, one for all feedback and one for the
 * user's own, in two stacked layouts inside an ActivityGroup, and switches between them with the
 * txtAllfb and txtMyfb tabs. Each pane is started through the local activity manager only when it
 * is first shown, which myfbLoad and allfbLoad track. The header's right button opens
 * FeedbackAddActivity with request code 1. A result code of 1 clears myfbLoad and reselects the
 * user's pane, which rebuilds it so the new entry appears. A "type" extra of "myfb" opens the
 * user's pane first; otherwise the all pane opens first.
 */
package com.ny33333.longjiang.shijian;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ny33333.longjiang.shijian.component.TopMenuHeader;

/**
 * 反馈
 */
public class FeedbackActivity extends ActivityGroup {
	private LinearLayout layoutMyfb, layoutAllfb;
	private TextView txtAllfb, txtMyfb;
	/**
	 * Load flags: 0 means the pane's embedded activity has not been started or must be rebuilt,
	 * and 1 means its view is already in the layout.
	 */
	private int  myfbLoad = 0, allfbLoad = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏  
		setContentView(R.layout.activity_feedback);

		TopMenuHeader topMenu = new TopMenuHeader(FeedbackActivity.this
				.getWindow().getDecorView());
		topMenu.topMenuTitle.setText(R.string.feedback);
		topMenu.topMenuLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
		
		// 显示添加新反馈按钮
		topMenu.topMenuRight.setVisibility(LinearLayout.VISIBLE);
		topMenu.topMenuRight.setBackgroundResource(R.drawable.add_feedback);
		topMenu.topMenuRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent addFb = new Intent(FeedbackActivity.this, FeedbackAddActivity.class);
				startActivityForResult(addFb, 1);
			}
		});
		
		layoutMyfb = (LinearLayout)this.findViewById(R.id.layoutMyfb);
		layoutAllfb = (LinearLayout)this.findViewById(R.id.layoutAllfb);
		txtAllfb = (TextView)this.findViewById(R.id.txtAllfb);
		txtMyfb = (TextView)this.findViewById(R.id.txtMyfb);
		
		txtAllfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtAllfb.setBackgroundResource(R.drawable.btn_background);
				txtMyfb.setBackgroundResource(0);
				layoutAllfb.setVisibility(View.VISIBLE);
				layoutMyfb.setVisibility(View.INVISIBLE);
				// Only the first tap loads this pane; later taps just flip visibility. allfbLoad
				// is never reset after onCreate, so adding feedback does not refresh this pane.
				if (allfbLoad == 0) {
					initAllfb();
				}
			}
		});
		
		txtMyfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectMyFb();
			}
		});

		String type = this.getIntent().getStringExtra("type");
		if (type != null && type.equals("myfb")) {
			// Both flags start at 0 anyway, so on this path the all pane stays unloaded until its
			// tab is first tapped.
			myfbLoad = 0;
			allfbLoad = 0;
			selectMyFb();
		}else {
			initAllfb();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			switch (resultCode) {
			// Result code 1 is the add screen's success (setResult(1, ...)): reload the user's list.
			case 1:
				myfbLoad = 0;
				selectMyFb();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 初始化全部反馈
	 */
	private void initAllfb() {
		getLocalActivityManager().getActivity("allfb");
		layoutAllfb.removeAllViews();

		Intent intent = new Intent();
		intent.setClass(this, FeedbackContentActivity.class);
		// startActivity returns the embedded activity's window, and its decor view becomes the
		// pane's only child because removeAllViews cleared the old one.
		layoutAllfb.addView(getLocalActivityManager().startActivity("allfb",
				intent).getDecorView());

		layoutAllfb.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		allfbLoad = 1;
	}

	/**
	 * 初始化我的反馈
	 */
	private void initMyfb() {
		// The old pane is destroyed, or startActivity would reuse it as it is and not reload.
		getLocalActivityManager().destroyActivity("myfb", true);
		layoutMyfb.removeAllViews();
		Intent intent = new Intent();
		intent.setClass(this, FeedbackContentActivity.class);
		// This extra makes FeedbackContentActivity add this device's id to its query, so the pane
		// lists only this user's entries.
		intent.putExtra("type", "myfb");
		layoutMyfb.addView(getLocalActivityManager().startActivity("myfb",
				intent).getDecorView());

		layoutMyfb.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		myfbLoad = 1;
	}
	
	/**
	 * 选择我的反馈
	 */
	private void selectMyFb() {
		txtMyfb.setBackgroundResource(R.drawable.btn_background);
		txtAllfb.setBackgroundResource(0);
		layoutAllfb.setVisibility(View.INVISIBLE);
		layoutMyfb.setVisibility(View.VISIBLE);
		// The pane is rebuilt only while myfbLoad is 0, which onActivityResult forces after a
		// successful add.
		if (myfbLoad == 0) {
			initMyfb();
		}
	}
}
