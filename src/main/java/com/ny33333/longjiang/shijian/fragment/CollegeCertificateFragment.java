/*
 * Shows a college's certificate images. onCreate fills the name, English name and logo from the
 * activity's "college" extra, fills postData, and starts a worker thread that runs a Model query.
 * The worker signals the handler with message 0, and the handler binds the returned rows to the
 * gallery and loads the first row's image into the large view. Tapping a gallery item loads that
 * item's image into the same large view.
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

public class CollegeCertificateFragment extends MyFragment implements AdapterView.OnItemClickListener {
	private Gallery gallery;
	private BaseAdapter mAdapter;
	/**
	 * Stays null until the handler gets a status of 1, and onItemClick indexes into it by gallery
	 * position.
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

		// This must run before any setViewImage call, such as the logo request just below, because
		// that method uses imageLoader.
		imageLoader = new AsyncImageLoader();
		if (college.getImage() != null && !college.getImage().equals("")) {
			ImageView logo = (ImageView) mView.findViewById(R.id.logo);
			setViewImage(getActivity(), logo, college.getImage() + "!128x128");
		}

		img = (ImageView) mView.findViewById(R.id.img);

		// postData must be filled before the worker starts, because the worker passes this same
		// object to select().
		postData.add("m", "Image").add("module", "CollegeCertificate").add("item_id", college.getId());
		setHeader2("资质证书");
		gallery = (Gallery) mView.findViewById(R.id.gallery);
		gallery.setOnItemClickListener(this);
		progressDialog = ProDialog.setProgressDialog(getActivity());
		new Thread(getImgThread).start();
	}

	Runnable getImgThread = new Runnable() {
		@Override
		public void run() {
			// The worker stores a new Model in the shared mModel field and sends message 0 only
			// after select() returns, so the handler reads a finished query.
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
				// A status of 1 binds the rows. Any other status shows the model's info text
				// instead. With zero rows the gallery is empty and a toast is shown.
				if (mModel.getStatus() == 1) {
					result = mModel.getList();
					mAdapter = new MyGalleryAdapter(getActivity(), result, R.layout.adapter_gallery);
					gallery.setAdapter(mAdapter);
					if (result.size() > 0)
						setViewImage(getActivity(), img, result.get(0).get("image").toString() + "!480x800");
					else
						Toast.makeText(getActivity(), "没有证书", Toast.LENGTH_LONG).show();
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
				// Only a drawable with positive intrinsic width is shown, so a failed load leaves
				// the current image in place.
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
		// The image name is checked in the local 480x800 folder. If that path or file is missing,
		// the default photo replaces the old image while the loader fetches the new one.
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
