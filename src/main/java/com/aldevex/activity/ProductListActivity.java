/*
 * Shows a paged list of products filtered by the type and business ids it was started with, and
 * lets the user narrow it by region, sort order and keyword. The first location fix triggers
 * initData, which rebuilds the list from page one. After that, a tap on the footer label lets
 * moreInit append the next page to the same adapter. Fields such as str_order, str_regionId,
 * str_keyword, page, totalCount, latitude and longitude hold the current query, and each filter
 * change resets page to 1 before calling initData. Region choices come from a two-level popup
 * parsed from city JSON in shared preferences, and the detail and search screens report back
 * through onActivityResult.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.aldevex.adatper.ProductListAdapter;
import com.aldevex.adatper.WashShopPopListAdapter;
import com.aldevex.bean.IdAndText;
import com.aldevex.bean.WashCar;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends Activity {
	private final static String TAG = "ProductListActivity";

	private ListView listView;

	private TextView top_title, tv_more, tv_nodata;

	private Button btn_1, btn_2, btn_3, btn_4, left_button, right_button;

	private LinearLayout linLayout, linLayoutt, layout, list_footer, tv_more_lay,
			 llay_nodata, loading;

	// 首次定位后只加载一次数据
	private int count = 1;

	private View top_panel;

	private Dialog dialog = null;

	ProductListAdapter productListAdapter = null;

	/**
	 * Sort code sent as order: 1 is the default. Buttons 2, 3 and 4 switch it to 3, 2 and 4, and
	 * pressing the same button again returns it to 1.
	 */
	private String str_order = "1";

	/**
	 * Coordinates from the latest location fix in bd09ll form. They stay at zero until the first
	 * fix, and that fix also sends the first request.
	 */
	double longitude = 0.0;

	double latitude;

	/**
	 * page is the next page number to request: initData starts it at 1, and each successful reply
	 * that leaves rows unfetched increments it, so moreInit then asks for that page. totalCount is
	 * the row total from the server's last initData reply.
	 */
	private int page = 1, pageSize = 10, totalCount = 0;

	LocationData locData = null;

	BMapApiDemoApp app;

	LocationClient mLocClient;

	public MyLocationListenner myListener = new MyLocationListenner();

	private PopupWindow mPopWin;
	
	/**
	 * Region id sent as regionId; it stays empty until a region is picked in the popup.
	 */
	private String str_regionId = "";
	
	/**
	 * Raw city JSON; both popup levels are parsed from it each time they are built.
	 */
	private String cityData = "";

	ListView rootList = null; // 一级列表
	ListView childList = null; // 二级列表
	LinearLayout flChild = null;
	
	/**
	 * Keyword sent with each request; it is replaced when the search screen returns result code
	 * 11.
	 */
	private String str_keyword = "";

	/**
	 * Index of the highlighted first-level popup row, passed to its adapter, where -1 means none.
	 * It persists across popup openings, so the last chosen city stays marked.
	 */
	int in_pop_list_postion1 = -1;

	/**
	 * Highlighted second-level row; it is cleared to -1 whenever a different city is picked.
	 */
	int in_pop_list_postion2 = -1;

	int in_pop_list_postion3 = -1;

	int in_pop_list_postion4 = -1;
	
	/**
	 * Type and business ids from the starting intent, sent as type and businessId with every
	 * request.
	 */
	private String str_typeId = "";
	
	private String str_buinessId = "";

	/**
	 * Shared by both top-bar buttons, but only the left button's id has an action, which closes
	 * the screen.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				ProductListActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_list);
		// getExtras() is dereferenced directly, so the starting intent must carry extras.
		str_typeId = getIntent().getExtras().getString("typeId");
		str_buinessId = getIntent().getExtras().getString("businessId");
		Log.i(TAG, "typeId:"+str_typeId+"\nbusinessId:"+str_buinessId);
		// initView runs first so the views that initData touches exist before any location fix can
		// arrive.
		initView();
		initlocation();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The footer row, added without a data object, yields null and is ignored.
				WashCar washCar = (WashCar) arg0.getItemAtPosition(arg2);
				if (washCar == null) {
					return;
				}
				Intent intent = new Intent(ProductListActivity.this,
						ProductDetailsActivity.class);
				intent.putExtra("productId", "" + washCar.getProductId());
				// Request code 99 lets onActivityResult close this screen too when the detail
				// screen returns 100.
				startActivityForResult(intent, 99);
			}
		});
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label matches only the text set when unfetched rows remain. In that case a
				// tap hides the footer and fetches the next page; otherwise a toast is shown
				// instead.
				if ("更多".equals(tv_more.getText().toString().trim())) {
					Log.i(TAG, "gengduo!!!");
					tv_more_lay.setVisibility(View.GONE);
					moreInit();
				} else {
					Util.displayToast(ProductListActivity.this, "没有更多数据了");
				}

			}
		});
		
		initCityData();
	}
	
	// 初始化城市数据
		public void initCityData(){
			// Read once here; the popup re-parses this string on every opening.
			cityData = getSharedPreferences("data", Context.MODE_PRIVATE).getString("citydata", "");

		}

	public void initlocation() {

		
		mLocClient = new LocationClient(this);

		locData = new LocationData();

		// The listener is registered before start so that the first fix reaches it.
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps

		option.setCoorType("bd09ll"); // 设置坐标类型

		option.setServiceName("com.baidu.location.service_v2.9");

		// A 1000 ms scan span delivers a fix every second. The count guard in the listener lets
		// only the first fix load data, while later fixes just refresh the coordinates.
		option.setScanSpan(1000 * 1);

		mLocClient.setLocOption(option);

		mLocClient.start();
	}

	// 返回
	public void backClick(View view) {
		this.finish();
	}

	// 默认区域
	public void btn1Click(View view) {
		// Popup height is the height of product_list_lay minus that of product_list_layy, and its
		// width matches product_list_lay.
		showPopSelectCity(linLayout.getWidth(), linLayout.getHeight()
				- linLayoutt.getHeight());
	}

	// 默认排序
	public void btn2Click(View view) {
		// First press selects sort 3 and a second press restores the default 1; either way the
		// list restarts at page 1.
		page = 1;
		if (!str_order.equals("3")) {
			str_order = "3";
		}else {
			str_order = "1";
		}
		in_pop_list_postion4 = -1;
		in_pop_list_postion3 = -1;
		
		initData();
	}

	// 距离最近
	public void btn3Click(View view) {
		page = 1;
		// Same toggle as btn2Click, using sort code 2.
		if (!str_order.equals("2")) {
			str_order = "2";
		}else {
			str_order = "1";

		}
		in_pop_list_postion4 = -1;
		in_pop_list_postion3 = -1;
		
		initData();
	}

	// 销量最高
	public void btn4Click(View view) {
		page = 1;
		// Same toggle as btn2Click, using sort code 4.
		if (!str_order.equals("4")) {
			str_order = "4";
		}else {
			str_order = "1";

		}
		in_pop_list_postion4 = -1;
		in_pop_list_postion3 = -1;
		
		initData();
	}
	
	// 搜索
	public void sousuoClick(View view){
		// Passes the current keyword to the search screen; request code 11 is handled in
		// onActivityResult.
		Intent intent = new Intent(ProductListActivity.this,
				CarProductSousuoActivity.class);
		intent.putExtra("str_keyword", str_keyword);
		startActivityForResult(intent, 11);
	}
	
	// 区域数据
	public void sPopOneQy() {
		// Keeps only level-1 entries as first-level cities. typeId stores each entry's index in
		// the JSON array, not an id. A JSON parse failure is logged and leaves the list empty.
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		try {
			JSONArray jsonArray = new JSONObject(cityData).optJSONArray("list");

			for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					// 取出第一级城市
					if (item.optInt("level") == 1) {
						IdAndText idAndText = new IdAndText();
						idAndText.setId(item.optString("id"));
						idAndText.setText(item.optString("name"));
						idAndText.setTypeId(""+i);
						cityLList.add(idAndText);
					}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Passing in_pop_list_postion1 lets the adapter mark the chosen row.
		WashShopPopListAdapter city = new WashShopPopListAdapter(this, cityLList,
				false, in_pop_list_postion1);
		rootList.setAdapter(city);
	}

	/**
	 * Collects entries whose parentId equals the chosen city's id. For example, a city with child
	 * entries 11 and 12 gives countt 2, so the child list is shown for a further choice.
	 */
	public void sPopTowQy(IdAndText idAndTextt) {
		List<IdAndText> quyuList = new ArrayList<IdAndText>();
		int countt = 0;
		try {
			JSONArray jsonArray = new JSONObject(cityData).optJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				int cityId = Integer.parseInt(idAndTextt.getId());
				Log.i(TAG, "cityId:"+cityId);
				if (cityId == item.optInt("parentId")) {
					countt++;
					IdAndText idAndText = new IdAndText();
					idAndText.setId(item.optString("id"));
					idAndText.setText(item.optString("name"));
					idAndText.setTypeId(""+i);
					Log.i(TAG, "区域："+idAndText.getText());
					quyuList.add(idAndText);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "countt:"+countt);
		// With one or no child regions, the city itself becomes the region filter, btn_1 shows its
		// name, the popup closes and page 1 reloads. The child adapter is still set below.
		if (countt <= 1) {
			btn_1.setText(idAndTextt.getText());
			closePopWin();
			str_regionId = idAndTextt.getId();
			page = 1;
			initData();
		}
		WashShopPopListAdapter quyu = new WashShopPopListAdapter(this, quyuList,
				false, in_pop_list_postion2);
		childList.setAdapter(quyu);
	}

	// 全部区域
	public void showPopSelectCity(int width,int height) {
		
		// The popup layout is inflated anew on every opening, so its list views and click
		// listeners are rebound each time.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_select_city_quyu, null);
		
		rootList = (ListView) layout.findViewById(R.id.rootcategory);
		sPopOneQy();
		flChild = (LinearLayout) layout.findViewById(R.id.child_lay);
		childList = (ListView) layout.findViewById(R.id.childcategory);
		flChild.setVisibility(View.VISIBLE);

		// Focusable popup. The background drawable is what lets touches outside the popup dismiss
		// it on older platform versions.
		mPopWin = new PopupWindow(layout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(btn_1, 0, 4);
		mPopWin.update();
		
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				Log.i(TAG, "postion:"+arg2+",in_pop_list_postion1:"+in_pop_list_postion1);
				
				// A new city rebinds the root list to move the highlight and clears the child
				// selection. Tapping the same city again only reloads its children and keeps the
				// child highlight.
				if(in_pop_list_postion1 != arg2){
					in_pop_list_postion1 = arg2;
					sPopOneQy();
					IdAndText idAndTextt = (IdAndText) arg0
							.getItemAtPosition(arg2);

					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:"
							+ idAndTextt.getText() + ",cid:"
							+ idAndTextt.getTypeId());
					// 清空二级item选择下标
					in_pop_list_postion2 = -1;
					sPopTowQy(idAndTextt);
				}else {
					in_pop_list_postion1 = arg2;
					IdAndText idAndTextt = (IdAndText) arg0
							.getItemAtPosition(arg2);
					

					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:"
							+ idAndTextt.getText() + ",cid:"
							+ idAndTextt.getTypeId());
					
					sPopTowQy(idAndTextt);
				}
				
			}
		});
		// 列表点击事件
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Picking a region sets the filter, labels btn_1 with the region's name, closes
				// the popup and reloads from page 1.
				in_pop_list_postion2 = arg2;
				IdAndText idAndText = (IdAndText) arg0
						.getItemAtPosition(arg2);
				
				Log.i(TAG, "cityid:" + idAndText.getId() + ",text:"
						+ idAndText.getText());
				layout.setVisibility(View.GONE);
				str_regionId = idAndText.getId();
				btn_1.setText(idAndText.getText());
				page = 1;
				closePopWin();
				initData();
			}
		});
	}

	public void closeClick(View view) {
		closePopWin();
	}

	private void closePopWin() {
		// The guard lets this run even when no popup was ever opened or the popup is already
		// closed.
		if (mPopWin != null && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
	}

	public void initData() {
		// btn_1 always gets color lanse. Each of btn_2, btn_3 and btn_4 gets lanse only while
		// str_order equals its code, and all_big_biaoti_color otherwise.
		btn_1.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		Log.i(TAG, "str_order:"+str_order);
		if ("3".equals(str_order)) {
			btn_2.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
			Log.i(TAG, "11111111");
		} else {
			btn_2.setTextColor(getBaseContext().getResources().getColor(R.color.all_big_biaoti_color));
			Log.i(TAG, "22222222");
		}
		if ("2".equals(str_order)) {
			btn_3.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
			Log.i(TAG, "333333333");
		} else {
			btn_3.setTextColor(getBaseContext().getResources().getColor(R.color.all_big_biaoti_color));
			Log.i(TAG, "444444444");
		}
		if ("4".equals(str_order)) {
			btn_4.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
			Log.i(TAG, "5555555555");
		} else {
			btn_4.setTextColor(getBaseContext().getResources().getColor(R.color.all_big_biaoti_color));
			Log.i(TAG, "6666666666");
		}
		
		// A new dialog replaces the field, and dialogDismiss closes whichever dialog is stored
		// there.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// The request carries the whole current filter state, with coordinateType fixed at 0.
		params.put("latitude", "" + latitude);
		params.put("longitude", "" + longitude);
		params.put("coordinateType", "" + 0);
		params.put("regionId", "" + str_regionId);
		params.put("businessId", str_buinessId);
		params.put("type", str_typeId);
		params.put("keyword", str_keyword);
		params.put("order", "" + str_order);
		params.put("pageNo", "" + page);
		params.put("pageSize", "" + pageSize);
		chlient.chlientPost("http://app.shop.example/carapi/settleproduct/list", params,
				ProductListActivity.this, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.i(TAG,"文字版商家列表返回："+response);
						dialogDismiss();
						try {
							if (response.length() != 0) {
								JSONObject json = new JSONObject(response);
								int status = json.optInt("status");
								String message = json.optString("message");
								// Reset before the status check, so any non-200 reply leaves
								// totalCount at 0 and shows the no-data layout below.
								totalCount = 0;
								if (200 == status) {
									dialogDismiss();
									// 获取总条数
									totalCount = json.optInt("total");
									if (json != null) {
										if (!json.equals("")) {
											List<WashCar> list = new ArrayList<WashCar>();
											JSONArray jsonArray = json
													.optJSONArray("list");
											if (jsonArray.length() != 0) {
												listView.setVisibility(View.VISIBLE);
												for (int i = 0; i < jsonArray
														.length(); i++) {
													JSONObject item = jsonArray
															.getJSONObject(i);
													WashCar washCar = new WashCar();
													washCar.setProductId(item.optInt("productId"));
													washCar.setShopId(item.optInt("shopId"));
													washCar.setBusinessId(item.optInt("businessId"));
													washCar.setType(item.optInt("type"));
													washCar.setTitleImage(item.optString("titleImage"));
													washCar.setName(item.optString("name"));
													washCar.setScore(item.optDouble("score"));
													washCar.setAddress(item.optString("address"));
													washCar.setMarketPrice(item.optInt("marketPrice"));
													washCar.setSalePrice(item.optInt("salePrice"));
													washCar.setSales(item.optInt("sales"));
													washCar.setStock(item.optInt("stock"));
													washCar.setDistance(item.optDouble("distance"));
													list.add(washCar);
												}
												// A fresh adapter replaces all earlier rows because
												// this is a first-page load. moreInit later appends
												// to this same adapter.
												productListAdapter = new ProductListAdapter(
														ProductListActivity.this,
														list,listView);
												listView.setAdapter(productListAdapter);
												Log.i(TAG, "页码："+page+" "+"页量："+pageSize+" "+"总量："+totalCount);
												// page * pageSize covers every row fetched so far.
												// Example: total 25 and pageSize 10 give page 1 → 10
												// and page 2 → 20 (page advances each time), then
												// page 3 → 30 > 25 stops paging. When the total is
												// an exact multiple, such as 20, page 2 gives 20,
												// which reaches the total and also stops paging.
												if ((page * pageSize) >= totalCount) {
													tv_more_lay.setVisibility(View.VISIBLE);
													tv_more.setText("没有更多数据了");
												}else {
													page++;
													tv_more_lay.setVisibility(View.VISIBLE);
													tv_more.setText("更多");
												}
											}else {
												listView.setVisibility(View.GONE);
												List<WashCar> list1 = new ArrayList<WashCar>();
												productListAdapter = new ProductListAdapter(
														ProductListActivity.this,
														list1,listView);
												listView.setAdapter(productListAdapter);
												tv_more_lay.setVisibility(View.VISIBLE);
												tv_more.setText("没有更多数据了");
											}
										}
									}
								} else if (201 == status) {
									// Status 201 is treated as an empty result and shows no
									// message.
									listView
											.setVisibility(View.GONE);
									List<WashCar> list = new ArrayList<WashCar>();
									productListAdapter = new ProductListAdapter(ProductListActivity.this, list,listView);
									listView.setAdapter(productListAdapter);
									tv_more_lay.setVisibility(View.VISIBLE);
									tv_more.setText("没有更多数据了");
								} else {
									// Any other status shows the server's message and empties the
									// list.
									dialogDismiss();
									Util.displayToast(ProductListActivity.this,message);
									listView.setVisibility(View.GONE);
									List<WashCar> list = new ArrayList<WashCar>();
									productListAdapter = new ProductListAdapter(ProductListActivity.this, list,listView);
									listView.setAdapter(productListAdapter);
									tv_more_lay.setVisibility(View.VISIBLE);
									tv_more.setText("没有更多数据了");
								}
								// Whether the no-data layout shows depends only on totalCount.
								if (totalCount == 0) {
									tv_nodata.setVisibility(View.GONE);
									llay_nodata.setVisibility(View.VISIBLE);

								} else {
									tv_nodata.setVisibility(View.GONE);
									llay_nodata.setVisibility(View.GONE);
									
								}

							} else {
								// An empty body hides the list but leaves the footer and no-data
								// views as they were.
								listView.setVisibility(View.GONE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(ProductListActivity.this, "数据格式有误!");
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A failure while loading the first page closes the whole screen.
						dialogDismiss();
						Log.e(TAG, "22" + "服务器连接失败!"
								+ error.toString() + "###" + content);
						Util.displayToast(ProductListActivity.this,
								R.string.netNull);
						ProductListActivity.this.finish();
					}
				});
	}
	
	// 更多初始化
	public void moreInit() {

		// Same query as initData, with page already advanced past the rows shown. It needs
		// productListAdapter from an earlier initData; the footer label only allows the call after
		// such a load has set it.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("latitude", "" + latitude);
		params.put("longitude", "" + longitude);
		params.put("coordinateType", "" + 0);
		params.put("regionId", "" + str_regionId);
		params.put("businessId", str_buinessId);
		params.put("type", str_typeId);
		params.put("keyword", str_keyword);
		params.put("order", "" + str_order);
		params.put("pageNo", "" + page);
		params.put("pageSize", "" + pageSize);
		chlient.chlientPost("http://app.shop.example/carapi/settleproduct/list", params,
				ProductListActivity.this, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.i(TAG,"更多文字版商家列表返回："+response);
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(response);
							int status = json.optInt("status");
							String message = json.optString("message");
							if (200 == status) {
								dialogDismiss();
								if (json != null) {
									if (!json.equals("")) {
										List<WashCar> list = new ArrayList<WashCar>();
										JSONArray jsonArray = json
												.optJSONArray("list");
										for (int i = 0; i < jsonArray
												.length(); i++) {
											JSONObject item = jsonArray
													.getJSONObject(i);
											WashCar washCar = new WashCar();
											washCar.setProductId(item.optInt("productId"));
											washCar.setShopId(item.optInt("shopId"));
											washCar.setBusinessId(item.optInt("businessId"));
											washCar.setType(item.optInt("type"));
											washCar.setTitleImage(item.optString("titleImage"));
											washCar.setName(item.optString("name"));
											washCar.setScore(item.optDouble("score"));
											washCar.setAddress(item.optString("address"));
											washCar.setMarketPrice(item.optInt("marketPrice"));
											washCar.setSalePrice(item.optInt("salePrice"));
											washCar.setSales(item.optInt("sales"));
											washCar.setStock(item.optInt("stock"));
											washCar.setDistance(item.optDouble("distance"));
											list.add(washCar);
											// Each row is appended to the adapter that initData
											// created, so earlier pages stay in the list.
											productListAdapter.add(washCar);
										}
										listView.setAdapter(productListAdapter);
										Log.i(TAG, "页码："+page+" "+"页量："+pageSize+" "+"总量："+totalCount);
										// Index of the last row before this page, computed before
										// page may increment. For example, requesting page 2 with
										// pageSize 10 gives (1*10)-1 = 9, so row 9 is scrolled to
										// the top and the new rows follow it.
										int select = ((page-1)*pageSize)-1;
										Log.i(TAG, "select："+select);
										if ((page * pageSize) >= totalCount) {
											tv_more_lay.setVisibility(View.VISIBLE);
											tv_more.setText("没有更多数据了");
											listView.setSelection(select);
										}else {
											page++;
											tv_more_lay.setVisibility(View.VISIBLE);
											tv_more.setText("更多");
											listView.setSelection(select);
										}
									}

								}
							} else {
								// On any other status page is unchanged, and the footer that the
								// tap hid reappears with its old label, so another tap retries the
								// same page.
								Util.displayToast(ProductListActivity.this, message);
								tv_more_lay.setVisibility(View.VISIBLE);
								
								}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(ProductListActivity.this, "数据格式有误!");
							tv_more_lay.setVisibility(View.VISIBLE);
							
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Unlike initData, a failure here keeps the screen open and restores the
						// footer so the user can retry.
						dialogDismiss();
						Log.e(TAG, "33" + "服务器连接失败!"
								+ error.toString() + "###" + content);
						Util.displayToast(ProductListActivity.this,
								R.string.netNull);
						tv_more_lay.setVisibility(View.VISIBLE);
						
					}
				});
	}

	
	public void initView() {

		top_panel = (View) findViewById(R.id.product_list_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		// The title comes from the title extra whatever typeId is.
		if("1".equals(str_typeId)){
			String str_title = getIntent().getExtras().getString("title");
			top_title.setText(str_title);
		}else {
			String str_title = getIntent().getExtras().getString("title");
			top_title.setText(str_title);
		}
		
		listView = (ListView) findViewById(R.id.product_list_listview);
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.merchants_wordlist_footer, null);
		tv_more = (TextView) list_footer.findViewById(R.id.mc_wl_ft_tv_more);
		loading = (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_loading);
		tv_more_lay = (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_tv);
		// The footer is added before any adapter is set, as ListView requires on older platform
		// versions. It holds the label and layout that paging toggles.
		listView.addFooterView(list_footer);
		btn_1 = (Button) findViewById(R.id.product_list_btn1);
		btn_2 = (Button) findViewById(R.id.product_list_btn2);
		btn_3 = (Button) findViewById(R.id.product_list_btn3);
		btn_4 = (Button) findViewById(R.id.product_list_btn4);
		linLayout = (LinearLayout) findViewById(R.id.product_list_lay);
		linLayoutt = (LinearLayout) findViewById(R.id.product_list_layy);
		tv_nodata = (TextView) findViewById(R.id.product_list_tv_nodata);
		llay_nodata = (LinearLayout) findViewById(R.id.product_list_llay_nodata);

	}

	// 返回
	public void vackClick(View view) {
		finish();
	}
	
	// 回调函数
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.i(TAG, "requestCode:"+requestCode+"  " + "resultCode:"+resultCode); 
		// 商品详情返回
				if (99 == requestCode) {
					if (100 == resultCode) {
						setResult(100, null);
						ProductListActivity.this.finish();
					}
				}
				// Search result 11 carries the new keyword under gjz, so data must be non-null
				// here. The list then restarts at page 1.
				if (11 == requestCode) {
					if (11 == resultCode) {
						str_keyword = data.getExtras().getString("gjz");
						page = 1;
						Log.i(TAG, "str_keyword:"+str_keyword); 
						initData();
					}
				}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 关闭加载对话框
	public void dialogDismiss() {
		// The reply callbacks call this more than once per reply; it acts only while the dialog is
		// showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// 定位监听
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are skipped without touching the stored coordinates.
			if (location == null)
				return;

			if (location != null) {
				String.format("您当前的位置:" + "\r\n经度:%f" + "\r\n纬度:%f",
						location.getLongitude(), location.getLatitude());
				longitude = location.getLongitude();
				latitude = location.getLatitude();

				// Later fixes still update latitude and longitude, and any later reload sends
				// those newer values.
				if (count == 1) {
					
					initData();
					count = 2;

				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	protected void onPause() {
		super.onPause();
		// Only logs; location updates keep running while the screen is paused, until onDestroy
		// stops them.
		Log.w("Baidu Mobstat", "onPause()");
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		// Stops the updates started in initlocation so the listener no longer fires after the
		// screen is destroyed.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}
}
