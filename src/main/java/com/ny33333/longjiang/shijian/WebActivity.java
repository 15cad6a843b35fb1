/*
 * Base screen that loads a URL in a WebView, with a loading dialog and an optional
 * back/reload/forward bar. onCreate finds the WebView and calls init. Subclasses that set title or
 * url before calling super.init override the intent extras. Links stay inside the view or go to
 * the dialer, full-screen content swaps places with the WebView in the same parent, and onPause
 * and onResume are passed on to the WebView.
 */
package com.ny33333.longjiang.shijian;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.widget.ProDialog;

public class WebActivity extends MyActivity implements View.OnClickListener
{

    protected String url;

    protected RelativeLayout webViewController;

    protected WebView webView;

    protected String title;

    /**
     * myView and myCallback record the full-screen view in place of webView; both are null while
     * webView is showing.
     */
    private WebChromeClient m_chromeClient = new WebChromeClient ()
    {
        private View myView = null;

        private WebChromeClient.CustomViewCallback myCallback = null;

        public void onShowCustomView (View view,
            WebChromeClient.CustomViewCallback callback)
        {
            // If a custom view is already showing, a second request just closes the earlier one
            // and does not show the new view, whose callback is told so.
            if (myCallback != null)
            {
                onHideCustomView ();
                callback.onCustomViewHidden ();
                return;
            }

            // The custom view takes webView's place in the same parent, so webView must be
            // attached there at this point.
            ViewGroup parent = (ViewGroup) webView.getParent ();

            parent.removeView (webView);
            parent.addView (view);
            myView = view;
            myCallback = callback;
        }

        public void onHideCustomView ()
        {
            // Puts webView back into the custom view's parent and tells the page the custom view
            // is gone.
            if (myView != null)
            {
                if (myCallback != null)
                {
                    myCallback.onCustomViewHidden ();
                    myCallback = null;
                }

                ViewGroup parent = (ViewGroup) myView.getParent ();
                parent.removeView (myView);
                parent.addView (webView);
                myView = null;
            }
        }
    };

    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        webView = (WebView) findViewById (R.id.mWebView);

        webView.setBackgroundColor(getResources().getColor( R.color.transparent));
    	webView.getSettings().setJavaScriptEnabled(true);
    	
        init ();
    }

    protected void init ()
    {
        Intent intent = getIntent ();
        
        // A title set by a subclass wins over the "title" extra.
        title = (title == null ? intent.getStringExtra ("title") : title);
        setHeader (title);
        if(url==null)
        	url = intent.getStringExtra ("url");
        // The URL comes from the url field, then the "url" extra, and otherwise from the host
        // name, the "str" extra and a fixed path.
        if(url==null || url.equals ("")) {
        	this.url = Common.getHostName ()
                + intent.getStringExtra ("str") + "/ukey/" + "YOUR_UKEY";
        }
        	
        webView.requestFocus (View.FOCUS_DOWN);
        Log.d ("ljshijian", "url:" + url);
        webView.loadUrl (url);

        // 重载WebViewChromeClient实现WebView支持全屏事件的处理
        webView.setWebChromeClient (this.m_chromeClient);
        webView.setWebViewClient (new WebViewClient ()
        {
            /*
             * 重载WebViewClient实现WebView不跳转到手机浏览器
             */
            public boolean shouldOverrideUrlLoading (WebView view, String url)
            {
                // Always returns true, so the WebView never handles a link itself: tel: opens the
                // dialer, http and https load in this view, and any other scheme is dropped.
                if (url.startsWith ("tel:"))
                {
                    Intent phoneIntent = new Intent (Intent.ACTION_DIAL, Uri
                        .parse (url));
                    startActivity (phoneIntent);
                }

                else if ((url.startsWith ("http:"))
                    || (url.startsWith ("https:")))
                {
                    view.loadUrl (url);
                }
                return true;
            }

            /*
             * 加载webview的页面时显示progressbar
             */
            public void onPageStarted (WebView view, String url, Bitmap favicon)
            {
                // 显示progressbar
                Log.d ("nimei", "onPageStarted");
                // The dialog is shown for each page start and dismissed when that page finishes.
                if (!progressDialog.isShowing ())
                    progressDialog.show ();
                super.onPageStarted (view, url, favicon);
            }

            public void onPageFinished (WebView view, String url)
            {
            	Log.d("nimei" , "结束");
                progressDialog.dismiss ();
                super.onPageFinished (view, url);
            }
        });
        // Created after loadUrl; the page callbacks that use it run later on the UI thread.
        progressDialog = ProDialog.setProgressDialog (this);
        progressDialog.show ();
        webViewController = (RelativeLayout) findViewById (R.id.webViewController);
        if(null != webViewController)
        {
	        // The bar shows only when "showViewController" is true; otherwise it is hidden and its
	        // height set to 0, so it takes no space.
	        if (intent.getBooleanExtra ("showViewController", false) == true)
	        {
	            showViewController ();
	        }
	        else
	        {
	            webViewController.setVisibility (View.INVISIBLE);
	            webViewController.getLayoutParams ().height = 0;
	        }
        }
    }

    protected void showViewController ()
    {
        webViewController.setVisibility (View.VISIBLE);
        ImageButton btnBack = (ImageButton) findViewById (R.id.btnBack);
        btnBack.setOnClickListener (this);
        ImageButton btnReload = (ImageButton) findViewById (R.id.btnReload);
        btnReload.setOnClickListener (this);
        ImageButton btnForward = (ImageButton) findViewById (R.id.btnForward);
        btnForward.setOnClickListener (this);
    }

    public void onClick (View v)
    {
        // Only the three buttons wired in showViewController reach this handler.
        switch (v.getId ())
        {
            case R.id.btnForward:
                webView.goForward ();
                break;

            case R.id.btnBack:
                webView.goBack ();
                break;

            case R.id.btnReload:
                webView.reload ();
                break;
        }
    }

    @Override
    protected void onPause ()
    {
        super.onPause ();
        webView.onPause ();
    }

    @Override
    protected void onResume ()
    {
        super.onResume ();
        webView.onResume ();
    }

    public int getContentView ()
    {
        return R.layout.activity_web;
    }
}
