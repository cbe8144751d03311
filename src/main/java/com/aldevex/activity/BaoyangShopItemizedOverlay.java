/*
 * Draws shop markers on a Baidu map and shows one shared popup view for the marker that was
 * tapped. Tapping a marker centres the map on it, hides the refresh image, attaches the popup just
 * above the point and fills it from the item; tapping the popup opens the shop details screen with
 * that shop's id. Tapping elsewhere on the map removes the popup. Every step goes through static
 * fields of BaoyangShopMapActivity, so those must be set before any tap arrives.
 */
package com.aldevex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.aldevex.bean.ShopInfo;
import com.aldevex.utils.Util;

public class BaoyangShopItemizedOverlay extends ItemizedOverlay<ShopOverlayItem> {
	private Context mContext;

	private static String TAG = "BaoyangShopItemizedOverlay";
	private PopupOverlay pop = null;// 弹出泡泡图层，浏览节点时使用

	/**
	 * These hold the values of the last item shown, and the popup's click listener reads id when
	 * the click happens.
	 */
	private String id = "";
	private String name = "";
	private String content = "";
	private String five = "";

	// 用MapView构造ItemizedOverlay
	public BaoyangShopItemizedOverlay(Drawable mark, MapView mapView,
 Context context) {
		super(mark, mapView);
		this.mContext = context;

		pop = new PopupOverlay(mapView, new PopupClickListener() {

			@Override
			public void onClickedPopup(int index) {
			}
		});

	}

	protected boolean onTap(int i) {
		GeoPoint pt = getItem(i).getPoint();
		BaoyangShopMapActivity.mMapController.animateTo(pt);
		BaoyangShopMapActivity.img_refresh.setVisibility(View.GONE);

		// Popup anchored above the marker (bottom | center horizontal)
		BaoyangShopMapActivity.mMapView.removeView(BaoyangShopMapActivity.mPopView);
		BaoyangShopMapActivity.mMapView.addView(BaoyangShopMapActivity.mPopView,
				new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, pt,
						0, -43,
						MapView.LayoutParams.BOTTOM_CENTER));
		BaoyangShopMapActivity.mPopView.setVisibility(View.VISIBLE);// 显示弹出泡泡
		BaoyangShopMapActivity.mPopView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BaoyangShopMapActivity.mPopView.setVisibility(View.GONE);
				Intent myIntent = new Intent();
				new ShopInfo();
				Log.i(TAG, "shopId:" + id);
				myIntent.putExtra("shopId", id);
				Util.goEvent(myIntent, mContext, BaoyangShopDetailsActivity.class);
			}
		});
		// This sets id before the popup can be tapped, so the click listener sends the id of this
		// item.
		showTelPopup(getItem(i));
		// Returning true marks the marker tap as handled.
		return true;
	}

	public boolean onTap(GeoPoint pt, MapView mMapView) {
		if (pop != null) {
			pop.hidePop();
			BaoyangShopMapActivity.mMapView.removeView(BaoyangShopMapActivity.mPopView);
		}
		// Returning false leaves the map tap unhandled, so other handlers can still receive it.
		return false;
	}

	public void addItem(ShopOverlayItem item) {
		super.addItem(item);
	}

	public void showTelPopup(ShopOverlayItem item) {
		TextView shopId = (TextView) BaoyangShopMapActivity.mPopView.findViewById(R.id.shop_id);
		TextView shopName = (TextView) BaoyangShopMapActivity.mPopView
				.findViewById(R.id.shop_name);
		TextView shopContent = (TextView) BaoyangShopMapActivity.mPopView
				.findViewById(R.id.shop_content);
		TextView tvFive = (TextView) BaoyangShopMapActivity.mPopView
				.findViewById(R.id.five);
		// The item's title carries the shop id and its snippet carries the shop name.
		id = item.getTitle();
		name = item.getSnippet();
		content = item.content;
		five = item.five;
		// A null value is replaced with "", so a missing field shows as blank text rather than
		// being passed to setText as null.
		if (id == null || id.length() == 0) {
			id = "";
		}
		shopId.setText(id);
		if (name == null || name.length() == 0) {
			name = "";
		}
		shopName.setText(name);
		if (content == null || content.length() == 0) {
			content = "";
		}
		shopContent.setText(content);
		if (five == null || five.length() == 0) {
			five = "";
		}
		tvFive.setText(five);
	}
}
