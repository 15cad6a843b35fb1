/*
 * Shows the about-us page from the server host's Public/about path in a WebView under an about-us
 * header.
 */
package com.ny33333.longjiang.shijian;

import android.os.Bundle;
import android.webkit.WebView;

import com.ny33333.longjiang.shijian.common.Common;

/**
 * 关于我们
 */
public class AboutActivity extends MyActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setHeader("关于我们");

        WebView mWebView = (WebView)findViewById(R.id.mWebView);

        mWebView.loadUrl(Common.getHostName()+"Public/about");
    }
}
