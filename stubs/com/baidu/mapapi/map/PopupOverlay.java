// Stand-in for Baidu Map SDK 2.x PopupOverlay: a bubble layer that shows nothing.
package com.baidu.mapapi.map;

public class PopupOverlay extends Overlay {
	public PopupClickListener listener;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.listener = listener;
	}

	public void hidePop() {
	}
}
