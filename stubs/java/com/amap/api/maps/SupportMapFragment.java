// Plain stand-in for the AMap SDK's SupportMapFragment (a map renderer that cannot run here); it draws nothing it was not given.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	// Made with the fragment, so getMap() works before the view exists.
	private final AMap map = new AMap();

	public AMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapView(getActivity(), null, map);
	}

	/** The map "loads" once its view is shown: onMapLoaded is posted and fires once. */
	@Override
	public void onResume() {
		super.onResume();
		if (getView() != null) {
			getView().post(new Runnable() {
				public void run() {
					map.mapLoaded();
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		map.attach(null);
		super.onDestroyView();
	}
}
