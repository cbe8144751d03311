/*
 * Shows road-condition shares on a map around a centre point and links to lists, search,
 * announcements and road selection. onCreate sets up the map, popup view and marker overlay,
 * starts a location client whose first fix stops it and calls moveTo, and fetches the announcement
 * text at the same time. moveTo stores the centre in log/lat as degrees ×1e6, recentres the map
 * and requests up to 50 shares in a box of ±0.5° around it, replacing the markers on success.
 * openList reuses that centre, and a road chosen through onActivityResult calls moveTo again. The
 * map, popup and controller are public statics; onDestroy clears them only if they still point at
 * this instance's map.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 高速路况地图：路况分享的标注、高速公告、选择高速
 */
public class HighwayTrafficStatActivity extends Activity {
	private static final String TAG = "HighwayTrafficStatActivity";
	public static MapView mMapView = null;
	public static View mPopView = null;
	public static MapController mMapController = null;
	HighwayTrafficItemizedOverlay overlay;
	LocationClient mLocClient;
	private TextView top_title;
	private int log, lat; // 地图中心，经纬度×1e6
	private String gonggao = ""; // 高速公告返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_highway_traffic_stat);
		View top_panel = findViewById(R.id.highway_traffic_stat_panel_top);
		Button left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		Button right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("选择高速");
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("高速路况");
		mMapView = (MapView) findViewById(R.id.highway_traffic_stat_mapview);
		mMapController = mMapView.getController();
		mMapController.setZoom(10);
		mPopView = getLayoutInflater().inflate(R.layout.traffic_popup, null);
		mPopView.setVisibility(View.GONE);
		overlay = new HighwayTrafficItemizedOverlay(getResources().getDrawable(R.drawable.ic_launcher), mMapView, this);
		mMapView.getOverlays().add(overlay);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
					return;
				// Because the client stops on the first non-null fix, the 1000 ms scan span
				// repeats only until one location arrives; later moves come only from road
				// selection.
				mLocClient.stop();
				// Degrees are scaled by 1e6 and truncated to int, e.g. 116.404 becomes 116404000.
				moveTo((int) (location.getLongitude() * 1e6), (int) (location.getLatitude() * 1e6));
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for coordinates in the map SDK's own lat/lng system, which matches the
		// GeoPoints given to the map.
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		initGonggao();
	}

	/** 移动地图中心并加载附近的路况分享 */
	public void moveTo(int x, int y) {
		log = x;
		lat = y;
		// GeoPoint takes latitude first and longitude second, both in microdegrees.
		mMapController.setCenter(new GeoPoint(lat, log));
		RequestParams params = new RequestParams();
		params.put("a", "get");
		params.put("utype", "-1");
		params.put("mtype", "1");
		// The query box is ±500000 microdegrees (0.5°) around the centre, sent as decimal degrees:
		// with log=116404000, x1 is 115.904 and x2 is 116.904.
		params.put("x1", (log - 500000) / 1000000.0 + "");
		params.put("y1", (lat - 500000) / 1000000.0 + "");
		params.put("x2", (log + 500000) / 1000000.0 + "");
		params.put("y2", (lat + 500000) / 1000000.0 + "");
		params.put("pageno", "1");
		params.put("pagesize", "50");
		chlient.chlientPost("http://api.roadinfo.example:1753/map/share.aspx", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "地图路况：" + response);
						try {
							JSONObject json = new JSONObject(response);
							// Any status other than "200" leaves the current markers untouched.
							if (!"200".equals(json.optString("status")))
								return;
							// Markers are cleared only after a 200 status, so the overlay holds
							// the newest box's results rather than a mix of old and new.
							overlay.removeAll();
							JSONArray jsonArray = json.optJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jo = jsonArray.getJSONObject(i);
								// The server's x is longitude and y is latitude, so the GeoPoint
								// receives them as (y, x).
								GeoPoint pt = new GeoPoint((int) (jo.optDouble("y") * 1e6), (int) (jo.optDouble("x") * 1e6));
								TrafficOverlayItem item = new TrafficOverlayItem(pt, jo.optString("note"), jo.optString("adddate"));
								item.address = jo.optString("address");
								overlay.addItem(item);
							}
							mMapView.refresh();
						} catch (Exception e) {
							Util.displayToast(HighwayTrafficStatActivity.this, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(HighwayTrafficStatActivity.this, R.string.netNull);
					}
				});
	}

	/** 高速公告 */
	public void initGonggao() {
		RequestParams params = new RequestParams();
		params.put("a", "getofficial");
		params.put("roadname", "");
		params.put("mtype", "1");
		chlient.chlientPost("http://api.example:1753/map/share.aspx", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "高速公告：" + response);
				// The raw response is stored unparsed; while it is still empty, gonggao() and
				// fenxiang() refuse to open their screens.
				gonggao = response;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
			}
		});
	}

	// 高速路况分享列表
	public void lukuangList(View v) {
		openList(1);
	}

	// 市内路况分享列表
	public void shineiList(View v) {
		openList(0);
	}

	private void openList(int rc) {
		Intent intent = new Intent(this, RoadConditionActivity.class);
		int usertype = 1; // 2：交警
		try {
			// usertype is read from data.usertype in the saved login JSON; a missing login (empty
			// string), bad JSON or a missing data object all throw and leave the default of 1.
			usertype = new JSONObject(getSharedPreferences("login", Context.MODE_PRIVATE).getString("loginsuccessinfo", ""))
					.optJSONObject("data").optInt("usertype", 1);
		} catch (Exception e) {
			Log.i(TAG, "未登录");
		}
		intent.putExtra("usertype", usertype);
		intent.putExtra("rc", rc);
		// The list screen gets the same ±500000 box as int microdegrees, not the decimal degrees
		// that moveTo sends; before any fix, log and lat are 0, so the box is centred on 0,0.
		intent.putExtra("x1", log - 500000);
		intent.putExtra("y1", lat - 500000);
		intent.putExtra("x2", log + 500000);
		intent.putExtra("y2", lat + 500000);
		startActivity(intent);
	}

	// 搜索路况
	public void sousuo(View v) {
		Intent intent = new Intent(this, RoadConditionSearchActivity.class);
		intent.putExtra("rc", 0);
		startActivity(intent);
	}

	// 高速公告
	public void gonggao(View v) {
		if (gonggao.length() == 0) {
			Util.displayToast(this, "暂无高速公告");
			return;
		}
		Intent intent = new Intent(this, HighwayTextListActivity.class);
		intent.putExtra("adText", gonggao);
		startActivity(intent);
	}

	// 分享高速路况
	public void fenxiang(View v) {
		// Sharing is blocked by the same empty-announcement check, and the announcement text is
		// passed on as dataString.
		if (gonggao.length() == 0) {
			Util.displayToast(this, "暂无高速公告");
			return;
		}
		Intent intent = new Intent(this, LukuangActivity.class);
		intent.putExtra("flag", false);
		intent.putExtra("dataString", gonggao);
		startActivity(intent);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right:
				// Request code 5 is checked in onActivityResult together with result code 5.
				startActivityForResult(new Intent(HighwayTrafficStatActivity.this, SelectRoadActivity.class), 5);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Both codes must be 5; the result carries the title text and log/lat as decimal-degree
		// strings, which are scaled by 1e6 before moveTo, and a non-numeric string makes
		// parseDouble throw.
		if (requestCode == 5 && resultCode == 5) {
			top_title.setText(data.getStringExtra("text"));
			moveTo((int) (Double.parseDouble(data.getStringExtra("log")) * 1e6),
					(int) (Double.parseDouble(data.getStringExtra("lat")) * 1e6));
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
		// The map is looked up in this activity's own layout because the static mMapView may
		// already belong to a newer instance; the statics are cleared only while they still refer
		// to this one.
		MapView ownMapView = (MapView) findViewById(R.id.highway_traffic_stat_mapview);
		ownMapView.destroy();
		if (mMapView == ownMapView) {
			mMapView = null;
			mPopView = null;
			mMapController = null;
		}
		super.onDestroy();
	}
}
