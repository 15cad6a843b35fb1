// Plain stand-in for the AMap SDK's AMap (a map renderer that cannot run here); it draws nothing it was not given.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10f);
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapLoadedListener onMapLoadedListener;
	private MapView mapView;
	private boolean loaded, loadedDelivered;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** A listener set after the map has loaded still hears it once, posted. */
	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		onMapLoadedListener = listener;
		if (loaded && mapView != null) {
			mapView.post(new Runnable() {
				public void run() {
					deliverLoaded();
				}
			});
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		// Only the target and zoom are applied, and the bounds and padding of a newLatLngBounds
		// update are ignored, whereas the AMap SDK changes the zoom so the bounds fit the view
		// with that padding.
		float zoom = Float.isNaN(update.zoom) ? cameraPosition.zoom : update.zoom;
		cameraPosition = new CameraPosition(update.target, zoom);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/**
	 * This returns every marker ever added, unlike the AMap SDK, which returns only the markers in
	 * the visible area of the map.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Stand-in hook for Marker.showInfoWindow: getInfoWindow, else getInfoContents, into the view. */
	public void showInfoWindow(Marker marker) {
		if (infoWindowAdapter == null || mapView == null) {
			return;
		}
		View window = infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			window = infoWindowAdapter.getInfoContents(marker);
		}
		if (window != null) {
			mapView.showInfoWindow(window);
		}
	}

	void attach(MapView view) {
		mapView = view;
		for (Marker marker : markers) {
			if (marker.isInfoWindowShown()) {
				showInfoWindow(marker);
			}
		}
	}

	void mapLoaded() {
		loaded = true;
		deliverLoaded();
	}

	private void deliverLoaded() {
		if (loaded && !loadedDelivered && onMapLoadedListener != null) {
			loadedDelivered = true;
			onMapLoadedListener.onMapLoaded();
		}
	}
}
