/*
 * Shows a searchable, paged list of car maintenance packages fetched from a search endpoint, with
 * filters for city, region, car, business type and sort order. onCreate reads the initial filters
 * from the launching intent, builds the views and starts the location client, and the first
 * location fix calls initData, which loads page 1 into a new adapter. Tapping the footer while it
 * reads "更多" calls moreInit, which appends the next page to that same adapter, so moreInit depends
 * on an earlier initData. The filter buttons open picker activities, and onActivityResult stores
 * the chosen ids, resets page to 1 and reloads. Both requests share the filter fields, the
 * coordinates, page, totalCount, the adapter and the loading dialog.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.aldevex.adatper.BaoyangWordListAdapter;
import com.aldevex.bean.Baoyang;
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
 * 保养套餐列表(搜索)
 *
 */
public class BaoyangWordListActivity extends Activity {
	private static final String TAG = "BaoyangWordListActivity";
	private View panel_top;
	private TextView top_title;
	private Button left_button, right_button;

    private EditText etSousuo;
    private Button btn_one, btn_two, btn_three, btn_four;
    private String cityBtnStr, carBtnStr;

    private ListView listView;// 列表
    private TextView tv_more;
    private LinearLayout list_footer,loading;
    private TextView nodata;
    private LinearLayout tv_more_lay;
    private RelativeLayout linLayout;

	private PopupWindow mPopWin;
	/**
	 * The one loading dialog shared by both requests: initData dismisses any dialog still showing
	 * before making a new one, while moreInit only replaces the reference.
	 */
	private Dialog dialog = null;
	BaoyangWordListAdapter baoyangWordListAdapter = null;
	/**
	 * Starts as "distance" and is sent as the order parameter until the sort picker replaces it.
	 */
	private String shaixuanStr = "distance";// 排序的类型
    private String yewuStr="";// 业务类型
	private String cityId = "", quyuId = "", brandId = "", carId = "", idd = "";// cityId城市id;quyuId区域id;brandId车辆品牌编号;carId车辆车系编号;idd车辆车型编号
    /**
     * Coordinates from the latest location fix, sent as x (longitude) and y (latitude); a search
     * started before the first fix sends 0 for both.
     */
    double longitude = 0, latitude = 0;
    /**
     * page is the 1-based page the next request will ask for; it only moves forward after a
     * response shows more rows remain. totalCount holds the server's "count" from the last
     * successful response.
     */
    private int page = 1, pageSize = 8, totalCount = 0;

	LocationClient mLocClient;
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Set to 1 until the first location fix has started the initial load, then set to 2 so later
	 * fixes only update the coordinates.
	 */
	private int count = 1;

	private String yewuBtnStr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoyang_wordlist);

		// getStringExtra returns null for any extra the caller did not set, and these values go
		// straight into the request parameters.
		cityId = getIntent().getStringExtra("cityId");
		quyuId = getIntent().getStringExtra("quyuId");
		cityBtnStr = getIntent().getStringExtra("cityName");
		brandId = getIntent().getStringExtra("brandId");
		carId = getIntent().getStringExtra("carId");
		idd = getIntent().getStringExtra("idd");
        strLichengid = getIntent().getStringExtra("lichengId");
		carBtnStr = getIntent().getStringExtra("carName");
        yewuStr = getIntent().getStringExtra("yewuId");
		yewuBtnStr = getIntent().getStringExtra("yewuName");
        // A business type id of "0" becomes an empty string before it is sent as batchType;
        // onActivityResult applies the same rule to request 55.
        if( "0".equals(yewuStr) ){
            yewuStr = "";
        }
		// initView labels the filter buttons from cityBtnStr, carBtnStr and yewuBtnStr, so it has
		// to run after the intent reads above.
		initView();
// 设置更新时间
		SharedPreferences pres = getSharedPreferences("set", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pres.edit();
		editor.putString("new_time", Util.GetNowDatee());
		editor.commit();
		// The list is not requested here; the first fix delivered to myListener triggers initData.
		initlocation();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Baoyang baoyang = (Baoyang) parent.getItemAtPosition(position);
				// Tapping the footer row gives a null item, because it was added without data, so
				// the tap is ignored.
				if (baoyang == null) {
					return;
				}
				// ctype 6 and 7 both open the package detail screen and differ only in the boolean
				// "flag" extra; ctype 5 opens the coupon detail screen; any other ctype does
				// nothing.
				if ( baoyang.getCtype() == 6) {
					Intent intent = new Intent(BaoyangWordListActivity.this,BaoyangDaDetailsActivity.class);
					Log.i(TAG, "id:"+baoyang.getId());
					intent.putExtra("id", baoyang.getId()+"");
					intent.putExtra("flag", true);
					// Request code 1000 is checked in onActivityResult: if the detail screen
					// returns result 1000, this activity also returns 1000 and closes.
					startActivityForResult(intent, 1000);
				}else if (baoyang.getCtype() == 7) {
					Intent intent = new Intent(BaoyangWordListActivity.this,BaoyangDaDetailsActivity.class);
					Log.i(TAG, "id:"+baoyang.getId());
					intent.putExtra("id", baoyang.getId()+"");
					intent.putExtra("flag", false);
					startActivityForResult(intent, 1000);
				}else if (baoyang.getCtype() == 5) {
					Intent intent = new Intent(BaoyangWordListActivity.this,BaoyangCouponDetailsActivity.class);
					Log.i(TAG, "id:"+baoyang.getId());
					intent.putExtra("id", baoyang.getId()+"");
					startActivityForResult(intent, 1000);
				}
			}
		});
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer text also records whether more pages exist: only "更多" starts a load,
				// and any other text shows a toast.
				if( "更多".equals(tv_more.getText().toString().trim()) ){
					Log.i(TAG, "gengduo!!!");
					// Hiding the footer blocks repeated taps while the request is running; every
					// outcome in moreInit makes it visible again.
					tv_more_lay.setVisibility(View.GONE);
					moreInit();
				}else{
					Util.displayToast(BaoyangWordListActivity.this, "没有更多数据了");
				}
			}
		});
	}
	public void initlocation(){
		mLocClient = new LocationClient(this);// 定位SDK的核心类
		locData = new LocationData();// 定义数据结构接口
		mLocClient.registerLocationListener(myListener);// 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");

         // 设置发起定位请求的间隔，单位ms
        option.setScanSpan(1000);

        // 设置定位sdk的服务名称
        option.setServiceName("com.baidu.location.service_v2.9");

        // The options must be set before start. With a 1000 ms scan span the listener gets a fix
        // about once a second, which keeps the coordinates current, but only the first fix loads
        // the list.
        mLocClient.setLocOption(option);
        mLocClient.start();
	}
	public void initData(){
		// Closes a dialog left by an earlier request so that two loading dialogs are never
		// stacked.
		dialogDismiss();
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		String strSs = etSousuo.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("a", "search");
    Log.i(TAG, "NET : Lat!!!!: "+latitude+" Lng: "+longitude);
		params.put("x", longitude+"");
		params.put("y", latitude+"");
		params.put("key", strSs);
		params.put("cityid", cityId);
		params.put("regionsid", quyuId);
		params.put("brandid", brandId);
		params.put("cartypeid", carId);
		params.put("cartype2id", idd);
        params.put("batchType", yewuStr);
        params.put("mileageid",strLichengid);
        params.put("order", shaixuanStr);
        params.put("pageno", page+"");
        params.put("pagesize", pageSize+"");
        Log.i(TAG, "初始：x:"+longitude+" y:"+latitude+"key:"+strSs+" cityid:"+cityId+" regionsid:"+quyuId+" brandid:"+brandId+" cartypeid:"+carId+" cartype2id:"+idd+" ctype:"+yewuStr+" order:"+shaixuanStr+" pageno:"+page+" pagesize:"+pageSize + " mileageid:"+strLichengid);
		// Sends the same parameters as moreInit, but this response replaces the whole list, so
		// callers set page to 1 beforehand (the first load relies on page starting at 1).
		chlient.chlientPost("https://api.example/maintenance/search.aspx", params,BaoyangWordListActivity.this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "保养套餐列表返回："+response);
            dialogDismiss();
						// An empty body hides the list and shows nodata, while the adapter and
						// footer state stay as they were.
						if (response.length() != 0) {
							try {
								JSONObject json = new JSONObject(response);
								String status = json.optString("status");
								String message = json.optString("message");
                                if("200".equals(status)){
                                    // count is the total number of matching rows on the server,
                                    // not the size of this page, and it drives the more/no-more
                                    // decision below.
                                    totalCount = json.optInt("count");
									if (json != null && !json.equals("")) {
										List<Baoyang> list = new ArrayList<Baoyang>();
										JSONArray jaArray = json.optJSONArray("data");
                                        if( jaArray.length() !=0 ){
                                            listView.setVisibility(View.VISIBLE);
                                            nodata.setVisibility(View.GONE);
                                            for (int i = 0; i < jaArray.length(); i++) {
                                                JSONObject jo = jaArray.getJSONObject(i);
                                                Baoyang baoyang = new Baoyang();
                                                baoyang.setId(jo.optInt("id"));
                                                baoyang.setBatch_name(jo.optString("batch_name"));
                                                baoyang.setShop_name(jo.optString("shop_name"));
                                                baoyang.setShop_img(jo.optString("shopphoto"));
												baoyang.setCtype(jo.optInt("ctype"));
                                                baoyang.setImagephoto(jo.optString("imagephoto"));
                                                baoyang.setAddress(jo.optString("address"));
                                                baoyang.setOriginal_money(jo.optString("original_money"));
                                                baoyang.setSava_money(jo.optString("save_money"));
                                                baoyang.setBrand(jo.optInt("brand"));
                                                baoyang.setBrandName(jo.optString("brandname"));
                                                baoyang.setBrand_list(jo.optString("brand_list"));
												baoyang.setTrade(jo.optInt("trade"));
                                                baoyang.setLng(jo.optString("lng"));
                                                baoyang.setLat(jo.optString("lat"));
                                                baoyang.setDistance(jo.optDouble("distance"));
                                                baoyang.setCapacity_list(jo.optString("capacity_list"));
												list.add(baoyang);
											}
											// A new adapter drops any rows from an earlier search;
											// moreInit later appends to this instance.
											baoyangWordListAdapter = new BaoyangWordListAdapter(BaoyangWordListActivity.this,list,listView);
											listView.setAdapter(baoyangWordListAdapter);
                                            Log.i(TAG, "页码："+page+" 页量："+pageSize+" 总量："+totalCount);
                                            // page is advanced only when rows remain. With
                                            // pageSize 8 and count 20: page 1 gives 8 < 20, so
                                            // page becomes 2 and the footer shows "更多"; page 2
                                            // gives 16 < 20, so page becomes 3; page 3 gives 24 >=
                                            // 20, so the footer shows no more. With count 8, page
                                            // 1 gives 8 >= 8, so page stays 1.
                                            if( (page*pageSize) >= totalCount){
                                                tv_more_lay.setVisibility(View.VISIBLE);
                                            	tv_more.setText("没有更多数据了");
                                            }else{
                                                page++;
                                                tv_more_lay.setVisibility(View.VISIBLE);
                                                tv_more.setText("更多");
                                            }
										}else{
											listView.setVisibility(View.GONE);
											nodata.setVisibility(View.VISIBLE);
											baoyangWordListAdapter = new BaoyangWordListAdapter(BaoyangWordListActivity.this, list,listView);
											listView.setAdapter(baoyangWordListAdapter);
											tv_more_lay.setVisibility(View.VISIBLE);
											tv_more.setText("没有更多数据了");
										}
									}
								}else{
									// A status other than "200" shows the server's message and
									// empties the list with a new empty adapter.
									Util.displayToast(BaoyangWordListActivity.this, message);
									listView.setVisibility(View.GONE);
									nodata.setVisibility(View.VISIBLE);
									List<Baoyang> list = new ArrayList<Baoyang>();
									baoyangWordListAdapter = new BaoyangWordListAdapter(BaoyangWordListActivity.this, list,listView);
									listView.setAdapter(baoyangWordListAdapter);
									tv_more_lay.setVisibility(View.VISIBLE);
									tv_more.setText("没有更多数据了");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed body shows a toast and leaves the list and footer as
								// they were.
								Util.displayToast(BaoyangWordListActivity.this, "数据格式有误!");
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
						Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
						Util.displayToast(BaoyangWordListActivity.this,
								R.string.netNull);
					}
				});
	}
// 更多结果加载
public void moreInit(){
    // No dialogDismiss here, because the footer can only be tapped after initData's dialog has
    // already been closed.
    dialog = Util.createLoadingDialog(this, "请稍候。。。");
    dialog.show();
    String strSs = etSousuo.getText().toString().trim();
    RequestParams params = new RequestParams();
    params.put("a", "search");
  Log.i(TAG, "NET : Lat!!!!: "+latitude+" Lng: "+longitude);
    params.put("x", longitude+"");
    params.put("y", latitude+"");
    params.put("key", strSs);
    params.put("cityid", cityId);
    params.put("regionsid", quyuId);
    params.put("brandid", brandId);
    params.put("cartypeid", carId);
    params.put("cartype2id", idd);
    params.put("batchType", yewuStr);
    params.put("mileageid",strLichengid);
    params.put("order", shaixuanStr);
    // page is the value the previous response advanced to, so this asks for the page after the
    // rows already shown.
    params.put("pageno", page+"");
    params.put("pagesize", pageSize+"");
    Log.i(TAG, "初始：x:"+longitude+" y:"+latitude+"key:"+strSs+" cityid:"+cityId+" regionsid:"+quyuId+" brandid:"+brandId+" cartypeid:"+carId+" cartype2id:"+idd+" ctype:"+yewuStr+" order:"+shaixuanStr+" pageno:"+page+" pagesize:"+pageSize + " mileageid:"+strLichengid);
    chlient.chlientPost("https://api.example/maintenance/search.aspx", params,BaoyangWordListActivity.this,
            new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Log.i(TAG, "更多保养套餐列表返回："+response);
                    dialogDismiss();
                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.optString("status");
                        String message = json.optString("message");
                        if("200".equals(status)){
                            totalCount = json.optInt("count");
                            if (json != null && !json.equals("")) {
                                List<Baoyang> list = new ArrayList<Baoyang>();
                                JSONArray jaArray = json.optJSONArray("data");
                                if( jaArray.length() !=0 ){
                                    listView.setVisibility(View.VISIBLE);
                                    nodata.setVisibility(View.GONE);
                                    for (int i = 0; i < jaArray.length(); i++) {
                                        JSONObject jo = jaArray.getJSONObject(i);
                                        Baoyang baoyang = new Baoyang();
                                        baoyang.setId(jo.optInt("id"));
                                        baoyang.setBatch_name(jo.optString("batch_name"));
                                        baoyang.setShop_name(jo.optString("shop_name"));
                                        baoyang.setShop_img(jo.optString("shopphoto"));
										baoyang.setCtype(jo.optInt("ctype"));
                                        baoyang.setImagephoto(jo.optString("imagephoto"));
                                        baoyang.setAddress(jo.optString("address"));
                                        baoyang.setOriginal_money(jo.optString("original_money"));
                                        baoyang.setSava_money(jo.optString("save_money"));
                                        baoyang.setBrand(jo.optInt("brand"));
                                        baoyang.setBrandName(jo.optString("brandname"));
                                        baoyang.setBrand_list(jo.optString("brand_list"));
										baoyang.setTrade(jo.optInt("trade"));
                                        baoyang.setLng(jo.optString("lng"));
                                        baoyang.setLat(jo.optString("lat"));
                                        baoyang.setDistance(jo.optDouble("distance"));
                                        baoyang.setCapacity_list(jo.optString("capacity_list"));
                                        list.add(baoyang);
                                        // Each row is appended to the adapter that initData
                                        // created; this only works once that adapter exists, which
                                        // is true whenever the footer reads "更多".
                                        baoyangWordListAdapter.add(baoyang);
                                    }
                                    // Setting the same adapter again redraws the list from the
                                    // top, so the setSelection calls below move the view back near
                                    // the new rows.
                                    listView.setAdapter(baoyangWordListAdapter);
                                    Log.i(TAG, "页码："+page+" 页量："+pageSize+" 总量："+totalCount);
                                    // page is still the page just requested (it is advanced
                                    // below), so with pageSize 8 and page 3 this
                                    // is (3-1)*8-1 = 15, the last row of the previous page,
                                    // keeping the scroll position near where the appended rows
                                    // begin.
                                    int select = ((page-1)*pageSize)-1;
                                    // Same rule as in initData: page advances only while
                                    // page*pageSize is below totalCount.
                                    if( (page*pageSize) >= totalCount){
                                        tv_more_lay.setVisibility(View.VISIBLE);
                                        tv_more.setText("没有更多数据了");
                                        listView.setSelection(select);
                                    }else{
                                        page++;
                                        tv_more_lay.setVisibility(View.VISIBLE);
                                        tv_more.setText("更多");
                                        listView.setSelection(select);
                                    }
                                }else{
                                    // An empty page here replaces the adapter with an empty one,
                                    // which clears the rows already loaded and shows nodata.
                                    listView.setVisibility(View.GONE);
                                    nodata.setVisibility(View.VISIBLE);
                                    baoyangWordListAdapter = new BaoyangWordListAdapter(BaoyangWordListActivity.this, list,listView);
                                    listView.setAdapter(baoyangWordListAdapter);
                                    tv_more_lay.setVisibility(View.VISIBLE);
                                    tv_more.setText("没有更多数据了");
                                }
                            }
                        }else{
                            // On a non-200 status the loaded rows and page stay as they are, and
                            // the footer still reads "更多", so tapping it asks for the same page
                            // again.
                            Util.displayToast(BaoyangWordListActivity.this, message);
                            tv_more_lay.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.displayToast(BaoyangWordListActivity.this, "数据格式有误!");
                        dialogDismiss();
                        tv_more_lay.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(Throwable error, String content) {
                    dialogDismiss();
                    Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
                    Util.displayToast(BaoyangWordListActivity.this,
                            R.string.netNull);
                    // The footer was hidden by the tap handler; making it visible again lets the
                    // user retry, with page unchanged.
                    tv_more_lay.setVisibility(View.VISIBLE);
                }
            });
}
	/**
	 * 定位监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, and the coordinates keep their earlier values.
			if (location == null)
				return;
			String.format("您当前的位置:\r\n经度:%f\r\n纬度:%f",
					location.getLongitude(),location.getLatitude());
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			// 首次定位成功后加载列表
			if (count == 1) {
				initData();
				count = 2;
			}
		}
	}
	/**
	 * 选择城市区域
	 * @param v
	 */
	public void chengshiquyu(View v){
		// Each picker uses its own request code (33 city, 22 car, 55 business type, 66 sort), and
		// onActivityResult matches on these codes.
		Intent intent = new Intent(this,BaoyangSelectCityActivity.class);
		startActivityForResult(intent, 33);
	}
	/**
	 * 品牌车型
	 * @param v
	 */
	public void pinpaichexing(View v){
		Intent intent = new Intent(this,BrandPinpaiActivity.class);
		intent.putExtra("goFlag", true);
		startActivityForResult(intent, 22);
	}
	/**
	 * 业务类型
	 * @param v
	 */
	public void yewuleixing(View v){
		Intent intent = new Intent(this,BaoyangSelectOtherActivity.class);
		intent.putExtra("flag", 1);
		startActivityForResult(intent, 55);
	}
	/**
	 * 智能排序
	 * @param v
	 */
	public void julizuijin(View v){
		Intent intent = new Intent(this,BaoyangSelectOtherActivity.class);
		intent.putExtra("flag", 2);
		startActivityForResult(intent, 66);
	}
	/**
	 * 搜索
	 * @param v
	 */
	public void sousuo(View v){
		// Resets to the first page so the new keyword replaces the list instead of continuing an
		// earlier paging position.
		page = 1;
		initData();
	}
	public void initView(){
		panel_top = findViewById(R.id.by_wordlist_panel_top);
		left_button = (Button) panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) panel_top.findViewById(R.id.btn_top_right);
		right_button.setText("地图版");
		right_button.setOnClickListener(clickListener);

		top_title = (TextView) panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("汽车保养");
		listView = (ListView) findViewById(R.id.by_wordlist_listview);

		btn_one = (Button) findViewById(R.id.by_wordlist_btn_csqy);
		btn_two = (Button) findViewById(R.id.by_wordlist_btn_ppcx);
		btn_three = (Button) findViewById(R.id.by_wordlist_btn_ywlx);
		btn_four = (Button) findViewById(R.id.by_wordlist_btn_jlzj);
        etSousuo = (EditText)findViewById(R.id.by_wordlist_et_sousuo);

		// The footer holds the "更多" text and a loading layout. It is added before any setAdapter
		// call, which older ListView versions require for footers.
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.merchants_wordlist_footer, null);
        tv_more = (TextView) list_footer.findViewById(R.id.mc_wl_ft_tv_more);
		loading= (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_loading);
        tv_more_lay= (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_tv);
        listView.addFooterView(list_footer);

		nodata = (TextView) findViewById(R.id.by_wordlist_nodata_text);

		linLayout = (RelativeLayout) findViewById(R.id.by_lay_main);
        // These labels come from the intent extras read in onCreate; btn_four keeps its layout
        // text until a sort is picked.
        btn_one.setText(cityBtnStr);
        btn_two.setText(carBtnStr);
        btn_three.setText(yewuBtnStr);
	}
	// 监听事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right:
				Intent intent=new Intent(BaoyangWordListActivity.this,BaoyangShopMapActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		/**
		 * 展示车型的
		 */
		if ( 22 == requestCode && 22 == resultCode) {
			// Runs only when the car picker returns result code 22. It replaces brand, series,
			// model and mileage ids plus the button label, then reloads from page 1.
			brandId = data.getExtras().getString("pinpaiid");
			carId = data.getExtras().getString("chexiid");
			idd = data.getExtras().getString("niankuanid");
			carBtnStr = data.getExtras().getString("name");
            strLichengid = data.getExtras().getString("lichengid");
			Log.i(TAG, "pinpaiid:"+brandId+"#chexiid:"+carId+" niankuanid:"+idd+"#carname:"+carBtnStr+"#lichengId:"+strLichengid);
			btn_two.setText(carBtnStr);
			page = 1;
			initData();
		}
		/**
		 * 展示城市区域信息
		 */
		if ( 33 == requestCode && 33 == resultCode) {
			// The city picker replaces both cityId and quyuId together; only the city name is
			// shown on the button, and quyuName is logged but not displayed.
			cityId = data.getExtras().getString("cityId");
			quyuId = data.getExtras().getString("quyuId");
			String cityName = data.getExtras().getString("cityName");
			String quyuName = data.getExtras().getString("quyuName");
			Log.i(TAG, "cityId:"+cityId+"#quyuId:"+quyuId+"#cityName:"+cityName+"#quyuName:"+quyuName);
			btn_one.setText(cityName);
			page = 1;
			initData();
		}
		/**
		 * 展示业务类型
		 */
		if ( 55 == requestCode && 55 == resultCode) {
			// The chosen business type id becomes batchType, with "0" turned into an empty string
			// as in onCreate.
			String yewuId = data.getExtras().getString("id");
			String yewuName = data.getExtras().getString("name");
			Log.i(TAG, "id:"+yewuId+"#name:"+yewuName);
			page = 1;
			yewuStr = yewuId;
			if( "0".equals(yewuStr) ){
				yewuStr = "";
			}
			btn_three.setText(yewuName);
			initData();
		}
		/**
		 * 展示智能筛选
		 */
		if ( 66 == requestCode && 55 == resultCode) {
			// This branch needs request 66 together with result code 55; the chosen id replaces
			// shaixuanStr and is sent as order on the reload from page 1.
			String id = data.getExtras().getString("id");
			String name = data.getExtras().getString("name");
			Log.i(TAG, "id:"+id+"#name:"+name);
			page = 1;
			shaixuanStr = id;
			btn_four.setText(name);
			initData();
		}
		if ( 1000 == requestCode && 1000 == resultCode) {
			// Passes result 1000 back to the caller before closing, so a completed action on the
			// detail screen also closes this list.
			setResult(1000,null);
			finish();
		}
	}
	public void dialogDismiss(){
		// Does nothing when no dialog has been created yet or it is already hidden, so both
		// request callbacks can call it more than once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.w("Baidu Mobstat", "onPause()");
		// Paired with StatService.onResume in onResume so that the statistics SDK can time how
		// long this page is shown.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w(TAG, "OnResume()");
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			// Stops the one-second location updates so the listener does not keep changing this
			// activity's fields after it is destroyed.
			mLocClient.stop();
		}
		super.onDestroy();
	}

    /**
     * strLichengid is the mileage id sent as mileageid; it starts as "", is overwritten in
     * onCreate from the "lichengId" extra, and is replaced again by the car picker result.
     */
    private String carTem = "",strLichengid="";
    private String cityTem;
    private String quyuTem;
    private String brandTem;

    BMapApiDemoApp app;
}
