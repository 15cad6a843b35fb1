/*
 * Shows one point on an AMap map: it reads the lat, lng and address extras, places a marker there
 * and moves the camera onto it; the header's left button closes the screen.
 */
package com.ny33333.longjiang.shijian;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.ny33333.longjiang.shijian.component.TopMenuHeader;

/**
 * 地图: centres the map on the lat and lng extras with a marker titled by the address extra.
 */
public class MapActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		String address = getIntent().getStringExtra("address");

		TopMenuHeader topMenu = new TopMenuHeader(getWindow().getDecorView());
		topMenu.topMenuTitle.setText("地图");
		topMenu.topMenuRight.setVisibility(View.GONE);
		topMenu.topMenuLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// lat and lng are required: a missing extra or a non-numeric string makes parseDouble
		// throw and onCreate fails.
		LatLng latLng = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")),
				Double.parseDouble(getIntent().getStringExtra("lng")));
		AMap aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		MarkerOptions options = new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
		// The address is optional; without it the marker has no title.
		if (address != null) {
			options.title(address);
		}
		aMap.addMarker(options);
		// The camera jumps to the marker at zoom level 16, without animation.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
	}
}
