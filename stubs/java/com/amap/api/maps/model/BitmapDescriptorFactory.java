// Plain stand-in for the AMap SDK's BitmapDescriptorFactory (a map renderer that cannot run here); it draws nothing it was not given.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
