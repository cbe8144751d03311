/*
 * Displays shop markers on the map and shows the details of a tapped shop in a shared popup view.
 * Tapping a marker attaches ShopLocationActivity.mPopView to ShopLocationActivity.mMapView at that
 * marker's point, makes it visible and fills it through showTelPopup. Tapping anywhere else on the
 * map removes that view again. Both views are static fields of ShopLocationActivity, so they must
 * be set up before the first tap arrives.
 */
package com.aldevex.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class ShopLocationOverlay extends ItemizedOverlay<ShopOverlayItem> {
	private static String TAG = "ShopLocationOverlay";
	/**
	 * Created with a click listener that does nothing; here it serves as the guard and the hide
	 * target when the map is tapped.
	 */
	private PopupOverlay pop = null;
	private Context mContext;
	/**
	 * These hold the text of the most recently shown item and are overwritten on every
	 * showTelPopup call.
	 */
	private String id = "", name = "", content = "", five = "";

	public ShopLocationOverlay(Drawable marker, MapView mMapView, Context context) {
		super(marker, mMapView);
		this.mContext = context;
		pop = new PopupOverlay(mMapView, new PopupClickListener() {

			@Override
			public void onClickedPopup(int index) {
			}
		});
	}

	@Override
	protected boolean onTap(int i) {
		// The popup view is anchored bottom-centre at the tapped item's point with a y offset of
		// -43.
		GeoPoint pt = getItem(i).getPoint();
		
		// 将悬浮窗口添加到mapview上
		ShopLocationActivity.mMapView.addView(ShopLocationActivity.mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, pt, 0, -43, MapView.LayoutParams.BOTTOM_CENTER));

		ShopLocationActivity.mPopView.setVisibility(View.VISIBLE);
		ShopLocationActivity.mPopView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// The text is filled after the view is attached; returning true marks the marker tap as
		// handled.
		showTelPopup(getItem(i));
		return true;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		// A tap on the map itself hides the popup overlay and detaches the shared view; returning
		// false leaves the tap to the map's other handlers.
		if (pop != null) {
			pop.hidePop();
			ShopLocationActivity.mMapView.removeView(ShopLocationActivity.mPopView);
		}
		return false;
	}

	public void addItem(ShopOverlayItem item) {
		super.addItem(item);
	}

	/**
	 * Each value is turned into "" when null or empty, so setText never receives null; an empty
	 * five also hides its TextView with GONE.
	 */
	public void showTelPopup(ShopOverlayItem i) {
		TextView tvId = (TextView) ShopLocationActivity.mPopView.findViewById(R.id.shop_id);
		TextView tvName = (TextView) ShopLocationActivity.mPopView.findViewById(R.id.shop_name);
		TextView tvContent = (TextView) ShopLocationActivity.mPopView.findViewById(R.id.shop_content);
		TextView tvFive = (TextView) ShopLocationActivity.mPopView.findViewById(R.id.five);
		id = i.getTitle();
		name = i.getSnippet();
		content = i.content;
		five = i.five;
		if (null == id || id.length() == 0) {
			id = "";
		}
		tvId.setText(id);
		if (null == name || name.length() == 0) {
			name = "";
		}
		tvName.setText(name);
		if (null == content || content.length() == 0) {
			content = "";
		}
		tvContent.setText(content);
		if (null == five || five.length() == 0) {
			five = "";
			tvFive.setVisibility(View.GONE);
		}
		tvFive.setText(five);
	}
}
