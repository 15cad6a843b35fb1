/*
 * Loads the contact offices once on a worker thread, then builds one tab and one ContactusFragment
 * per office on the UI thread. dataThread fills mModel and signals handler, which reads mModel
 * only after that signal; each tab id is its pane's index, so onTabChanged can map a tab back to
 * its fragment.
 */
package com.ny33333.longjiang.shijian;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;
import android.widget.Toast;

import com.ny33333.longjiang.shijian.beans.Contactus;
import com.ny33333.longjiang.shijian.beans.PostData;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.fragment.ContactusFragment;
import com.ny33333.longjiang.shijian.model.Model;
import com.ny33333.longjiang.shijian.widget.ProDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 招生联系: one ContactusFragment pane per Contactus row, its tab named by the row's area.
 */
public class ContactusActivity extends FragmentActivity implements TabHost.OnTabChangeListener {

	private TabHost tabHost;
	private List<Fragment> panes = new ArrayList<Fragment>();
	private ProgressDialog progressDialog;
	private Model mModel;

	/**
	 * Created on the UI thread while the activity is constructed, so its messages run there and
	 * may touch the tabs and the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// On a failed status or an empty list no tabs are added and the screen stays empty.
			if (mModel.getStatus() != 1 || mModel.getList().size() == 0) {
				Toast.makeText(ContactusActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			for (Map<String, Object> row : mModel.getList()) {
				Contactus contactus = (Contactus) Common.MapToBean(row, Contactus.class);
				Bundle arguments = new Bundle();
				arguments.putSerializable("contactus", contactus);
				Fragment pane = new ContactusFragment();
				pane.setArguments(arguments);
				// The id is taken before the add, so the first office gets "0" and the second "1",
				// matching its place in panes.
				tabHost.addTab(tabHost.newTabSpec("" + panes.size()).setIndicator(contactus.getArea())
						.setContent(R.id.realtabcontent));
				panes.add(pane);
			}
			// Tabs were added before the listener was set, so the first pane is shown explicitly.
			tabHost.setOnTabChangedListener(ContactusActivity.this);
			onTabChanged("0");
		}
	};

	private Runnable dataThread = new Runnable() {
		@Override
		public void run() {
			mModel = new Model(ContactusActivity.this, Common.netwrokChecking(ContactusActivity.this));
			mModel.select(new PostData().add("m", "Contactus"));
			handler.sendEmptyMessage(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottom_tabs);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		progressDialog = ProDialog.setProgressDialog(this);
		progressDialog.show();
		new Thread(dataThread).start();
	}

	@Override
	public void onTabChanged(String tabId) {
		HomeActivity.showPane(this, panes, panes.get(Integer.parseInt(tabId)));
	}
}
