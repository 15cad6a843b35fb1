/*
 * Collects a feedback report (a type, text, phone number and an optional picture) and uploads it
 * as a multipart post. onCreate wires the views and starts a background load of feedback types;
 * the result reaches the main thread through hand, which fills typeList and preselects the first
 * type. A picture comes from the camera or the gallery through onActivityResult, which decodes it,
 * resizes it and has saveBitmap write a JPEG copy to uploadFile. Submitting runs postThread off
 * the main thread, and its outcome travels through postTip and handler, which shows a dialog and,
 * on success, closes with result code 1.
 */
package com.ny33333.longjiang.shijian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 投诉反馈界面
 */
public class ComplainAddActivity extends MyActivity implements OnClickListener {

	/**
	 * imgBtnPhoto shows the attached picture and, when tapped with one attached, offers to delete
	 * it; the other two open the gallery and the camera.
	 */
	private ImageView imgBtnPhoto, imgBtnCamera, imgBtnSelecte;
	/**
	 * 内容
	 */
	private EditText content, phone;
	/**
	 * Shared dialog for the empty-content warning; its positive button only dismisses.
	 */
	AlertDialog.Builder builder;
	/**
	 * True while a picture is shown in imgBtnPhoto, and set back to false when the user deletes
	 * it.
	 */
	private boolean blSelected = false;
	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery pick.
	 */
	private static final int TAKE_PHOTO_ID = 1;
	private static final int RESULT_LOAD_IMAGE = 2;
	/**
	 * Path handed to the camera app as its output, kept so that a successful post or a memory
	 * failure can delete it.
	 */
	private File file = null;
	/**
	 * The file postThread sends; null means the report goes without a picture. It is only set to a
	 * file once saveBitmap has written to it successfully.
	 */
	private File uploadFile;
	TopMenuHeader topMenu;
	/**
	 * Message taken from the server's info field (or a default). postThread writes it, and handler
	 * reads it and then clears it.
	 */
	String postTip;
	/**
	 * 反馈类型
	 */
	protected String typeId = "";
	/**
	 * Binds each type's "name" entry to a row. The adapter and the ListView share typeList, so new
	 * types appear by adding to typeList and calling notifyDataSetChanged.
	 */
	SimpleAdapter mAdapter;
	/**
	 * 反馈类型
	 */
	List<Map<String, Object>> typeList;
	/**
	 * Runs on a plain thread so the network select does not block the UI. It only signals hand,
	 * which reads the model's result on the main thread.
	 */
	Runnable getTypeThread = new Runnable() {

		@Override
		public void run() {
			mModel.select(new PostData().add("m", "FeedbackType"));
			hand.sendEmptyMessage(0);
		}
	};
	private LinearLayout layoutType;

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and it may touch the adapter. Types are added only when the model reports status 1 and
	 * a non-empty list; otherwise typeId keeps its previous value.
	 */
	private Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (mModel.getStatus() == 1 && mModel.getList().size() > 0) {
				// 加入进列表中
				typeList.addAll(mModel.getList());
				// 默认选择第1个
				typeId = typeList.get(0).get("id").toString();
				// 通知刷新类型
				mAdapter.notifyDataSetChanged();
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		topMenu = setHeader("我要反馈");
		// Tapping the title opens the type list, and choosing an item hides it again.
		topMenu.topMenuTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("nimei", "点我做啥");
				layoutType.setVisibility(View.VISIBLE);
			}
		});
		// The right-hand header view is the submit button; its clicks go to this activity's
		// onClick.
		topMenu.topMenuRight.setVisibility(View.VISIBLE);
		topMenu.topMenuRight.setBackgroundResource(R.drawable.btn_submit);
		topMenu.topMenuRight.setOnClickListener(this);

		phone = (EditText) this.findViewById(R.id.phone);
		content = (EditText) this.findViewById(R.id.message);
		this.content.requestFocus();
		// mModel and progressDialog must exist before getTypeThread starts below, because its run
		// uses the model and hand uses the dialog.
		mModel = new Model(this, true);
		builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(R.string.Confirm, null);
		progressDialog = new ProgressDialog(this);
		// 反馈类型: the title shows this list, and a tap on a type chooses it.
		typeList = new ArrayList<Map<String, Object>>();
		mAdapter = new SimpleAdapter(this, typeList, R.layout.adapter_text_1, new String[] { "name" }, new int[] { R.id.text_1 });
		layoutType = (LinearLayout) findViewById(R.id.feedbackTop);
		ListView typeView = (ListView) findViewById(R.id.mListView);
		typeView.setAdapter(mAdapter);
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Replaces the first-type default that hand set.
				typeId = typeList.get(position).get("id").toString();
				layoutType.setVisibility(View.GONE);
			}
		});
		new Thread(getTypeThread).start();
		imgBtnSelecte = (ImageButton) this.findViewById(R.id.imgBtnSelecte);
		imgBtnSelecte.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_PICK on the external images URI asks a gallery app to return a content
				// URI, which is handled under RESULT_LOAD_IMAGE.
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				try {
					startActivityForResult(i, RESULT_LOAD_IMAGE);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(ComplainAddActivity.this, "相册不可用!!",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		imgBtnCamera = (ImageButton) this.findViewById(R.id.imgBtnCamera);
		imgBtnCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startCamera();
			}
		});
		imgBtnPhoto = (ImageButton) this.findViewById(R.id.imgBtnPhoto);
		imgBtnPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without an attached picture a tap does nothing.
				if (uploadFile != null) {
					/**
					 * 已有图片时，詢問是否需要刪除圖片
					 */
					AlertDialog.Builder bl = new AlertDialog.Builder(
							ComplainAddActivity.this);
					bl.setMessage("确定要删除图片吗??");
					bl.setPositiveButton(R.string.Confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (uploadFile != null) {
										// This deletes the attached copy from disk, never a
										// picture the user chose from the gallery.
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
		/**
		 * 自动启动照相功能
		 */
		if (getIntent().getBooleanExtra("startCamera", false)) {
			// When the activity is launched with the startCamera extra set to true, it goes
			// straight to the camera and skips the keyboard.
			this.startCamera();
		} else {
			/**
			 * 显示键盘
			 */
			final Timer timer = new Timer();
			// Waits 300 ms, then forces the keyboard open for content, which got focus earlier in
			// onCreate. The task runs on the Timer's own thread.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) ComplainAddActivity.this
							.getSystemService(Service.INPUT_METHOD_SERVICE);
					imm.showSoftInput(ComplainAddActivity.this.content,
							InputMethodManager.SHOW_FORCED);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					// One shot: the timer's thread ends with it.
					timer.cancel();
				}
			}, 300);
		}
	}

	/**
	 * Runs off the main thread because SimplePost.post does blocking network I/O. It reports only
	 * through postTip and handler messages: 1 for status "1", 2 for any other status or a null
	 * map, and -1 for an IOException.
	 */
	Runnable postThread = new Runnable() {

		@Override
		public void run() {
			// 要上传的文件列表
			List<FormFile> fileList = new ArrayList<FormFile>();
			// The picture goes as a form file named "image"; with none attached the list stays
			// empty.
			if (uploadFile != null) {
				// 添加图片至上传文件列表里
				fileList.add(new FormFile(uploadFile.toString(), "image"));
			}
			// lat and log come from Session and are turned into strings. content is trimmed, but
			// phonenum is sent as typed.
			PostData postData = new PostData()
					.add("ukey", "YOUR_UKEY")
					// 修改为选中的类型
					.add("type_id", typeId)
					.add("device_id", Common.getOpenUDID(ComplainAddActivity.this))
					.add("content", content.getText().toString().trim())
					.add("lat", "" + Session.getLat())
					.add("log", "" + Session.getLon())
					.add("phonenum", phone.getText().toString());
			try {
				// 发送请求
				String result = SimplePost.post(Common.getHostName()
						+ "Report/insert", postData.getMap(), fileList);
				Log.d("nimei", "结果: " + result);
				// Example: a reply with status "1" and some info text yields message 1, with that
				// text as postTip. A missing info gives the fixed error text instead.
				Map<String, Object> map = Common.stringToMap(result);
				// 判断是否成功
				if (map != null) {
					// 解析消息体
					postTip = map.get("info") != null ? map.get("info")
							.toString() : "出错了!";
					if (map.get("status") != null
							&& map.get("status").toString().equals("1")) {
						// 成功，并显示消息
						handler.sendEmptyMessage(1);
					} else {
						// 提交失败
						handler.sendEmptyMessage(2);
					}
				} else {
					// 提交失败,因为数据已错乱
					handler.sendEmptyMessage(2);
				}
			} catch (IOException e) {
				Log.d("nimei", "噢，出错了!!");
				postTip = "出错了..";
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Also bound to the main thread, so it can dismiss the progress dialog and show the result
	 * dialog. Any what other than 1 counts as failure and leaves the form and picture untouched,
	 * so the user can submit again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			AlertDialog.Builder bl = new AlertDialog.Builder(
					ComplainAddActivity.this);
			bl.setMessage(postTip != null ? postTip : "出错了..");
			if (msg.what == 1) {
				// 成功，关闭页面
				if (file != null) {
					file.delete();
					file = null;
				}
				uploadFile = null;
				bl.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = getIntent();
								// 设置页面返回的参数值，1发送成功
								ComplainAddActivity.this.setResult(1, intent);
								finish();
							}
						});
			} else {
				bl.setPositiveButton("确定", null);
			}
			// Cleared so the next post's dialog never shows a stale message.
			postTip = null;
			bl.show();
		}

	};

	/**
	 * Handles only the submit button. Blank or whitespace-only content is reset to empty and
	 * rejected with a dialog; otherwise, if a network is available, the progress dialog shows and
	 * postThread starts.
	 */
	@Override
	public void onClick(View v) {

		if (content.getText().toString().trim().length() == 0) {
			content.setText("");
			builder.setMessage("留言内容不能为空!!");
			builder.create().show();
		} else {
			if (Common.netwrokChecking(this)) {
				progressDialog.setMessage("数据提交中..");
				progressDialog.show();
				new Thread(postThread).start();
			} else {
				Toast.makeText(ComplainAddActivity.this, R.string.network_error,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public int getContentView() {
		return R.layout.activity_feedback_add;
	}

	/**
	 * Hides the keyboard before every close, including the one after a successful post.
	 */
	@Override
	public void finish() {
		this.KeyBoardCancle();
		super.finish();
	}

	/**
	 * toggleSoftInput flips the keyboard's state rather than hiding it, and does so only when the
	 * input method manager reports itself active.
	 */
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Service.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 关闭键盘
	 */
	public void KeyBoardCancle() {
		// peekDecorView returns null before the window has a decor view; in that case there is no
		// window token and nothing to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Needs mounted external storage; otherwise it only shows a toast. The output path is
	 * /shijian/tmp/ under the SD card path, plus a twelve-digit yyMMddHHmmss stamp and ".jpg". The
	 * camera app writes there, and onActivityResult reads the file back.
	 */
	void startCamera() {
		/**
		 * 关闭键盘
		 */
		this.KeyBoardCancle();
		String state = android.os.Environment.getExternalStorageState();
		if (state
				.equals(android.os.Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			Log.d("nimei", " File.separator " + File.separator);
			SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
			String dateSfx = df.format(new Date());
			file = new File(Common.getsdCardPath("/shijian/tmp/").toString()
					+ File.separator + dateSfx + ".jpg");
			Log.d("nimei", "file is : " + file.toString());
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(file));
			startActivityForResult(intent, TAKE_PHOTO_ID);
		} else {
			Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Both branches end with a Bitmap or null. Camera: a cancelled shot returns at once; otherwise
	 * the file is decoded and, if wider than tall, rotated 90 degrees (640x480 becomes 480x640),
	 * and uploadFile points at the camera file. Gallery: the picked path is decoded, and
	 * uploadFile is cleared so a new copy is made. The shared tail resizes, saves and shows the
	 * picture.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap tmpBitMap = null;
		if (TAKE_PHOTO_ID == requestCode) {
			if(resultCode != Activity.RESULT_OK){
				return;
			}			
			// 处理照相功能
			if (file != null) {
				try {
					// createFromPath decodes the full file. An OutOfMemoryError here is caught
					// below, where the camera file is deleted and file is cleared.
					Drawable drawable = Drawable
							.createFromPath(file.toString());
					tmpBitMap = ((BitmapDrawable) drawable).getBitmap();
					Log.d("nimei",
							(tmpBitMap.getWidth() + " 宽高 " + tmpBitMap
									.getHeight()));
					// 旋转90度
					if (tmpBitMap.getWidth() > tmpBitMap.getHeight()) {
						// 旋转图片
						Matrix matrix = new Matrix();
						matrix.setRotate(90);
						tmpBitMap = Bitmap.createBitmap(tmpBitMap, 0, 0,
								tmpBitMap.getWidth(), tmpBitMap.getHeight(),
								matrix, true);
					}
					// Set before saveBitmap runs, so the resized JPEG overwrites the camera file
					// instead of creating a new one.
					uploadFile = file;
					Log.d("nimei", "图片保存成功");
				} catch (OutOfMemoryError e) {
					Toast.makeText(this, "内存不足，请释放后再重试!!", Toast.LENGTH_LONG)
							.show();
					file.delete();
					file = null;
				}
			}
		} else if (requestCode == RESULT_LOAD_IMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					// The gallery's content URI is resolved to a file path through the MediaStore
					// DATA column.
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					// Uses only the first row. An empty or null path closes the cursor and stops
					// here, leaving no image attached.
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					if (picturePath == null || picturePath.equals("")) {
						Toast.makeText(this, "您选择的图片不存在，请换个相册试试!!",
								Toast.LENGTH_LONG).show();
						cursor.close();
						return;
					}
					// The picked picture stays as it is: saveBitmap writes its resized copy to a
					// new file.
					uploadFile = null;
					Log.d("nimei", "图片路径： " + picturePath);
					cursor.close();
					/**
					 * 在将找到的图片型成bitMap 并存储这个图片
					 */
					tmpBitMap = BitmapFactory.decodeFile(picturePath);
				}
			}
		}
		if (tmpBitMap != null) {
			// Scaled down (to 320) before saving and showing, so the upload stays small. A copy that
			// could not be saved is neither shown nor sent.
			tmpBitMap = Common.resizeBitmap(tmpBitMap, 320);
			// saveBitmap sets uploadFile to null when writing fails, and the check below reads
			// that.
			saveBitmap(tmpBitMap);
			if (uploadFile != null) {
				imgBtnPhoto.setImageBitmap(tmpBitMap);
				this.blSelected = true;
			}
		} else {
			Log.d("nimei", "bitMap不存在");
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 */
	void saveBitmap(Bitmap bitmap) {
		// 如果已有文件，则覆盖该文件
		try {
			// Compresses to JPEG at quality 100 in memory before any file is opened.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] photoBytes = baos.toByteArray();
			// A camera shot arrives with uploadFile already pointing at its file, which is
			// overwritten. A gallery pick arrives with uploadFile null and gets a new timestamped
			// file in the same folder.
			if (uploadFile == null) {
				SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
				String dateSfx = df.format(new Date());
				// 拍摄好的图片存到这里面
				uploadFile = new File(Common.getsdCardPath(
						"/shijian/tmp/").toString()
						+ File.separator + dateSfx + ".jpg");
			}
			// try-with-resources closes the stream even when write throws.
			try (FileOutputStream fos = new FileOutputStream(uploadFile)) {
				fos.write(photoBytes);
			}
			Log.d("info", "onPictureTaken - wrote bytes: "
					+ photoBytes.length);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// On either failure uploadFile is cleared, so no missing or half-written file is
			// attached.
			uploadFile = null;
		} catch (IOException e) {
			e.printStackTrace();
			uploadFile = null;
		}
	}

}
