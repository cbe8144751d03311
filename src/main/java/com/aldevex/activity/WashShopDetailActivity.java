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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.aldevex.adatper.WashcarDetailNewYewuAdapter;
import com.aldevex.bean.Coupon;
import com.aldevex.bean.ShopInfo;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AsyncImageLoader;
import com.aldevex.utils.AutoLogin;
import com.aldevex.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：洗车商家详情（新版，由 MerchantsWordListActivity、ShopMapActivity 打开）
 */
public class WashShopDetailActivity extends Activity {
	private static final String TAG = "WashShopDetailActivity";

	private ImageView img_logo;
	private TextView tv_shopname, tv_fwcs, tv_td, tv_zl, tv_jg, tv_add, tv_shopphone, tv_fwxm, gonggao;
	private ListView listView;
	private Dialog dialog = null;
	private ShopInfo shopInfo;
	private String shopId = "";
	private int loginFlag = 0;//登录标志
	private String jybh = "";//交易编号
	private String ggText = "没有公告";
	private String shopName = "";
	private int log, lat;
	private int xc, yh, yy;
	private double longitude = 0, latitude = 0;
	private LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_washcar_shop_details_new);
		SharedPreferences pres = getSharedPreferences("login", 0);
		if (pres.getString("phone", "").length() != 0 && pres.getString("pwd", "").length() != 0) {
			AutoLogin.checkLogin(this);
		}
		shopInfo = (ShopInfo) getIntent().getExtras().getSerializable("ShopInfo");
		shopId = "" + shopInfo.getId();
		View top_panel = findViewById(R.id.washcar_shop_detail_new_panel_top);
		Button left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		top_panel.findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		((TextView) top_panel.findViewById(R.id.tv_top_center)).setText("商家详情");
		img_logo = (ImageView) findViewById(R.id.washcar_shop_detail_new_img_logo);
		tv_shopname = (TextView) findViewById(R.id.washcar_shop_detail_new_tv_shopname);
		tv_fwcs = (TextView) findViewById(R.id.washcar_shop_detail_new_tv_fwcs);
		tv_td = (TextView) findViewById(R.id.washcar_shop_detail_new_tv_td);
		tv_zl = (TextView) findViewById(R.id.washcar_shop_detail_new_tv_zl);
		tv_jg = (TextView) findViewById(R.id.washcar_shop_detail_new_tv_jg);
		tv_add = (TextView) findViewById(R.id.washcar_shop_detail_new_tv_add);
		tv_shopphone = (TextView) findViewById(R.id.washcar_shop_detail_new_tv_shopphone);
		tv_fwxm = (TextView) findViewById(R.id.washcar_shop_detail_new_tv_fwxm);
		gonggao = (TextView) findViewById(R.id.washcar_shop_detail_new_et_text_gonggao);
		gonggao.setText(ggText);
		tv_shopname.setText(shopInfo.getShop_name());
		tv_add.setText(shopInfo.getAddress());
		listView = (ListView) findViewById(R.id.washcar_shop_detail_new_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Coupon c = (Coupon) parent.getItemAtPosition(position);
				if (c.getBusinessId() == 1) {
					xiche();
				} else if (c.getType() == 1) {
					youhui();
				} else {
					yuyue();
				}
			}
		});
		if (shopInfo.getJd() == 1) {
			Intent intent = new Intent(this, JdActivity.class);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
		}
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
					return;
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				mLocClient.stop();
				initData();
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 商家详情
	 */
	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getallinfo");
		params.put("x", "" + longitude);
		params.put("y", "" + latitude);
		params.put("shopid", shopId);
		chlient.chlientPost("http://api.shopservice.example:1753/business/shop.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG, "商家详情返回：" + response);
				try {
					JSONObject json = new JSONObject(response);
					if (!"200".equals(json.optString("status"))) {
						Util.displayToast(WashShopDetailActivity.this, json.optString("message"));
						finish();
						return;
					}
					loginFlag = json.optInt("login");
					JSONObject shop = json.optJSONObject("shop");
					shopName = shop.optString("shop_name");
					tv_shopname.setText(shopName);
					tv_add.setText(shop.optString("address") + "  " + String.format("%.1f", json.optDouble("distance")) + "KM");
					tv_shopphone.setText(shop.optString("shopphone"));
					tv_fwxm.setText("服务项目：" + shop.optString("serviceitem"));
					tv_fwcs.setText("服务次数：" + shop.optString("allcount") + "次");
					log = (int) (shop.optDouble("lng") * 1E6);
					lat = (int) (shop.optDouble("lat") * 1E6);
					if (shop.optString("imagephoto").length() != 0) {
						String imUrl = "http://www.shopservice.example" + shop.optString("imagephoto");
						img_logo.setTag(imUrl);
						Drawable cached = new AsyncImageLoader().loadDrawable(WashShopDetailActivity.this, imUrl, new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								if (imageDrawable != null && imageUrl.equals(img_logo.getTag())) {
									img_logo.setImageDrawable(imageDrawable);
								}
							}
						});
						if (cached != null) {
							img_logo.setImageDrawable(cached);
						}
					}
					JSONArray appraisal = json.optJSONArray("appraisal");
					TextView[] scores = { tv_jg, tv_td, tv_zl };
					String[] names = { "价格：", "态度：", "质量：" };
					for (int i = 0; appraisal != null && i < appraisal.length() && i < 3; i++) {
						scores[i].setText(names[i] + appraisal.getJSONObject(i).optInt("score") + "分");
					}
					JSONArray notice = json.optJSONArray("notice");
					if (notice != null && notice.length() > 0) {
						ggText = notice.getJSONObject(0).optString("remark") + " " + notice.getJSONObject(0).optString("addtime");
						gonggao.setText(ggText);
					}
					JSONArray trade = json.optJSONArray("trade");
					if (loginFlag == 1 && trade != null && trade.length() > 0) {
						jybh = "" + trade.getJSONObject(0).optInt("id");
					}
					JSONObject biz = json.optJSONObject("biz");
					xc = biz.optInt("xc");
					yh = biz.optInt("yh");
					yy = biz.optInt("yy");
					List<Coupon> list = new ArrayList<Coupon>();
					if (xc > 0) {
						Coupon c = new Coupon();
						c.setBusinessId(1);
						c.setName("洗车");
						c.setJgq("" + shopInfo.getMoney());
						list.add(c);
					}
					if (yh > 0) {
						Coupon c = new Coupon();
						c.setType(1);
						c.setName("优惠券(" + yh + ")");
						c.setJgq("0");
						list.add(c);
					}
					if (yy > 0) {
						Coupon c = new Coupon();
						c.setName("预约");
						c.setJgq("0");
						list.add(c);
					}
					for (Coupon c : list) {
						c.setI_count(list.size());
					}
					listView.setAdapter(new WashcarDetailNewYewuAdapter(WashShopDetailActivity.this, list, listView));
				} catch (Exception e) {
					e.printStackTrace();
					Util.displayToast(WashShopDetailActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error + "###" + content);
				Util.displayToast(WashShopDetailActivity.this, R.string.netNull);
				finish();
			}
		});
	}

	public void xiche() {
		if (loginFlag == 1) {
			Intent intent = new Intent(this, WashcarPayActivity.class);
			intent.putExtra("shopId", shopId);
			startActivityForResult(intent, 99);
		} else {
			startActivityForResult(new Intent(this, LoginActivity.class), 10);
		}
	}

	public void youhui() {
		Intent intent = new Intent(this, MerchantsListCouponsActivity.class);
		intent.putExtra("shopId", shopId);
		startActivityForResult(intent, 99);
	}

	public void yuyue() {
		Intent intent = new Intent(this, MerchantsYuyueNumeralActivity.class);
		intent.putExtra("shopId", shopId);
		startActivityForResult(intent, 99);
	}

	public void adClick(View v) {
		Intent intent = new Intent(this, AdActivity.class);
		intent.putExtra("adText", ggText);
		startActivity(intent);
	}

	public void lookhypl(View view) {
		Intent intent = new Intent(this, MerchantsListRewiewActivity.class);
		intent.putExtra("shopId", shopId);
		startActivityForResult(intent, 99);
	}

	/**
	 * 我要点评：在本店消费过才可评价
	 */
	public void woyaoDP(View view) {
		if (loginFlag != 1) {
			startActivityForResult(new Intent(this, LoginActivity.class), 10);
		} else if (jybh.length() == 0) {
			Util.displayToast(this, "没有在此店消费，不能评价！");
		} else {
			Intent intent = new Intent(this, MerchantsListRewiewMyActivity.class);
			intent.putExtra("jybh", jybh);
			startActivity(intent);
		}
	}

	public void nowposition(View view) {
		Intent intent = new Intent(this, ShopLocationActivity.class);
		intent.putExtra("lng", log);
		intent.putExtra("lat", lat);
		intent.putExtra("shopName", shopName);
		startActivity(intent);
	}

	public void sdphone(View view) {
		startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tv_shopphone.getText())));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		if (99 == requestCode && 100 == resultCode) {
			setResult(100, null);
			finish();
		} else if (10 == requestCode && 1 == resultCode) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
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
		mLocClient.stop();
		super.onDestroy();
	}
}
