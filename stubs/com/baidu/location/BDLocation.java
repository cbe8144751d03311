// Stand-in for Baidu location SDK 3.x BDLocation: a latitude and longitude.
package com.baidu.location;

public class BDLocation {
	private double latitude, longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
