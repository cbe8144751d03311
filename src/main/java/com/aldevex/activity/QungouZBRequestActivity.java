/*
 * Shows the details of a won group purchase and the price tiers behind it. onCreate takes an id
 * from the launching intent and loads the saved login values before the request, because initData
 * posts that id and the stored phone to a remote service. A 200 response fills the price, supplier
 * and product fields, a remaining-time label, up to five rank price rows with the current one
 * highlighted, and the button label. Any other status, or a network failure, shows a toast and
 * closes the screen. The response also stores groupStatus and productId, which the later click
 * handlers read, so those handlers only act on real data after loading ends.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群购中标详情
 */
public class QungouZBRequestActivity extends Activity {
	private static final String TAG = "QungouZBRequestActivity";
	private TextView tv_shop_name, tv_sp_name, tv_qj1, tv_qj2, tv_qj3, tv_qj4,
			tv_qj5, tv_xj, tv_yj, tv_yf, tv_cx, tv_count, tv_sysj;
	private TextView tv_bj1, tv_bj2, tv_bj3, tv_bj4, tv_bj5;
	private LinearLayout llay_all;

	private LinearLayout llay_bj1, llay_bj2, llay_bj3, llay_bj4, llay_bj5;
	private Button btn;
	/**
	 * Filled by getUserInfo from the "login" preferences, each defaulting to an empty string when
	 * its key is missing.
	 */
	private String mobilee, pwddd, loginsuccessinfo = "";
	/**
	 * Stays null until initData creates it, so dialogDismiss must check for null before using it.
	 */
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qungou_zb_request);
		// Replaces the empty default of id before initData sends it as originateId.
		id = getIntent().getStringExtra("id");
		// Must run before initData, since the request reads mobilee for its phone parameter.
		getUserInfo();
		initView();
		initData();
	}

	protected void initView() {
		tv_shop_name = (TextView) findViewById(R.id.qungou_zb_request_tv_shop_name);
		tv_sp_name = (TextView) findViewById(R.id.qungou_zb_request_tv_sp_name);
		tv_qj1 = (TextView) findViewById(R.id.qungou_zb_request_tv_qj1);
		tv_qj2 = (TextView) findViewById(R.id.qungou_zb_request_tv_qj2);
		tv_qj3 = (TextView) findViewById(R.id.qungou_zb_request_tv_qj3);
		tv_qj4 = (TextView) findViewById(R.id.qungou_zb_request_tv_qj4);
		tv_qj5 = (TextView) findViewById(R.id.qungou_zb_request_tv_qj5);
		tv_bj1 = (TextView) findViewById(R.id.qungou_zb_request_tv_bj1);
		tv_bj2 = (TextView) findViewById(R.id.qungou_zb_request_tv_bj2);
		tv_bj3 = (TextView) findViewById(R.id.qungou_zb_request_tv_bj3);
		tv_bj4 = (TextView) findViewById(R.id.qungou_zb_request_tv_bj4);
		tv_bj5 = (TextView) findViewById(R.id.qungou_zb_request_tv_bj5);
		tv_xj = (TextView) findViewById(R.id.qungou_zb_request_tv_xj);
		tv_yj = (TextView) findViewById(R.id.qungou_zb_request_tv_yj);
		// setFlags replaces the paint's whole flag set rather than adding one flag to it.
		tv_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置原价中间的横线
		tv_yf = (TextView) findViewById(R.id.qungou_zb_request_tv_yf);
		tv_cx = (TextView) findViewById(R.id.qungou_zb_request_tv_cx);
		tv_count = (TextView) findViewById(R.id.qungou_zb_request_tv_count);
		tv_sysj = (TextView) findViewById(R.id.qungou_zb_request_tv_sysj);
		llay_bj1 = (LinearLayout) findViewById(R.id.qungou_baojia_detail_llay_bj1);
		llay_bj2 = (LinearLayout) findViewById(R.id.qungou_baojia_detail_llay_bj2);
		llay_bj3 = (LinearLayout) findViewById(R.id.qungou_baojia_detail_llay_bj3);
		llay_bj4 = (LinearLayout) findViewById(R.id.qungou_baojia_detail_llay_bj4);
		llay_bj5 = (LinearLayout) findViewById(R.id.qungou_baojia_detail_llay_bj5);
		llay_all = (LinearLayout) findViewById(R.id.qungou_zb_request_llay_all);
		// The container stays hidden until a 200 response makes it visible, so the placeholder
		// layout is never shown while loading.
		llay_all.setVisibility(View.GONE);
		btn = (Button) findViewById(R.id.qungou_zb_request_btn_btn);
	}

	/**
	 * id comes from the intent, while productId is only set by a successful response and is then
	 * passed on by selectDetailClick.
	 */
	String id = "", productId = "";

	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("originateId", id);
		params.put("phone", mobilee);
		// The post is asynchronous, and exactly one of onSuccess or onFailure later runs with the
		// outcome.
		chlient.chlientPost("http://api.carshop.example:1753/shop/GroupPurchasesEngine.asmx/GetGroupPurchasesSuccVoteDetails", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						// Each outcome dismisses the loading dialog before doing anything else.
						dialogDismiss();
						Log.i(TAG, "中标详情返回：" + result);
						JSONObject json;
						try {
							json = new JSONObject(result);
							// optInt returns 0 when "status" is absent, so a reply without it
							// takes the error branch.
							int status = json.optInt("status");
							String message = json.optString("message");
							if (status == 200) {
								llay_all.setVisibility(View.VISIBLE);
								productId = json.optString("productID");
								tv_shop_name.setText(json
										.optString("supplierName"));
								tv_sp_name
										.setText(json.optString("productName"));
								tv_xj.setText("¥"
										+ json.optString("currentPrice"));
								tv_yj.setText("原价：¥"
										+ json.optString("retailPrice"));
								tv_yf.setText(json.optString("carriage") + "");
								tv_cx.setText(json.optString("promotion") + "");
								tv_count.setText(json.optString("orderCount"));

								// Kept in a field so btnClick can choose its action after the
								// load.
								groupStatus = json.optString("groupStatus");
								String btnText = json.optString("strAction");
								Log.i(TAG, "btnText:" + btnText);
								btn.setText(btnText);
								// 系统时间
								Date date = Util.GetDate();
								Long minutes = date.getTime();
								String endTime = json.optString("confirmTime");
								Long endminutes = Util.StringToDat(endTime)
										.getTime();
								// Milliseconds left until confirmTime. For example, 90,000,000 ms
								// gives days = 1 (86,400,000 ms) and a remainder of 3,600,000 ms,
								// so hour = 1 and the label shows "1天1小时".
								Long timeCha = endminutes - minutes;
								Long days = timeCha / (1000 * 60 * 60 * 24);
								Long hour = (timeCha - days * (1000 * 60 * 60 * 24))
										/ (1000 * 60 * 60);
								// A negative difference of a full hour or more makes a value
								// negative and blanks the label. Long division truncates toward
								// zero, so -1,800,000 ms gives 0 days and 0 hours and still shows
								// "0天0小时".
								if (days >= 0 && hour >= 0)
									tv_sysj.setText(days + "天" + hour + "小时");
								else {
									tv_sysj.setText("");
								}

								JSONArray rankPriceJson = json
										.optJSONArray("rankPriceData");
								// Only entries 0 to 4 map to the five fixed rows, and any extra
								// entries are ignored. If there are fewer entries, the remaining
								// rows keep their layout defaults.
								for (int i = 0; i < rankPriceJson.length(); i++) {
									JSONObject rankPrice = rankPriceJson
											.getJSONObject(i);
									Log.i(TAG, rankPrice.toString() + "");
									// A value of 1 marks the tier the purchase is in now, and that
									// row gets the highlight colour on its background and both
									// texts.
									int IsCurrent = rankPrice
											.optInt("IsCurrent");
									if (i == 0) {
										tv_qj1.setText(rankPrice
												.optInt("RankStart")
												+ "~"
												+ rankPrice.optInt("RankEnd"));
										// Formats the price to two decimals, so 12.5 shows as
										// "12.50". optDouble yields NaN when the key is missing.
										tv_bj1.setText(String
												.format("%.2f", rankPrice
														.optDouble("RankPrice")));
										if (IsCurrent == 1) {
											llay_bj1
													.setBackgroundColor(getBaseContext()
															.getResources()
															.getColor(
																	R.color.lanse));
											tv_qj1
													.setTextColor(getBaseContext()
															.getResources()
															.getColor(
																	R.color.lanse));
											tv_bj1
													.setTextColor(getBaseContext()
															.getResources()
															.getColor(
																	R.color.lanse));
										}
									} else if (i == 1) {
										tv_qj2.setText(rankPrice
												.optInt("RankStart")
												+ "~"
												+ rankPrice.optInt("RankEnd"));
										tv_bj2.setText(String
												.format("%.2f", rankPrice
														.optDouble("RankPrice")));
										if (IsCurrent == 1) {
											llay_bj2
													.setBackgroundColor(getBaseContext()
															.getResources()
															.getColor(
																	R.color.lanse));
											tv_qj2
													.setTextColor(getBaseContext()
															.getResources()
															.getColor(
																	R.color.lanse));
											tv_bj2
													.setTextColor(getBaseContext()
															.getResources()
															.getColor(
																	R.color.lanse));
										}
									} else if (i == 2) {
										tv_qj3.setText(rankPrice
												.optInt("RankStart")
												+ "~"
												+ rankPrice.optInt("RankEnd"));
										tv_bj3.setText(String
												.format("%.2f", rankPrice
														.optDouble("RankPrice")));
										if (IsCurrent == 1) {
											llay_bj3
													.setBackgroundColor(getBaseContext()
															.getResources()
															.getColor(
																	R.color.lanse));
											tv_qj3
													.setTextColor(getBaseContext()
															.getResources()
															.getColor(
																	R.color.lanse));
											tv_bj3
													.setTextColor(getBaseContext()
															.getResources()
															.getColor(
																	R.color.lanse));
										}
									} else if (i == 3) {
										tv_qj4.setText(rankPrice
												.optInt("RankStart")
												+ "~"
												+ rankPrice.optInt("RankEnd"));
										tv_bj4.setText(String
												.format("%.2f", rankPrice
														.optDouble("RankPrice")));
										if (IsCurrent == 1) {
											llay_bj4
													.setBackgroundColor(getBaseContext()
															.getResources()
															.getColor(
																	R.color.lanse));
											tv_qj4
													.setTextColor(getBaseContext()
															.getResources()
															.getColor(
																	R.color.lanse));
											tv_bj4
													.setTextColor(getBaseContext()
															.getResources()
															.getColor(
																	R.color.lanse));
										}
									} else if (i == 4) {
										tv_qj5.setText(rankPrice
												.optInt("RankStart")
												+ "~"
												+ rankPrice.optInt("RankEnd"));
										tv_bj5.setText(String
												.format("%.2f", rankPrice
														.optDouble("RankPrice")));
										if (IsCurrent == 1) {
											llay_bj5
													.setBackgroundColor(getBaseContext()
															.getResources()
															.getColor(
																	R.color.lanse));
											tv_qj5
													.setTextColor(getBaseContext()
															.getResources()
															.getColor(
																	R.color.lanse));
											tv_bj5
													.setTextColor(getBaseContext()
															.getResources()
															.getColor(
																	R.color.lanse));
										}
									}
								}
							} else {
								// Shows the server's message and closes the screen, because there
								// is no detail to show.
								Util.displayToast(QungouZBRequestActivity.this,
										message);
								dialogDismiss();
								QungouZBRequestActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(QungouZBRequestActivity.this,
									"数据格式有误!");
							dialogDismiss();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On connection failure the user sees the network string resource and the
						// screen closes.
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(QungouZBRequestActivity.this,
								R.string.netNull);
						QungouZBRequestActivity.this.finish();
					}
				});
	}

	public void btnClick(View v) {
		// Re-reads the stored phone so the page URL uses the current login value.
		getUserInfo();
		// Both status groups open the same web page, with the phone and the originate id built
		// into the URL. Any other status, including the empty value before loading, does nothing.
		if ("50".equals(groupStatus) || "70".equals(groupStatus)) {
			Intent intent = new Intent(this, PublicNotitleWebActivity.class);
			intent.putExtra("url", "http://shop.carshop.example/a/sl2/" + mobilee
					+ "/Mutibuy^PayBalance~OriginateID=" + id);
			intent.putExtra("flag", true);
			startActivity(intent);
		} else if ("-70".equals(groupStatus) || "-106".equals(groupStatus)) {
			Intent intent = new Intent(this, PublicNotitleWebActivity.class);
			intent.putExtra("url", "http://shop.carshop.example/a/sl2/" + mobilee
					+ "/Mutibuy^PayBalance~OriginateID=" + id);
			intent.putExtra("flag", true);
			startActivity(intent);
		}
	}

	/**
	 * Stays empty until a 200 response sets it.
	 */
	private String groupStatus = "";
	/**
	 * Finishes the activity only for the top-left button id and ignores every other view.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				QungouZBRequestActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens the quote detail screen with the product id and the group purchase id. Before a
	 * successful load, productId is still "".
	 */
	public void selectDetailClick(View v) {
		Intent intent = new Intent(this, QungouBaojiaDetailsActivity.class);
		intent.putExtra("id", productId + "");
		intent.putExtra("qgid", id + "");
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the codes before the normal superclass handling.
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 取消dialog
	 */
	public void dialogDismiss() {
		// The isShowing check makes repeated calls harmless, since several paths call this more
		// than once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void getUserInfo() {
		// A private preferences file, so only this app's process reads these values.
		SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

}
