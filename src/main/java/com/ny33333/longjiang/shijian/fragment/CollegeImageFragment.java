/*
 * Shows a college's photo gallery. onCreate reads the "college" extra from the activity, shows the
 * name, English name and logo, and starts a worker thread that queries the "CollegeImage" module
 * through a Model. When the worker finishes it sends message 0. The handler then dismisses the
 * progress dialog, gives the rows to the gallery and loads the first image into the large view.
 * Gallery taps load the chosen image into that view.
 */
package com.ny33333.longjiang.shijian.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ny33333.longjiang.shijian.R;
import com.ny33333.longjiang.shijian.adapter.AsyncImageLoader;
import com.ny33333.longjiang.shijian.adapter.MyGalleryAdapter;
import com.ny33333.longjiang.shijian.beans.College;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.model.Model;
import com.ny33333.longjiang.shijian.widget.ProDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CollegeImageFragment extends MyFragment implements AdapterView.OnItemClickListener {
	private Gallery gallery;
	private BaseAdapter mAdapter;
	/**
	 * Stays null until a query with status 1 returns. Gallery clicks read each row's "image" key
	 * from it.
	 */
	private List<Map<String, Object>> result;
	private ImageView img;
	private AsyncImageLoader imageLoader;
	protected ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		College college = (College) getActivity().getIntent().getSerializableExtra("college");

		TextView txtName = (TextView) mView.findViewById(R.id.txtName);
		txtName.setText(college.getName());

		TextView txtEName = (TextView) mView.findViewById(R.id.txtEName);
		txtEName.setText(college.getName_en());

		// The loader must exist before setViewImage runs, and the logo request just below already
		// calls it.
		imageLoader = new AsyncImageLoader();
		if (college.getImage() != null && !college.getImage().equals("")) {
			ImageView logo = (ImageView) mView.findViewById(R.id.logo);
			setViewImage(getActivity(), logo, college.getImage() + "!128x128");
		}

		img = (ImageView) mView.findViewById(R.id.img);

		// These parameters are read by the worker through the shared postData, so they must be set
		// before the thread starts.
		postData.add("m", "Image").add("module", "CollegeImage").add("item_id", college.getId());
		setHeader2("学院图片");
		gallery = (Gallery) mView.findViewById(R.id.gallery);
		gallery.setOnItemClickListener(this);
		progressDialog = ProDialog.setProgressDialog(getActivity());
		new Thread(getImgThread).start();
	}

	Runnable getImgThread = new Runnable() {
		@Override
		public void run() {
			// mModel is assigned on the worker thread, and message 0 is sent only after select()
			// completes. The handler relies on this when it reads the status and list.
			mModel = new Model(getActivity(), networkState);
			mModel.select(postData);
			handler.sendEmptyMessage(0);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			if (msg.what == 0) {
				// Status 1 binds the rows and, if there are any, loads row 0 at the 480x800
				// suffix. Zero rows show a toast. Any other status shows getInfo().
				if (mModel.getStatus() == 1) {
					result = mModel.getList();
					mAdapter = new MyGalleryAdapter(getActivity(), result, R.layout.adapter_gallery);
					gallery.setAdapter(mAdapter);
					if (result.size() > 0)
						setViewImage(getActivity(), img, result.get(0).get("image").toString() + "!480x800");
					else
						Toast.makeText(getActivity(), "没有图片", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), mModel.getInfo(), Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * 异步加载图片，加载成功后显示在ImageView上
	 */
	public void setViewImage(final Context context, final ImageView v, final String url) {
		// url带尺寸后缀（如!128x128、!480x800），以加载对应大小的图片
		imageLoader.loadDrawable(context, url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// A null drawable or one with zero width is ignored, so the view keeps its
				// previous content.
				if (imageDrawable != null && imageDrawable.getIntrinsicWidth() > 0) {
					v.setImageDrawable(imageDrawable);
				}
			}
		});
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_college_image;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// If the SD card path is unavailable or the image is not a regular file there, the default
		// photo is shown first. The remote load below is issued either way.
		String fileName = result.get(position).get("image").toString();
		File file = null;
		File tmpFile = Common.getsdCardPath("/shijian/image/" + "!480x800/");
		if (tmpFile != null) {
			file = new File(tmpFile.toString() + "/" + fileName);
		}
		if (file == null || file.isDirectory() || !file.isFile()) {
			img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.list_default_photo_1));
		}

		setViewImage(getActivity(), img, fileName + "!480x800");
	}
}
