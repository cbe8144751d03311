/*
 * Shows one service product looked up by the "productId" extra, lets the user open its reviews or
 * dial the shop, and buys it from the account balance once a payment password is entered. onCreate
 * binds the views, then initData posts the product query. Only a valid reply fills the views,
 * reveals the details block that initView hid, and chains initPingjia, which needs the shopId and
 * businessId that reply stored. The buy button opens payDialog when the "login" preferences hold a
 * phone and starts the login screen otherwise; payDialog hands the password to yuePay.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldevex.adatper.WashcarDetailPingjiaAdapter;
import com.aldevex.bean.Pingjia;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AES;
import com.aldevex.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selritra.edu.cn.ScrollImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务产品详情页面（缺失页面，按调用方与旧R中的布局名补写）
 */
public class ProductDetailsActivity extends Activity {

	private static final String TAG = "ProductDetailsActivity";

	/**
	 * Shared title bar: its left button, right button and title are looked up inside this view,
	 * not the whole layout.
	 */
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private ScrollImage simage;
	private TextView tv_name, tv_saleprice, tv_carModelName1, tv_marketPrice, tv_sales, tv_tsld, tv_fwms, tv_zysx;
	private RatingBar rb_score;
	private TextView tv_score, tv_pl_count, tv_yxq, tv_shop_name, tv_shop_level, tv_shop_address, tv_phone;
	private ListView listView;
	/**
	 * Loading dialog of the latest request. initData and yuePay each overwrite it, so
	 * dialogDismiss only reaches the most recent one.
	 */
	private Dialog dialog = null;

	private String str_productId = "";
	/**
	 * Stays empty until the product reply arrives. initPingjia and the review-screen extras read
	 * it, so tapping the review count before the reply sends empty strings.
	 */
	private String str_shopId = "";
	private String str_businessId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_detail);
		// Read before initData, which sends it as the query parameter.
		str_productId = getIntent().getExtras().getString("productId");
		initView();
		initData();
	}

	protected void initView() {
		top_panel = findViewById(R.id.product_detail_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		// Blank text on the back button; its clicks still finish the activity through
		// clickListener.
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("产品详情");
		simage = (ScrollImage) findViewById(R.id.product_detail_simage);
		tv_name = (TextView) findViewById(R.id.product_detail_tv_shop_name1);
		tv_saleprice = (TextView) findViewById(R.id.product_detail_tv_saleprice);
		tv_carModelName1 = (TextView) findViewById(R.id.product_detail_tv_carModelName1);
		tv_marketPrice = (TextView) findViewById(R.id.product_detail_tv_marketPrice);
		tv_sales = (TextView) findViewById(R.id.product_detail_tv_sales);
		rb_score = (RatingBar) findViewById(R.id.product_detail_rb_score);
		tv_score = (TextView) findViewById(R.id.product_detail_tv_score);
		tv_pl_count = (TextView) findViewById(R.id.product_detail_tv_pl_count);
		listView = (ListView) findViewById(R.id.product_detail_listview_pingjia);
		tv_tsld = (TextView) findViewById(R.id.product_detail_tv_tsld);
		tv_fwms = (TextView) findViewById(R.id.product_detail_tv_fwms);
		tv_zysx = (TextView) findViewById(R.id.product_detail_tv_zysx);
		tv_yxq = (TextView) findViewById(R.id.product_detail_tv_yxqx);
		tv_shop_name = (TextView) findViewById(R.id.product_detail_tv_shop_name);
		tv_shop_level = (TextView) findViewById(R.id.product_detail_tv_shop_level);
		tv_shop_address = (TextView) findViewById(R.id.product_detail_tv_shop_address);
		tv_phone = (TextView) findViewById(R.id.product_detail_tv_phone);
		// The details block stays hidden until a valid product reply makes it visible in initData.
		findViewById(R.id.product_detail_llay).setVisibility(View.GONE);
		// The buy button, review count and phone text share clickListener, which tells them apart
		// by view id.
		findViewById(R.id.product_detail_btn_ljqg).setOnClickListener(clickListener);
		tv_pl_count.setOnClickListener(clickListener);
		tv_phone.setOnClickListener(clickListener);
	}

	/**
	 * 加载产品信息
	 */
	private void initData() {
		// Shown before the post and closed first in both callbacks, so a parse error or failure
		// cannot leave it on screen.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("productId", str_productId);
		// Asynchronous: the callbacks run after this method returns, and the screen stays empty
		// until one of them does.
		chlient.chlientPost("http://app.carservice.example/carapi/settleproduct/list", params, this, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				Log.i(TAG, "产品详情：" + content);
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(content);
					JSONArray list = json.optJSONArray("list");
					// Needs status "200" and a non-empty list. Only the first element is used. Any
					// other reply closes the screen with a not-found toast.
					if ("200".equals(json.optString("status")) && list != null && list.length() > 0) {
						JSONObject item = list.getJSONObject(0);
						// Kept in fields for initPingjia and for the extras passed to the review
						// screen.
						str_shopId = item.optString("shopId");
						str_businessId = item.optString("businessId");
						// ScrollImage gets one-element lists: the title image as the only picture
						// and the product name as its caption.
						List<String> urls = new ArrayList<String>();
						urls.add(item.optString("titleImage"));
						List<String> titles = new ArrayList<String>();
						titles.add(item.optString("name"));
						simage.setBitmapList(urls, titles);
						tv_name.setText(item.optString("name"));
						// optInt drops the fraction, so a salePrice of 19.9 shows as "¥19", and a
						// missing price shows "¥0".
						tv_saleprice.setText("¥" + item.optInt("salePrice"));
						tv_carModelName1.setText(item.optString("carModelName"));
						tv_marketPrice.setText("门市价：¥" + item.optInt("marketPrice"));
						tv_sales.setText("已售" + item.optInt("sales"));
						// optDouble yields NaN when score is missing. Otherwise the same value
						// drives both bar and text, e.g. 4.5 gives four and a half stars and
						// "4.5分".
						rb_score.setRating((float) item.optDouble("score"));
						tv_score.setText(item.optDouble("score") + "分");
						tv_pl_count.setText(item.optInt("commentCount") + "人评价");
						tv_tsld.setText(item.optString("feature"));
						tv_fwms.setText(item.optString("description"));
						tv_zysx.setText(item.optString("notice"));
						tv_yxq.setText(item.optString("validity"));
						tv_shop_name.setText(item.optString("shopName"));
						tv_shop_level.setText(item.optString("shopLevel"));
						tv_shop_address.setText(item.optString("address"));
						tv_phone.setText(item.optString("shopPhone"));
						findViewById(R.id.product_detail_llay).setVisibility(View.VISIBLE);
						// Reviews are requested only here, after shopId and businessId are known.
						initPingjia();
					} else {
						Util.displayToast(ProductDetailsActivity.this, "该产品不存在或已下架");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(ProductDetailsActivity.this, "数据格式有误!");
					finish();
				}
			}

			// A network failure closes the page too, after the toast and dialog dismissal.
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(ProductDetailsActivity.this, R.string.netNull);
				dialogDismiss();
				finish();
			}
		});
	}

	/**
	 * 加载最新评价
	 */
	private void initPingjia() {
		RequestParams params = new RequestParams();
		params.put("shopId", str_shopId);
		params.put("businessId", str_businessId);
		params.put("productId", str_productId);
		// Page 1 with page size 3 limits what the server is asked for to three reviews; the full
		// list is reached through the review count.
		params.put("pageNo", "1");
		params.put("pageSize", "3");
		chlient.chlientPost("http://app.carservice.example/api/comment/listProduct", params, this, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				Log.i(TAG, "产品评价返回：" + content);
				try {
					// No status check here: whatever "list" holds is shown.
					JSONObject json = new JSONObject(content);
					JSONArray array = json.optJSONArray("list");
					List<Pingjia> list = new ArrayList<Pingjia>();
					// The null check in the loop condition turns a missing list into zero
					// iterations and an empty adapter.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						Pingjia pingjia = new Pingjia();
						pingjia.setUserName(item.optString("userName"));
						// All scores are read with optInt, so a missing score becomes 0.
						pingjia.setScore(item.optInt("score"));
						pingjia.setContent(item.optString("content"));
						pingjia.setCreateTime(item.optString("createTime"));
						pingjia.setServiceScore(item.optInt("serviceScore"));
						pingjia.setQualityScore(item.optInt("qualityScore"));
						pingjia.setPriceScore(item.optInt("priceScore"));
						list.add(pingjia);
					}
					listView.setAdapter(new WashcarDetailPingjiaAdapter(ProductDetailsActivity.this, list, listView));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failure only logs; the product details already shown stay on screen.
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.product_detail_btn_ljqg:
				// An empty or missing "phone" in the private "login" preferences counts as not
				// logged in. The login screen then starts with request code 10.
				SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
				if (pres.getString("phone", "").length() == 0) {
					startActivityForResult(new Intent(ProductDetailsActivity.this, LoginActivity.class), 10);
				} else {
					payDialog();
				}
				break;
			case R.id.product_detail_tv_pl_count:
				Intent intent = new Intent(ProductDetailsActivity.this, CustomerPingjiaActivity.class);
				intent.putExtra("shopId", str_shopId);
				intent.putExtra("businessId", str_businessId);
				intent.putExtra("productId", str_productId);
				startActivity(intent);
				break;
			case R.id.product_detail_tv_phone:
				// ACTION_DIAL opens the dialer with the number filled in instead of placing the
				// call, so no call permission is needed.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_phone.getText())));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 余额购买：输入支付密码
	 */
	public void payDialog() {
		// A fresh dialog on each call. Its message repeats the name and price text currently on
		// screen, as initData set them.
		final Dialog payDialog = new Dialog(this, R.style.ImageTishi);
		payDialog.setContentView(R.layout.pay_dialog);
		final EditText editText = (EditText) payDialog.findViewById(R.id.custem_dialog_et_text);
		((TextView) payDialog.findViewById(R.id.custem_dialog_text)).setVisibility(View.GONE);
		((TextView) payDialog.findViewById(R.id.custem_dialog_text_text)).setText("购买 " + tv_name.getText() + "，需从余额支付 " + tv_saleprice.getText() + "，请输入支付密码。");
		Button confirm = (Button) payDialog.findViewById(R.id.custem_dialog_confirm);
		Button cancel = (Button) payDialog.findViewById(R.id.custem_dialog_cancel);
		confirm.setText("确定");
		cancel.setText("取消");
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed, so a password of only spaces counts as empty and keeps the dialog open
				// with a toast.
				String strPwd = editText.getText().toString().trim();
				if (strPwd.length() == 0) {
					Util.displayToast(ProductDetailsActivity.this, "请输入支付密码！");
				} else {
					// The password dialog closes before the request starts. The password is passed
					// straight to yuePay and not kept in a field.
					payDialog.cancel();
					yuePay(strPwd);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				payDialog.cancel();
			}
		});
		payDialog.show();
	}

	public void yuePay(String pwd) {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("productId", str_productId);
		try {
			// The password and a fixed key are packed into one JSON object, which is AES-encrypted
			// and sent as parameter "j".
			JSONObject jObj = new JSONObject();
			jObj.put("cpkey", "YOUR_CP_KEY");
			jObj.put("password", pwd);
			// After encryption every "+" becomes "[a]" and every "/" becomes "[/]", e.g. "ab+c/d"
			// is sent as "ab[a]c[/]d".
			params.put("j", AES.Encrypt(jObj.toString(), "YOUR_AES_KEY").replace("+", "[a]").replace("/", "[/]"));
		} catch (Exception e) {
			Log.i(TAG, "AES加密组件报错！");
			e.printStackTrace();
		}
		chlient.chlientPost("https://app.wallet-service.example/carapi/purse/pay", params, this, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				Log.i(TAG, "余额购买返回：" + content);
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					// The server's message is toasted for every status, success or not.
					Util.displayToast(ProductDetailsActivity.this, json.optString("message"));
					if ("200".equals(status)) {
						// Result code 100 reports the purchase success to the caller before this
						// screen closes.
						setResult(100);
						finish();
					} else if ("405".equals(status)) {
						startActivityForResult(new Intent(ProductDetailsActivity.this, LoginActivity.class), 10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(ProductDetailsActivity.this, "数据格式有误!");
				}
			}

			// A failure keeps the page open, so the buy button can be pressed again.
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(ProductDetailsActivity.this, R.string.netNull);
				dialogDismiss();
			}
		});
	}

	/**
	 * Skips a null or already closed dialog, so every callback can call it without checks.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
