/*
 * A map item for one shop: its point, a title read as the shop id and a snippet read as the shop
 * name. Two public text fields travel with it into the overlay's popup. The overridden methods
 * only delegate to the superclass.
 */
package com.aldevex.activity;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class ShopOverlayItem extends OverlayItem {

	public ShopOverlayItem(GeoPoint point, String id, String shopName) {
		super(point, id, shopName); 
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
	
	@Override
	public void setMarker(Drawable marker) {
		super.setMarker(marker);
	}
	
	/**
	 * Set by the creator of the item and read by showTelPopup, which shows null as empty text.
	 */
	public String content, five;
}
