/*
 * Collects a feedback message with an optional picture and a feedback type, and posts them as a
 * multipart request to the host's Feedback/insert endpoint. The type list is fetched on a
 * background thread (getTypeThread) and handed to the main thread through hand; submission runs on
 * postThread and reports back through handler with 1, 2 or -1. The fields file (the camera's temp
 * photo) and uploadFile (the file that will be sent) are shared by the camera, gallery, delete and
 * submit paths. When uploadFile is not null a picture is attached. On success the screen returns
 * result code 1 and finishes.
 */
package com.ny33333.longjiang.shijian;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ny33333.longjiang.shijian.beans.FormFile;
import com.ny33333.longjiang.shijian.beans.PostData;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.common.SimplePost;
import com.ny33333.longjiang.shijian.component.TopMenuHeader;
import com.ny33333.longjiang.shijian.model.Model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FeedbackAddActivity extends MyActivity implements View.OnClickListener {

	private EditText content;
	/**
	 * Reused for every validation message; each show builds a fresh dialog with the current
	 * message.
	 */
	AlertDialog.Builder builder;
	TopMenuHeader topMenu;
	ProgressDialog progressDialog;
	String errorTip;
	private ImageView imgBtnCamera;
	private ImageView imgBtnPhoto;
	private ImageView imgBtnSelecte;
	private LinearLayout layoutType;
	SimpleAdapter mAdapter;
	List<Map<String, Object>> typeList;
	private File file = null; // 创建一个文件对象，用来存放抓取后的照片

	private boolean blSelected = false;// 是否选择了图片

	/**
	 * Stays empty until the type list loads, so a submit made before then sends an empty type_id.
	 */
	protected String typeId = "";
	
	@Override
	public int getContentView() {
		return R.layout.activity_feedback_add;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		topMenu = setHeader("\u6211\u8981\u53cd\u9988");
		topMenu.topMenuTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("nimei", "\u70b9\u6211\u505a\u5565");
				layoutType.setVisibility(LinearLayout.VISIBLE);
			}
		});
		topMenu.topMenuRight.setVisibility(LinearLayout.VISIBLE);
		topMenu.topMenuRight.setOnClickListener(this);

		content = (EditText) findViewById(R.id.message);
		content.requestFocus();

		// Raises the keyboard 300 ms after onCreate. The task runs on the Timer's own thread, not
		// the main thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(content, InputMethodManager.SHOW_FORCED);
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
				// One shot: the timer's thread ends with it.
				timer.cancel();
			}
		}, 300);

		// getTypeThread queries this same instance and hand reads its status and list, so both
		// must see this object.
		mModel = new Model(this, true);
		// 提示框创建
		builder = new AlertDialog.Builder(this);
		// A null listener still closes the dialog, so Confirm only dismisses the message.
		builder.setPositiveButton(R.string.Confirm, null);

		// 菊花框
		progressDialog = new ProgressDialog(this);
		// Stays up until hand dismisses it after the type list request returns.
		progressDialog.show();
		// 反馈类型: the title shows this list, and a tap on a type chooses it.
		typeList = new ArrayList<Map<String, Object>>();
		// Each map's "name" value fills text_1. The adapter holds typeList itself, so hand's
		// addAll followed by notifyDataSetChanged updates the list.
		mAdapter = new SimpleAdapter(this, typeList, R.layout.adapter_text_1, new String[] { "name" }, new int[] { R.id.text_1 });
		layoutType = (LinearLayout) findViewById(R.id.feedbackTop);
		ListView typeView = (ListView) findViewById(R.id.mListView);
		typeView.setAdapter(mAdapter);
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's "id" replaces the default type that hand chose from the first
				// row.
				typeId = typeList.get(position).get("id").toString();
				layoutType.setVisibility(View.GONE);
			}
		});
		new Thread(getTypeThread).start();

		// 选取图片
		imgBtnSelecte = (ImageButton) findViewById(R.id.imgBtnSelecte);
		imgBtnSelecte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				try {
					// Request code 2 sends the result into the gallery branch of onActivityResult;
					// code 1 is used by the camera.
					startActivityForResult(i, RESULT_LOAD_IMAGE);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(FeedbackAddActivity.this, "\u76f8\u518c\u4e0d\u53ef\u7528!!", Toast.LENGTH_LONG).show();
				}
			}
		});

		// 拍照
		imgBtnCamera = (ImageButton) findViewById(R.id.imgBtnCamera);
		imgBtnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCamera();
			}
		});

		// 图片按钮
		imgBtnPhoto = (ImageButton) findViewById(R.id.imgBtnPhoto);
		imgBtnPhoto.setOnClickListener(new View.OnClickListener() {
			private AlertDialog.Builder bl;

			public void onClick(View v) {
				// A picture is attached only while uploadFile is set, so the button does nothing
				// when the photo slot is empty.
				if (uploadFile != null) {
					bl = new AlertDialog.Builder(FeedbackAddActivity.this);
					bl.setMessage("\u786e\u5b9a\u8981\u5220\u9664\u56fe\u7247\u5417??");
					bl.setPositiveButton(R.string.Confirm,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											if (uploadFile != null) {
												// This deletes the attached copy, never a picture
												// the user chose from the gallery.
												uploadFile.delete();
											}
											imgBtnPhoto.setImageBitmap(null);
											blSelected = false;
											uploadFile = null;
										}
									});
					bl.setNegativeButton(R.string.Cancel, null);
					bl.show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Input made only of whitespace counts as empty; setText("") also clears those spaces from
		// the field.
		if (content.getText().toString().trim().length() == 0) {
			content.setText("");
			builder.setMessage("\u7559\u8a00\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a!!");
			builder.create().show();
		} else if (Common.netwrokChecking(this)) {
			progressDialog.setMessage("\u6570\u636e\u63d0\u4ea4\u4e2d..");
			progressDialog.show();
	
			// The request runs off the main thread, and its outcome comes back as a message to
			// handler.
			new Thread(postThread).start();
		} else {
			Toast.makeText(FeedbackAddActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void finish() {
		// Every finish path, including the success path in handler, hides the keyboard before the
		// activity closes.
		KeyBoardCancle();
		super.finish();
	}

	/**
	 * 收起键盘
	 */
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		if (imm.isActive()) {
			// 如果开启
			imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
					InputMethodManager.HIDE_NOT_ALWAYS);
			// 切换软键盘的开启与关闭状态
		}
	}

	/**
	 * 强行隐藏手机键盘
	 */
	public void KeyBoardCancle() {
		View view = getWindow().peekDecorView();
		// peekDecorView returns null before the window's decor exists; in that case there is no
		// window token to hide the keyboard from.
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/********************************************************************************/
	/******************************** 照相相关 代码**********************************/
	private File uploadFile;// 上传的文件地址
	private static final int TAKE_PHOTO_ID = 1;
	private static final int RESULT_LOAD_IMAGE = 2;

	/**
	 * 启动相机，照片以当前时间命名保存到SD卡的临时目录
	 */
	void startCamera() {
		// The photo path lies on external storage, so the camera is launched only while that
		// storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 其中的TAKE_PHOTO_ID，是一个常量，在这里它是作为一个标志（flag）存在，
			// startActivityForResult的第二个参数为整型值，为了用以标识本次调用的返回结果。
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Log.d("nimei", " File.separator " + File.separator);
			// 用当前时间给取得的图片命名
			SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
			String dateSfx = df.format(new Date());
			file = new File(Common.getsdCardPath("/shijian/tmp/").toString()
					+ File.separator + dateSfx + ".jpg");
			Log.d("nimei", "file is : " + file.toString());
			// The camera writes the photo to this file. onActivityResult then reads it back
			// through the field file rather than from the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));// 让得到的照片保存在指定的文件里
			startActivityForResult(intent, TAKE_PHOTO_ID);
		} else {
			// 没有SD卡提示
			Toast.makeText(FeedbackAddActivity.this, "\u8bf7\u63d2\u5165SD\u5361", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 拍照或选取相册图片后的回调，压缩图片并显示
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap tmpBitMap = null;
		// 拍照成功后回调方法
		if (TAKE_PHOTO_ID == requestCode) {
			// On cancel the attached picture is left unchanged.
			if (RESULT_OK != resultCode) {
				return;
			}
			if (file != null) {
				try {
					Drawable drawable = Drawable.createFromPath(file.toString());
					tmpBitMap = ((BitmapDrawable) drawable).getBitmap();
					// Pointing uploadFile at the camera file makes saveBitmap overwrite it with
					// the resized JPEG instead of creating a second file.
					uploadFile = file;
					Log.d("nimei", "\u56fe\u7247\u4fdd\u5b58\u6210\u529f");
				} catch (OutOfMemoryError e) {
					Toast.makeText(FeedbackAddActivity.this, "\u5185\u5b58\u4e0d\u8db3\uff0c\u8bf7\u91ca\u653e\u540e\u518d\u91cd\u8bd5!!", Toast.LENGTH_LONG).show();
					// After an out-of-memory error the temp photo is deleted, and tmpBitMap stays
					// null, so nothing is attached.
					file.delete();
					file = null;
				}
			}
		} else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			// 相册回调方法
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// The DATA column gives the picture's path on the file system, which BitmapFactory can
			// decode directly.
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			if (picturePath == null || picturePath.equals("")) {
				Toast.makeText(FeedbackAddActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e0d\u5b58\u5728\uff0c\u8bf7\u6362\u4e2a\u76f8\u518c\u8bd5\u8bd5!!", Toast.LENGTH_LONG).show();
				cursor.close();
				return;
			}
			// The picked picture stays as it is: saveBitmap writes its resized copy to a new file.
			uploadFile = null;
	        Log.d("nimei", "\u56fe\u7247\u8def\u5f84\uff1a " + picturePath);
			cursor.close();

			// decodeFile returns null for a file it cannot decode, which leads to the log-only
			// branch below.
			tmpBitMap = BitmapFactory.decodeFile(picturePath);
		}
		// 压缩Bitmap 设置Bitmap 保存到文件
		if (tmpBitMap != null) {
			tmpBitMap = Common.resizeBitmap480(tmpBitMap);
			// saveBitmap sets uploadFile to null when writing fails, which the check below relies
			// on.
			saveBitmap(tmpBitMap);
			// A copy that could not be saved is neither shown nor sent.
			if (uploadFile != null) {
				imgBtnPhoto.setImageBitmap(tmpBitMap);
				blSelected = true;
			}
		} else {
			Log.d("nimei", "bitMap\u4e0d\u5b58\u5728");
		}
	}

	/**
	 * 保存图片到SD卡
	 * 
	 * @param bitmap
	 */
	void saveBitmap(Bitmap bitmap) {
		try {
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();    
			// The JPEG is encoded at quality 100 into memory first, so the file is opened only
			// once the bytes are ready.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] photoBytes = baos.toByteArray(); 
			// A new file is created only when none is set; otherwise the resized JPEG overwrites
			// uploadFile, the camera's own temp file.
			if (uploadFile == null) {
				// 用当前时间给取得的图片命名
				SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
				String dateSfx = df.format(new Date());
				uploadFile = new File(Common.getsdCardPath("/shanping/tmp/").toString()
						+ File.separator + dateSfx + ".jpg");
			}

			// try-with-resources closes the stream even when write throws, and the IOException is
			// then handled below.
			try (FileOutputStream fos = new FileOutputStream(uploadFile)) {
				fos.write(photoBytes);
			}
			Log.d("info", "onPictureTaken - wrote bytes: "
					+ photoBytes.length);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Clearing uploadFile means a copy that failed to write is not attached.
			uploadFile = null;
		} catch (IOException e) {
			e.printStackTrace();
			uploadFile = null;
		}
	}
	
	/***********************************一. 异步HTTP请求数据 网络状态 ***********************************/
	
	Runnable postThread = new Runnable() {
		@Override
		public void run() {
			// A failure with no server info shows the screen's fallback text.
			errorTip = "\u51fa\u9519\u4e86!";
			// With no picture the list stays empty and the request carries only the form fields.
			List<FormFile> fileList = new ArrayList<FormFile>();
			if (uploadFile != null) {
				fileList.add(new FormFile(uploadFile.toString(), "photo"));
			}
			
			PostData postData = new PostData()
									.add("ukey", "YOUR_FEEDBACK_UKEY")
									.add("type_id", typeId)
									.add("device_id", Common.getOpenUDID(FeedbackAddActivity.this))
									.add("content", content.getText().toString().trim());
			try {
				// The endpoint is the host name from Common followed by "Feedback/insert".
				String result = SimplePost.post(Common.getHostName() + "Feedback/insert", postData.getMap(), fileList);
				Log.d("nimei", "\u7ed3\u679c: "+result);
				
				Map<String, Object> map = Common.stringToMap(result);
				if (map != null) {
					// status is compared by its text, so only a value whose text is exactly 1
					// counts as success.
					if(map.get("status") != null && map.get("status").toString().equals("1")){
						handler.sendEmptyMessage(1);
					} else {
						errorTip = map.get("info") != null ? map.get("info").toString() :"\u51fa\u9519\u4e86!";
						handler.sendEmptyMessage(2);
					}
				}else {
					// A reply that stringToMap returns as null is shown with the fallback text set
					// at the start of run.
					handler.sendEmptyMessage(2);
				}
			} catch (IOException e) {
				Log.d("nimei", "\u5662\uff0c\u51fa\u9519\u4e86!!");
				// 失败了
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
		}
	};
	
	Runnable getTypeThread = new Runnable() {
		@Override
		public void run() {
			// The results are not passed along; hand reads them from mModel after this message.
			mModel.select(new PostData().add("m", "FeedbackType"));
			hand.sendEmptyMessage(0);
		}
	};
	
	private Handler hand = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// If the query fails or returns no rows, the list stays empty and typeId stays "".
			if (mModel.getStatus() == 1 && mModel.getList().size() > 0) {
				typeList.addAll(mModel.getList());
				// 获取第一个作为默认类型
				typeId = typeList.get(0).get("id").toString();
				mAdapter.notifyDataSetChanged();
			}
		};
	};
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// what 1 means success, 2 means the server rejected the post or its reply could not be
			// read, and any other value means an IOException; 2 and the rest both show errorTip.
			if (msg.what == 1) {
		        // On success the camera temp file is deleted, while a gallery pick's copy is only
		        // dereferenced.
		        if (file != null) {
		        	// Only the camera's temp photo is deleted here, because file is set only by
		        	// startCamera.
		        	file.delete();
		        	file = null;
				}
		        uploadFile = null;
		        
		        Toast.makeText(FeedbackAddActivity.this, "\u7559\u8a00\u6210\u529f", Toast.LENGTH_SHORT).show();
		        
		        Intent intent = FeedbackAddActivity.this.getIntent();
		        // The caller reloads the user's list on this result code 1.
		        setResult(1, intent);
		        
		        finish();
			} else if (msg.what == 2){
				Toast.makeText(FeedbackAddActivity.this, errorTip, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(FeedbackAddActivity.this, errorTip, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
