// Plain stand-in for the AMap SDK's BitmapDescriptor (a map renderer that cannot run here); it draws nothing it was not given.
package com.amap.api.maps.model;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
