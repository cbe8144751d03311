/*
 * Shows one shop on a map: the shop's integer coordinates and name come from the launching intent,
 * the map is centred there at zoom 15, and a one-item overlay is added whose tap is fired at once.
 * The map view, popup view and controller sit in public static fields, and onDestroy clears them.
 * The zoom buttons step the level by one, and the top-left button closes the screen.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 商家位置：地图上标出一个商家（lng、lat 为经纬度×1e6，shopName）
 */
public class ShopLocationActivity extends Activity {
	private static final String TAG = "ShopLocationActivity";
	/**
	 * These are static, so they outlive the activity instance; onDestroy clears them only while
	 * they still belong to this instance.
	 */
	public static MapView mMapView = null;
	public static View mPopView = null;
	public static MapController mMapController = null;
	/**
	 * Holds the current zoom level; the buttons add or subtract 1 and keep the value setZoom
	 * returns.
	 */
	private float zoom = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_location);
		// Missing extras default to 0, which puts the map at 0,0. The values are degrees times
		// 1e6, so 113.65° arrives as 113650000.
		int lng = getIntent().getIntExtra("lng", 0);
		int lat = getIntent().getIntExtra("lat", 0);
		String shopName = getIntent().getStringExtra("shopName");
		Log.i(TAG, "商家位置：" + lng + "," + lat + " " + shopName);
		View top_panel = findViewById(R.id.shop_location_panel_top);
		Button left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		top_panel.findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		((TextView) top_panel.findViewById(R.id.tv_top_center)).setText("商家位置");
		findViewById(R.id.shop_map_btn_zoom_in).setOnClickListener(clickListener);
		findViewById(R.id.shop_map_btn_zoom_out).setOnClickListener(clickListener);
		mMapView = (MapView) findViewById(R.id.shop_location_mapview);
		mMapController = mMapView.getController();
		mMapController.setZoom(zoom);
		// GeoPoint takes latitude first, then longitude.
		GeoPoint pt = new GeoPoint(lat, lng);
		mMapController.setCenter(pt);
		mPopView = getLayoutInflater().inflate(R.layout.shop_popup, null);
		// The popup stays hidden until a tap makes it visible.
		mPopView.setVisibility(View.GONE);
		ShopLocationOverlay overlay = new ShopLocationOverlay(getResources().getDrawable(R.drawable.ic_launcher), mMapView, this);
		ShopOverlayItem item = new ShopOverlayItem(pt, "", shopName);
		overlay.addItem(item);
		mMapView.getOverlays().add(overlay);
		mMapView.refresh();
		// Index 0 is the only item added. This call runs after the overlay is attached and the map
		// refreshed.
		overlay.onTap(0); // 打开即显示商家名称
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.shop_map_btn_zoom_in:
				zoom = mMapController.setZoom(zoom + 1);
				break;
			case R.id.shop_map_btn_zoom_out:
				zoom = mMapController.setZoom(zoom - 1);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The context check stops an older instance, destroyed after a newer one has started, from
		// clearing the newer instance's static views.
		if (mMapView != null && mMapView.getContext() == this) {
			mMapView = null;
			mPopView = null;
			mMapController = null;
		}
		super.onDestroy();
	}
}
