/*
 * Groups public references to message, username, password and password-change edit texts, an
 * image, a linear layout and two list views, with no behaviour of its own.
 */
package com.ny33333.longjiang.shijian.common;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ViewHolder {
	public EditText message;
	public EditText username, password;
	public EditText old_password, new_password, confirm_password;
	public ImageView image;
	public LinearLayout mLinearLayout;
	public ListView listView1, listView2;

}
