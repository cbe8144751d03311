/*
 * Shows one maintenance coupon with its shop and lets the user claim it. onCreate reads the coupon
 * id from the intent and loads the saved login, running auto-login only when both phone and
 * password are stored. It then binds the views, hiding the main layout, and starts location
 * updates. The first location fix supplies the coordinates for the couponinfo request, whose reply
 * fills the coupon and shop views, reveals the layout and stores the batch id that buy() posts
 * with a draw request. Results from the login, shop and success screens return through
 * onActivityResult, which either retries the claim or finishes with a result code.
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
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mobstat.StatService;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AutoLogin;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selritra.edu.cn.ScrollImage;

/**
 * 描述：保养优惠券详情
 */

public class BaoyangCouponDetailsActivity extends Activity{
	private static final String TAG = "BaoyangCouponDetailsActivity";
	BMapApiDemoApp app;
	private View sd_panel_top;//头部
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private String mobilee;//用户名
	private String pwddd;//密码
	private String loginsuccessinfo = "";
	/**
	 * Coupon batch id taken from the intent extra "id" and sent as batchid in the details request.
	 */
	private String id = "";
	private Dialog dialog = null;//对话框
	/**
	 * Kept apart from dialog so dialogDismiss only ever closes the loading dialog, never this
	 * message dialog.
	 */
	private Dialog dialogg = null;//对话框
	 /**
	  * Overwritten on every location fix, but initData runs only on the first fix, so the request
	  * carries that fix's coordinates.
	  */
	 double longitude=0.0;//经度
	 double latitude=0.0;//纬度
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Starts at 1 and becomes 2 after the first fix, so the details request is sent once however
	 * many fixes arrive.
	 */
	private int count =1;
	private TextView syts;//库存量
	private TextView xj;//现金
	private TextView note;//优惠券名
	private TextView dis;//可优惠用详情
	private TextView youxiaoqi;//有效期
	private TextView shop_name;//商家名
	private TextView shop_add;//商家地址
	private TextView shop_distance;//商家距离
	private TextView shop_phone;//商家电话
	ScrollImage scrollImage;
	private RelativeLayout rLayout;//主布局
	/**
	 * Shop coordinates scaled by 1E6 and truncated to int, then passed to the map screen; both
	 * stay 0 until the details reply arrives.
	 */
	int lat = 0;//纬度
	int log = 0;//经度
	String shopName = "";
	LocationClient mLocClient;
	List<String> listpic;
	List<String> listTitle;
	List<String> listUrl = null;
	private String shopId = "";
	/**
	 * Filled from data.id in a successful details reply; until then it is empty, and buy() would
	 * post an empty batchid.
	 */
	private String batch_id_str = "";
	 @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.activity_baoyang_coupon_detail);
	        id = getIntent().getStringExtra("id");
	        // Must run before the check below because it sets mobilee and pwddd; their "" defaults
	        // keep them non-null for length().
	        getUserInfo();
			if(mobilee.length() == 0 || pwddd.length() == 0){
			}else {
				AutoLogin.checkLogin(BaoyangCouponDetailsActivity.this);
			}
			
	        // Views are bound before location starts because the first fix leads to initData,
	        // whose reply handler writes into these views.
	        initView();
	        initlocation();
	    }
	 /**
	  * 描述：初始化百度定位
	  */
	 public void initlocation(){
	 	mLocClient = new LocationClient(BaoyangCouponDetailsActivity.this);  	      
	        locData = new LocationData();  	      
	        mLocClient.registerLocationListener( myListener );           	    
	        LocationClientOption option = new LocationClientOption();  	      
	        // GPS on, bd09ll coordinates and a 1000 ms scan span, so fixes repeat about once a
	        // second; count limits the data load to the first one.
	        option.setOpenGps(true);// 打开gps  	      
	        option.setCoorType("bd09ll"); // 设置坐标类型  	      
	        option.setServiceName("com.baidu.location.service_v2.9");  	      
	        option.setScanSpan(1000);     
	        mLocClient.setLocOption(option);  	      
	        // From here fixes go to myListener until onDestroy stops the client.
	        mLocClient.start(); 
	 }
	 
	protected void initView() {
		sd_panel_top = findViewById(R.id.by_coupon_dt_panel_top);
		left_button = (Button) sd_panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) sd_panel_top.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) sd_panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("优惠券详情");
		syts = (TextView) findViewById(R.id.by_coupon_dt_tv_sysj);
		xj = (TextView) findViewById(R.id.by_coupon_dt_tv_xj);
		note = (TextView) findViewById(R.id.by_coupon_dt_tv_batch_name);
		dis = (TextView) findViewById(R.id.by_coupon_dt_tv_dis);
		youxiaoqi = (TextView) findViewById(R.id.by_coupon_dt_tv_riqi);
		shop_name = (TextView) findViewById(R.id.by_coupon_dt_tv_shop_name);
		shop_add = (TextView) findViewById(R.id.by_coupon_dt_tv_shop_add);
		shop_distance = (TextView) findViewById(R.id.by_coupon_dt_tv_shop_distance);
		shop_phone = (TextView) findViewById(R.id.by_coupon_dt_tv_shop_phone);
		scrollImage = (ScrollImage) findViewById(R.id.by_coupon_dt_simage);
		rLayout = (RelativeLayout) findViewById(R.id.by_coupon_dt_rlay_main);
		// Stays hidden until a details reply with status 200 makes it visible.
		rLayout.setVisibility(View.GONE);
	}
	/**
	 * 描述：购买
	 */
	public void buy(View view){
		buy();
	}
	
	/**
	 * 描述：进入商家详情
	 */
	public void jinruShop(View view){
		// shopId is empty until details load, so taps before then do nothing; request code 1000
		// matches the relay branch in onActivityResult.
		if(shopId.length()!= 0){
			Intent intent = new Intent(BaoyangCouponDetailsActivity.this,BaoyangShopDetailsActivity.class);
			intent.putExtra("shopId", shopId);
			startActivityForResult(intent, 1000);
		}
		
	}
	
	/**
	 * 描述：进入商家地图页
	 */
	public void jinruMap(View view){
		Intent intent = new Intent(BaoyangCouponDetailsActivity.this,ShopLocationActivity.class);
		intent.putExtra("lng", log);
		intent.putExtra("lat", lat);
		intent.putExtra("shopName", shopName);
		startActivity(intent);
	}
	
	/**
	 * 描述：购买
	 */
	public void buy(){
		// Posts a=draw with the stored batch id behind a loading dialog that both callbacks
		// dismiss.
		dialog = Util.createLoadingDialog(
				BaoyangCouponDetailsActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params=new RequestParams();  
  	    params.put("a", "draw");
  	    Log.i(TAG,"batchid"+batch_id_str);
  	    params.put("batchid", batch_id_str);
  		chlient.chlientPost("http://api.carservice.example/maintenance/coupon.aspx", params, BaoyangCouponDetailsActivity.this,
  				new AsyncHttpResponseHandler() {
  					public void onSuccess(String response) {
  						dialogDismiss();
  						Log.i(TAG, "领取优惠券返回：" + response);
  						try {
  							JSONObject json = new JSONObject(response);
  							String status = json.optString("status");
  							String message = json.optString("message");
  							// Status 200 opens the success screen with the returned cardid; 405
  							// opens login with request code 10, and a login result of 1 makes
  							// onActivityResult call buy() again.
  							if ("200".equals(status)) {
  								String cardid = json.optString("cardid");
  								Intent intent = new Intent(BaoyangCouponDetailsActivity.this, PayTeamSuccessActivity.class);
  								intent.putExtra("cardid", cardid);
  								startActivityForResult(intent, 1000);
  							}else if("405".equals(status)) {
  		  	  	   	    	 Intent intent = new Intent(BaoyangCouponDetailsActivity.this, LoginActivity.class);
  		  	  	   	    	 startActivityForResult(intent, 10);
  		  	  	       }else {
  							// Any other status shows the server message in an OK dialog whose
  							// button closes it.
  							dialogg = Util.showDialog(
  									BaoyangCouponDetailsActivity.this, "提示", message,
  									"确定", null, false, new View.OnClickListener() {
  										@Override
  										public void onClick(View v) {
  											dialogg.dismiss();
  										}
  									}, null);
  							dialogg.show();	
  						}
  						} catch (JSONException e) {
  							e.printStackTrace();
  							Util.displayToast(BaoyangCouponDetailsActivity.this,
  									"数据格式有误!");
  							dialogDismiss();
  						}
  					}

  					// On network failure the activity stays open, unlike a failed details load.
  					public void onFailure(Throwable error, String content) {
  						dialogDismiss();
  						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
  						Util.displayToast(BaoyangCouponDetailsActivity.this,
  								R.string.netNull);
  					}
  				});
	}
	/**
	 * 描述：初始化数据
	 */
	public void initData(){
		dialog = Util.createLoadingDialog(
				BaoyangCouponDetailsActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params=new RequestParams();  
  	    params.put("a", "couponinfo");
  	    // x and y become strings by concatenation, e.g. longitude 116.40387 is sent as
  	    // "116.40387".
  	    params.put("batchid", id);
  	    params.put("x", ""+longitude);
  	    params.put("y", ""+latitude);
  		chlient.chlientPost("http://api.carservice.example/maintenance/coupon.aspx", params, BaoyangCouponDetailsActivity.this,
  				new AsyncHttpResponseHandler() {
  					public void onSuccess(String response) {
  						dialogDismiss();
  						Log.i(TAG, "优惠券详情返回：" + response);
  						try {
  							JSONObject json = new JSONObject(response);
  							String status = json.optString("status");
  							String message = json.optString("message");
  							if ("200".equals(status)) {
  								rLayout.setVisibility(View.VISIBLE);
  								JSONObject datajson = json.optJSONObject("data");
  								Date d = Util.GetDate();
  								Long time1 = d.getTime();
  								batch_id_str = datajson.optString("id");
  								syts.setText("库存量:"
  										+datajson.optString("stock_number")+"      "+datajson.optString("trade")+
  										"人购买。");
  								xj.setText("¥"+datajson.optString("save_money"));
  								note.setText(datajson.optString("batch_name"));
  								// The batch name, price and shop name are also written to static
  								// fields of CansTantString, so they outlive this activity.
  								CansTantString.BATCH_NAME = datajson.optString("batch_name");
  								CansTantString.PRICE	= datajson.optString("save_money");
  								dis.setText(datajson.optString("note"));
  								youxiaoqi.setText(Util.StringToDateee(datajson.optString("end_datetime")));
  								//商户信息
  								JSONObject shopjson = json.optJSONObject("shop");
  								// Example: lng 116.403874 times 1E6 gives 116403874.0, cast to int
  								// 116403874; the cast truncates any fraction.
  								log = (int) (shopjson.optDouble("lng")*1E6);
                                lat = (int) (shopjson.optDouble("lat")*1E6);
                                shopId = shopjson.optString("id");
                                shopName = shopjson.optString("shop_name");
        						CansTantString.SHOPNAME	 = shopName;
        						shop_name.setText(shopName);
        						shop_add.setText(shopjson.optString("address"));
        						shop_phone.setText("致电客服");
        						//距离
        						double distance = shopjson.optDouble("distance");
        						Log.i(TAG, "距离："+distance);
        						// One decimal place, e.g. a distance of 3.456 shows as "3.5KM".
        						shop_distance.setText(String.format("%.1f", distance)+"KM");
      						//图片
                        		JSONArray picjson = json.optJSONArray("pic");
                        		// With no pictures, single-entry lists of empty strings are passed
                        		// so the scroller still gets one item and one title.
                        		if(picjson.length()== 0 ){
                        			listpic = new ArrayList<String>();
                                    listTitle = new ArrayList<String>();
                                    listUrl = new ArrayList<String>();
                                    for(int i=0;i<1;i++){
                                          listpic.add("");
                                        }
                                    for (int i=0;i<listpic.size();i++){
                                           listTitle.add("");
                                      }
                                    for(int i=0;i<listpic.size();i++){
                                           listUrl.add("");
                                      }
                                    Log.i(TAG, "图片id:"+R.drawable.mapviewshop_default_pic);
                                    scrollImage.setBitmapList(listpic,listTitle);
                                    scrollImage.start(3000);//以毫秒为单位
                        		}else{
                        		// Each pic_url is appended to the site host and paired with the
                        		// picture id as its title; listUrl gets an empty entry per picture
                        		// to stay parallel.
                        		listpic = new ArrayList<String>();
                                listTitle = new ArrayList<String>();
                                listUrl = new ArrayList<String>();
                        		for (int i = 0; i < picjson.length(); i++) {
                					JSONObject json2 = picjson.getJSONObject(i);
                					listpic.add("http://www.carservice.example"
                	                      +json2.optString("pic_url"));
                	              listTitle.add(json2.optString("id"));
                	              listUrl.add("");
                				}
                        		scrollImage.setBitmapList(listpic,listTitle);
                                scrollImage.start(3000);//以毫秒为单位
                        		}
  							}else {
  								// A non-200 reply shows the server message and closes the screen,
  								// since there is nothing to display.
  								Util.displayToast(BaoyangCouponDetailsActivity.this, message);
  								dialogDismiss();
  								finish();
  							}
  						} catch (JSONException e) {
  							e.printStackTrace();
  							Util.displayToast(BaoyangCouponDetailsActivity.this,
  									"数据格式有误!");
  							dialogDismiss();
  						}
  					}

  					public void onFailure(Throwable error, String content) {
  						dialogDismiss();
  						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
  						Util.displayToast(BaoyangCouponDetailsActivity.this,
  								R.string.netNull);
  						// A failed details load also closes the screen.
  						finish();
  					}
  				});
	}
	/**
	 * 描述：地图导航
	 */
	public void nowposition(View view){
		// Same as jinruMap: passes the scaled shop coordinates and name to the map screen.
		Intent intent = new Intent(BaoyangCouponDetailsActivity.this,ShopLocationActivity.class);
		intent.putExtra("lng", log);
		intent.putExtra("lat", lat);
		intent.putExtra("shopName", shopName);
		startActivity(intent);
	}
	public void xiche(View view){
		
	}
	public void youhui(View view){
		
	}
	public void yuyue(View view){
		
	}
	/**
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);	
		// 99/100 relays 100 and finishes; 10/1 is a completed login and retries the claim;
		// 1000/1000 relays 1000 from the shop or success screen and finishes, so the caller sees
		// the same code.
		if (99 == requestCode && 100 == resultCode) {
			setResult(100, null);
			finish();
			}else if(10 == requestCode && 1 == resultCode){
				buy();
			}else if(1000 == requestCode && 1000 == resultCode){
				  setResult(1000, null);
				  finish();
			  }
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 描述：点击电话
	 */
	public void phone(View view){
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent mIntent = new Intent("android.intent.action.DIAL",
				Uri.parse("tel:" + "000-0000000"));
		startActivity(mIntent);
	}
	/**
	 * 描述：点击事件
	 */
private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the left button acts, finishing the screen; the right one is hidden in
			// initView.
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right:
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 描述：对话框消失
	 */
	public void dialogDismiss() {
		// The null and isShowing checks let several paths call this, even twice in one handler,
		// without error.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.w(TAG, "onPause()");
		/**
		 * @description 稳定性统计API接口
		 */
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.w(TAG, "OnResume()");
		/**
		 * @description 稳定性统计API接口
		 */
		StatService.onResume(this);
	}	
	/**
	 * 描述：定位侦听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and does not use up the one-time data load.
			if (location == null)
				return;
			if (location != null) {
				String strLog = String
						.format("您当前的位置:\r\n经度:%f\r\n纬度:%f", location
								.getLongitude(), location.getLatitude());
				longitude=location.getLongitude();
				latitude=location.getLatitude();
				// Later fixes only update longitude and latitude; they do not reload the details.
				if(count == 1){
					initData();
					count = 2;
				}
				
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	@Override
	protected void onDestroy() {
		// Stopping the client ends the once-a-second fixes so no callbacks arrive after the
		// activity is gone.
		if (mLocClient != null)
			mLocClient.stop();
			super.onDestroy();
		}
	/**
	 * 描述：获取用户信息
	 */
	public void getUserInfo(){
		// Reads the private "login" preferences; each missing key comes back as "".
		SharedPreferences pres =  getSharedPreferences("login", Context.MODE_PRIVATE);
	    mobilee = pres.getString("phone", "");
	    pwddd = pres.getString("pwd", "");
	    loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
	}
