/*
 * Serves images for Html.fromHtml: getDrawable returns a URLDrawable that shows the loading
 * drawable in a viewW by viewH box, then loads the source asynchronously. When the image arrives
 * it is scaled down to fit the box, centred horizontally, swapped into the URLDrawable, and the
 * host view is invalidated to redraw. The other two methods turn a drawable into a bitmap and
 * rescale it to the box width.
 */
package com.ny33333.longjiang.shijian.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.ny33333.longjiang.shijian.R;
import com.ny33333.longjiang.shijian.adapter.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class URLImageParser implements Html.ImageGetter {
	private Activity context;
	private View view;
	int viewW;
	int viewH = 300;
	AsyncImageLoader imageLoader = new AsyncImageLoader();
	List<URLDrawable> list = new ArrayList<URLDrawable>();

	public URLImageParser(Activity context, View view) {
		this.context = context;
		this.view = view;
		Display display = context.getWindowManager().getDefaultDisplay();
		// The box is four fifths of the display width, e.g. 864 px on a 1080 px screen, and 300 px
		// high.
		viewW = display.getWidth() * 4 / 5;
	}

	@Override
	public Drawable getDrawable(String source) {
		final URLDrawable urlDrawable = new URLDrawable();

		Drawable loading = context.getResources().getDrawable(R.drawable.loading);

		urlDrawable.drawable = loading;
		// 下载图片
		imageLoader.loadDrawable(context, source, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageDrawable != null && imageDrawable.getIntrinsicWidth() > 0) {
					Log.d("ljshijian", "image not null:" + imageDrawable);
					int W = imageDrawable.getIntrinsicWidth();
					int H = imageDrawable.getIntrinsicHeight();
					// Width is capped first, then height, keeping the aspect ratio: with viewW
					// 864, a 1200x900 image becomes 864x648, then 400x300, and fixW = (864 - 400)
					// / 2 = 232 gives bounds 232,0,632,300.
					if (W > viewW) {
						H = (viewW * H) / W;
						W = viewW;

					}
					int fixW = (viewW - W) / 2;
					if (H > viewH) {
						W = (viewH * W) / H;
						H = viewH;
						fixW = (viewW - W) / 2;
					}
					Log.d("nimei", "3 " + W + " " + H + " " + fixW + " " + 0);
					imageDrawable.setBounds(fixW, 0, W + fixW, H);
					urlDrawable.drawable = imageDrawable;
					// 刷新
					view.invalidate();
				}
			}

		});
		 // The placeholder reserves the full box before the image loads.
		 urlDrawable.setBounds(0, 0, viewW, viewH);
		return urlDrawable;
	}

	public BitmapDrawable get43DrawableByPath(Drawable imageDrawable) {
		Bitmap imageBitMap = drawableToBitmap(imageDrawable);

		// One factor scales both axes, so the width becomes viewW and the ratio is kept; a
		// 432-pixel-wide bitmap is doubled when viewW is 864.
		float scaleWidth = (float) viewW / imageBitMap.getWidth();
		Log.d("nimei", "1: " + viewW + " " + viewH + " " + imageBitMap.getWidth() + " " + imageBitMap.getHeight() + " "
				+ scaleWidth);

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);

		Bitmap resizedBitmap = Bitmap.createBitmap(imageBitMap, 0, 0, imageBitMap.getWidth(), imageBitMap.getHeight(), matrix, true);

		BitmapDrawable bitMapDrawable = new BitmapDrawable(resizedBitmap);

		Log.d("nimei", "2: " + bitMapDrawable.getIntrinsicWidth() + " " + bitMapDrawable.getIntrinsicHeight());

		bitMapDrawable.getIntrinsicHeight();

		return bitMapDrawable;
	}

	public Bitmap drawableToBitmap(Drawable drawable) {
		// Needs positive intrinsic width and height, since createBitmap rejects other sizes;
		// setBounds below also changes the bounds of the passed drawable.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);// 建立对应bitmap的画布
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);// 把drawable内容画到画布中
		return bitmap;
	}

}
