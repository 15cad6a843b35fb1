/*
 * Sends a course enquiry (name, phone, email, message and, when opened from a course, its id)
 * through the model's insert and shows the server's reply. onCreate reads the course extras and
 * wires the submit button. A click validates the form and runs dataThread off the main thread,
 * which then signals hand to show the result on the main thread; on success, the dialog's confirm
 * closes the activity.
 */
package com.ny33333.longjiang.shijian;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.model.Model;

/**
 * 课程咨询
 * 
 */
public class CourseConsultActivity extends MyActivity {

	private EditText name, phone, email, content;
	/**
	 * 对话框
	 */
	AlertDialog.Builder builder;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header's right-hand view serves as the submit button.
		TextView topMenuRight = this.setHeader("课程咨询").topMenuRight;
		topMenuRight.setVisibility(View.VISIBLE);
		topMenuRight.setBackgroundResource(R.drawable.btn_submit);
		/**
		 * 获取课程的名称及id
		 */
		Intent intent = this.getIntent();
		String course_id = intent.getStringExtra("course_id");
		String courseName = intent.getStringExtra("course_name");

		TextView txtCourseName = (TextView) this
				.findViewById(R.id.txtCourseName);
		/**
		 * 如果存在课程id,添加进参数
		 */
		if (course_id != null) {
			// postData is shared: course_id goes in once here, and dataThread adds the form fields
			// to the same object on every submit.
			postData.add("course_id", course_id);
			txtCourseName.setText("课程名：" + courseName);
		} else {
			// 不显示了..
			txtCourseName.getLayoutParams().height = 0;
			txtCourseName.setVisibility(View.INVISIBLE);
		}
		// 课程咨询
		name = (EditText) this.findViewById(R.id.activity_cc_editText1);
		phone = (EditText) this.findViewById(R.id.activity_cc_editText2);
		email = (EditText) this.findViewById(R.id.activity_cc_editText3);
		content = (EditText) this.findViewById(R.id.activity_cc_editText4);
		topMenuRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name and phone must be non-blank after trimming; email and content may be empty.
				// A failed check shows a toast and sends nothing.
				if (name.getText().toString().trim().length() == 0) {
					Toast.makeText(CourseConsultActivity.this, "姓名不能为空",
							Toast.LENGTH_LONG).show();
					name.setFocusable(true);
					return;
				} else if (phone.getText().toString().trim().length() == 0) {
					Toast.makeText(CourseConsultActivity.this, "联系电话不能为空",
							Toast.LENGTH_LONG).show();
					phone.setFocusable(true);
					return;
				}

				new Thread(dataThread).start();
			}
		});
		mModel = new Model(this, true);
		builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(R.string.Confirm, null);
		progressDialog = new ProgressDialog(CourseConsultActivity.this);
	}

	Runnable dataThread = new Runnable() {

		@Override
		public void run() {
			mModel.insert(postData.add("m", "CourseConsult").add("a", "insert")
					.add("device_id", Common.getOpenUDID(CourseConsultActivity.this))
					.add("name", name.getText().toString())
					.add("phone", phone.getText().toString())
					.add("email", email.getText().toString())
					.add("content", content.getText().toString()));
			hand.sendEmptyMessage(0);
		}
	};

	/**
	 * Created on the main thread during construction, so it can update views and show dialogs
	 * after dataThread finishes.
	 */
	private Handler hand = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// On status 1 the message box is cleared and the confirm button finishes the activity.
			// Otherwise the model's info is shown, or "发送失败" when that info is an empty string.
			if (mModel.getStatus() == 1) {
				content.setText("");
				builder.setMessage(mModel.getInfo());
				builder.setPositiveButton(R.string.Confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
			} else {
				builder.setMessage(mModel.getInfo().equals("") ? "发送失败"
						: mModel.getInfo());
			}
			builder.setTitle(R.string.tip);
			builder.show();
		}

	};

	@Override
	public int getContentView() {
		return R.layout.activity_courseconsult;
	}
}
