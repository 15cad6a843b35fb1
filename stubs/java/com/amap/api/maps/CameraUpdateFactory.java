// Plain stand-in for the AMap SDK's CameraUpdateFactory (a map renderer that cannot run here); it draws nothing it was not given.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom, null, 0);
	}

	/** Centres on the middle of the bounds; the zoom is left as it is. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
				(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
		// Padding is ignored; the SDK zooms to fit.
		return new CameraUpdate(centre, Float.NaN, bounds, padding);
	}
}
