/*
 * Shows one maintenance package's details, the shop that sells it and its images, loaded once the
 * device position is known. onCreate starts a location client, and its first fix calls initData.
 * initData posts the package id and coordinates, then fills the price, stock, item list, shop and
 * image carousel from the reply. It also records the values that the pay and shop buttons pass on.
 * Child screens started with request code 1000 can close this one by returning result code 1000,
 * which is passed further up. A failed request or a non-200 status closes the screen.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.aldevex.adatper.BaoyangxiangAdapter;
import com.aldevex.bean.Baoyangxiang;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import selritra.edu.cn.ScrollImage;

/**
 * 描述：保养套餐详情（大保养 flag=true / 小保养 flag=false）
 */
public class BaoyangDaDetailsActivity extends Activity {
	private static final String TAG = "BaoyangDaDetailsActivity";
	/**
	 * Package (batch) id from the "id" extra, sent as batchid.
	 */
	private String id = "";
	private Dialog dialog = null;
	double longitude = 0.0;//经度
	double latitude = 0.0;//纬度
	LocationClient mLocClient;
	/**
	 * Fix counter: 1 until the first location arrives, then 2, so the repeating location updates
	 * trigger the request only once.
	 */
	private int count = 1;
	private TextView sysj, xj, yj, note, shop_name, shop_add, shop_distance, shop_phone;
	private View rlay_aa;
	private ListView listView;
	ScrollImage scrollImage;
	/**
	 * Shop position in micro-degrees (degrees × 1E6) for the map screen; 0 until the reply
	 * arrives.
	 */
	int lat = 0;//纬度
	int log = 0;//经度
	/**
	 * Filled from the reply; until then they are empty strings, and jinruShop ignores clicks while
	 * shopId is empty.
	 */
	private String shopId = "", shopName = "", batchName = "", saveMoney = "", batchId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoyang_da_detail);
		id = getIntent().getStringExtra("id");
		View top = findViewById(R.id.by_da_dt_panel_top);
		Button left_button = (Button) top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		top.findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		((TextView) top.findViewById(R.id.tv_top_center)).setText(getIntent().getBooleanExtra("flag", true) ? "大保养套餐" : "小保养套餐");
		rlay_aa = findViewById(R.id.by_da_dt_rlay_aa);
		// Hidden until a successful reply, so empty fields are not shown while loading.
		rlay_aa.setVisibility(View.GONE);
		scrollImage = (ScrollImage) findViewById(R.id.by_da_dt_simage);
		sysj = (TextView) findViewById(R.id.by_da_dt_tv_sysj);
		xj = (TextView) findViewById(R.id.by_da_dt_tv_xj);
		yj = (TextView) findViewById(R.id.by_da_dt_tv_yj);
		note = (TextView) findViewById(R.id.by_da_dt_tv_note);
		listView = (ListView) findViewById(R.id.by_da_dt_listview);
		shop_name = (TextView) findViewById(R.id.by_da_dt_tv_shop_name);
		shop_add = (TextView) findViewById(R.id.by_da_dt_tv_shop_add);
		shop_distance = (TextView) findViewById(R.id.by_da_dt_tv_shop_distance);
		shop_phone = (TextView) findViewById(R.id.by_da_dt_tv_shop_phone);
		findViewById(R.id.by_da_dt_btn_pay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BaoyangDaDetailsActivity.this, BaoyangSelectPayActivity.class);
				intent.putExtra("shop_name", shopName);
				intent.putExtra("batch_name", batchName);
				intent.putExtra("save_money", saveMoney);
				intent.putExtra("batch_id", batchId);
				// Request code 1000 is the one onActivityResult checks for.
				startActivityForResult(intent, 1000);
			}
		});
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
					return;
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				if (count == 1) {
					initData();
					count = 2;
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		// Asks for a fix every 1000 ms; updates keep arriving until onDestroy stops the client,
		// which is why count guards initData.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 描述：初始化数据
	 */
	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "groupinfo");
		params.put("batchid", id);
		// x is longitude and y latitude, taken from the latest fix.
		params.put("x", "" + longitude);
		params.put("y", "" + latitude);
		chlient.chlientPost("http://api.autocare.example/maintenance/team.aspx", params, this, new AsyncHttpResponseHandler() {
			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG, "保养套餐详情返回：" + response);
				try {
					JSONObject json = new JSONObject(response);
					// Any status other than "200" shows the server message and closes the screen,
					// since there is nothing to display.
					if (!"200".equals(json.optString("status"))) {
						Util.displayToast(BaoyangDaDetailsActivity.this, json.optString("message"));
						finish();
						return;
					}
					rlay_aa.setVisibility(View.VISIBLE);
					JSONObject data = json.optJSONObject("data");
					batchId = data.optString("id");
					batchName = data.optString("batch_name");
					saveMoney = data.optString("save_money");
					note.setText(batchName);
					xj.setText("¥" + saveMoney);
					yj.setText("¥" + data.optString("original_money"));
					sysj.setText("库存量:" + data.optString("stock_number") + "      " + data.optString("trade") + "人购买。");
					List<Baoyangxiang> list = new ArrayList<Baoyangxiang>();
					JSONArray items = json.optJSONArray("item");
					// A missing "item" array leaves the list empty rather than failing.
					for (int i = 0; items != null && i < items.length(); i++) {
						JSONObject item = items.getJSONObject(i);
						Baoyangxiang x = new Baoyangxiang();
						x.setItemid(item.optInt("itemid"));
						x.setItemname(item.optString("itemname"));
						x.setItem_brand(item.optString("item_brand"));
						x.setActualPrice(item.optString("actualprice"));
						list.add(x);
					}
					listView.setAdapter(new BaoyangxiangAdapter(BaoyangDaDetailsActivity.this, list, listView));
					JSONObject shop = json.optJSONObject("shop");
					// Example: lng 116.404 becomes 116404000 micro-degrees; the cast drops any
					// fraction.
					log = (int) (shop.optDouble("lng") * 1E6);
					lat = (int) (shop.optDouble("lat") * 1E6);
					shopId = shop.optString("id");
					shopName = shop.optString("shop_name");
					shop_name.setText(shopName);
					shop_add.setText(shop.optString("address"));
					// Distance is shown with one decimal, e.g. 2.36 as "2.4KM".
					shop_distance.setText(String.format("%.1f", shop.optDouble("distance")) + "KM");
					shop_phone.setText("致电客服");
					List<String> listpic = new ArrayList<String>();
					List<String> listTitle = new ArrayList<String>();
					JSONArray pic = json.optJSONArray("pic");
					for (int i = 0; pic != null && i < pic.length(); i++) {
						// Relative picture paths are joined to the site host; the ids become the
						// carousel titles.
						listpic.add("http://www.carservice.example" + pic.getJSONObject(i).optString("pic_url"));
						listTitle.add(pic.getJSONObject(i).optString("id"));
					}
					// With no pictures, one empty entry is added so the carousel still gets a
					// non-empty list.
					if (listpic.size() == 0) {
						listpic.add("");
						listTitle.add("");
					}
					scrollImage.setBitmapList(listpic, listTitle);
					scrollImage.start(3000);
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(BaoyangDaDetailsActivity.this, "数据格式有误!");
				}
			}

			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error + "###" + content);
				Util.displayToast(BaoyangDaDetailsActivity.this, R.string.netNull);
				finish();
			}
		});
	}

	/**
	 * 描述：进入商家详情
	 */
	public void jinruShop(View view) {
		// Ignored until a successful reply has set shopId.
		if (shopId.length() != 0) {
			Intent intent = new Intent(this, BaoyangShopDetailsActivity.class);
			intent.putExtra("shopId", shopId);
			startActivityForResult(intent, 1000);
		}
	}

	/**
	 * 描述：进入商家地图页
	 */
	public void jinruMap(View view) {
		Intent intent = new Intent(this, ShopLocationActivity.class);
		// Passes the shop position as int micro-degrees; both are 0 before the reply.
		intent.putExtra("lng", log);
		intent.putExtra("lat", lat);
		intent.putExtra("shopName", shopName);
		startActivity(intent);
	}

	/**
	 * 描述：点击电话
	 */
	public void phone(View view) {
		startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + "000-0000000")));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// When a child screen started with request 1000 returns result 1000, the same code is sent
		// to this screen's caller and this screen closes.
		if (1000 == requestCode && 1000 == resultCode) {
			setResult(1000, null);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the repeating location updates started in onCreate.
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}
}
