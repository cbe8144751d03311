/*
 * Shows map markers whose tap centers the map on the point, reattaches the shared popup view above
 * it and fills its three text views from the item. A tap on the popup hides it and opens the shop
 * details screen with the last shown id, and a tap on bare map removes it. All map and popup
 * objects come from static fields of JiuYuanListActivity, which must be set before any tap
 * arrives.
 */
package com.aldevex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.aldevex.utils.Util;

public class JiuYuanListItemizedOverlay extends ItemizedOverlay<TrafficOverlayItem> {
	/**
	 * Set by showTelPopup from the item title; the popup listener reads this field at click time,
	 * so it sends the id of the most recently shown item.
	 */
	private String id = "";
	private String time = "";
	private String address = "";
	private Context mContext = null;
	private static String TAG = "JiuYuanListItemizedOverlay";

	public JiuYuanListItemizedOverlay(Drawable marker,
			MapView mMapView, Context context) {
		super(marker, mMapView);
		mContext = context;
	}

	@Override
	protected boolean onTap(int i) {
		GeoPoint pt = getItem(i).getPoint();
		JiuYuanListActivity.mMapController.animateTo(pt);

		// 弹出框显示在标注点上方、水平居中
		JiuYuanListActivity.mMapView.removeView(JiuYuanListActivity.mPopView);
		JiuYuanListActivity.mMapView.addView(JiuYuanListActivity.mPopView,
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, pt, 0, -43,
						MapView.LayoutParams.BOTTOM_CENTER));
		JiuYuanListActivity.mPopView.setVisibility(View.VISIBLE);
		// The listener is replaced on every tap; it hides the popup and passes id under the
		// "shopId" extra.
		JiuYuanListActivity.mPopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				JiuYuanListActivity.mPopView.setVisibility(View.GONE);
				Intent myIntent = new Intent();
				Log.i(TAG, "shopId:" 
						+ id);
				myIntent.putExtra("shopId", id);
				Util.goEvent(myIntent, mContext, BaoyangShopDetailsActivity.class);
			}
		});

		// Returning true reports the marker tap as handled.
		showTelPopup(getItem(i));
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		// Removing the popup needs no visibility change because the next marker tap re-adds it and
		// sets it VISIBLE; returning false leaves the tap unconsumed.
		if (JiuYuanListActivity.mPopView != null) {
			JiuYuanListActivity.mMapView
					.removeView(JiuYuanListActivity.mPopView);
		}
		return false;
	}

	public void addItem(TrafficOverlayItem item) {
		super.addItem(item);
	}

	// 弹出电话span的 弹出框
	public void showTelPopup(TrafficOverlayItem item) {

		TextView Id = (TextView) JiuYuanListActivity.mPopView
				.findViewById(R.id.id);
		TextView Time = (TextView) JiuYuanListActivity.mPopView
				.findViewById(R.id.time);
		TextView Address = (TextView) JiuYuanListActivity.mPopView
				.findViewById(R.id.address);
		// Each null or empty value becomes "0" before display, so an item with a null snippet
		// shows "0" as time, and an empty title makes the details screen receive shopId "0".
		id = item.getTitle();
		time = item.getSnippet();
		address = item.address;
		if (id == null || id.length() == 0) {
			id = "0";
		}
		Id.setText(id);
		if (time == null || time.length() == 0) {
			time = "0";
		}
		Time.setText(time);
		if(address == null || address.length() == 0) {
			address = "0";
		}
		Address.setText(address);
	}
}
