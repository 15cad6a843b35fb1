package com.ny33333.longjiang.shijian.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class ProDialog {

	/**
	 * Static, so each call replaces the dialog held from the previous context.
	 */
	private static ProgressDialog progressDialog;
	private static String message = "数据加载中..";
	/**
	 * 创建进度对话框
	 * @param context
	 * @return
	 */
    public static ProgressDialog setProgressDialog(Context context){
    	// A message set through setMessage is used by this call only; the next one has the default.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
    	message = "数据加载中..";
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }
    public void setMessage(String message){
    		ProDialog.message = message;
    }
}
