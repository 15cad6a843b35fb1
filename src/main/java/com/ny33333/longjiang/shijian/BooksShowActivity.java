/*
 * Shows one book entry passed in as the serializable extra books. Its name and formatted creation
 * date go into text views, and the body is loaded into a WebView from the server's Books/show page
 * for that id.
 */
package com.ny33333.longjiang.shijian;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.ny33333.longjiang.shijian.beans.Books;
import com.ny33333.longjiang.shijian.common.Common;

public class BooksShowActivity extends MyActivity{
    private TextView title;
    private TextView create_date;
    private WebView body;
    private AlertDialog mDialog ;
    private Handler handler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mDialog.dismiss() ;
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_news_show);
        // getSerializableExtra returns null when the extra is absent, and the getName call below
        // would then throw NullPointerException.
        Books books=(Books)getIntent().getSerializableExtra("books");
        setHeader("详细内容");
        title=(TextView)findViewById(R.id.activity_ns_title);
        title.setText(books.getName());
        title.invalidate();
        create_date=(TextView)findViewById(R.id.activity_ns_create_date);
        create_date.setText(Common.TimeStampDate(books.getCreated().toString(),null));
        body=(WebView)findViewById(R.id.activity_ns_body);
        // A transparent background lets the layout behind the WebView show through.
        body.setBackgroundColor(getResources().getColor(R.color.transparent));
        body.loadUrl(Common.getHostName()+"Books/show/id/"+books.getId());
    }
}
