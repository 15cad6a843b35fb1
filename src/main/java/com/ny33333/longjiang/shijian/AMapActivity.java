/*
 * Shows one office's contact details in a list and on an AMap map. onCreate shows a progress
 * dialog and starts dataThread, which fetches a single Contactus record on a worker thread and
 * reports back through handler: what 1 on success, 0 otherwise. On success bind fills the four
 * list rows, parses the coordinates and calls init. init gets the map from the fragment and,
 * through setUpMap, places one marker whose info window is drawn by getInfoWindow and render. The
 * contactus field is written by the worker thread and read only after the handler message arrives,
 * so bind must not run before that message.
 */
package com.ny33333.longjiang.shijian;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ny33333.longjiang.shijian.beans.Contactus;
import com.ny33333.longjiang.shijian.beans.PostData;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.model.Model;
import com.ny33333.longjiang.shijian.widget.ProDialog;

import java.util.ArrayList;
import java.util.List;

public class AMapActivity  extends FragmentActivity implements
		AMap.OnMapLoadedListener, AMap.InfoWindowAdapter {
	/**
	 * Set once by init from the map fragment; it stays null until then, and that null check keeps
	 * setUpMap to a single run.
	 */
	private AMap aMap;
	private MapView aMapView;
	ListView listView;
	Contactus contactus=null;
	private ProgressDialog progressDialog;
	Model mModel;
	double lat;
	double lng;
	/**
	 * Static copy of the marker position written by setUpMap, so it holds the value set by the
	 * last instance that ran setUpMap.
	 */
	public static LatLng latLng;
	Marker marker;
	/**
	 * Info window view inflated in init and reused for every getInfoWindow call; render rewrites
	 * both of its text fields each time.
	 */
	private View mWindow;
	/**
	 * Created when the activity object is built on the main thread, so handleMessage runs there
	 * and may touch views. It closes the progress dialog first, then binds on what 1 or shows a
	 * failure toast for any other value.
	 */
	Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            if(msg.what==1){
            	bind();
            }else{
            	Toast.makeText(AMapActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    //网络数据获取线程
    Runnable dataThread= new Runnable() {
        @Override
        public void run() {
        	mModel=new Model(AMapActivity.this,Common.netwrokChecking(AMapActivity.this));
        	// Asks the Contactus module for listRows 1, so at most one record is expected, and
        	// only the first row is used.
        	mModel.select(new PostData().add("m","Contactus").add("listRows","1"));
        	// Both a status of 1 and a non-empty list are needed; a status of 1 with no rows still
        	// sends 0.
        	if(mModel.getStatus()==1&&mModel.getList().size()>0){
        		contactus=(Contactus)Common.MapToBean(mModel.getList().get(0), Contactus.class);
                handler.sendEmptyMessage(1);
        	}else{
        		handler.sendEmptyMessage(0);
        	}     
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marker);
		// The dialog is created before the worker starts because handler dismisses it on either
		// outcome.
		progressDialog = ProDialog.setProgressDialog(this);
		progressDialog.show();
		new Thread(dataThread).start();
	}
	
	public void bind(){
		
		listView =(ListView)findViewById(R.id.mListView);
        List<String> data = new ArrayList<String>();
        // Row order matters: indexes 0 to 3 here match the cases in getOnItemClickListener
        // (address, phone page, working hours, microblog).
        data.add(""+contactus.getAddress());        
        data.add("龙江市监联系电话");       
        data.add("工作时间："+contactus.getSignup_time());
        data.add("龙江市监官方微博");
        listView.setAdapter(new ArrayAdapter(this,R.layout.adapter_text_1,data));
        listView.setOnItemClickListener(getOnItemClickListener());	
        // The coordinates arrive as strings; Double.parseDouble throws NumberFormatException on
        // non-numeric text and NullPointerException on null. lat and lng must be set before init,
        // since setUpMap and onMapLoaded read them.
        lat=Double.parseDouble(contactus.getLat());
        lng=Double.parseDouble(contactus.getLng());
        init();
	}
	
	public AdapterView.OnItemClickListener getOnItemClickListener(){
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,
									View arg1, 
									int position,
									long arg3) {
				AlertDialog.Builder aBuilder=new AlertDialog.Builder(AMapActivity.this);
				// position is the row index laid out in bind; row 2, the working hours, has no
				// action, and any other position falls to default.
				switch (position) {
	            case 0://位置
		            	Intent it2=new Intent(AMapActivity.this, MapActivity.class);
	        			// Passes the coordinates as the original strings, not the parsed doubles.
	        			it2.putExtra("lat",contactus.getLat());
	        			it2.putExtra("lng",contactus.getLng());
	        			it2.putExtra("address",contactus.getAddress());
	        			startActivity(it2);
	                    break;
	                case 1://座机
	                	Intent it1=new Intent(AMapActivity.this, WebActivity.class);
	        			it1.putExtra("title","电话直拨");
	        			// The URL is the host name plus a fixed Contactus/show_phone path.
	        			String url=Common.getHostName()+"Contactus/show_phone/ukey/"+"YOUR_UKEY";
	        			it1.putExtra("url", url);
	        			startActivity(it1);
	                    break;
	                case 2://固话
	                    break;
	                case 3://官方微博
	                	Intent it3=new Intent(AMapActivity.this, WebActivity.class);
	        			it3.putExtra("url", contactus.getWebsite());
	        			it3.putExtra("title","龙江市监官方微博");
	        			it3.putExtra("showViewController", true);
	        			startActivity(it3);
	                    break;
                default:
                    break;
				}
			}
		};
	}
		/**
		 * mWindow is inflated on every call and before setUpMap, so it exists by the time the
		 * marker's info window is shown; the map lookup and setUpMap run only while aMap is still
		 * null.
		 */
		private void init() {
			mWindow = getLayoutInflater().inflate(R.layout.amap_custom_info_window, null);
	        if (aMap == null) {
	        	aMap = ((SupportMapFragment) getSupportFragmentManager()
	                    .findFragmentById(R.id.mapView)).getMap();
	            setUpMap();
	        }
	    }
	
	/**
     * 使用地图的setInfoWindowAdapter方法，通过InfoWindowAdapter接口的实现来自定义infowindow的内容。
     */
	private void setUpMap(){
		// This activity is registered as info window adapter and load listener before the marker
		// is added, so the marker's window is drawn by getInfoWindow.
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setInfoWindowAdapter(this);		
		aMap.setOnMapLoadedListener(this);
		latLng=new LatLng(lat, lng);
		MarkerOptions mOptions = new MarkerOptions();
		mOptions.position(latLng);
		// render later reads this title and the address snippet back from the marker.
		mOptions.title("龙江市监").snippet(contactus.getAddress());
		mOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
		marker=aMap.addMarker(mOptions);
		marker.showInfoWindow();
		Log.e("nimei", "我是一号");
		// Centers on the marker at zoom level 18 right away; onMapLoaded moves the camera again
		// once the map has loaded.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
		
	}
	@Override
	public void onMapLoaded() {
		// Bounds built from a single point have zero size; newLatLngBounds with 2 pixels of
		// padding centers the camera on that point.
		LatLngBounds bounds = new LatLngBounds.Builder()
				.include(new LatLng(lat, lng)).build();
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 2));

	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returns null because getInfoWindow already supplies the whole window view.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		render(marker, mWindow);
		return mWindow;
	}

	/**
	 * A null title or snippet is shown as empty text, so no text from an earlier render stays in
	 * the reused view.
	 */
	public void render(Marker marker, View view) {
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.title));
		if (title != null) {
			titleUi.setText(title);
		} else {
			titleUi.setText("");
		}
		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
		if (snippet != null) {
			snippetUi.setText(snippet);
		} else {
			snippetUi.setText("");
		}
	}

}
