/*
 * Extends the map library's OverlayItem with a public address field. The constructor passes the
 * point, id and time straight to the superclass, and each override simply forwards to the
 * superclass method.
 */
package com.aldevex.activity;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class TrafficOverlayItem extends OverlayItem {
	public String address;


	/**
	 * @param point 坐标
	 */
	public TrafficOverlayItem(GeoPoint point, String id, String time) {
		super(point, id, time);

	}

	/**
	 * 设置图标
	 */
	@Override
	public void setMarker(Drawable marker) {
		super.setMarker(marker);
	}

	@Override
	public GeoPoint getPoint() {
		return super.getPoint();
	}

	@Override
	public String getSnippet() {
		return super.getSnippet();
	}

	@Override
	public String getTitle() {
		return super.getTitle();
	}




}
