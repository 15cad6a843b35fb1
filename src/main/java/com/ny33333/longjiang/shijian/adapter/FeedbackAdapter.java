/*
 * Binds feedback rows from a list of maps into views, in the manner of SimpleAdapter. getView
 * builds each row once per position and keeps it in viewMap. bindView fills the views in mTo from
 * the keys in mFrom and wires the location, comment, like and photo taps. A like tap runs
 * GoodThread on a new thread, which posts its Model and row position to handler. The handler shows
 * the reply and, on success, raises that row's zan count and refreshes the list.
 */
package com.ny33333.longjiang.shijian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ny33333.longjiang.shijian.MapActivity;
import com.ny33333.longjiang.shijian.PhotoShowActivity;
import com.ny33333.longjiang.shijian.R;
import com.ny33333.longjiang.shijian.WebActivity;
import com.ny33333.longjiang.shijian.beans.PostData;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.model.Model;

import java.util.List;
import java.util.Map;

public class FeedbackAdapter extends BaseSimpleAdapter {
	protected SimpleAdapter.ViewBinder mViewBinder;
	protected List<? extends Map<String, Object>> mData;
	protected int mResource;
	protected String[] mFrom;
	protected int[] mTo;
	/**
	 * This size suffix is added to image paths that carry none. The first varargs constructor
	 * argument replaces it, so "100x100" becomes "!100x100".
	 */
	protected String imgSize = "!65x65";
	protected LayoutInflater mInflater;
	protected Context context;
	
	/**
	 * msg.what is the row position and msg.obj the model holding that request's reply.
	 */
	private Handler handler = new Handler() {
		// The Handler is created with the adapter, so messages are handled on that thread's
		// Looper, usually the UI thread. The toast shows the model's info whatever the status;
		// only status 1 changes the count.
		public void handleMessage(Message msg) {
			Model zanModel = (Model) msg.obj;
			Toast.makeText(context,
					zanModel.getInfo(), Toast.LENGTH_SHORT).show();
			// 增加，成功
			if (zanModel.getStatus() == 1) {
				//添加缓存项目
				reinitialize();
				// The stored count is parsed from its text and put back as an Integer, so "12"
				// becomes 13.
				mData.get(msg.what).put("zan",Integer.parseInt(mData.get(msg.what).get("zan").toString()) + 1);
				notifyDataSetChanged();
			}
		};
	};
	// context 变量指的就是上下文对象
	public FeedbackAdapter(Context context, List<? extends Map<String, Object>> data,
			int resource, String[] from, int[] to,String... param) {
		super(context, data, resource, from, to);
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		if (param.length >0){
			imgSize = "!"+param[0];
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		return createViewFromResource(position, convertView, parent, mResource);
	}

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		// 已缓存的行视图直接复用
		View v = viewMap.get(position);
		if(v==null){
			v = mInflater.inflate(resource, null);
			final int[] to = mTo;
			final int count = to.length;
			final View[] holder = new View[count];
			for (int i = 0; i < count; i++) {
				holder[i] = v.findViewById(to[i]);
			}
			// The tag holds the found views in mTo order, so bindView can index them in step with
			// mFrom.
			v.setTag(holder);
			bindView(position, v);			
			viewMap.put(position, v);
			return v;
		}
		return v;
	}

	private void bindView(final int position, final View v) {
		final Map dataSet = mData.get(position);
		if (dataSet == null) {
			return;
		}
		//奇数行改变背景色
		if(position % 2 == 1){
			Log.d("nimei","位置"+position);
			View itemBackground = v.findViewById(R.id.itemBaseLayout);// 只需要替换该资源文件即可
			itemBackground.setBackgroundResource(R.drawable.item_even_bg);// 设置偶数项目背景色
		}
		// 添加位置描述
		TextView txtAddress = (TextView) v.findViewById(R.id.txtAddress);
		// A missing or unparsable "lat" leaves 0.0. Only a latitude above zero enables the map
		// tap; every other row shows the gray failure text.
		double dLat = 0.0;
		try {
			Log.d("nimei", "纬度：" + dataSet.get("lat").toString());
			dLat = Double.parseDouble(dataSet.get("lat").toString());
		} catch (Exception e) {
			Log.d("nimei", "纬度：报错");
		}
		if (dLat> 0.0) {
				txtAddress.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(context, MapActivity.class);
						intent.putExtra("lat", dataSet.get("lat").toString());
						// The longitude is read from the "log" key.
						intent.putExtra("lng", dataSet.get("log").toString());
						context.startActivity(intent);
					}
				});
		} else {
			txtAddress.setTextColor(context.getResources().getColor(
					R.color.gray));
			txtAddress.setText("位置获取失败");
		}
		SimpleAdapter.ViewBinder binder = mViewBinder;
		final View[] holder = (View[]) v.getTag();
		final String[] from = mFrom;
		final int[] to = mTo;
		final int count = to.length;

		// Follows SimpleAdapter's binding. If a ViewBinder is set, it may handle the view first;
		// otherwise the view's type decides how the value is applied, and a null value becomes
		// empty text.
		for (int i = 0; i < count; i++) {
			final View view = holder[i];
			if (view != null) {
				final Object data = dataSet.get(from[i]);
				String text = data == null ? "" : data.toString();

				boolean bound = false;
				if (binder != null) {
					bound = binder.setViewValue(view, data, text);

				}
				if (!bound) {
					// A Checkable view must receive a Boolean; any other value throws
					// IllegalStateException.
					if (view instanceof Checkable) {
						if (data instanceof Boolean) {
							((Checkable) view).setChecked((Boolean) data);
						} else {
							throw new IllegalStateException(view.getClass()
									.getName()
									+ " should be bound to a Boolean, not a "
									+ data.getClass());
						}
					} else if (view instanceof TextView) {
						// Note: keep the instanceof TextView check at the
						// bottom of these
						// ifs since a lot of views are TextViews (e.g.
						// CheckBoxes).
						if (from[i].equals("reply")) {
							// The reply count is shown underlined as 评论(n). A tap opens the
							// comment page in WebActivity for this row's id and this device's id.
							text = "评论(" + dataSet.get("reply") + ")";
							((TextView) view).getPaint().setFlags(
									Paint.UNDERLINE_TEXT_FLAG);
							((TextView) view).getPaint().setAntiAlias(true);
							((TextView) view)
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context,WebActivity.class);
											intent.putExtra("url", Common.getHostName()+"Comment/index/module/Report/id/"+dataSet.get("id").toString()+"/device_id/"+Common.getOpenUDID(context));
											intent.putExtra("title","网友评论");
											context.startActivity(intent);
										}
									});
						} else if (from[i].equals("zan")) {
							((TextView) view).getPaint().setFlags(
									Paint.UNDERLINE_TEXT_FLAG);
							((TextView) view).getPaint().setAntiAlias(true);
							text = "赞(" + dataSet.get("zan") + ")";
							((TextView) view)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Each tap starts its own thread and request, so
											// repeated taps send separate requests.
											new Thread(new GoodThread(position, dataSet.get("id").toString())).start();
										}

									});
						}
						setViewText((TextView) view, text);
					} else if (view instanceof ImageView) {
						// An Integer value is treated as a drawable resource; any other value is
						// treated as an image path.
						if (data instanceof Integer) {
							setViewImage((ImageView) view, (Integer) data);
						} else {
							// The tap opens PhotoShowActivity with the path as stored, before the
							// size suffix is added below.
							final String imgPath = text;
							((ImageView) view)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// 打开大图浏览
											Intent intent = new Intent(
													context,
													PhotoShowActivity.class);
											intent.putExtra("photo", imgPath);
											context.startActivity(intent);
										}
									});
							// 未指定尺寸时追加默认尺寸后缀
							if(text.indexOf("!")<0){
								// A path without "!" gets imgSize, so "upload/a.jpg" becomes
								// "upload/a.jpg!65x65" by default.
								text = text+ imgSize;
							}
							mImageLoader.DisplayImage(text,
									(ImageView) view, false);
						}
					} else {
						throw new IllegalStateException(
								view.getClass().getName()
										+ " is not a "
										+ " view that can be bounds by this SimpleAdapter");
					}
				}
			}
		}
	}
	class GoodThread implements Runnable {
		private String rid;
		private int position;

		public GoodThread(int position,String rid) {
			this.rid = rid;
			this.position = position;
		}

		@Override
		public void run() {
			// Each request has its own model, handed to the handler with its row.
			Model zanModel = new Model(context,true);
			// The request sends m=Report, a=zan, the row id as rid, and the device id. The handler
			// later reads the reply from zanModel.
			zanModel.select(new PostData().add("m", "Report").add("a", "zan").add("rid", rid).add("device_id", Common.getOpenUDID(context)));
			// The row position travels as msg.what so the handler updates the matching map.
			handler.sendMessage(handler.obtainMessage(position, zanModel));
		}
	};
}
