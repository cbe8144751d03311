/*
 * Shows shops near the device on a map. onCreate builds the map and overlay and starts the
 * location client. The first fix centres the map, stops the client and calls initData, which posts
 * the position to the shop search. For each returned shop it adds one overlay item and appends a
 * ShopInfo in the same order. Tapping an item opens a popup with the name and address, and tapping
 * the popup opens that shop's details; a result of 100 from there is passed up and closes this
 * screen.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.aldevex.bean.ShopInfo;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 洗车商家地图版：附近商家，点击气泡进入商家详情（MerchantsDetailsActivity）
 */
public class ShopMapActivity extends Activity {
	private static final String TAG = "ShopMapActivity";
	private MapView mMapView;
	private MapController mMapController;
	private View mPopView;
	private ShopOverlay overlay;
	/**
	 * Filled in the same order as the overlay's items, so overlay index i and shops.get(i)
	 * describe the same shop.
	 */
	private List<ShopInfo> shops = new ArrayList<ShopInfo>();
	private LocationClient mLocClient;
	/**
	 * Last fix in degrees; both stay 0 until a location arrives.
	 */
	private double longitude = 0, latitude = 0;
	private float zoom = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_map);
		View top_panel = findViewById(R.id.shop_map_panel_top);
		Button left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		top_panel.findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		((TextView) top_panel.findViewById(R.id.tv_top_center)).setText("商家地图");
		findViewById(R.id.shop_map_btn_zoom_in).setOnClickListener(clickListener);
		findViewById(R.id.shop_map_btn_zoom_out).setOnClickListener(clickListener);
		mMapView = (MapView) findViewById(R.id.shop_map_mapview);
		mMapController = mMapView.getController();
		mMapController.setZoom(zoom);
		mPopView = getLayoutInflater().inflate(R.layout.shop_popup, null);
		mPopView.setVisibility(View.GONE);
		overlay = new ShopOverlay(getResources().getDrawable(R.drawable.ic_launcher), mMapView);
		mMapView.getOverlays().add(overlay);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
					return;
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				// Degrees become integer microdegrees, truncated by the cast: 34.7466 gives
				// 34746600.
				mMapController.setCenter(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)));
				// Stopping after the first fix keeps the one-second scan from re-centring the map;
				// initData then runs with this position.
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
		// Asks for a fix every 1000 ms until the client is stopped.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 附近商家
	 */
	public void initData() {
		RequestParams params = new RequestParams();
		params.put("a", "search");
		// x carries longitude and y carries latitude. The request asks for page 1 of 50 shops,
		// ordered by distance.
		params.put("x", "" + longitude);
		params.put("y", "" + latitude);
		params.put("order", "distance");
		params.put("pageno", "1");
		params.put("pagesize", "50");
		chlient.chlientPost("http://api.shoplist.example:1753/map/markersearch.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "地图商家返回：" + content);
				try {
					JSONObject json = new JSONObject(content);
					// Any status other than the string "200" shows the server's message and adds
					// nothing.
					if (!"200".equals(json.optString("status"))) {
						Util.displayToast(ShopMapActivity.this, json.optString("message"));
						return;
					}
					JSONArray data = json.optJSONArray("data");
					// A missing data array is treated as no shops.
					for (int i = 0; data != null && i < data.length(); i++) {
						JSONObject item = data.getJSONObject(i);
						ShopInfo shopInfo = new ShopInfo();
						shopInfo.setId(item.optInt("id"));
						shopInfo.setShop_name(item.optString("shop_name"));
						shopInfo.setImagephoto(item.optString("imagephoto"));
						shopInfo.setDistance(item.optDouble("distance"));
						shopInfo.setAddress(item.optString("address"));
						shopInfo.setMoney(item.optInt("money"));
						shopInfo.setXc_count(item.optInt("xc_count"));
						shopInfo.setYh_count(item.optInt("yh_count"));
						shopInfo.setFwl(item.optInt("allcount"));
						shopInfo.setPh_count(item.optInt("ph_count"));
						shopInfo.setJd(item.optInt("discovering"));
						shops.add(shopInfo);
						// optDouble returns NaN for a missing lat or lng, and NaN casts to 0.
						GeoPoint pt = new GeoPoint((int) (item.optDouble("lat") * 1E6), (int) (item.optDouble("lng") * 1E6));
						// The title holds the shop id as text and the snippet holds the shop name;
						// the popup shows the snippet and content.
						ShopOverlayItem oi = new ShopOverlayItem(pt, "" + shopInfo.getId(), shopInfo.getShop_name());
						oi.content = shopInfo.getAddress();
						overlay.addItem(oi);
					}
					// Redraws so the new markers appear.
					mMapView.refresh();
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error ends the loop early, and the shops added before it stay on the
					// map.
					Util.displayToast(ShopMapActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error + "###" + content);
				Util.displayToast(ShopMapActivity.this, R.string.netNull);
			}
		});
	}

	/**
	 * 商家标注，点击显示气泡，点击气泡进入商家详情
	 */
	class ShopOverlay extends ItemizedOverlay<ShopOverlayItem> {
		public ShopOverlay(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		/**
		 * Moves the map to the tapped shop and reattaches the one shared popup at that point,
		 * filled with the item's snippet and content. Returns true to claim the tap.
		 */
		protected boolean onTap(final int i) {
			ShopOverlayItem item = getItem(i);
			mMapController.animateTo(item.getPoint());
			// The popup is removed first because a view that already has a parent cannot be added
			// again.
			mMapView.removeView(mPopView);
			mMapView.addView(mPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, item.getPoint(), 0, -43, MapView.LayoutParams.BOTTOM_CENTER));
			((TextView) mPopView.findViewById(R.id.shop_name)).setText(item.getSnippet());
			((TextView) mPopView.findViewById(R.id.shop_content)).setText(item.content);
			mPopView.setVisibility(View.VISIBLE);
			// The listener is replaced on every tap and captures i, so the popup opens the shop
			// tapped last. This depends on shops and the overlay items sharing indexes.
			mPopView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ShopMapActivity.this, MerchantsDetailsActivity.class);
					intent.putExtra("ShopInfo", shops.get(i));
					startActivityForResult(intent, 99);
				}
			});
			return true;
		}

		/**
		 * A tap on the map outside any item hides the popup and returns false, leaving the tap
		 * unclaimed.
		 */
		public boolean onTap(GeoPoint pt, MapView mapView) {
			mMapView.removeView(mPopView);
			return false;
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.shop_map_btn_zoom_in:
				// Stores the level setZoom returns, not the one requested.
				zoom = mMapController.setZoom(zoom + 1);
				break;
			case R.id.shop_map_btn_zoom_out:
				zoom = mMapController.setZoom(zoom - 1);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 100 from the details screen started with request code 99 is passed on to this screen's
		// caller, and this screen closes.
		if (99 == requestCode && 100 == resultCode) {
			setResult(100, null);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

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
		// Stops the client in case the screen closes before any fix arrives.
		mLocClient.stop();
		super.onDestroy();
	}
}
