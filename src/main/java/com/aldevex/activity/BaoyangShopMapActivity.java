/*
 * Shows nearby maintenance shops as markers on a map centred on the device. onCreate sets up the
 * map, a popup view and a marker overlay, then starts a location client. The client's first fix
 * centres the map, stops the client and calls initData. initData posts the position and replaces
 * the overlay's markers with the shops in the reply. One shared click listener handles back, zoom,
 * recentring and refresh. The map view, its controller, the popup and the refresh view sit in
 * public static fields shared beyond this instance, and onDestroy clears them.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保养商家地图版：附近的保养商家，点击气泡进入商家详情
 */
public class BaoyangShopMapActivity extends Activity {
	private static final String TAG = "BaoyangShopMapActivity";
	/**
	 * Static and public, so they outlive this instance; onDestroy resets them only when they still
	 * belong to it.
	 */
	public static MapView mMapView = null;
	public static View mPopView = null;
	public static MapController mMapController = null;
	public static View img_refresh = null;
	private BaoyangShopItemizedOverlay overlay;
	private LocationClient mLocClient;
	private double longitude = 0, latitude = 0;
	/**
	 * Current zoom level, starting at 14 and stepped by the zoom buttons.
	 */
	private float zoom = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoyang_shop_map);
		View top_panel = findViewById(R.id.baoyang_shop_map_panel_top);
		Button left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		top_panel.findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		((TextView) top_panel.findViewById(R.id.tv_top_center)).setText("保养商家地图");
		findViewById(R.id.baoyang_shop_map_btn_zoom_in).setOnClickListener(clickListener);
		findViewById(R.id.baoyang_shop_map_btn_zoom_out).setOnClickListener(clickListener);
		findViewById(R.id.baoyang_shop_map_btn_mylocation).setOnClickListener(clickListener);
		img_refresh = findViewById(R.id.baoyang_shop_map_img_refresh);
		img_refresh.setOnClickListener(clickListener);
		mMapView = (MapView) findViewById(R.id.baoyang_shop_map_mapview);
		mMapController = mMapView.getController();
		mMapController.setZoom(zoom);
		mPopView = getLayoutInflater().inflate(R.layout.shop_popup, null);
		mPopView.setVisibility(View.GONE);
		// One overlay is kept and refilled on each load instead of a new overlay being added per
		// request.
		overlay = new BaoyangShopItemizedOverlay(getResources().getDrawable(R.drawable.ic_launcher), mMapView, this);
		mMapView.getOverlays().add(overlay);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
					return;
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				mMapController.setCenter(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)));
				// Stopping after the first fix means later position changes don't re-centre or
				// reload; refresh reuses the last stored coordinates.
				mLocClient.stop();
				initData();
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 附近保养商家
	 */
	public void initData() {
		RequestParams params = new RequestParams();
		params.put("a", "search");
		params.put("x", "" + longitude);
		params.put("y", "" + latitude);
		params.put("order", "distance");
		params.put("pageno", "1");
		// Only the first 50 shops by distance are requested; there is no paging.
		params.put("pagesize", "50");
		chlient.chlientPost("https://api.example/maintenance/search.aspx", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "地图商家返回：" + response);
				try {
					JSONObject json = new JSONObject(response);
					if (!"200".equals(json.optString("status"))) {
						Util.displayToast(BaoyangShopMapActivity.this, json.optString("message"));
						return;
					}
					// The static map view may have been cleared by onDestroy before the reply
					// arrives; then nothing is drawn.
					if (mMapView == null) return;
					// Old markers are removed first so a refresh doesn't duplicate shops.
					overlay.removeAll();
					JSONArray data = json.optJSONArray("data");
					for (int i = 0; data != null && i < data.length(); i++) {
						JSONObject item = data.getJSONObject(i);
						// GeoPoint takes latitude first, then longitude, in micro-degrees: lat
						// 31.2 gives 31200000.
						GeoPoint pt = new GeoPoint((int) (item.optDouble("lat") * 1E6), (int) (item.optDouble("lng") * 1E6));
						ShopOverlayItem oi = new ShopOverlayItem(pt, item.optString("shopid"), item.optString("shop_name"));
						oi.content = item.optString("address");
						oi.five = String.format("%.1f", item.optDouble("distance")) + "KM";
						overlay.addItem(oi);
					}
					// Redraws the map so the new markers appear.
					mMapView.refresh();
				} catch (Exception e) {
					e.printStackTrace();
					Util.displayToast(BaoyangShopMapActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error + "###" + content);
				Util.displayToast(BaoyangShopMapActivity.this, R.string.netNull);
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.baoyang_shop_map_btn_zoom_in:
				// zoom takes the value setZoom returns, so the next press steps from that rather
				// than from a stale count.
				zoom = mMapController.setZoom(zoom + 1);
				break;
			case R.id.baoyang_shop_map_btn_zoom_out:
				zoom = mMapController.setZoom(zoom - 1);
				break;
			case R.id.baoyang_shop_map_btn_mylocation:
				// Re-centres on the last fix; before any fix this is 0,0.
				mMapController.animateTo(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)));
				break;
			case R.id.baoyang_shop_map_img_refresh:
				// Hides any open popup, since its shop may be gone after reloading.
				mPopView.setVisibility(View.GONE);
				initData();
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
		mLocClient.stop();
		// Clears the statics only if they still point at this activity's map, so a newer
		// instance's references aren't wiped.
		if (mMapView == findViewById(R.id.baoyang_shop_map_mapview)) {
			mMapView = null;
			mPopView = null;
			mMapController = null;
			img_refresh = null;
		}
		super.onDestroy();
	}
}
