package com.ny33333.longjiang.shijian.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class ProDialog {

	/**
	 * Static, so each call replaces the dialog held from the previous context.
	 */
	private static ProgressDialog progressDialog;
	private static String message = "";
	/**
	 * 创建进度对话框
	 * @param context
	 * @return
	 */
    public static ProgressDialog setProgressDialog(Context context){
    	// Always resets the message, so a value set through setMessage is overwritten by the next
    	// call.
    	message = "数据加载中..";
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }
    public void setMessage(String message){
    		ProDialog.message = message;
    }
}
