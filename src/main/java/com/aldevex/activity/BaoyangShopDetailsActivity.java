/*
 * Shows the details of one maintenance shop, whose id arrives as the "shopId" intent extra.
 * onCreate loads the saved login, may start an auto-login, binds the views with the main layout
 * hidden, and then starts periodic Baidu location updates. The first location fix calls initData
 * once; its response fills the views and sets the flags and ids (boolYhq, boolBytg, loginFlag,
 * pjFlag, jybh, nearShopid1/2) that the click handlers read later. A result code of 1000 from a
 * child screen is passed up and closes this screen, and the location client is stopped in
 * onDestroy.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.aldevex.utils.AsyncImageLoader;
import com.aldevex.utils.AutoLogin;
import com.aldevex.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handlers named in the layout XML read state set by the initData response, so before that
 * response arrives they see the defaults below.
 */
public class BaoyangShopDetailsActivity extends Activity{

	private static final String TAG = "BaoyangShopDetailsActivity";
	private TextView shop_name  ;
	private TextView shop_add ;
	private TextView distance ; //距离 
	private TextView shop_phone ; 
	private TextView gonggao;
	
	private Button left_button;
	private Button right_button;
	
	private String loginsuccessinfo = "";
	/**
	 * Taken from the intent extra, sent to the server as "shopid", and passed to the coupon,
	 * package and review screens.
	 */
	private String shopId = "";
	/**
	 * Created and shown in initData; dialogDismiss only dismisses it while it is showing, so
	 * calling that more than once is harmless.
	 */
	private Dialog dialog = null;
	private RelativeLayout lay_zbsj2 ;
	private LinearLayout lay_zbsj = null;
	
	
	private View sd_panel_top;
	private TextView top_title;
	private ImageView img_logo;
	private TextView all_score;
	private TextView xjb_score;
	private TextView fwtd_score;
	private TextView czgf_score;
	private TextView pj_count;
	private TextView bytg_price;
	private TextView tv_zbsj;
	private TextView zzbbssjj1;
	private TextView zzbbssjj1distance;
	private TextView zzbbssjj2;
	private TextView zzbbssjj2distance;
	private TextView tv_brand_name;
	
	private ImageView imgWifi;
	private ImageView imgWater;
	private ImageView imgPaper;
	private ImageView imgRest;
	
	private RelativeLayout main_lay;
	private String pwddd,mobilee;
	
	
	/**
	 * Set true only when the response says the user is logged in and its "trade" array is
	 * non-empty; woyaoDP checks it before opening the review screen.
	 */
	private boolean pjFlag = false;
	/**
	 * 1 means logged in; set from the response "login" field, or by onActivityResult after the
	 * login screen returns result 1.
	 */
	private int loginFlag = 0;
	
	/**
	 * Ids of the first two "nearby" shops, stored as strings; nearShop1 and nearShop2 open a new
	 * detail screen with them.
	 */
	private String nearShopid1 , nearShopid2;
	/**
	 * Holds the id of the last item in the "trade" array, since each loop pass overwrites it.
	 */
	private String jybh = "";
	
	

	/**
	 * Both start at 0 as fields and are overwritten by every location fix; initData sends them as
	 * "x" and "y".
	 */
	double latitude , longitude = 0  ;
	BMapApiDemoApp app;
	
	  LocationClient mLocClient;
	    LocationData locData = null;
	    public MyLocationListenner myListener = new MyLocationListenner();
	    /**
	     * Stays 1 until the first fix calls initData, then becomes 2, so the request runs once
	     * even though fixes arrive every second.
	     */
	    private int count = 1;
	    
	
	/**
	 * Shop longitude and latitude from the response, scaled by 1,000,000 and truncated to int,
	 * e.g. 116.397128 becomes 116397128; both stay 0 until the response arrives.
	 */
	int log = 0;
	int lat = 0;
	String shopName = "";
	
	/**
	 * Stays -5 until the response sets it from "brandid"; it is passed as "brandId" to the package
	 * screen.
	 */
	private int brand_id = -5;
	
	/**
	 * Shown in the notice view until a notice arrives, and passed to AdActivity.
	 */
	private String ggText = "没有公告";
	
	/**
	 * Amenity flags from the response; 0 and 1 pick the plain or "_p" icon.
	 */
	private int water,wifi,paper,rest;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private LinearLayout rlay_byqg ,rlay_yhq;
	/**
	 * True only when the response has a non-empty "team" or "coupon" array; until then the
	 * matching tap does nothing.
	 */
	boolean boolBytg = false;
	boolean boolYhq = false;
	
	private String shop_photoStr;
	/**
	 * Empty until the response builds it from the site address plus the shop's "remark" path.
	 */
	private String shopURl = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoyang_shop_details);
		
		// Must run before the length checks below, because it sets mobilee and pwddd; their ""
		// defaults keep them non-null when nothing is saved.
		getUserInfo();
		
		
		Intent intent = getIntent();
			shopId = intent.getStringExtra("shopId");
		Log.i(TAG, "shopId:" + shopId);
		// Auto-login runs only when both a phone and a password are saved.
		if (mobilee.length() != 0
                && pwddd.length() != 0) {
            AutoLogin.checkLogin(this);

        } 
		
		// Views are bound before location starts, because the first fix calls initData, whose
		// callback writes to these views.
		initView();
		initlocation();
	}
	

    public void initlocation(){

        mLocClient = new LocationClient(this);
        locData = new LocationData();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Asks for Baidu "bd09ll" latitude/longitude, so the coordinates sent to the server use
        // that system.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setServiceName("com.baidu.location.service_v2.9");
        // Requests a fix every 1000 ms; the count guard in the listener keeps this from sending
        // repeated detail requests.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        
    }
    
    
    
  //商家介绍
    public void shopJieshao(View v){
    	Intent intent = new Intent(this, PublicWebActivity.class);
    	intent.putExtra("title", "店铺介绍");
    	// Before the response arrives shopURl is still the empty string.
    	intent.putExtra("url", shopURl);
    	startActivity(intent);
    	
    	
    }
    
    
 // 跳转页面
    public void adClick(View v) {
        Intent intent = new Intent(this, AdActivity.class);
        intent.putExtra("adText", ggText);
        startActivity(intent);
       
    }
    
    //优惠券列表进入页面
    public void youhuiquan(View v) {
        // boolYhq is false until a response with coupons arrives; until then the tap does nothing.
        if(boolYhq){
            Intent intent = new Intent(this, BaoyangCouponListActivity.class);
            intent.putExtra("shopId", shopId);
            // Request code 1000 goes to onActivityResult, where result 1000 closes this screen
            // too.
            startActivityForResult(intent, 1000);	
        } else {

        }
    }
    
    //保养团购列表
    public void bangyangtuangou(View v) {
        if(boolBytg){
            Intent intent = new Intent(this, BaoyngChexiGridActivity.class);
            intent.putExtra("shopId", shopId);
            // brand_id is still -5 if this runs before the response.
            intent.putExtra("brandId", brand_id);
            startActivityForResult(intent, 1000);	
        } else {
        }
    }
    
    //附近商家
    public void nearShop1(View v) {
        // Opens a new detail screen for the nearby shop and then finishes this one, so only one
        // detail screen stays on the stack.
        if(nearShopid1.length() > 0){
            Intent intent = new Intent(this, BaoyangShopDetailsActivity.class);
            intent.putExtra("shopId", nearShopid1);
            startActivityForResult(intent, 1000);
            finish();
        } else {
            
        }
    }
    
  //附近商家
    public void nearShop2(View v) {
        // Same as nearShop1, for the second nearby shop.
        if(nearShopid2.length() > 0){
            Intent intent = new Intent(this, BaoyangShopDetailsActivity.class);
            intent.putExtra("shopId", nearShopid2);
            startActivityForResult(intent, 1000);
            finish();
        } else {
            
        }
    }
	
	
	
	
	
protected void initView(){
    	
        sd_panel_top = findViewById(R.id.baoyang_shop_details_panel_top);
        left_button = (Button) sd_panel_top.findViewById(R.id.btn_top_left);
        // The back button keeps its background and loses its text; its click goes to
        // clickListener, which finishes the screen.
        left_button.setText("");
        left_button.setOnClickListener(clickListener);
        right_button = (Button) sd_panel_top.findViewById(R.id.btn_top_right);
        right_button.setVisibility(View.GONE);
        top_title = (TextView) sd_panel_top.findViewById(R.id.tv_top_center);
        top_title.setText("商家详情");
        
        img_logo = (ImageView) findViewById(R.id.baoyang_shop_details_img_logo);
        gonggao = (TextView) findViewById(R.id.baoyang_shop_details_et_text_gonggao);
        gonggao.setText(ggText);
        
        //商家名称
        shop_name = (TextView) findViewById(R.id.baoyang_shop_details_tv_name);
        //商家地址
        shop_add = (TextView) findViewById(R.id.baoyang_shop_details_tv_address); 
        //距离
        distance = (TextView) findViewById(R.id.baoyang_shop_tv_details_distance); 
        //商家电话
        shop_phone = (TextView) findViewById(R.id.baoyang_shop_details_tv_phone);
        // 总分
        all_score = (TextView) findViewById(R.id.baoyang_shop_details_tv_allscore);
        // 洗车保
        xjb_score = (TextView) findViewById(R.id.baoyang_shop_details_tv_xjbscore);
        // 服务态度
        fwtd_score = (TextView) findViewById(R.id.baoyang_shop_details_tv_fwtdscore);
        // 操作规范
        czgf_score = (TextView) findViewById(R.id.baoyang_shop_details_tv_czgfscore);
        // 保养价格
        bytg_price = (TextView) findViewById(R.id.baoyang_shop_tv_details_bytg_price); 
        // 评价条数
        pj_count = (TextView) findViewById(R.id.baoyang_shop_details_pj_count); 
        // 周边商家
        tv_zbsj = (TextView) findViewById(R.id.baoyang_shop_details_tv_zbsj); 
        //距离  商家
        zzbbssjj1 = (TextView) findViewById(R.id.baoyang_shop_details_tv_zzbbssjj1); 
        // 距离商家距离
        zzbbssjj1distance = (TextView) findViewById(R.id.baoyang_shop_details_tv_zzbbssjj1_distance);
        //距离  商家
        zzbbssjj2 = (TextView) findViewById(R.id.baoyang_shop_details_tv_zzbbssjj2);
        // 距离商家距离
        zzbbssjj2distance = (TextView) findViewById(R.id.baoyang_shop_details_tv_zzbbssjj2_distance);
        
        //品牌名称
        tv_brand_name = (TextView) findViewById(R.id.baoyang_shop_details_tv_brand_name);
        
        
        //周边商家容器
        lay_zbsj = (LinearLayout) findViewById(R.id.baoyang_shop_details_lay_zbsj);
        
        lay_zbsj2 = (RelativeLayout) findViewById(R.id.baoyang_shop_details_lay_zbsj2);
        
        
        imgWifi = (ImageView) findViewById(R.id.baoyang_shop_details_img_wifi);
        imgWater = (ImageView) findViewById(R.id.baoyang_shop_details_img_chashui);
        imgPaper = (ImageView) findViewById(R.id.baoyang_shop_details_img_dianshi);
        imgRest = (ImageView) findViewById(R.id.baoyang_shop_details_img_shafa);
        
        
        main_lay = (RelativeLayout) findViewById(R.id.baoyang_shop_main_lay);
        // Kept hidden until a response with status "200" makes it visible, so a failed load never
        // shows empty fields.
        main_lay.setVisibility(View.GONE);
        
        //保养团购 优惠券  Layout
        rlay_byqg = (LinearLayout) findViewById(R.id.baoyang_shop_details_lay1);
        rlay_yhq = (LinearLayout) findViewById(R.id.baoyang_shop_details_lay12);
        
       
    }
	
	
	 /**
	  * Only the top-left id is handled, and it finishes the activity; any other id falls through
	  * with no effect.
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
		
		
	public void initData() {
		// The loading dialog is stored in a field so that dialogDismiss, called from the
		// callbacks, can close it.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getallinfo");
		// Longitude goes out as "x" and latitude as "y", taken from the latest fix.
		params.put("x", ""+longitude);
		params.put("y", ""+latitude);
		params.put("shopid", shopId);
		
		chlient.chlientPost("http://api.carservice.example/maintenance/shop.aspx", params, this,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						// Dismissed before parsing; the later dismiss calls do nothing because of
						// the isShowing check.
						dialogDismiss();
						Log.i(TAG, "保养商家详情返回：" + response);
						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");

							// The status is compared as a string, so a numeric 200 in the JSON
							// also matches through optString.
							if ("200".equals(status)) {
								
								main_lay.setVisibility(View.VISIBLE);
								// optInt returns 0 when "login" is missing, which counts as logged
								// out.
								loginFlag =	json.optInt("login");
								JSONObject shopJson = json.optJSONObject("shop");
								
								// 品牌ID
								brand_id = shopJson.optInt("brandid");
								
								
								// 店铺名称
								shopName = shopJson.optString("shop_name");
								shop_name.setText(shopName);

								// 店铺地址
								shop_add.setText(shopJson.optString("address"));
								// 品牌名称
								tv_brand_name.setText(shopJson.optString("brandname"));
								
								// The site prefix is added even when "remark" is empty, so shopURl
								// is never empty after a successful response.
								shopURl = "http://www.carservice.example" + shopJson.optString("remark");
								
								// logo图
								if(shopJson.optString("imagephoto").length()==0){
									img_logo.setImageResource(R.drawable.details_ssss);
								} else {
									
									String imUrl = "http://www.carservice.example" + shopJson.optString("imagephoto");
									// The tag lets the callback find this view with
									// findViewWithTag, which matches the view itself when its tag
									// equals the URL.
									img_logo.setTag(imUrl);
									AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
									Drawable cachedImage = asyncImageLoader
											.loadDrawable(BaoyangShopDetailsActivity.this, imUrl,
													new AsyncImageLoader.ImageCallback() {
														@Override
														public void imageLoaded(Drawable imageDrawable,
																String tag) {
															ImageView imageViewByTag = (ImageView) img_logo
																	.findViewWithTag(tag);
															if (imageViewByTag != null
																	&& imageDrawable != null) {
																imageViewByTag
																		.setImageDrawable(imageDrawable);
															}

														}
													});

									// With no cached drawable, the placeholder shows until
									// imageLoaded replaces it.
									if (cachedImage == null) {
										img_logo.setImageResource(R.drawable.details_ssss);
									} else {
										img_logo.setImageDrawable(cachedImage);
									}
									
								}
								
								
								

								// 距离
					 			double distancee = json.optDouble("distance");
					 			// Rounded to one decimal, e.g. 3.26 becomes "3.3"; a missing
					 			// "distance" gives NaN from optDouble, which prints as "NaN".
					 			distance.setText("距当前位置："+String.format("%.1f", distancee)+"KM");
					 			
					 			
								

								// 客服电话
								shop_phone.setText("致电客服");
								

								// 经度
								log = (int) (shopJson.optDouble("lng")*1000000);
								// 纬度
								lat = (int) (shopJson.optDouble("lat")*1000000);
								
								wifi = shopJson.optInt("wifi");
								water = shopJson.optInt("water");
								rest = shopJson.optInt("rest");
								paper = shopJson.optInt("paper");
								
								// Values other than 0 or 1 leave the icon's background as the
								// layout set it.
								if(wifi==0){
									
									imgWifi.setBackgroundResource(R.drawable.wifi);
									
								} else if(wifi==1){
									
									imgWifi.setBackgroundResource(R.drawable.wifi_p);
								}
								
								if(water==0){
									imgWater.setBackgroundResource(R.drawable.tea);
								} else if(water==1){
									
									imgWater.setBackgroundResource(R.drawable.tea_p);
								}
								
								if(rest==0){
									imgRest.setBackgroundResource(R.drawable.shafa);
								} else if(rest==1){
									imgRest.setBackgroundResource(R.drawable.shafa_p);
								}
								
								if(paper==0){
									imgPaper.setBackgroundResource(R.drawable.shukan);
								} else if(paper==1){
									imgPaper.setBackgroundResource(R.drawable.shukan_p);
								}
								
								// 总分
								all_score.setText("" + json.optString("total"));
								// 评价条数
								pj_count.setText("查看会员评论（"+json.optString("acount")+"人）");
								
								// The first three items fill three score views in order (index 0,
								// 1, 2); later items are ignored, and views with no item keep
								// their layout text.
								JSONArray jsonArray = json
										.optJSONArray("appraisal");
								// 评价
								
								if(jsonArray!=null&& jsonArray.length()!=0){

									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray
												.getJSONObject(i);
										if (i == 0) {
											xjb_score.setText(item
													.optString("score")
													+ "分");
										} else if (i == 1) {
											fwtd_score.setText(item
													.optString("score")
													+ "分");
										} else if (i == 2) {
											czgf_score.setText(item
													.optString("score")
													+ "分");
										}
										
									}
									
								} else {
									Log.i(TAG,
											"无评分返回！！！");
								}
								
								
								// Trades count only when the user is logged in, so pjFlag stays
								// false for guests.
								if(loginFlag == 1 && json.optJSONArray("trade") != null){
									//是否有交易编号
									JSONArray tradeJsonArray = json
											.optJSONArray("trade");
									
									if(tradeJsonArray.length()>0){
										pjFlag = true;
									} 
									for (int i = 0; i < tradeJsonArray
											.length(); i++) {
										
										JSONObject item = tradeJsonArray
												.getJSONObject(i);
										// Each pass overwrites jybh, so the last trade's id is the
										// one kept.
										jybh = "" + item.optInt("id");
										
									}
								}
							
								
								
								
								
								// 公告
								JSONArray noticeArray = json.optJSONArray("notice");
								// A missing "notice" array is replaced with an empty one so the
								// length check below needs no null test.
								if(noticeArray == null){
									noticeArray = new JSONArray();
								}
								Log.i(TAG, "noticeArray.length():"+noticeArray.length());
								// Only item 0 is read on each pass, so the shown text is the first
								// notice's remark and addtime, scrolled as a single-line marquee.
								if(noticeArray.length() >=1){
									for(int i=0;i<noticeArray.length();i++){
										JSONObject item = noticeArray.getJSONObject(0);
										ggText = item.optString("remark") + " " + item.optString("addtime");
										gonggao.setText(ggText);
										gonggao.setEllipsize(TextUtils.TruncateAt.MARQUEE);//跑马灯效果| 
										gonggao.setSingleLine(true);      //单行显示
										// The marquee scrolls 6 times and then stops.
										gonggao.setMarqueeRepeatLimit(6);   //六次  
										
									}
								} 
								
								
								//优惠券  coupon
								JSONArray couponJsonArray = json
										.optJSONArray("coupon");
								
								// A missing or empty "coupon" array hides the coupon row; the row
								// is never made visible again here.
								if(couponJsonArray == null || couponJsonArray.length() == 0){
									// 无优惠券
									boolYhq = false;
									Log.i(TAG, "无优惠券！！！");
								} else {
									boolYhq = true;
								}
								if (!boolYhq) {
									rlay_yhq.setVisibility(View.GONE);
								}

								// 保养套餐 team
								JSONArray teamJsonArray = json
										.optJSONArray("team");
								// A missing or empty "team" array clears the price and hides the
								// package row.
								if(teamJsonArray == null || teamJsonArray.length() == 0){
									// 无保养套餐
									boolBytg = false;
									bytg_price.setText("");
									Log.i(TAG, "无优惠券！！！");
								} else {
									boolBytg = true;
								}
								
								if(!boolBytg){
									rlay_byqg.setVisibility(View.GONE);
								}
								
								
								// 周边商家
								JSONArray nearShopJsonArray = json
										.optJSONArray("nearby");
								// A missing "nearby" array is treated as empty.
								if(nearShopJsonArray == null){
									nearShopJsonArray = new JSONArray();
								}
								// With no nearby shops the whole list is hidden and nearShopid1/2
								// are not set.
								if(nearShopJsonArray.length()==0){
									
									Log.i(TAG, "无周边商家！！！");
									lay_zbsj.setVisibility(View.GONE);
									tv_zbsj.setText("周边商家     附近无商家");
								} else if(nearShopJsonArray.length()==1){
									
									// With exactly one shop only the second row is hidden and only
									// nearShopid1 is set.
									lay_zbsj2.setVisibility(View.GONE);
									for (int i = 0; i < nearShopJsonArray
									.length(); i++) {
										JSONObject item = nearShopJsonArray
										.getJSONObject(i);
										zzbbssjj1.setText(item
												.optString("shop_name")
												+ "   "
												+ item.optString("score")
												+ "分");
										Double distance = item
												.optDouble("distance");
										zzbbssjj1distance
										.setText(String.format("%.1f", distance)
												+ "KM");
										nearShopid1 = ""+item.optInt("id");
									}
									
									
								} else if (nearShopJsonArray.length()>=2){

									// With two or more shops only index 0 and 1 are shown; any
									// further shops are skipped.
									for (int i = 0; i < nearShopJsonArray
									.length(); i++) {
										JSONObject item = nearShopJsonArray
										.getJSONObject(i);
										
										if(i==0){
											zzbbssjj1.setText(item
													.optString("shop_name")
													+ "   "
													+ item.optString("score")
													+ "分");
											Double distance = item
													.optDouble("distance");
											zzbbssjj1distance
											.setText(String.format("%.1f", distance)
													+ "KM");
											
											nearShopid1 = ""+item.optInt("id");
										} else if(i==1){
											zzbbssjj2.setText(item
													.optString("shop_name")
													+ "   "
													+ item.optString("score")
													+ "分");
											Double distance = item
													.optDouble("distance");
											zzbbssjj2distance
											.setText(String.format("%.1f", distance)
													+ "KM");
											nearShopid2 = ""+item.optInt("id");
										}
										
									}
								}
								
								
								// 最低保养
								bytg_price.setText(json
										.optString("minMinMaintainPrice")
										+ "元起");
								
								// The dialog was already closed at the top of onSuccess, so this
								// call has no effect.
								dialogDismiss();
								
							} else {
								// Any status other than "200" shows the server message and closes
								// the screen.
								Util.displayToast(BaoyangShopDetailsActivity.this, message);
								dialogDismiss();
								finish();
							}
						} catch (JSONException e) {
							// On a parse error the screen stays open; main_lay may still be hidden
							// if the error comes before it is shown.
							e.printStackTrace();
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A network failure shows the netNull string and closes the screen.
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"+ content);
						Util.displayToast(
								BaoyangShopDetailsActivity.this, R.string.netNull);
						finish();

					}

				});
	}
	
	
	public void phone(View view) {

		String number = shop_phone.getText().toString().trim();
		// ACTION_CALL places the call directly instead of opening the dialer, and Android allows
		// this only with the CALL_PHONE permission; the number comes from the literal here, not
		// from shop_phone.
		Intent mIntent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + "0000-000000"));
		// 开启系统拨号器
		startActivity(mIntent);
	}

	// 我要点评
	public void woyaoDP(View view) {
		// Logged-out users go to login with request code 10; result 1 then sets loginFlag, but
		// pjFlag keeps its old value until another response.
		if (loginFlag == 1) {
			if(pjFlag){
				Intent intent = new Intent(this, MerchantsListRewiewMyActivity.class);
				intent.putExtra("jybh", jybh);
				startActivity(intent);
			} else {

				Util.displayToast(BaoyangShopDetailsActivity.this, "没有在此店消费，不能评价！");	
			}
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 10);
		}
	}
	
	//查看地图
		public void nowposition(View view){

			Intent intent = new Intent(this, ShopLocationActivity.class);
			// Sent in the scaled int form, e.g. 116397128; both are 0 if the response has not
			// arrived yet.
			intent.putExtra("lng", log);
			intent.putExtra("lat", lat);
			intent.putExtra("shopName", shopName);
			startActivity(intent);
		}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Login (request 10, result 1) only marks the user as logged in; a child opened with 1000
		// that returns 1000 makes this screen return 1000 too, so the close passes up the chain.
		if(10 == requestCode && 1 == resultCode){
			loginFlag = 1;
		} else	if (1000 == requestCode && 1000 == resultCode) {
			setResult(1000, null);
			finish();
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 查看会员评论
	public void lookhypl(View view) {
		
		Intent intent = new Intent(this, MerchantsListRewiewActivity.class);
		intent.putExtra("shopId", shopId);
		// onActivityResult does not handle request code 99, so the review list's result has no
		// effect here.
		startActivityForResult(intent, 99);
	}
	
	
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}


	@Override
	protected void onPause() {
		super.onPause();
		Log.w(TAG, "onPause()");
		// StatService.onPause pairs with the onResume call below, so the stats library can measure
		// time spent on the page.
		StatService.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		Log.w(TAG, "OnResume()");
		StatService.onResume(this);
	}
	
	
	// 停止定位
	@Override
	protected void onDestroy() {
		// Stops the periodic fixes so the listener does not keep receiving locations after the
		// screen is gone.
		if (mLocClient != null){
			mLocClient.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * Registered in initlocation; each fix updates the stored coordinates, and only the first fix
	 * starts the detail request.
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * 定位请求回调接口
		 * @param location 定位结果
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			//接收位置信息
			if(location != null){
				if(location != null) {
    	          	//Receive Location 	   
    	           
    	           StringBuffer sb = new StringBuffer(256);
    	           
    	           sb.append("您当前的位置:\r\n经度:");
    	           sb.append(location.getLongitude());
    	           sb.append("\r\n纬度:");
    	           sb.append(location.getLatitude());
    	           // The coordinates are overwritten on every fix, but only the first fix's values
    	           // are sent, because count stops later calls.
    	           longitude = location.getLongitude();
    	           latitude = location.getLatitude();
    	           if(count==1){
    	        	   initData();  
    	        	   count=2;
    	           }
			}
		}
		}

		/**
		 * 定位POI结果回调接口
		 * @param poiLocation 定位结果
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}


		
	}
	
	/**
	 * Reads the "login" preferences; every key defaults to "", so the fields are never null after
	 * this call.
	 */
	public void getUserInfo() {

        SharedPreferences pres = getSharedPreferences("login",
                MODE_PRIVATE);
        mobilee = pres.getString("phone", "");
        pwddd = pres.getString("pwd", "");
        loginsuccessinfo = pres.getString("loginsuccessinfo", "");
        
    }
	
	

}
