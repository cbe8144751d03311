/*
 * Lets the user search road-condition reports near their current position by place name. onCreate
 * binds the header and search views, then starts a location client whose listener keeps
 * overwriting the latitude and longitude fields with each fix. search reads the typed name and,
 * when it is not blank, calls initData. initData posts the name, the stored coordinates and the
 * intent's "rc" extra to the share endpoint and fills the list from the JSON reply. onDestroy
 * stops the location client that onCreate started.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.aldevex.adatper.RoadConditionSearchAdatper;
import com.aldevex.bean.RoadCondition;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadConditionSearchActivity extends Activity {

	private TextView top_title;
	private EditText search_text;
	private ListView listView;
	private static final String TAG = "RoadConditionSearchActivity";
	/**
	 * Report category taken from the launching intent's "rc" extra; it is re-read on every search
	 * and stays 0 only until the first one.
	 */
	private int mtype = 0;
	/**
	 * Trimmed search text that search assigns before initData sends it as the "key" parameter.
	 */
	private String key = "";

	private View top_panel;
	private Button left_button, right_button;
	/**
	 * Loading dialog that each initData call creates anew; it is null until the first search.
	 */
	private Dialog dialog = null;
	BMapApiDemoApp app;
	LocationClient mLocClient;
	/**
	 * Registered in initlocation; its callbacks write the coordinate fields declared at the end of
	 * the class.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationData locData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_road_condition_search);
		initView();
		initlocation();

	}

	public void initlocation() {
		// 定位SDK
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		// A scan span of 1000 ms asks for repeated fixes, so the coordinate fields keep following
		// the device while the screen is open.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		// Started here and stopped only in onDestroy.
		mLocClient.start();
	}

	public void initView() {
		top_panel = (View) findViewById(R.id.road_condition_search_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RoadConditionSearchActivity.this.finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		// The header's right button has no use on this screen, so it is hidden.
		right_button.setVisibility(View.GONE);
		// 中间标题
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("路况搜索");

		search_text = (EditText) findViewById(R.id.road_condition_search_text);
		listView = (ListView) findViewById(R.id.road_condition_search_listview);
	}

	public void initData() {
		// Shown before the request is sent; each callback dismisses it before doing anything else.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		// getExtras() is read on every search, so the launching intent must carry an int extra
		// "rc".
		mtype = this.getIntent().getExtras().getInt("rc");
		RequestParams params = new RequestParams();
		params.put("a", "get");
		params.put("utype", "-1");
		params.put("mtype", mtype + "");
		// Sends whatever coordinates the listener stored last. Before the first fix both fields
		// are 0.0 and go out as "0.0"; a longitude of 113.5 is sent as the string "113.5".
		params.put("x", longitude + "");
		params.put("y", latitude + "");//纬度
		params.put("searchtype", "0");
		params.put("key", key);// 地名
		// Only the first page of up to 20 reports is requested, and no later page is ever asked
		// for.
		params.put("pageno", "1");
		params.put("pagesize", "20");// 每页条数
		chlient.chlientPost("http://api.roadinfo.example:1753/map/share.aspx", params, RoadConditionSearchActivity.this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				dialogDismiss();
				Log.i(TAG, "搜索路况信息：" + response);
				try {
					List<RoadCondition> listData = new ArrayList<RoadCondition>();
					RoadCondition roadCondition = null;
					JSONObject json = new JSONObject(response);
					String status = json.optString("status");
					String message = json.optString("message");
					// status is compared as a string; optString turns a numeric 200 into "200", so
					// that form also matches.
					if ("200".equals(status)) {
						JSONArray jsonArray = json.optJSONArray("data");
						// Each array element becomes one RoadCondition, and absent fields become
						// "" or 0 through optString and optInt instead of throwing.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonItem = jsonArray.optJSONObject(i);
							String id = jsonItem.optString("id");
							String adddate = jsonItem.optString("adddate");
							String picurl = jsonItem.optString("picurl");
							String picurl_s = jsonItem.optString("picurl_s");
							String address = jsonItem.optString("address");
							String note = jsonItem.optString("note");
							String nickname = jsonItem.optString("nickname");
							String phone = jsonItem.optString("phone");
							int istop = jsonItem.optInt("istop");
							int rctype = jsonItem.optInt("rctype");
							int utype = jsonItem.optInt("utype");
							roadCondition = new RoadCondition(id, picurl, picurl_s, adddate, nickname, phone, note, address, istop, rctype, utype);
							listData.add(roadCondition);
						}
						RoadConditionSearchAdatper adapter = new RoadConditionSearchAdatper(RoadConditionSearchActivity.this, listData, listView);
						listView.setAdapter(adapter);
					} else {
						Util.displayToast(RoadConditionSearchActivity.this, message);
						RoadConditionSearchAdatper adapter = new RoadConditionSearchAdatper(RoadConditionSearchActivity.this, listData, listView);
						listView.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(RoadConditionSearchActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dialogDismiss();
				Util.displayToast(RoadConditionSearchActivity.this, R.string.netNull);
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where the activity is destroyed before initlocation ran.
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}

	public void search(View view) {
		key = search_text.getText().toString().trim();
		// Blank or whitespace-only input is rejected here, so this path never calls initData with
		// an empty key.
		if ("".equals(key)) {
			Util.displayToast(RoadConditionSearchActivity.this, "请输入地名/街道名等");
		} else {
			initData();
			// The title changes as soon as the request is sent, before any reply arrives.
			top_title.setText("路况搜索结果");
		}
	}

	public void dialogDismiss() {
		// The isShowing check lets both callbacks call this without knowing whether the dialog is
		// already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored, so the fields keep the last good coordinates.
			if (location == null)
				return;
			if (location != null) {
				String strLog = String.format("您当前的位置:\r\n" + "经度:%f\r\n" + "纬度:%f", location.getLongitude(), location.getLatitude());
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				Log.i(TAG, strLog);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Written by the listener and read by initData; both stay 0.0 until the first fix.
	 */
	double latitude;
	double longitude = 0.0;
}
