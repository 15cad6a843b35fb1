/*
 * Shows the about layout under a management header, with no other behavior.
 */
package com.ny33333.longjiang.shijian;

import android.os.Bundle;

public class StudentManageActivity extends MyActivity
{
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_about);
		setHeader ("学员管理");

	}
}
