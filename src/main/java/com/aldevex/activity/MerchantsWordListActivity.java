/*
 * Shows a paged, text-only list of shops from a search endpoint, and sends the sort, city, keyword
 * and filter choices with every request. The location listener stores the latest coordinates and
 * starts the first search once. After that, sort buttons, popup items, the search button and
 * filter-screen results reset page to 1 and call initData, which rebuilds the adapter. The
 * footer's more label calls moreInit, which appends the next page to that same adapter. Both
 * request builders read the shared fields order, cityid, yhui, xche, yyue, page, longitude and
 * latitude, while a separate notice request fills the banner text that adClick forwards.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mobstat.StatService;
import com.aldevex.adatper.ShopInfoListAdapter;
import com.aldevex.adatper.WashShopPopListAdapter;
import com.aldevex.bean.IdAndText;
import com.aldevex.bean.ShopInfo;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家文字版列表
 * 
 */
public class MerchantsWordListActivity extends Activity {
	
	private static final String TAG = "MerchantsWordListActivity";
	BMapApiDemoApp app;
	private View panel_top;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private ListView listView;
	/**
	 * Shared loading dialog: initData and moreInit each store a new one here, and dialogDismiss
	 * hides whichever one is current.
	 */
	private Dialog dialog = null;

	private Button btn_hot;
	private Button btn_price;
	private Button btn_distance;
	private Button btn_shaixuan;
	
	private Button btn_paixu;
	private Button btn_city;
	
	private LinearLayout linLayout;
	
	private EditText etSousuo;
	
	// 弹出选择列表
	private ListView popSelectList;
	// 商家列表
	ShopInfoListAdapter shopInfoListAdapter = null;
	

	/**
	 * Inflated in initView and added to the list once, so it stays below every adapter that
	 * initData installs later.
	 */
	private LinearLayout list_footer;
	
	/**
	 * Its text also acts as state: the click handler loads another page only when it holds the
	 * label that the search handlers set while rows remain.
	 */
	private TextView tv_more;
	private LinearLayout loading;
	private LinearLayout tv_more_lay; 
	
	private TextView nodata;
	
	/**
	 * Banner container, hidden when the notice request fails, returns a non-200 status, or returns
	 * malformed JSON or an empty data array.
	 */
	private RelativeLayout ggLay;
	private TextView gonggao;
	
	/**
	 * Only the most recently shown popup is kept here, and closePopWin dismisses that one.
	 */
	private PopupWindow mPopWin;
	
	boolean b_hot = true ;
	boolean b_price = true;
	boolean b_distance = true;
	boolean b_shaixuan = true;
	/**
	 * Sort key sent as the order param; it stays empty until a sort button or a sort popup item
	 * sets one of the shaixuanzhi values.
	 */
	private String order = "";
	/**
	 * The three filter flags are sent as yh, xc and yy and hold "0" or "1". Only onActivityResult
	 * changes them, and they go out as extras when the filter screen opens.
	 */
	private String yhui= "0";
	private String xche= "0";
	private String yyue= "0";
	
	// 经纬度信息
	double longitude = 0.0;
	/**
	 * Each location callback updates these. The search sends longitude as x and latitude as y, so
	 * both stay 0.0 until the first fix.
	 */
	double latitude = 0.0;
	
	// 记录分页
	private int page= 1;
	/**
	 * page is the next page to request. pageSize stays 10 for every search, and together with
	 * totalCount, the server's count field, these decide whether the more label is shown.
	 */
	private int pageSize= 10;
	private int totalCount = 0;
	
	// 排序选择界面
	private LinearLayout shaixuanLayout;
	
	// 定位地图相关
	// 定位SDK的核心类
	LocationClient mLocClient;
	// 定位图层
	LocationData locData = null;
	// 定位监听函数
	public MyLocationListenner myListener = new MyLocationListenner();
	
	/**
	 * Gate for the one automatic search: the first location callback sees 1, runs initData and
	 * sets it to 2, so later callbacks only refresh the coordinates.
	 */
	private int count =1 ;
	/**
	 * Placeholder text until the notice request succeeds; adClick forwards whatever this holds at
	 * the moment it is clicked.
	 */
	private String ggText = "加载中。。。";
	
	
	// 排序选择项文字数组和值数组
	private String[] shaixuan = { "热度最高", "价格最低", "距离最近"};
	/**
	 * Parallel to shaixuan: index i pairs a label with the order key sent to the server, so both
	 * arrays must keep the same length and order.
	 */
	private String[] shaixuanzhi = { "hot_desc", "money_asc", "distance_asc"};

	
	private String[] city = { "郑州市","开封市", "洛阳市", "平顶山市", "安阳市",
			"鹤壁市", "新乡市", "焦作市", "许昌市", "漯河市", "三门峡市", "南阳市", "商丘市", "信阳", "周口市",
			"驻马店市", "济源市", "濮阳市"};
	/**
	 * Parallel to city: picking the name at index i sends the id at the same index as the city
	 * param, so the two arrays must stay aligned.
	 */
	private String[] cityzhi = { "2", "6", "8", "10", "11","12", "13", "14", "16", "17", "18", "19", "20", "21", "22",
			"23","24", "106"};
	/**
	 * Empty until a city is picked, so searches before that send an empty city param.
	 */
	private String cityid = "";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_merchants_wordlist);

		// initView has to run first because the location callback ends in initData, which reads
		// etSousuo, listView and the footer views that initView looks up.
		initView();
		initlocation();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 获取每一行的对象
				ShopInfo shopInfo = (ShopInfo) arg0.getItemAtPosition(arg2);
				// Rows without a ShopInfo, such as the footer added with no data object, give null
				// here and are ignored.
				if (shopInfo == null) {
					return;
				}

				// 获取到数据传给下一界面
				Intent intent = new Intent(MerchantsWordListActivity.this,
						MerchantsDetailsActivity.class);
				intent.putExtra("ShopInfo", shopInfo);
				// Request code 99 is shared with the map screen. A result code of 100 from either
				// screen makes onActivityResult finish this list with 100 as well.
				MerchantsWordListActivity.this.startActivityForResult(intent, 99);
			}
		});
		
		// 更多
		tv_more.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Only the label that the handlers set while rows remain starts a load; any other
				// text means the end was reached, so a toast is shown instead.
				if ("更多".equals(tv_more.getText().toString().trim())) {
					// 弹出footview加载更多
					Log.i(TAG, "gengduo!!!");
					// Hides the footer text while the next page loads; every outcome of moreInit
					// (success, non-200, parse error, failure) makes it visible again.
					tv_more_lay.setVisibility(View.GONE);
					moreInit();
					
				}else{
					Util.displayToast(MerchantsWordListActivity.this,"没有更多数据了");
				}
			}

		});
		
		// 公告
		initGongGao();
	}
	
	/**
	 * 定位信息
	 */
	public void initlocation(){
		// Fixes are delivered to myListener; the client keeps running until onDestroy stops it.
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		
		mLocClient.registerLocationListener(myListener);
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll coordinates are what the search later sends as x and y.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		// A nonzero scan span asks for repeated fixes, so onReceiveLocation keeps refreshing the
		// coordinates while the client runs.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
	}

	/**
	 * 初始化排序
	 * 
	 * @param width
	 * @param height
	 */
	public void showPopShaixuan(int width, int height) {

		// Inflates a fresh layout on each call and stores it in the shared shaixuanLayout field,
		// replacing anything the city popup left there.
		shaixuanLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_select, null);
		popSelectList = (ListView) shaixuanLayout
				.findViewById(R.id.pop_select_listview);
		
		// Each entry carries the order key as id, the label as text and its index as typeId.
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		
		for (int i = 0; i < shaixuan.length; i++) {
			IdAndText idAndText = new IdAndText();
			idAndText.setId(shaixuanzhi[i]);
			idAndText.setText(shaixuan[i]);
			idAndText.setTypeId(i+"");
			
			cityLList.add(idAndText);
		}

		WashShopPopListAdapter city =new WashShopPopListAdapter(MerchantsWordListActivity.this, cityLList, false, -1);
		popSelectList.setAdapter(city);
		
		// The popup gets the summed height of its rows rather than a share of the screen, so all
		// three sort options fit exactly.
		int totalHeight = 0;
		int len = city.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = city.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size before
			// it is attached.
			listItem.measure(0, 0);// 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
		}
		Log.i(TAG, "width:"+popSelectList.getWidth()+",height:"+totalHeight);
		// 可点击
		mPopWin = new PopupWindow(shaixuanLayout, width / 3, totalHeight, true);
		// 取消在显示的时候为其他控件的点击事件，true只能点击popwindow本身
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		// 在某个控件位置的某个方向show出来
		mPopWin.showAsDropDown(btn_paixu, 0, 1);
		mPopWin.update();
		
		// 设置选项点击事件
		popSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
				Log.i(TAG, "id:"+idAndTextt.getId()+",text:"+idAndTextt.getText());
				// Hides the inflated content; closePopWin then dismisses the window itself.
				shaixuanLayout.setVisibility(View.GONE);
				btn_paixu.setText(idAndTextt.getText());
				// A new sort starts again at page 1, so initData replaces the list instead of
				// continuing the old paging.
				page = 1;
				order = idAndTextt.getId();
				initData();
				closePopWin();
			}
		});

	}

	/**
	 * 关闭弹出框
	 */
	private void closePopWin() {
		if (mPopWin != null && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
	}
	

	/**
	 * 初始化地区
	 * 
	 * @param width
	 * @param height
	 */
	public void showPopCity(int width, int height) {

		// Unlike the sort popup, this one gets a fixed two-thirds of the container height, and the
		// city list scrolls inside it.
		shaixuanLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_select, null);
		popSelectList = (ListView) shaixuanLayout
				.findViewById(R.id.pop_select_listview);
		
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		
		for (int i = 0; i < city.length; i++) {
			IdAndText idAndText = new IdAndText();
			idAndText.setId(cityzhi[i]);
			idAndText.setText(city[i]);
			idAndText.setTypeId(i+"");
			
			cityLList.add(idAndText);
		}
		
		// 设置数据源
		WashShopPopListAdapter city =new WashShopPopListAdapter(MerchantsWordListActivity.this, cityLList, false, -1);
		popSelectList.setAdapter(city);
		
		// 可点击
		mPopWin = new PopupWindow(shaixuanLayout, width / 3,
				(height * 2) / 3, true);
		// 取消在显示的时候为其他控件的点击事件，true只能点击popwindow本身
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		// 在某个控件位置的某个方向show出来
		mPopWin.showAsDropDown(btn_city, 0, 1);
		mPopWin.update();
		
		// 设置选项点击事件
		popSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
				Log.i(TAG, "id:"+idAndTextt.getId()+",text:"+idAndTextt.getText());
				shaixuanLayout.setVisibility(View.GONE);
				btn_city.setText(idAndTextt.getText());
				page = 1;
				// The id comes from cityzhi at the picked index and stays set for every later
				// search, including more pages.
				cityid = idAndTextt.getId();
				initData();
				closePopWin();
			}
		});

	}

	/**
	 * 初始化公告 获得网络数据
	 */
	public void initGongGao() {
		RequestParams params = new RequestParams();
		params.put("a", "get");
		params.put("type", "2");
		chlient.chlientPost("http://api.shoplist.example:1753/ad/notice.aspx", params,
				MerchantsWordListActivity.this,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "商家列表公告：" + content);
						JSONObject json;
						try {
							json = new JSONObject(content);
							String status = json.optString("status");
							// Status is compared as a string; optString turns a numeric 200 in the
							// JSON into "200", so both forms match.
							if ("200".equals(status)) {
								JSONArray dataJsonArray = json
										.optJSONArray("data");
								if (dataJsonArray.length() == 0) {
									// 没有公告显示
									ggLay.setVisibility(View.GONE);

								} else {
									for (int i = 0; i < dataJsonArray.length(); i++) {

										JSONObject item = dataJsonArray
												.getJSONObject(0);
										ggText = item.optString("remark")
												+ " "
												+ item.optString("addTime");
									}
									// The banner shows the composed remark and addTime text, and
									// adClick forwards that same text.
									gonggao.setText(ggText);
								}
							} else {
								ggLay.setVisibility(View.GONE);
							}
						} catch (JSONException e1) {
							// Malformed JSON hides the banner in the same way as a non-200 status.
							ggLay.setVisibility(View.GONE);
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###" + content);
						ggLay.setVisibility(View.GONE);
					}
				});

	}

	/**
	 * 公告跳转显示详情
	 * 
	 * @param v
	 */
	public void adClick(View v) {
		Intent intent = new Intent(this, AdActivity.class);
		// Before a notice loads, this passes the loading placeholder.
		intent.putExtra("adText", ggText);
		startActivity(intent);

	}

	/**
	 * 初始化数据 获得网络数据
	 */
	public void initData() {
		// Hides any dialog still showing before the field is overwritten, so the older dialog does
		// not stay on screen with no reference to dismiss it.
		dialogDismiss();
		dialog = Util.createLoadingDialog(MerchantsWordListActivity.this,
				"请稍候。。。");
		dialog.show();
		
		//接收到的值
		String strSs =etSousuo.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("a", "search");
		Log.i(TAG, "NET : Lat!!!!: "+latitude + " Lng: "+ longitude);
		// These are 0.0 when a search runs before the first fix.
		params.put("x", ""+longitude);
		params.put("y", ""+latitude);
		params.put("key", strSs);
		params.put("yh", yhui);
		params.put("yy", yyue);
		params.put("xc", xche);
		params.put("order", order);
		params.put("city",cityid);
		params.put("pageno", ""+page);
		params.put("pagesize", ""+pageSize);
		
		chlient.chlientPost("http://api.shoplist.example:1753/map/markersearch.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "文字版商家列表返回：" + content);
						dialogDismiss();
						// An empty body shows the empty-state text but leaves the adapter and
						// footer as they were.
						if (content.length()!=0) {
							
							JSONObject json;
							try {
								json = new JSONObject(content);
								String status = json.optString("status");
								String message = json.optString("message");
								if ("200".equals(status)) {
									dialogDismiss();
									// count is the total number of matches, not the rows in this
									// page; optInt gives 0 when it is absent, which makes the
									// paging check below report no more rows.
									totalCount = json.optInt("count");
									if(json != null && !json.equals("")){
										List<ShopInfo> list =new ArrayList<ShopInfo>();
										JSONArray jsonArray = json.optJSONArray("data");
									    // For an empty page, an empty adapter replaces the old one
									    // so rows from an earlier search disappear, and the footer
									    // is marked as finished.
									    if(jsonArray.length()==0){
									    	listView.setVisibility(View.GONE);
									    	nodata.setVisibility(View.VISIBLE);
									    	// 商家列表
											shopInfoListAdapter = new ShopInfoListAdapter(MerchantsWordListActivity.this,
													list,listView);
											listView.setAdapter(shopInfoListAdapter);
											tv_more_lay.setVisibility(View.VISIBLE);
											tv_more.setText("没有更多数据了");
											return;
									    }
										listView.setVisibility(View.VISIBLE);
								    	nodata.setVisibility(View.GONE);
										// Missing fields fall back to optInt's 0, optDouble's NaN
										// and optString's empty string, so an item never fails
										// only because a key is absent.
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject item = jsonArray.getJSONObject(i);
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
											list.add(shopInfo);
										}
										
										
										// 商家列表
										shopInfoListAdapter = new ShopInfoListAdapter(MerchantsWordListActivity.this,
												list,listView);
										// A new adapter replaces the old one; this is how a reset
										// to page 1 drops earlier rows, and moreInit later appends
										// to this same instance.
										listView.setAdapter(shopInfoListAdapter);
										
										Log.i(TAG, "页码："+page+" 页量："+pageSize+" 总量："+totalCount);
										
										// The list holds page*pageSize rows only if every page
										// came back full; "more" stays on while that count is
										// below totalCount. Example: pageSize 10, count 25: page 1
										// shows 10 and page becomes 2; page 2 gives 20, still not
										// over 25, so page becomes 3; page 3 gives 30 > 25 and
										// loading stops. With count exactly 20 page 2 gives 20,
										// which reaches the count, so loading stops there.
										if ((page * pageSize) >= totalCount) {
											tv_more_lay.setVisibility(View.VISIBLE);
											tv_more.setText("没有更多数据了");

										} else {
											page++;
											tv_more_lay.setVisibility(View.VISIBLE);
											tv_more.setText("更多");

										}
										
									}
									
								} else {
									// A non-200 status shows the server message and clears the
									// list in the same way as an empty page.
									dialogDismiss();
									Util.displayToast(MerchantsWordListActivity.this,
											message);
									listView.setVisibility(View.GONE);
									nodata.setVisibility(View.VISIBLE);
									List<ShopInfo> list =new ArrayList<ShopInfo>();
									// 商家列表
									shopInfoListAdapter = new ShopInfoListAdapter(MerchantsWordListActivity.this,
											list,listView);
									listView.setAdapter(shopInfoListAdapter);
									tv_more_lay.setVisibility(View.VISIBLE);
									tv_more.setText("没有更多数据了");
								}
							} catch (JSONException e) {
								// On a parse error the previous list, page and footer text are
								// left unchanged.
								e.printStackTrace();
								Util.displayToast(MerchantsWordListActivity.this,
										"数据格式有误!");
								dialogDismiss();
							}						
						}else{
							listView.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(MerchantsWordListActivity.this,
								R.string.netNull);
						// A network failure closes the whole screen, whereas a failure in moreInit
						// keeps it open.
						finish();
					}
				});

	}
	
	/**
	 * 更多初始化
	 */
	public void moreInit(){
		dialog = Util.createLoadingDialog(MerchantsWordListActivity.this,
				"请稍候。。。");
		dialog.show();
		
		String strSs =etSousuo.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("a", "search");
		params.put("x", ""+longitude);
		params.put("y", ""+latitude);
		params.put("key", strSs);
		params.put("yh", yhui);
		params.put("yy", yyue);
		params.put("xc", xche);
		params.put("order", order);
		params.put("city",cityid);
		// page already holds the next page number, advanced by the previous successful load; the
		// other params match initData, so the appended rows follow the same sort, city, keyword
		// and filters.
		params.put("pageno", ""+page);
		params.put("pagesize", ""+pageSize);
		
		chlient.chlientPost("http://api.shoplist.example:1753/map/markersearch.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "更多文字版商家列表返回：" + content);
						dialogDismiss();
							JSONObject json;
							try {
								json = new JSONObject(content);
								String status = json.optString("status");
								String message = json.optString("message");
								if ("200".equals(status)) {
									dialogDismiss();
									if(json != null && !json.equals("")){
										List<ShopInfo> list =new ArrayList<ShopInfo>();
										JSONArray jsonArray = json.optJSONArray("data");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject item = jsonArray.getJSONObject(i);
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
											list.add(shopInfo);
											// shopInfoListAdapter is assigned only in initData, so
											// this append relies on a successful first load; the
											// more label appears only after one.
											shopInfoListAdapter.add(shopInfo);
											
										}
										
										
										// 商家列表
										listView.setAdapter(shopInfoListAdapter);
										
										Log.i(TAG, "页码："+page+" 页量："+pageSize+" 总量："+totalCount);
										
										
										// Points at the last row shown before this load, so the
										// list scrolls to where the new rows begin. Example:
										// pageSize 10 and page 2 give 9, the tenth row, and the
										// new rows start at index 10.
										int select = ((page-1)*pageSize)-1;
										Log.i(TAG, "select："+select);
										
										// Same end-of-list check as initData; totalCount is still
										// the value from the first page, because this handler does
										// not reread count.
										if ((page * pageSize) >= totalCount) {
											tv_more_lay.setVisibility(View.VISIBLE);
											tv_more.setText("没有更多数据了");
											listView.setSelection(select);
										} else {
											page++;
											tv_more_lay.setVisibility(View.VISIBLE);
											tv_more.setText("更多");
											listView.setSelection(select);
										}		
										
									}
									
								} else {
									// page is not advanced and the label still reads as more, so
									// the next click retries the same page.
									Util.displayToast(MerchantsWordListActivity.this,
											message);
									tv_more_lay.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(MerchantsWordListActivity.this,
										"数据格式有误!");
								tv_more_lay.setVisibility(View.VISIBLE);
							}				
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(MerchantsWordListActivity.this,
								R.string.netNull);
						tv_more_lay.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 按热度进行排序
	 * 
	 * @param view
	 */
	public void hot(View view) {
		
		// The chosen button gets the highlighted background and the other two the transparent
		// color; the sort popup sets the same order values without changing these backgrounds.
		btn_hot.setBackgroundResource(R.drawable.top_panal_btn_n);
		btn_price.setBackgroundResource(R.color.toumingse);
		btn_distance.setBackgroundResource(R.color.toumingse);
		
		// Same key as the first sort popup entry.
		order ="hot_desc";
		// 默认显示第一页
		page =1;
		// 初始化数据
		initData();

	}
	
	/**
	 * 按金额进行排序
	 * @param view
	 */
	public void price(View view){
		btn_price.setBackgroundResource(R.drawable.top_panal_btn_n);
		btn_hot.setBackgroundResource(R.color.toumingse);
		btn_distance.setBackgroundResource(R.color.toumingse);
		order = "money_asc";
		page =1;
		initData();
	}
	
	/**
	 * 按距离进行排序
	 * @param view
	 */
	public void distance(View view){
		btn_distance.setBackgroundResource(R.drawable.top_panal_btn_n);
		btn_price.setBackgroundResource(R.color.toumingse);
		btn_hot.setBackgroundResource(R.color.toumingse);
		order = "distance_asc";
		page=1;
		initData();
	}
	
	/**
	 * 筛选洗车
	 * 
	 * @param view
	 */
	public void shaixuan(View view) {

		Intent intent = new Intent(MerchantsWordListActivity.this,
				ShopShaixuanActivity.class);
		intent.putExtra("yhui", yhui);
		intent.putExtra("xche", xche);
		intent.putExtra("yyue", yyue);
		// Request code 0 sends the result to the filter branches of onActivityResult.
		startActivityForResult(intent, 0);
	}
	
	/**
	 * 地区筛选
	 * @param view
	 */
	public void cityClick(View view){
		
		// The container is measured at click time; the popup takes a third of its width.
		showPopCity(linLayout.getWidth(), linLayout.getHeight());
	}
	
	/**
	 * 排序
	 * @param view
	 */
	public void paixuClick(View view){
		
		showPopShaixuan(linLayout.getWidth(), linLayout.getHeight());
	}
	
	/**
	 * 搜索
	 * @param view
	 */
	public void sousuo(View view){
		// A new keyword search restarts at page 1; initData reads the keyword from etSousuo
		// itself.
		page=1;
		initData();
	}
	

	/**
	 * 初始化控件
	 */
	public void initView() {
		panel_top = (View) this.findViewById(R.id.shop_wordlist_panel_top);
		// 显示返回命令
		this.left_button = (Button) panel_top.findViewById(R.id.btn_top_left);
		this.left_button.setText("");

		// Both top buttons share clickListener, which tells them apart by view id.
		this.left_button.setOnClickListener(clickListener);

		// 显示右侧命令
		this.right_button = (Button) this.panel_top
				.findViewById(R.id.btn_top_right);
		this.right_button.setText("地图版");

		this.right_button.setOnClickListener(clickListener);

		// 标题
		this.top_title = (TextView) this.panel_top
				.findViewById(R.id.tv_top_center);
		this.top_title.setText("商家列表");

		// 商家列表
		listView = (ListView) findViewById(R.id.shop_wordlist_listview);

		btn_hot = (Button) findViewById(R.id.shop_wordlist_btn_hot);
		
		btn_price = (Button) findViewById(R.id.shop_wordlist_btn_price);
		btn_distance = (Button) findViewById(R.id.shop_wordlist_btn_distance);
		btn_shaixuan = (Button) findViewById(R.id.shop_wordlist_btn_screening);
		
		etSousuo = (EditText) findViewById(R.id.shop_wordlist_et_sousuo);

		// 脚布局
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.merchants_wordlist_footer, null);

		// These views live in the footer, not in the activity layout, so they are looked up on
		// list_footer.
		tv_more = (TextView) list_footer.findViewById(R.id.mc_wl_ft_tv_more);
		loading = (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_loading);
		tv_more_lay = (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_tv);
		
		// 加载底部信息
		listView.addFooterView(list_footer);
		
		nodata = (TextView) findViewById(R.id.shop_wordlist_nodata_text);
		
		ggLay = (RelativeLayout) findViewById(R.id.shop_wordlist_lay_ed);
		gonggao = (TextView) findViewById(R.id.shop_wordlist_et_text_gonggao);
		
		btn_paixu = (Button) findViewById(R.id.shop_wordlist_btn_paixu);
		btn_city = (Button) findViewById(R.id.shop_wordlist_btn_city);
		// Its size sets the popup dimensions in cityClick and paixuClick.
		linLayout = (LinearLayout) findViewById(R.id.shop_wordlist_all_lay);
		
	}


	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right:
				Intent intent = new Intent(MerchantsWordListActivity.this,
						ShopMapActivity.class);
				// Uses request code 99, like the detail screen, so a result code 100 from the map
				// also closes this list.
				startActivityForResult(intent, 99);
				break;
			}
		}
	};

	/**
	 * 返回筛选页信息
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:"
				+ resultCode);
		// Request code 0 is the filter screen; each result code from 1 to 7 maps to a fixed set of
		// the xc, yh and yy flags sent with the search. Code 8 changes nothing and sends no
		// request; code 9 clears all three.
		if ((requestCode == 0) && (1 == resultCode)) {

			page = 1;
			xche = "1";
			yhui = "0";
			yyue = "0";
			initData();

		} else if ((requestCode == 0) && (2 == resultCode)) {

			page = 1;
			xche = "1";
			yhui = "1";
			yyue = "0";
			initData();

		} else if ((requestCode == 0) && (3 == resultCode)) {

			page = 1;
			xche = "1";
			yhui = "0";
			yyue = "1";
			initData();

		} else if ((requestCode == 0) && (4 == resultCode)) {

			page = 1;
			xche = "0";
			yhui = "1";
			yyue = "1";
			initData();

		} else if ((requestCode == 0) && (5 == resultCode)) {

			page = 1;
			xche = "1";
			yhui = "1";
			yyue = "1";
			initData();

		} else if ((requestCode == 0) && (6 == resultCode)) {

			page = 1;
			xche = "0";
			yhui = "1";
			yyue = "0";
			initData();

		} else if ((requestCode == 0) && (7 == resultCode)) {

			page = 1;
			xche = "0";
			yhui = "0";
			yyue = "1";
			initData();

		} else if ((requestCode == 0) && (8 == resultCode)) {

		} else if ((requestCode == 0) && (9 == resultCode)) {

			page = 1;
			xche = "0";
			yhui = "0";
			yyue = "0";
			initData();

		} else if (99 == requestCode&& 100 ==resultCode){
			
			// Passes result 100 on to whatever started this list and then closes it, so a 100 from
			// the detail or map screen unwinds through this screen.
			setResult(100, null);
			finish();
			
		}

		// Runs after the branches for every request and result code.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 关闭加载框
	 */
	public void dialogDismiss() {
		// Does nothing when no dialog has been created yet or when it is already hidden.
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 定位数据返回
	 *
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			
			if (location != null) {			
                String addStr = String.format("您当前的位置:\r\n经度:%f\r\n纬度:%f",
        				location.getLongitude(),location.getLatitude());		
                
        		// 添加了成员变量
                longitude = location.getLongitude();
        		latitude = location.getLatitude();
        		
        		//网络数据
                if(count == 1){
                	initData();
                	count = 2;
                }
        		
				}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null){
	            return ;
	        } 
		}
		
	}


	/**
	 * @see 页面暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.w("Baidu Mobstat", "onPause()");
		StatService.onPause(this);
	}

	/**
	 * @see 页面恢复
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.w("Baidu Mobstat", "OnResume()");
		StatService.onResume(this);
	}

	/**
	 * 页面结束
	 */
	@Override
	protected void onDestroy() {
		// Stops location updates so the listener no longer calls initData or writes fields after
		// the screen is gone.
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}


}
