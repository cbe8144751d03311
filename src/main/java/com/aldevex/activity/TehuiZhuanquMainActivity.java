/*
 * Shows a list of bargain products below a rotating image banner, and opens a product's page in a
 * web activity when a row is tapped. onCreate reads the stored login values and builds the views
 * and banner. It then starts a request for one page of products, and the JSON reply is turned into
 * Tehui rows for TehuiZhuanquAdapter. The banner starts with one blank slot, is refilled from a
 * reply cached in the "cache" preferences if one exists, and is then refreshed from the network,
 * with each fresh reply written back to that cache. listpic, listTitle and listUrl are parallel
 * lists read by banner position, so they are replaced together.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.aldevex.adatper.TehuiZhuanquAdapter;
import com.aldevex.bean.Tehui;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selritra.edu.cn.ScrollImage;

public class TehuiZhuanquMainActivity extends Activity {
	private static final String TAG="TehuiZhuanquMainActivity";
	private ListView listView;
	private Dialog dialog = null;
	TehuiZhuanquAdapter tehuiZhuanquAdapter = null;
	private ScrollImage scrollImage;
	List<String> listpic;
	List<String> listTitle;
	List<String> listUrl = null;
	private String mobilee, password, loginsuccessinfo;
	private String userid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tehui_zhuanqu_main);
		// getUserInfo runs before initView because initView may call addGg with the cached reply,
		// and addGg appends userid to some banner links.
		getUserInfo();
		initView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Every adapter built in this class is given a List<Tehui>, so the row item is
				// cast back to Tehui.
				Tehui shopInfo = (Tehui) arg0.getItemAtPosition(arg2);
				Log.i(TAG, "id:"+shopInfo.getProductID());
				Intent intent = new Intent(TehuiZhuanquMainActivity.this, PublicNotitleWebActivity.class);
				intent.putExtra("url", "http://shop.example/p/d/" + shopInfo.getProductID());
				startActivity(intent);
			}
		});
		initData();
	}
	
	/**
	 * 加载数据
	 */
	public void initData() {
		// The loading dialog stays up until a reply arrives, and both callbacks close it through
		// dialogDismiss.
		dialog = Util.createLoadingDialog(TehuiZhuanquMainActivity.this,
				"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// Only the first page of 20 items is requested.
		params.put("pageSize", "20");
		params.put("pageIndex", "1");
		chlient.chlientPost("http://api.example/Shop/BargainShoppingEngine.asmx/GetBargainShoppingHotList", params,
				TehuiZhuanquMainActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "返回：" + response);
						// The dialog is closed before parsing so that it also closes on the JSON
						// error path.
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							// status is compared as text, and optString turns a numeric 200 in the
							// reply into "200", so both forms match.
							if ("200".equals(status)) {
								dialogDismiss();
								if (json != null && !json.equals("")) {
									List<Tehui> list = new ArrayList<Tehui>();
									Tehui shop = null;
									JSONArray jsonArray = json.optJSONArray("data");
									// An empty data array shows an empty list through
									// clearListview rather than leaving the previous rows.
									if (jsonArray.length() != 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject o = jsonArray.getJSONObject(i);
											shop = new Tehui();
											// optInt, optDouble and optString give 0, NaN or ""
											// for a missing field instead of throwing, so only
											// getJSONObject on a non-object element throws here.
											shop.setProductID(o.optInt("ProductID"));
											shop.setBuyerCount(o.optString("BuyerCount"));
											shop.setFreightActual(o.optString("FreightActual"));
											shop.setLowestSalePrice(o.optDouble("LowestSalePrice"));
											shop.setProductName(o.optString("ProductName"));
											shop.setThumbnailUrl(o.optString("ThumbnailUrl"));
											list.add(shop);
										}

										// A new adapter is built for each reply instead of
										// updating the old one.
										tehuiZhuanquAdapter = new TehuiZhuanquAdapter(
												TehuiZhuanquMainActivity.this, list,
												listView);
										listView.setAdapter(tehuiZhuanquAdapter);
									} else {
										clearListview();
									}
								}
							} else {
								// Any status other than "200" empties the list and shows the
								// server's message text.
								clearListview();
								Util.displayToast(TehuiZhuanquMainActivity.this,
										message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							clearListview();
							Util.displayToast(TehuiZhuanquMainActivity.this, "数据格式有误!");
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						clearListview();
						Util.displayToast(TehuiZhuanquMainActivity.this, R.string.netNull);
						// On a network failure the screen closes itself after the toast.
						finish();
					}
				});
	}

	/**
	 * 清空列表
	 */
	public void clearListview() {
		// Clearing installs a new adapter over an empty list, so the ListView shows no rows while
		// the banner keeps running.
		List<Tehui> list = new ArrayList<Tehui>();

		tehuiZhuanquAdapter = new TehuiZhuanquAdapter(TehuiZhuanquMainActivity.this,
				list, listView);
		listView.setAdapter(tehuiZhuanquAdapter);
	}

	/**
	 * Handles only the top-left button, which closes the screen.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			}
		}
	};

	/**
	 * 初始化视图控件
	 */
	public void initView() {
		
		listView = (ListView) findViewById(R.id.tehui_zhuanqu_main_listview);
		scrollImage = ((ScrollImage) findViewById(R.id.tehui_zhuanqu_main_simage));
		listpic = new ArrayList<String>();
		listTitle = new ArrayList<String>();
		listUrl = new ArrayList<String>();
		// The banner is seeded with one empty picture, title and URL, so ScrollImage has a slot to
		// show and the click handler's get(position) finds an entry before any data arrives.
		for (int i = 0; i < 1; i++) {
			listpic.add("");
		}
		for (int i = 0; i < listpic.size(); i++) {
			listTitle.add("");
		}
		for (int j = 0; j < listpic.size(); j++) {
			listUrl.add("");
		}
		scrollImage.setBitmapList(listpic, listTitle);
		scrollImage.start(3000);
		SharedPreferences pres1 = getSharedPreferences("cache", 0);
		String ggCache = pres1.getString("guangGao", "");
		// A cached banner reply is shown first, so the banner has content before the network
		// answers; addGg leaves the banner unchanged if the cached text does not parse or lacks
		// status "200".
		if (!"".equals(ggCache) && ggCache != null) {
			addGg(ggCache);
		}
		// 请求网络，填充广告
		initGuangGao();

		scrollImage.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int position = scrollImage.getPosition();
				Log.d("scrollImage.getHeight()", scrollImage.getHeight() + "");
				Log.d("position", position + 1 + "");
				// An empty title or URL marks a placeholder slot, so tapping it does nothing; the
				// blank seeded entries fall into this case.
				if (!"".equals(listTitle.get(position))
						&& !"".equals(listUrl.get(position))) {
					Intent intent = new Intent(TehuiZhuanquMainActivity.this, PublicWebActivity.class);
					intent.putExtra("title", listTitle.get(position));
					intent.putExtra("url", listUrl.get(position));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 请求广告数据并缓存
	 */
	public void initGuangGao() {
		RequestParams paras = new RequestParams();
		paras.put("pid", "1001");
		paras.put("phonekind", "1");
		chlient.chlientPost("http://ads.example:8080/hnxrsms/getguangao",
				paras, TehuiZhuanquMainActivity.this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "广告数据：" + response);
						// The raw reply is cached before it is parsed, so it is stored even when
						// its status is not "200", and the next visit passes it to addGg again.
						SharedPreferences pres1 = getSharedPreferences("cache", 0);
						SharedPreferences.Editor editor = pres1.edit();
						editor.putString("guangGao", response);
						editor.commit();
						addGg(response);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					}
				});
	}

	/**
	 * Parses a banner reply, rebuilds the three parallel lists from its data array and restarts
	 * the banner with them. A non-"200" status or unparsable text leaves the current banner
	 * unchanged.
	 */
	public void addGg(String response) {
		JSONObject jo;
		try {
			jo = new JSONObject(response);
			String status = jo.optString("status");
			if ("200".equals(status)) {
				JSONArray dataJsonArray = jo.optJSONArray("data");
				if (dataJsonArray.length() != 0) {
					listpic = new ArrayList<String>();
					listTitle = new ArrayList<String>();
					listUrl = new ArrayList<String>();
					for (int i = 0; i < dataJsonArray.length(); i++) {
						JSONObject o = dataJsonArray.getJSONObject(i);
						listpic.add(o.optString("l_picurl"));
						listTitle.add(o.optString("title"));
						String usid_flag = o.optString("usidflag");
						if ("true".equals(usid_flag)) {
							listUrl.add(o.optString("g_url") + "?userid=" + userid);
						} else {
							listUrl.add(o.optString("g_url"));
						}

					}
					// The banner is stopped before it is given new lists and started again
					// afterwards.
					scrollImage.stop();// 停止轮播
					scrollImage.setBitmapList(listpic, listTitle);
					scrollImage.start(3000);
				} else {
					// An empty data array restores the single blank slot, which the click handler
					// treats as not clickable.
					listpic = new ArrayList<String>();
					listTitle = new ArrayList<String>();
					listUrl = new ArrayList<String>();
					for (int i = 0; i < 1; i++) {
						listpic.add("");
						listTitle.add("");
						listUrl.add("");
					}
					scrollImage.stop();// 停止轮播
					scrollImage.setBitmapList(listpic, listTitle);
					scrollImage.start(3000);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void selectMoreClick(View view) {
		Intent intent = new Intent(TehuiZhuanquMainActivity.this, PublicNotitleWebActivity.class);
		// The phone number read by getUserInfo goes into the path, and it is "" when no login is
		// saved.
		intent.putExtra("url", "http://shop.example/a/sl2/" + mobilee
				+ "/p^");
		intent.putExtra("flag", true);
		startActivity(intent);
	}

	public void getUserInfo() {
		// Each value defaults to "" when nothing is saved, so these fields are never null after
		// this call.
		SharedPreferences pres = getSharedPreferences("login", 0);
		mobilee = pres.getString("phone", "");
		password = pres.getString("pwd", "");
		userid = pres.getString("userid", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 关闭加载对话框
	 */
	public void dialogDismiss() {
		// The check lets both the success and failure paths call this without acting on a dialog
		// that is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.w("Baidu Mobstat", "onPause()");
		// Paired with the StatService call in onResume, so each visible period of the screen is
		// reported.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w("Baidu Mobstat", "OnResume()");
		StatService.onResume(this);
	}

}
