// Stand-in for Baidu Map SDK 2.x GeoPoint: a point in degrees x 1e6.
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	private int lat, lng;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		lat = latitudeE6;
		lng = longitudeE6;
	}

	public int getLatitudeE6() {
		return lat;
	}

	public int getLongitudeE6() {
		return lng;
	}
}
