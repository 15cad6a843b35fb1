// Plain stand-in for the AMap SDK's CameraPosition (a map renderer that cannot run here); it draws nothing it was not given.
package com.amap.api.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
