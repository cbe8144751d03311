/*
 * Finds rescue shops of the brand saved in the "jiuyuan" preferences near the device and shows
 * them both as map markers and as a list. onCreate reads the brand, sets up the list, map, overlay
 * and a loading dialog, and starts a location client; the first fix stops the client, recentres
 * the map and calls initData. initData posts the position and brand id, then fills the overlay and
 * a ShopAdapter from the same JSON array, and dialogDismiss closes the loading dialog when the
 * request returns. Tapping a row opens the shop detail screen, and each row's call button goes
 * through call() for confirmation before dialling. The dialog field is reused for the loading
 * dialog and the call dialog.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一键救援：所选品牌附近的救援商家（地图和列表）
 */
public class JiuYuanListActivity extends Activity {
	private static final String TAG = "JiuYuanListActivity";
	public static MapView mMapView = null;
	public static View mPopView = null;
	public static MapController mMapController = null;
	JiuYuanListItemizedOverlay overlay;
	LocationClient mLocClient;
	private ListView listView;
	private Dialog dialog = null;
	private String brandId, brandName;
	/**
	 * Decimal degrees of the last fix, 0 until the first location arrives.
	 */
	private double longitude, latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiuyuan_list);
		SharedPreferences pres = getSharedPreferences("jiuyuan", MODE_PRIVATE);
		brandId = pres.getString("jiuyuanbrandid", "");
		brandName = pres.getString("jiuyuanbrandname", "");
		View top_panel = findViewById(R.id.jiuyuan_list_panel_top);
		Button left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		Button right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("换品牌");
		right_button.setOnClickListener(clickListener);
		((TextView) top_panel.findViewById(R.id.tv_top_center)).setText(brandName + "救援");
		listView = (ListView) findViewById(R.id.jiuyuan_list_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each list item is the raw shop JSONObject held by ShopAdapter, so its id is read
				// directly.
				JSONObject shop = (JSONObject) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("shopId", shop.optString("id"));
				Util.goEvent(intent, JiuYuanListActivity.this, BaoyangShopDetailsActivity.class);
			}
		});
		mMapView = (MapView) findViewById(R.id.jiuyuan_list_mapview);
		mMapController = mMapView.getController();
		mMapController.setZoom(13);
		mPopView = getLayoutInflater().inflate(R.layout.traffic_popup, null);
		mPopView.setVisibility(View.GONE);
		overlay = new JiuYuanListItemizedOverlay(getResources().getDrawable(R.drawable.ic_launcher), mMapView, this);
		mMapView.getOverlays().add(overlay);
		dialog = Util.createLoadingDialog(this, "正在定位。。。");
		// The loading dialog stays up until initData's request returns; nothing on the location
		// path closes it.
		dialog.show();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
					return;
				// Stopping on the first non-null fix means one search per screen; the 1000 ms scan
				// span repeats only until that fix.
				mLocClient.stop();
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				// Latitude goes first and both are microdegrees, e.g. 39.915 becomes 39915000.
				mMapController.setCenter(new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6)));
				initData();
			}

			@Override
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

	/** 附近该品牌的救援商家 */
	public void initData() {
		RequestParams params = new RequestParams();
		params.put("a", "search");
		// The position is sent as plain decimal strings, and only the first page of 20 shops is
		// requested.
		params.put("x", longitude + "");
		params.put("y", latitude + "");
		params.put("brandid", brandId);
		params.put("pageno", "1");
		params.put("pagesize", "20");
		chlient.chlientPost("http://api.carservice.example" + CansTantString.SEARCH4S, params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						// The dialog is closed before parsing, so a parse error cannot leave it on
						// screen.
						dialogDismiss();
						Log.i(TAG, "救援商家：" + response);
						try {
							JSONObject json = new JSONObject(response);
							// A non-200 status shows the server's message and keeps the previous
							// markers and list.
							if (!"200".equals(json.optString("status"))) {
								Util.displayToast(JiuYuanListActivity.this, json.optString("message"));
								return;
							}
							// One pass builds both the list data and the markers, so both views
							// show the same shops in the same order.
							List<JSONObject> list = new ArrayList<JSONObject>();
							overlay.removeAll();
							JSONArray jsonArray = json.optJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jo = jsonArray.getJSONObject(i);
								list.add(jo);
								// Shops use lat/lng keys, unlike the x/y keys of the road shares.
								GeoPoint pt = new GeoPoint((int) (jo.optDouble("lat") * 1e6), (int) (jo.optDouble("lng") * 1e6));
								TrafficOverlayItem item = new TrafficOverlayItem(pt, jo.optString("id"), jo.optString("shop_name"));
								item.address = jo.optString("address");
								overlay.addItem(item);
							}
							mMapView.refresh();
							// An empty array still clears the map and sets an empty adapter, after
							// the toast.
							if (list.size() == 0)
								Util.displayToast(JiuYuanListActivity.this, "附近暂无" + brandName + "救援商家");
							listView.setAdapter(new ShopAdapter(list));
						} catch (Exception e) {
							Util.displayToast(JiuYuanListActivity.this, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(JiuYuanListActivity.this, R.string.netNull);
					}
				});
	}

	/**
	 * Resource id 0 is passed because getView inflates its own row layout and never uses
	 * ArrayAdapter's default view.
	 */
	class ShopAdapter extends ArrayAdapter<JSONObject> {
		ShopAdapter(List<JSONObject> list) {
			super(JiuYuanListActivity.this, 0, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and every field plus the call listener is set again below,
			// so nothing from the row's earlier shop remains.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.jiuyuan_list_item, null);
			// final so the call listener created for this row captures this row's shop.
			final JSONObject shop = getItem(position);
			((TextView) convertView.findViewById(R.id.jiuyuan_list_item_tv_shopname)).setText(shop.optString("shop_name"));
			((TextView) convertView.findViewById(R.id.jiuyuan_list_item_tv_brand)).setText(shop.optString("brandname"));
			((TextView) convertView.findViewById(R.id.jiuyuan_list_item_tv_shopadd)).setText(shop.optString("address"));
			((TextView) convertView.findViewById(R.id.jiuyuan_list_item_tv_distance)).setText("距当前位置："
					+ String.format("%.1f", shop.optDouble("distance")) + "KM");
			((TextView) convertView.findViewById(R.id.jiuyuan_list_item_tv_id)).setText(shop.optString("id"));
			convertView.findViewById(R.id.jiuyuan_list_item_btn_zhibo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					call(shop.optString("shop_name"), shop.optString("phone"));
				}
			});
			return convertView;
		}
	}

	// 拨打救援电话
	public void call(String name, final String phone) {
		// The dialog is stored in the field before either listener can run, which lets the
		// listeners dismiss it through dialog; this replaces the earlier reference, such as the
		// loading dialog.
		dialog = Util.showDialog(this, "救援电话", "拨打" + name + "救援电话：" + phone + "？", "取消", "拨打", false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// ACTION_CALL dials at once instead of opening the dialer, which requires
						// the CALL_PHONE permission.
						startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
					}
				});
		dialog.show();
	}

	// 我的位置
	public void myLocation(View v) {
		// Animates back to the last fix; before any fix this is 0,0.
		mMapController.animateTo(new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6)));
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right:
				// This screen finishes after opening brand selection; since the brand is read only
				// in onCreate, this instance could not use a new choice anyway.
				startActivity(new Intent(JiuYuanListActivity.this, JiuYuanSelectBrandActivity.class));
				finish();
				break;
			}
		}
	};

	public void dialogDismiss() {
		// Does nothing when there is no dialog or it is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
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
		mLocClient.stop();
		// The map is taken from this activity's own layout; the statics are cleared only while
		// they still refer to it, so a newer instance's map is left alone.
		MapView mapView = (MapView) findViewById(R.id.jiuyuan_list_mapview);
		mapView.destroy();
		if (mMapView == mapView) {
			mMapView = null;
			mPopView = null;
			mMapController = null;
		}
		super.onDestroy();
	}
}
