/*
 * Map overlay of highway traffic markers. A tap on a marker moves a single popup view, kept as a
 * static field of HighwayTrafficStatActivity, onto that marker's point and fills its three text
 * fields. A tap on empty map removes the popup. Both taps use HighwayTrafficStatActivity.mMapView
 * and mPopView, so those must be set before the overlay gets any tap.
 */
package com.aldevex.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 用于显示高速路况标注的overlay
 */
public class HighwayTrafficItemizedOverlay extends
		ItemizedOverlay<TrafficOverlayItem> {

	private static String TAG = "HighwayTrafficItemizedOverlay";
	/**
	 * Hold the values of the last tapped item; each showTelPopup overwrites them.
	 */
	private String id = "";
	private String time = "";
	private String address = "";
	private Context mContext;

	public HighwayTrafficItemizedOverlay(Drawable marker, MapView mMapView,
			Context context) {
		super(marker, mMapView);

		mContext = context;
	}

	/**
	 * Shows the shared popup view above the tapped marker. The offset of -43 lifts it above the
	 * marker image, and BOTTOM_CENTER aligns it bottom-centre.
	 */
	@Override
	protected boolean onTap(int i) {

		// 弹出泡泡
		// 得到事件的坐标
		GeoPoint pt = getItem(i).getPoint();
		// 底部居中对齐
		MapView.LayoutParams pp = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, pt, 0, -43,
				MapView.LayoutParams.BOTTOM_CENTER);
		// 实例化泡泡
		HighwayTrafficStatActivity.mMapView
				.removeView(HighwayTrafficStatActivity.mPopView);
		// The popup is removed first because a view that already has a parent cannot be added
		// again, so the one popup moves between markers.
		HighwayTrafficStatActivity.mMapView
				.addView(HighwayTrafficStatActivity.mPopView, pp);
		HighwayTrafficStatActivity.mPopView.setVisibility(View.VISIBLE);
		showTelPopup(getItem(i));

		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		// Returning false lets the map and other overlays still handle the tap after the popup is
		// removed.
		if (HighwayTrafficStatActivity.mPopView != null) {
			// 移除泡泡，避免占用内存
			HighwayTrafficStatActivity.mMapView
					.removeView(HighwayTrafficStatActivity.mPopView);
		}
		return false;
	}

	public void addItem(TrafficOverlayItem item) {
		super.addItem(item);
	}

	public void showTelPopup(TrafficOverlayItem item) {
		TextView Id = (TextView) HighwayTrafficStatActivity.mPopView
				.findViewById(R.id.id);
		TextView Time = (TextView) HighwayTrafficStatActivity.mPopView
				.findViewById(R.id.time);
		TextView Address = (TextView) HighwayTrafficStatActivity.mPopView
				.findViewById(R.id.address);
		// Title, snippet and address fill the id, time and address fields.
		id = item.getTitle();
		time = item.getSnippet();
		address = item.address;
		// A null or empty value is shown as "0", so an item with no title shows 0 in the id field;
		// time and address follow the same rule.
		if (id == null || id.length() == 0) {
			id = "0";
		}
		Id.setText(id);

		if (time == null || time.length() == 0) {
			time = "0";
		}
		Time.setText(time);

		if (address == null || address.length() == 0) {
			address = "0";
		}
		Address.setText(address);
	}

}
