/*
 * Shows one news article in the web page set up by WebActivity. The News comes either as a
 * serialized intent extra or, given only an id, from DataThread on a background thread, which
 * posts to newsHandler so that init runs on the UI thread. init builds the article URL and, when
 * the news has a saved attachment name, shows a top-right button that opens the email dialog. Send
 * starts sendEmailThread, which stores the server reply in the shared mModel and posts to handler
 * to show it; flag and lastClickTime keep a second send from starting while one is pending.
 */
package com.ny33333.longjiang.shijian;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ny33333.longjiang.shijian.beans.News;
import com.ny33333.longjiang.shijian.beans.PostData;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.model.Model;

public class NewsShowActivity extends WebActivity {
	private News news;
	/**
	 * These are the values of flag; flag starts at 0, which matches neither, so it never blocks
	 * the first Send.
	 */
	private int SENDING = 1;
	private int SENDED = 2;
	private int flag;
	/**
	 * Written on the UI thread before sendEmailThread starts and read by that thread; it is also
	 * the value saved under receiveEmail.
	 */
	private String strEmail;
	/**
	 * Stays null unless showDownloadDialog has run, which is why the reply handler checks it
	 * before dismissing.
	 */
	private AlertDialog downloadDialog;
	private AlertDialog sendEmailDialog;
	private Handler newsHandler = new Handler ()
	{
		public void handleMessage (Message msg)
		{
			if (progressDialog.isShowing ())
				progressDialog.dismiss ();

			// what is 1 only when DataThread has turned a row into news; then init builds the page
			// on the UI thread, and any other value shows the model's info text.
			if (msg.what == 1)
			{
				init ();
			}
			else
			{
				Toast.makeText (NewsShowActivity.this, mModel.getInfo (), Toast.LENGTH_LONG).show ();
			}
		}
	};
	/**
	 * Runs after sendEmailThread finishes and shows the server's reply, unless the screen is
	 * finishing. The email dialogs are dismissed only when the user confirms and the status is 1,
	 * so after a failure the user can correct the address.
	 */
	private Handler handler = new Handler ()
	{
		public void handleMessage (Message msg)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder (NewsShowActivity.this);
			alert.setMessage (mModel.getInfo ());
			alert.setPositiveButton (R.string.Confirm, new DialogInterface.OnClickListener ()
			{
				public void onClick (DialogInterface arg0, int arg1)
				{
					if (mModel.getStatus () == 1)
					{
						sendEmailDialog.dismiss ();
						if (downloadDialog != null)
							downloadDialog.dismiss ();
					}
				}
			});
			if (!isFinishing ())
				alert.show ();
			// flag is set back here, on the UI thread, so a new send can start once the reply is in.
			flag = SENDED;
		}
	};
	Runnable sendEmailThread = new Runnable ()
	{
		public void run ()
		{
			// Each send builds a new Model and stores it in the shared mModel, which handler reads
			// once the empty message arrives.
			mModel = new Model (NewsShowActivity.this, true);
			mModel.insert (new PostData ().add ("m", "News").add ("a", "attachmail").add ("item_id", news.getId ()).add ("toemail", strEmail));
			handler.sendEmptyMessage (0);
		}
	};
	/**
	 * Static, so every instance of this activity shares the two-second window in
	 * isFastDoubleClick.
	 */
	private static long lastClickTime = 0;
	
	public void onCreate (Bundle savedInstanceState)
	{
		// super.onCreate calls init, which dispatches to the override below while news is still
		// null, so it loads nothing; the page loads either through the init call after news is
		// read or later through newsHandler.
		super.onCreate (savedInstanceState);
		Intent intent = getIntent ();
		news = (News) intent.getSerializableExtra ("news");
		String newsId = intent.getStringExtra ("newsId");

		// A serialized News in the intent wins over newsId; with neither extra, no article is
		// loaded.
		if (news != null)
		{
			Log.d ("nimei", "开始hello");
			init ();
		}
		else if (newsId != null)
		{
			progressDialog = new ProgressDialog (this);
			progressDialog.setMessage ("数据加载中..");
			progressDialog.show ();
			new Thread (new DataThread (newsId)).start ();
		}
	}

	class DataThread implements Runnable
	{
		String news_id = null;

		public DataThread (String news_id)
		{
			this.news_id = news_id;
		}

		public void run ()
		{
			mModel = new Model (NewsShowActivity.this, true);
			PostData postData = new PostData ();
			mModel.select (postData.add ("m", "News").add ("id", news_id));
			// Status 1 with an empty list counts as a failure, so newsHandler gets 0 and shows the
			// model's info.
			if (mModel.getStatus () == 1 && mModel.getList ().size () > 0)
			{
				news = (News) Common.MapToBean (mModel.getList ().get (0), News.class);
				newsHandler.sendEmptyMessage (1);
			}
			else
				newsHandler.sendEmptyMessage (0);
		}
	}

	protected void init ()
	{
		if (news != null)
		{
			title = news.getTitle ();
			// title and url are set before super.init, which then uses them instead of the intent
			// extras.
			url = Common.getHostName () + "News/show/ukey/" + "YOUR_UKEY" + "/id/" + news.getId ();
			super.init ();

			// The attachment button appears only when savename is not blank, and its click goes
			// straight to the email dialog.
			if (news.getSavename () != null && !news.getSavename ().trim ().equals (""))
			{
				topMenu.topMenuRight.setVisibility (View.VISIBLE);
				topMenu.topMenuRight.setBackgroundResource (R.drawable.btn_download);
				topMenu.topMenuRight.setOnClickListener (new View.OnClickListener ()
				{
					public void onClick (View v)
					{
						showSendEmailDialog ();
					}
				});
			}
		}
	}

	void showDownloadDialog ()
	{
		AlertDialog.Builder downloadBuilder = new AlertDialog.Builder (this);
		downloadBuilder.setTitle ("文件下载");

		String[] downloadItems =
		{ "直接打开查看", "下载到手机", "发送到邮箱" };

		ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, android.R.layout.simple_expandable_list_item_1, downloadItems);

		View view = LayoutInflater.from (this).inflate (R.layout.listview_dialog, null);
		ListView listView = (ListView) view;
		listView.setAdapter (adapter);
		listView.setOnItemClickListener (new AdapterView.OnItemClickListener ()
		{
			public void onItemClick (AdapterView<?> parent, View view, int position, long id)
			{
				// Item positions match the order of the entries in downloadItems.
				switch (position)
				{
					case 0:
						// Loads the attachment through an embedded online viewer inside the
						// existing webView, then hides the dialog rather than dismissing it.
						webView.getSettings ().setUseWideViewPort (true);
						webView.loadUrl ("http://docs.google.com/gview?embedded=true&url=" + Common.getHostName () + "News/attachdl/item_id/" + news.getId ());
						downloadDialog.hide ();
						break;
					case 1:
						Log.d ("nimei", "路径是：" + Common.getHostName () + "News/attachdl/item_id/" + news.getId ());
						// Names the platform browser activity explicitly, so the system does not
						// choose the app that opens the attachment URL.
						Intent it = new Intent (Intent.ACTION_VIEW, Uri.parse (Common.getHostName () + "/News/attachdl/item_id/" + news.getId ()));
						it.setClassName ("com.android.browser", "com.android.browser.BrowserActivity");
						startActivity (it);
						downloadDialog.hide ();
						break;
					case 2:
						// The download dialog stays open underneath; a confirmed successful reply
						// dismisses both.
						showSendEmailDialog ();
						break;
				}
			}
		});

		downloadBuilder.setView (listView);
		downloadBuilder.setNegativeButton (R.string.Cancel, new DialogInterface.OnClickListener ()
		{
			public void onClick (DialogInterface dialog, int which)
			{
				dialog.dismiss ();
			}
		});
		downloadDialog = downloadBuilder.show ();
	}

	void showSendEmailDialog ()
	{

		AlertDialog.Builder sendEmailBuilder = new AlertDialog.Builder (this);
		sendEmailBuilder.setTitle ("将附件发送到邮箱");

		LayoutInflater factory = LayoutInflater.from (this);
		// Fills the field with the address saved on the last Send; on first use it is empty.
		strEmail = sp.getString ("receiveEmail", "");
		View view = factory.inflate (R.layout.sendemail_dialog, null);

		// 设置邮箱显示框
		final EditText email = (EditText) view.findViewById (R.id.email);
		email.setText (strEmail);
		showSoftInputMethod (email);

		Button send = (Button) view.findViewById (R.id.btnSend);
		send.setOnClickListener (new View.OnClickListener ()
		{
			public void onClick (View v)
			{
				// A click less than two seconds after the last accepted one, or while a send is
				// pending, only shows a toast.
				if (isFastDoubleClick () || flag == SENDING)
					Toast.makeText (NewsShowActivity.this, "邮件发送中..", Toast.LENGTH_SHORT).show ();
				else
				{
					strEmail = email.getText ().toString ();
					// flag is set here, on the UI thread, before the thread starts; with
					// isFastDoubleClick this keeps a second click from starting another send while
					// one is running.
					flag = SENDING;
					editor.putString ("receiveEmail", strEmail);
					editor.commit ();
					new Thread (sendEmailThread).start ();
				}
			}
		});

		sendEmailBuilder.setView (view);
		sendEmailBuilder.setNegativeButton (R.string.Cancel, new DialogInterface.OnClickListener ()
		{
			public void onClick (DialogInterface dialog, int which)
			{
				collapseSoftInputMethod (email);
				dialog.dismiss ();
			}
		});

		// Send does not close this dialog; it stays open until Cancel or a confirmed reply with
		// status 1.
		sendEmailDialog = sendEmailBuilder.show ();
	}

	/*
	 * 快速双击判断
	 */
	public static boolean isFastDoubleClick ()
	{
		// Returns true when under 2000 ms have passed since the last accepted click, and
		// lastClickTime moves only on a false return: accepted at 10000, a click at 11500 gives
		// 1500 and is refused, one at 12500 is accepted and becomes the new mark; a zero or
		// negative gap counts as not fast.
		long time = System.currentTimeMillis ();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 2000)
		{
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public void collapseSoftInputMethod (View view)
	{
		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow (view.getWindowToken (), 0);
	}

	public void showSoftInputMethod (View view)
	{
		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
		// 显示软键盘
		imm.showSoftInput (view, InputMethodManager.SHOW_FORCED);// 第二个参数可设置为0

		imm.toggleSoftInput (InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Overrides WebActivity's layout choice for this screen.
	 */
	public int getContentView ()
	{
		return R.layout.activity_guidelines_web;
	}
}
