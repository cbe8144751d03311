/*
 * Shows one shop's details. It reads a ShopInfo from the launching intent and starts location
 * updates. On the first location fix it posts the coordinates and shop id to the server, then
 * fills the views from the JSON reply. The reply also sets loginFlag and the flags xc, yh and yy,
 * which decide which panels are greyed out and which screens the click handlers open. Returning
 * from login with result 1 sets loginFlag and reloads; a result of 100 from any request-99 screen
 * is passed up to this screen's caller and closes it.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.aldevex.bean.ShopInfo;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AsyncImageLoader;
import com.aldevex.utils.AutoLogin;
import com.aldevex.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：商家详情
 */
public class MerchantsDetailsActivity extends Activity {
	private static final String TAG = "MerchantsDetailsActivity";
	
	//顶部控件
	private View sd_panel_top; //顶部panel_top
	private Button left_button; //顶部左边
	private Button right_button; //顶部右边
	private TextView top_title; //顶部标题文本
	
	private ImageView sdn_logo;//商店标志
	private TextView sdn_name;//商店名称
	private TextView sdn_address;//商店地址
	private TextView sdn_distance;//商店距离
	private TextView sdn_content;//商店服务项目
	private LinearLayout lay_xc;//下面图片布局
	private LinearLayout lay_yh;
	private LinearLayout lay_yy;
	private LinearLayout lay_xcxc;
	private LinearLayout lay_yhyh;
	private LinearLayout lay_yyyy;
	private TextView sdn_allscore;//商家评论总分
	private TextView sdn_xjbscore;//下级包评分
	private TextView sdn_fwtdscore;//服务态度评分
	private TextView sdn_czgfscore;//操作规范评分
	private ImageView img_xc;//洗车图片
	private ImageView img_yh;//优惠图片
	private ImageView img_yy;//预约图片
	private TextView sdn_phone;//商家电话
	private TextView sdnn_content;//商家介绍内容
	private TextView sdn_coupon;//优惠券数量
	private TextView sdn_fwl;//该店铺的服务量：XXXXXXX次。
	private TextView sdn_pj_count;//查看会员评论(25)
	private RelativeLayout ggLay;//商家公告布局
	private TextView gonggao;//公告

	/**
	 * Filled by getUserInfo from the "login" preferences.
	 */
	private String loginsuccessinfo="";//登陆成功的返回信息
	private String shopId="";//商店ID
	private Dialog dialog = null;//加载对话框
	private Button sdy_idp;//底部按钮
	/**
	 * Becomes true only when a reply for a logged-in user carries a non-empty trade array.
	 */
	private boolean pjFlag = false;//是否可以评价
	/**
	 * 1 means logged in. It is set from the reply's "login" field, or to 1 when the login screen
	 * returns result 1.
	 */
	private int loginFlag = 0;//登录标志
	/**
	 * Holds the id of the first trade entry as a string and is passed to the review screen.
	 */
	private String jybh = "";//交易编号
	BMapApiDemoApp app;
	/**
	 * Longitude and latitude are overwritten by every location callback and sent as x and y by
	 * initData.
	 */
	double longitude=0;//经度
	double latitude=0;//纬度
	LocationData locData = null;//定位数据
	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private String mobilee;//手机号
	private String pwddd;//密码
	/**
	 * Starts at 1 and is set to 2 after the first fix, so initData runs once even though the
	 * client keeps reporting every second.
	 */
	private int count=1;
	/**
	 * Shop coordinates scaled by 1E6 and truncated to int; for example, 116.397 becomes 116397000.
	 */
	int log;//经度
	int lat;//纬度
	String shopName="";//商家名
	/**
	 * Stay 0 until the reply arrives. A value above 0 enables the matching button handler (xiche,
	 * youhui or yuyue).
	 */
	int xc = 0;
	int yh = 0;
	int yy = 0;
	/**
	 * Default notice text, shown until the reply carries a notice.
	 */
	private String ggText = "没有公告";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_merchants_details);
		// Must run before the length check, because mobilee and pwddd are null until it fills
		// them; missing keys give "", which skips auto login.
		getUserInfo();
		if (mobilee.length() != 0 && pwddd.length() != 0) {
			AutoLogin.checkLogin(this);
		}
		initView();
		
		// Expects the launching intent to carry a ShopInfo under "ShopInfo"; its id becomes shopId
		// as a string.
		ShopInfo shopinfo = (ShopInfo)getIntent().getExtras().getSerializable("ShopInfo");
		shopId = "" + shopinfo.getId();
		int jd = shopinfo.getJd();
		Log.i(TAG, "金蛋标记：" + jd);
		// When jd is 1, JdActivity opens immediately on top of this screen with the same shop id.
		if(jd == 1){
			Intent intent = new Intent(MerchantsDetailsActivity.this,JdActivity.class);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
		}
		
		//评价按钮
		sdy_idp = (Button) findViewById(R.id.sdy_idp);
		sdy_idp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// loginFlag stays 0 until the server reply or a successful login result changes
				// it.
				if (loginFlag == 1) {//已经登陆
					//判断账号是否有过在该店消费记录,有则进行评价操作，没有，则提示无法评价
					if (pjFlag) {
						Intent intent = new Intent(MerchantsDetailsActivity.this,MerchantsListRewiewMyActivity.class);
						intent.putExtra("jybh", jybh);
						startActivity(intent);
					} else {
						Util.displayToast(MerchantsDetailsActivity.this, "没有在此店消费，不能评价！");
					}
				} else {//未登录
					Intent intent = new Intent(MerchantsDetailsActivity.this,LoginActivity.class);
					// Request code 10 is matched in onActivityResult, where result 1 marks the
					// user logged in and reloads the data.
					startActivityForResult(intent, 10);
				}
			}
		});
		// The data load does not start here; it waits for the first location callback.
		initlocation();
	}
	
	/**
	 * Requests bd09ll coordinates with GPS on and a 1000 ms scan span, so myListener fires
	 * repeatedly until onDestroy stops the client.
	 */
	public void initlocation(){
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}
	
	/**
	 * Passes the current notice text, which is the default until a notice has been loaded.
	 */
	public void adClick(View v){
		Intent intent = new Intent(MerchantsDetailsActivity.this, AdActivity.class);
		intent.putExtra("adText", ggText);
		startActivity(intent);
	}
	
	//初始化控件
	protected void initView() {
		//顶部控件
		sd_panel_top = findViewById(R.id.shop_details_panel_top);
		left_button = (Button) sd_panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) sd_panel_top.findViewById(R.id.btn_top_right);
		right_button.setText("登陆/注册");
		right_button.setVisibility(View.GONE);
		top_title = (TextView) sd_panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("商家详情");
		
		//中间详细信息控件

		sdn_logo = (ImageView) findViewById(R.id.sdn_logo);//商店标志
		sdn_name = (TextView) findViewById(R.id.sdn_name);//商店名称 
		sdn_address = (TextView) findViewById(R.id.sdn_address);//商店地址
		sdn_distance = (TextView) findViewById(R.id.sdn_distance);//商店距离
		sdn_content = (TextView) findViewById(R.id.sdn_content);//商店服务项目
		lay_xc = (LinearLayout) findViewById(R.id.sdn_lay_xc);//下面图片布局
		lay_yh = (LinearLayout) findViewById(R.id.sdn_lay_yh);
		lay_yy = (LinearLayout) findViewById(R.id.sdn_lay_yy);
		lay_xcxc = (LinearLayout) findViewById(R.id.sdn_lay_xcxc);
		lay_yhyh = (LinearLayout) findViewById(R.id.sdn_lay_yhyh);
		lay_yyyy = (LinearLayout) findViewById(R.id.sdn_lay_yyyy);
		sdn_allscore = (TextView) findViewById(R.id.sdn_allscore);//商家评论总分
		
		sdn_xjbscore = (TextView) findViewById(R.id.sdn_xjbscore);//下级包评分
		sdn_fwtdscore = (TextView) findViewById(R.id.sdn_fwtdscore);//服务态度评分
		sdn_czgfscore = (TextView) findViewById(R.id.sdn_czgfscore);//操作规范评分
		sdn_phone = (TextView) findViewById(R.id.sdn_phone);//商家电话
		sdnn_content = (TextView) findViewById(R.id.sdnn_content);//商家介绍内容
		sdn_coupon = (TextView) findViewById(R.id.sdn_coupon);//优惠券数量
		sdn_fwl = (TextView) findViewById(R.id.sdn_fwl);//该店铺的服务量：XXXXXXX次。
		sdn_pj_count = (TextView) findViewById(R.id.sdn_pj_count);//查看会员评论(25)
		
		img_xc = (ImageView) findViewById(R.id.sdn_img_xc);//洗车图片
		img_yh = (ImageView) findViewById(R.id.sdn_img_yh);//优惠图片
		img_yy = (ImageView) findViewById(R.id.sdn_img_yy);//预约图片
		
		ggLay = (RelativeLayout) findViewById(R.id.shop_details_lay_ed);//公告布局
		gonggao = (TextView) findViewById(R.id.shop_details_et_text_gonggao);//公告文字
		gonggao.setText(ggText);
	}

	/**
	 * 接入网络初始化数据 
	 * 描述：直接从服务器获取最新的数据，不需要用本地缓存
	 */
	public void initData() {
		// The loading dialog shown here is dismissed in every branch of the response handler.
		dialog = Util.createLoadingDialog(MerchantsDetailsActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams messageParams = new RequestParams();
		messageParams.put("a", "getallinfo");
		messageParams.put("x", "" + longitude);
		messageParams.put("y", "" + latitude);
		messageParams.put("shopid", shopId);

		chlient.chlientPost("http://api.shopservice.example:1753/business/shop.aspx", messageParams,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						Log.i(TAG, "商家详情返回：" + response);
						try {
							JSONObject json = new JSONObject(response);
							String statusCode = json.optString("status");// 状态
							String messBody = json.optString("message");// 返回的信息
							// The status must equal the string "200"; any other value shows the
							// server message and closes this screen.
							if ("200".equals(statusCode) ){
								// optInt returns 0 when "login" is missing, so the user is then
								// treated as not logged in.
								loginFlag = json.optInt("login");// 登录状态，0：未登录，1：已经登录
								JSONObject shopJson = json.optJSONObject("shop");// 处洗店铺信息
								sdn_name.setText(shopJson.optString("shop_name"));
								sdn_address.setText(shopJson.optString("address"));
								// Distance is read from the top-level object, not from "shop". It
								// is formatted to one decimal, so 3.27 shows as 3.3; a missing
								// value gives NaN.
								double distance = json
										.optDouble("distance");
								sdn_distance.setText("距当前位置："
										+ String.format("%.1f", distance)
										+ "KM");
								sdn_content.setText(shopJson
										.optString("serviceitem"));
								sdn_fwl.setText("该店铺访问量："
										+ shopJson.optString("allcount")
										+ "次。");
								
								JSONObject BizJson = json.optJSONObject("biz");// 业务信息，洗车，业务，预约等
								// An empty imagephoto path shows the placeholder; otherwise the
								// path is appended to the site host to form the URL.
								if (shopJson.optString("imagephoto").length() == 0) {
									sdn_logo.setImageResource(R.drawable.details_car);
								} else {
									String imUrl = "http://www.shopservice.example" + shopJson.optString("imagephoto");
									// The URL is stored as the view's tag so the callback can
									// check it with findViewWithTag; if the tag has changed by
									// then, the lookup returns null and the image is not applied.
									sdn_logo.setTag(imUrl);
									AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
									
									Drawable cachedImage = asyncImageLoader.loadDrawable(MerchantsDetailsActivity.this, imUrl, new AsyncImageLoader.ImageCallback(){
										@Override
										public void imageLoaded(Drawable imageDrawable, String imageUrl) {
											ImageView imageViewByTag = (ImageView) sdn_logo.findViewWithTag(imageUrl);
											if (imageViewByTag != null && imageDrawable != null){
												imageViewByTag.setImageDrawable(imageDrawable);
											}
										}});
									// A null result means nothing was cached yet, so the
									// placeholder stays until imageLoaded sets the drawable.
									if (cachedImage == null) {
										sdn_logo.setImageResource(R.drawable.details_car);
									} else {
										sdn_logo.setImageDrawable(cachedImage);
									}
								}
								//XC:是否洗车 A.0：无服务，1：洗车；

								xc = BizJson.optInt("xc");
								yh = BizJson.optInt("yh");
								yy = BizJson.optInt("yy");
								Log.i(TAG, "xc:" + xc + "  yh:" + yh + "  yy:"
										+ yy);
								// For values of zero or more, each flag that is 0 greys its panel
								// and swaps in the _3 image. For example, xc=0, yh=0, yy=2 reaches
								// the innermost branch and greys the xc and yh panels only.
								if (xc == 0 && yh == 0 && yy == 0) {
									lay_xcxc.setBackgroundResource(R.color.all_kuang_n_color);//加灰边框
									lay_yhyh.setBackgroundResource(R.color.all_kuang_n_color);//加灰边框
									lay_yyyy.setBackgroundResource(R.color.all_kuang_n_color);//加灰边框
									img_xc.setImageResource(R.drawable.wash_3);
									img_yh.setImageResource(R.drawable.sale_3);
									img_yy.setImageResource(R.drawable.yue_3);
								} else {
									if (xc > 0) {
										if (yh <= 0) {
											lay_yhyh.setBackgroundResource(R.color.all_kuang_n_color);
											img_yh.setImageResource(R.drawable.sale_3);
										}
										if (yy <= 0) {
											lay_yyyy.setBackgroundResource(R.color.all_kuang_n_color);
											img_yy.setImageResource(R.drawable.yue_3);
										}
									} else {
										if (yh > 0) {
											if (xc <= 0) {
												lay_xcxc.setBackgroundResource(R.color.all_kuang_n_color);
												img_xc.setImageResource(R.drawable.wash_3);
												if (yy <= 0) {
													lay_yyyy.setBackgroundResource(R.color.all_kuang_n_color);
													img_yy.setImageResource(R.drawable.yue_3);
												}
											}
										}else{
											if (yy > 0) {
												if (xc <= 0) {
													lay_xcxc.setBackgroundResource(R.color.all_kuang_n_color);
													img_xc.setImageResource(R.drawable.wash_3);
													if (yh <= 0) {
														lay_yhyh.setBackgroundResource(R.color.all_kuang_n_color);
														img_yh.setImageResource(R.drawable.sale_3);
													}
												}
											}
										}
									}
								}
								
								// The coupon count shown is the same yh value that enables the
								// youhui button.
								sdn_coupon.setText("优惠券("
										+ BizJson.optInt("yh") + ")");
								sdn_phone.setText(shopJson
										.optString("shopphone"));
								sdnn_content.setText(shopJson
										.optString("remark"));
								sdn_pj_count.setText("查看会员评论("
										+ json.optInt("acount") + ")");
								// optDouble yields NaN when "total" is missing, and the text then
								// reads NaN.
								sdn_allscore.setText(""
										+ json.optDouble("total"));

								Log.i(TAG, shopJson.optString("lng") + "   "
										+ shopJson.optString("lat"));
								// A missing lng or lat defaults to 0 before scaling, so
								// nowposition would then send 0.
								log = (int) (shopJson
										.optDouble("lng", 0) * 1E6);
								lat = (int) (shopJson
										.optDouble("lat", 0) * 1E6);
								shopName = shopJson.optString("shop_name");
								JSONArray jsonArray = json
										.optJSONArray("appraisal");
								// Only the first three appraisal entries are used, in order, for
								// the three score views; later entries are ignored, and a missing
								// array skips the loop.
								for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
									JSONObject item = jsonArray.getJSONObject(i);

									if (i == 0) {
										sdn_xjbscore.setText(item
												.optInt("score") + "分");
									} else if (i == 1) {
										sdn_fwtdscore.setText(item
												.optInt("score") + "分");
									} else if (i == 2) {
										sdn_czgfscore.setText(item
												.optInt("score") + "分");
									}
								}
								JSONArray noticeArray = json
										.optJSONArray("notice");
								Log.i(TAG,
										"noticeArray.length():"
												+ noticeArray.length());

								// Every pass reads index 0, so ggText ends as the first notice's
								// remark and addtime joined by a space.
								if (noticeArray.length() >= 1) {
									for (int i = 0; i < noticeArray.length(); i++) {
										JSONObject item = noticeArray
												.getJSONObject(0);
										ggText = item.optString("remark") + " "
												+ item.optString("addtime");
										gonggao.setText(ggText);
									}
								}
								// Any trade entry enables reviewing. Because each pass reads index
								// 0, jybh ends as the first entry's id.
								if (loginFlag == 1) {//已经登陆则读取交易记录
									JSONArray tradeJsonArray = json.optJSONArray("trade");
									if (tradeJsonArray.length() > 0) {
										pjFlag = true;
									}
									for (int i = 0; i < tradeJsonArray.length(); i++) {
										JSONObject item = tradeJsonArray.getJSONObject(0);
										jybh = "" + item.optInt("id");
									}
								}
								// Calling dialogDismiss again does nothing, because it checks
								// isShowing first.
								dialogDismiss();
							} else {
								Util.displayToast(MerchantsDetailsActivity.this, messBody);
								dialogDismiss();
								finish();
							}
						} catch (JSONException e) {
							// A parse error dismisses the dialog but keeps the screen open with
							// whatever fields were already filled.
							e.printStackTrace();
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A network failure dismisses the dialog, shows the netNull toast and
						// closes the screen.
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(MerchantsDetailsActivity.this, R.string.netNull);
						finish();
					}
				});
	}

	/**
	 * Sends the integer coordinates scaled by 1E6 and the shop name; both are 0 and "" before the
	 * reply arrives.
	 */
	public void nowposition(View view){
		Intent intent = new Intent(MerchantsDetailsActivity.this, ShopLocationActivity.class);
		intent.putExtra("lng", log);
		intent.putExtra("lat", lat);
		intent.putExtra("shopName", shopName);
		startActivity(intent);
	}
	/**
	 * Does nothing while xc is 0. Logged-out users go to login with request code 10 instead of to
	 * payment.
	 */
	public void xiche(View view){
		if (xc > 0) {
			if (loginFlag == 1) {
				Intent intent = new Intent(MerchantsDetailsActivity.this,WashcarPayActivity.class);
				intent.putExtra("shopId", shopId);
				startActivityForResult(intent, 99);
			} else {
				Intent intent = new Intent(MerchantsDetailsActivity.this,LoginActivity.class);
				startActivityForResult(intent, 10);
			}
		}
	}
	/**
	 * Unlike xiche, opening coupons needs no login check.
	 */
	public void youhui(View view){
		if (yh > 0) {
			Intent intent = new Intent(MerchantsDetailsActivity.this,MerchantsListCouponsActivity.class);
			intent.putExtra("shopId", shopId);
			startActivityForResult(intent, 99);
		}
	}
	public void yuyue(View view){
		if (yy > 0) {
			Intent intent = new Intent(MerchantsDetailsActivity.this,MerchantsYuyueNumeralActivity.class);
			intent.putExtra("shopId", shopId);
			startActivityForResult(intent, 99);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// A child screen opened with request 99 that returns 100 passes 100 on to this screen's
		// caller and closes this screen too.
		if (99 == requestCode &&  100 == resultCode) {
			setResult(100, null);
			finish();
		} else 	if (10 == requestCode &&  1 == resultCode) {
			// Marks the user logged in before reloading; the new reply's "login" field then
			// overwrites loginFlag.
			loginFlag = 1;
			initData();
		}
			
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the top-left button uses this listener, and it closes the screen.
			switch (v.getId()) {
			case R.id.btn_top_left:// 返回
				finish();
				break;
			}
		}
	};

	public void lookhypl(View view) {
		// 查看会员评论会员评论按钮
		Intent intent = new Intent(MerchantsDetailsActivity.this,MerchantsListRewiewActivity.class);
		intent.putExtra("shopId", shopId);
		startActivityForResult(intent, 99);
	}

	public void sdphone(View view){//进入对话框
		// Reuses the dialog field, so both button handlers dismiss this prompt. "Confirm" starts a
		// CALL intent to a fixed tel: URI, which dials directly instead of opening the dialer.
		dialog = Util.showDialog(this, "提示", "拨打客服电话--555000？",
				"确定", "取消", false, new View.OnClickListener() {// 确定
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent mIntent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:0000555000"));
						startActivity(mIntent);
					}
				}, new View.OnClickListener() {// 取消
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	
	
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored; each valid fix updates longitude and latitude, but only the
			// first one, while count is 1, triggers initData.
			if (location == null)
				return;
			if (location != null) {
				String desc = (String.format("您当前的位置:\r\n经度:%f\r\n纬度:%f",
						location.getLongitude(), location.getLatitude()));
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				// 首次定位成功后加载商家数据
				if(count == 1){
					initData();
					count =2;
				}
			}
		}

		/**
		 * Left empty; POI results are not used.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * Does nothing when no dialog exists or it is already hidden.
	 */
	public void dialogDismiss(){
		//关闭对话框
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.w("Baidu Mobstat", "onPause()");
		// Paired with StatService.onResume so the statistics service can track time on this
		// screen.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w("Baidu Mobstat", "OnResume()");
		StatService.onResume(this);
	}
	
	@Override
	protected void onDestroy(){
		// 退出时销毁定位
		if (mLocClient != null){
			// Stops location updates so myListener stops firing after the screen is gone.
			mLocClient.stop();
		}
		super.onDestroy();
	}
	
	//取用户名密码
	public void getUserInfo(){
		// Opens the "login" preference file in private mode (0); keys that are absent come back as
		// "".
		SharedPreferences pres=getSharedPreferences("login", 0);
		mobilee=pres.getString("phone","");
		pwddd=pres.getString("pwd","");
		loginsuccessinfo=pres.getString("loginsuccessinfo","");
	}

}
