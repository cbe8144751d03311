/*
 * Shows the details of one group-purchase quote and lets the user vote for it. onCreate reads the
 * product id and activity id from the launching Intent, loads the stored phone number, binds the
 * views, and then posts productId and phone to a details endpoint, filling the screen from the
 * JSON reply. The action button opens a confirmation dialog only when the returned group status is
 * "30", and confirming posts a vote. A vote reply of 405 opens LoginActivity with request code 2,
 * and onActivityResult then re-reads the stored login and repeats the vote. The shared dialog
 * field holds the loading dialog shown last, and every network callback closes it through
 * dialogDismiss.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selritra.edu.cn.ScrollImage;

/**
 * 报价详情
 * */

public class QungouBaojiaDetailsActivity extends Activity {

	private static final String TAG = "QungouBaojiaDetailsActivity";

	private String loginsuccessinfo = "";// 登录状态
	/**
	 * Product id from the "id" extra, or null if the extra is absent. Both requests send it as
	 * productId.
	 */
	private String id = "";// 传过来的产品id
	/**
	 * Group activity id from the "qgid" extra. Only the vote request sends it, as originateId.
	 */
	private String qgid = ""; // 群购活动id
	/**
	 * Set by getUserInfo from the "login" preferences, so each is an empty string rather than null
	 * when nothing is stored. mobilee is sent as phone in both requests.
	 */
	private String pwddd, mobilee;
	/**
	 * Loading dialog shared by initData and touPiaoPost. Each request replaces it, and
	 * dialogDismiss closes whichever one was shown last.
	 */
	private Dialog dialog = null;

	/**
	 * Up to five credit icons. The creditPointsLevel value sets how many are visible and which
	 * drawable they use.
	 */
	private ImageView img_dj1, img_dj2, img_dj3, img_dj4, img_dj5;
	private TextView tv_xjprice, tv_yjprice, tv_yf, tv_cx, tv_sycx, tv_ppxh,
			tv_color, tv_xh, tv_xqms, tv_dqdps, tv_sysj;
	private Button btn_baoming;
	private View sd_panel_top;
	private Button right_button;
	private Button left_button;
	private TextView top_title;
	private TextView tv_shopname, tv_xinyu, tv_bzj, tv_msxf, tv_fwtd, tv_fhsd;
	ScrollImage scrollImage;
	/**
	 * Rebuilt on every successful details load as parallel lists of the same length, then handed
	 * to scrollImage.
	 */
	List<String> listTitle, listpic;
	private LinearLayout rLayout;
	/**
	 * Hidden by initView and shown only after a status 200 details reply, so a failed load never
	 * shows empty fields.
	 */
	private LinearLayout llay_bottom;

	// 价格
	private LinearLayout llay_bj1, llay_bj2, llay_bj3, llay_bj4, llay_bj5;// 价格背景
	/**
	 * Five fixed slots for the price tiers; index i of rankPriceData fills slot i+1.
	 */
	private TextView tv_qj1, tv_qj2, tv_qj3, tv_qj4, tv_qj5;// 区间
	private TextView tv_bj1, tv_bj2, tv_bj3, tv_bj4, tv_bj5, tv_cp_name;// 价格

	/**
	 * Rebuilt alongside listpic with one empty entry per image, so its length always matches
	 * listpic.
	 */
	List<String> listUrl = null;
	/**
	 * Supplier id from the details reply. It stays empty until a load succeeds, and shopClick
	 * appends it to the shop page address.
	 */
	private String strShopId="";

	/**
	 * Order matters here. getUserInfo must run before initData so that the phone parameter is
	 * filled. initView must also run before initData, because the response callback writes into
	 * the views that initView caches.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置标题不显示
		setContentView(R.layout.activity_qungou_baojia_detail);

		// getStringExtra returns null for a missing extra. The log line shows which ids actually
		// arrived.
		id = getIntent().getStringExtra("id");
		qgid = getIntent().getStringExtra("qgid");
		Log.i(TAG, "id:" + id + ",qgid:" + qgid);
		getUserInfo();
		initView();
		initData();
	}

	protected void initView() {

		// The top bar is an included panel, so its buttons and title are looked up inside it
		// rather than in the whole window.
		sd_panel_top = (View) this.findViewById(R.id.qungou_baojia_detail_panel_top);
		left_button = (Button) sd_panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		// The left top button acts as the back control; clickListener finishes the activity when
		// it is clicked.
		left_button.setOnClickListener(clickListener);
		right_button = (Button) sd_panel_top.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) sd_panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("报价详情");

		tv_shopname = (TextView) findViewById(R.id.qungou_baojia_detail_tv_shopname);
		tv_xinyu = (TextView) findViewById(R.id.qungou_baojia_detail_tv_xinyu);
		tv_bzj = (TextView) findViewById(R.id.qungou_baojia_detail_tv_bzj);
		tv_msxf = (TextView) findViewById(R.id.qungou_baojia_detail_tv_msxf);
		tv_fwtd = (TextView) findViewById(R.id.qungou_baojia_detail_tv_fwtd);
		tv_fhsd = (TextView) findViewById(R.id.qungou_baojia_detail_tv_fhsd);

		scrollImage = (ScrollImage) findViewById(R.id.qungou_baojia_detail_simage);
		// The main content starts hidden and is revealed only in the success branch of initData.
		rLayout = (LinearLayout) findViewById(R.id.qungou_baojia_detail_llay);
		rLayout.setVisibility(View.GONE);
		llay_bottom = (LinearLayout) findViewById(R.id.qungou_baojia_detail_llay_bottom);
		llay_bottom.setVisibility(View.GONE);

		img_dj1 = (ImageView) findViewById(R.id.qungou_baojia_detail_img_dj1);
		img_dj2 = (ImageView) findViewById(R.id.qungou_baojia_detail_img_dj2);
		img_dj3 = (ImageView) findViewById(R.id.qungou_baojia_detail_img_dj3);
		img_dj4 = (ImageView) findViewById(R.id.qungou_baojia_detail_img_dj4);
		img_dj5 = (ImageView) findViewById(R.id.qungou_baojia_detail_img_dj5);

		tv_xjprice = (TextView) findViewById(R.id.qungou_baojia_detail_tv_xjprice);
		tv_yjprice = (TextView) findViewById(R.id.qungou_baojia_detail_tv_yjprice);
		// Draws the retail price with a line through it, so it reads as the crossed-out original
		// next to the current price.
		tv_yjprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_yf = (TextView) findViewById(R.id.qungou_baojia_detail_tv_yf);
		tv_cx = (TextView) findViewById(R.id.qungou_baojia_detail_tv_cx);
		tv_sycx = (TextView) findViewById(R.id.qungou_baojia_detail_tv_sycx);
		tv_ppxh = (TextView) findViewById(R.id.qungou_baojia_detail_tv_ppxh);
		tv_color = (TextView) findViewById(R.id.qungou_baojia_detail_tv_color);
		tv_xh = (TextView) findViewById(R.id.qungou_baojia_detail_tv_xh);
		tv_xqms = (TextView) findViewById(R.id.qungou_baojia_detail_tv_xqms);
		tv_dqdps = (TextView) findViewById(R.id.qungou_baojia_detail_tv_dqdps);
		tv_sysj = (TextView) findViewById(R.id.qungou_baojia_detail_tv_sysj);

		btn_baoming = (Button) findViewById(R.id.qungou_baojia_detail_btn_baoming);

		tv_qj1 = (TextView) findViewById(R.id.qungou_baojia_detail_tv_qj1);
		tv_qj2 = (TextView) findViewById(R.id.qungou_baojia_detail_tv_qj2);
		tv_qj3 = (TextView) findViewById(R.id.qungou_baojia_detail_tv_qj3);
		tv_qj4 = (TextView) findViewById(R.id.qungou_baojia_detail_tv_qj4);
		tv_qj5 = (TextView) findViewById(R.id.qungou_baojia_detail_tv_qj5);
		tv_bj1 = (TextView) findViewById(R.id.qungou_baojia_detail_tv_bj1);
		tv_bj2 = (TextView) findViewById(R.id.qungou_baojia_detail_tv_bj2);
		tv_bj3 = (TextView) findViewById(R.id.qungou_baojia_detail_tv_bj3);
		tv_bj4 = (TextView) findViewById(R.id.qungou_baojia_detail_tv_bj4);
		tv_bj5 = (TextView) findViewById(R.id.qungou_baojia_detail_tv_bj5);
		tv_cp_name = (TextView) findViewById(R.id.qungou_baojia_detail_tv_cp_name);

		llay_bj1 = (LinearLayout) findViewById(R.id.qungou_baojia_detail_llay_bj1);
		llay_bj2 = (LinearLayout) findViewById(R.id.qungou_baojia_detail_llay_bj2);
		llay_bj3 = (LinearLayout) findViewById(R.id.qungou_baojia_detail_llay_bj3);
		llay_bj4 = (LinearLayout) findViewById(R.id.qungou_baojia_detail_llay_bj4);
		llay_bj5 = (LinearLayout) findViewById(R.id.qungou_baojia_detail_llay_bj5);

	}

	// 数据绑定及网络请求绑定
	public void initData() {
		// Stored in the field rather than a local so that the asynchronous callbacks can close it
		// through dialogDismiss.
		dialog = Util.createLoadingDialog(QungouBaojiaDetailsActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("productId", id);
		params.put("phone", mobilee);

		// The post runs asynchronously. onSuccess receives the raw body as a string, and onFailure
		// receives the error plus any content, for connection-level failures.
		chlient.chlientPost(
				"http://api.example:1753/shop/GroupPurchasesEngine.asmx/GetGroupPurchasesQuoteDetails", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						// Closed first so the dialog disappears on every outcome, including the
						// status-error and JSON-error branches below.
						dialogDismiss();
						Log.i(TAG, "报价详情返回：" + response);
						JSONObject json;
						try {
							json = new JSONObject(response);

							// optInt yields 0 when "status" is absent, so a reply without it falls
							// to the else branch and toasts the (possibly empty) message.
							int status = json.optInt("status");
							String message = json.optString("message");
							if (status == 200) {
								rLayout.setVisibility(View.VISIBLE);
								llay_bottom.setVisibility(View.VISIBLE);
								strShopId=json.optString("supplierID");
								// Kept in a field because baomingClick reads it later to decide
								// whether voting is allowed.
								groupStatus = json.optString("groupStatus");
								Log.i(TAG, "groupStatus:" + groupStatus);
								String strAction = json.optString("strAction");
								Log.i(TAG, "btnText:" + strAction);
								btn_baoming.setText(strAction);
								// Shown verbatim from currentVoteCount, which is treated as the
								// current vote count.
								tv_dqdps.setText(json.optString("currentVoteCount"));

								// Defaults to -1 when the key is missing; that value, like 0 or
								// anything above 15, matches no branch and leaves the icons as the
								// layout set them.
								creditPoints = json.optInt("creditPointsLevel", -1);
								Log.i(TAG, "商家等级：" + creditPoints);
								// Levels come in three bands of five. Levels 1–5 use qg_mi_xy1,
								// 6–10 use qg_mi_xy2 and 11–15 use qg_mi_xy3, and the visible
								// count is ((level-1) % 5) + 1. For example, level 8 shows three
								// qg_mi_xy2 icons and hides the other two.
								if (creditPoints == 1) {
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.GONE);
									img_dj3.setVisibility(View.GONE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mi_xy1);
								} else if (creditPoints == 2) {
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.GONE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mi_xy1);
									img_dj2.setImageResource(R.drawable.qg_mi_xy1);
								} else if (creditPoints == 3) {
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.VISIBLE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mi_xy1);
									img_dj2.setImageResource(R.drawable.qg_mi_xy1);
									img_dj3.setImageResource(R.drawable.qg_mi_xy1);
								} else if (creditPoints == 4) {
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.VISIBLE);
									img_dj4.setVisibility(View.VISIBLE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mi_xy1);
									img_dj2.setImageResource(R.drawable.qg_mi_xy1);
									img_dj3.setImageResource(R.drawable.qg_mi_xy1);
									img_dj4.setImageResource(R.drawable.qg_mi_xy1);
								} else if (creditPoints == 5) {
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.VISIBLE);
									img_dj4.setVisibility(View.VISIBLE);
									img_dj5.setVisibility(View.VISIBLE);
									img_dj1.setImageResource(R.drawable.qg_mi_xy1);
									img_dj2.setImageResource(R.drawable.qg_mi_xy1);
									img_dj3.setImageResource(R.drawable.qg_mi_xy1);
									img_dj4.setImageResource(R.drawable.qg_mi_xy1);
									img_dj5.setImageResource(R.drawable.qg_mi_xy1);
								} else if (creditPoints == 6) {
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.GONE);
									img_dj3.setVisibility(View.GONE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mi_xy2);
								} else if (creditPoints == 7) {
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.GONE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mi_xy2);
									img_dj2.setImageResource(R.drawable.qg_mi_xy2);
								} else if (creditPoints == 8) {
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.VISIBLE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mi_xy2);
									img_dj2.setImageResource(R.drawable.qg_mi_xy2);
									img_dj3.setImageResource(R.drawable.qg_mi_xy2);
								} else if (creditPoints == 9) {
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.VISIBLE);
									img_dj4.setVisibility(View.VISIBLE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mi_xy2);
									img_dj2.setImageResource(R.drawable.qg_mi_xy2);
									img_dj3.setImageResource(R.drawable.qg_mi_xy2);
									img_dj4.setImageResource(R.drawable.qg_mi_xy2);
								} else if (creditPoints == 10) {
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.VISIBLE);
									img_dj4.setVisibility(View.VISIBLE);
									img_dj5.setVisibility(View.VISIBLE);
									img_dj1.setImageResource(R.drawable.qg_mi_xy2);
									img_dj2.setImageResource(R.drawable.qg_mi_xy2);
									img_dj3.setImageResource(R.drawable.qg_mi_xy2);
									img_dj4.setImageResource(R.drawable.qg_mi_xy2);
									img_dj5.setImageResource(R.drawable.qg_mi_xy2);
								} else if (creditPoints == 11) {
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.GONE);
									img_dj3.setVisibility(View.GONE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mi_xy3);
								} else if (creditPoints == 12) {
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.GONE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mi_xy3);
									img_dj2.setImageResource(R.drawable.qg_mi_xy3);
								} else if (creditPoints == 13) {
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.VISIBLE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mi_xy3);
									img_dj2.setImageResource(R.drawable.qg_mi_xy3);
									img_dj3.setImageResource(R.drawable.qg_mi_xy3);

								} else if (creditPoints == 14) {
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.VISIBLE);
									img_dj4.setVisibility(View.VISIBLE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mi_xy3);
									img_dj2.setImageResource(R.drawable.qg_mi_xy3);
									img_dj3.setImageResource(R.drawable.qg_mi_xy3);
									img_dj4.setImageResource(R.drawable.qg_mi_xy3);
								} else if (creditPoints == 15) {
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.VISIBLE);
									img_dj4.setVisibility(View.VISIBLE);
									img_dj5.setVisibility(View.VISIBLE);
									img_dj1.setImageResource(R.drawable.qg_mi_xy3);
									img_dj2.setImageResource(R.drawable.qg_mi_xy3);
									img_dj3.setImageResource(R.drawable.qg_mi_xy3);
									img_dj4.setImageResource(R.drawable.qg_mi_xy3);
									img_dj5.setImageResource(R.drawable.qg_mi_xy3);
								}
								// Store facts are copied as plain strings; optString gives an
								// empty string for a missing key, so absent fields show blank, or
								// just the unit for the deposit.
								tv_shopname.setText(json.optString("supplierName"));
								tv_bzj.setText(json.optString("guaranteePayment") + "元");
								tv_msxf.setText(json.optString("describeScore"));
								tv_fwtd.setText(json.optString("serviceScore"));
								tv_fhsd.setText(json.optString("deliverScore"));

								// Current price gets a currency prefix; the retail price gets a
								// label plus prefix and is struck through by initView.
								tv_xjprice.setText("¥" + json.optString("currentPrice"));
								tv_yjprice.setText("原价：¥" + json.optString("retailPrice"));

								// Only the exact strings "0", "0.0" and "0.00" count as free
								// shipping. Any other text, such as "0.000" or "5", is shown as a
								// price.
								String str_yf = json.optString("carriage");
								if ("0".equals(str_yf) || "0.0".equals(str_yf) || "0.00".equals(str_yf)) {
									tv_yf.setText("包邮");
								} else {
									tv_yf.setText("¥" + str_yf);
								}
								tv_cx.setText(json.optString("promotion"));
								tv_sycx.setText(json.optString("carName"));
								tv_ppxh.setText(json.optString("productBrand"));

								// Remaining signup time is worked out in milliseconds, as the end
								// time from voteEndTime minus the current time from Util.GetDate.
								Date date = Util.GetDate();
								Long minutes = date.getTime();// 当前时间
								String endTime = json.optString("voteEndTime");
								Date endDate = Util.StringToDat(endTime);
								Long endminutes = endDate.getTime();
								Long timeCha = endminutes - minutes;// 结束时间-当前时间
								// Whole days come first and the leftover hours after that. For
								// example, 2 days 5 hours 30 minutes is 192,600,000 ms, which
								// gives days = 2; the remainder is 19,800,000 ms, which gives
								// hours = 5, so the text reads 2天5小时.
								Long days = timeCha / (24 * 60 * 60 * 1000);// 天
								Long dayDifferent = days * (24 * 60 * 60 * 1000);
								Long hours = (timeCha - dayDifferent) / (60 * 60 * 1000);// 小时
								// Java integer division truncates toward zero. An end time one
								// hour past gives hours = -1 and clears the text, while an end
								// time under an hour past still gives 0 days 0 hours.
								if (days >= 0 && hours >= 0) {
									tv_sysj.setText("报名仅剩" + days + "天" + hours + "小时");
								} else {
									tv_sysj.setText("");
								}

								// Image entries carry a relative ImageURL, which is prefixed with
								// the server base address.
								JSONArray picjson = json.optJSONArray("imageData");
								// With no images, a single empty-string entry is supplied so the
								// scroller still has exactly one item to show.
								if (picjson.length() == 0) {
									listpic = new ArrayList<String>();
									listTitle = new ArrayList<String>();
									listUrl = new ArrayList<String>();

									for (int i = 0; i < 1; i++) {
										listpic.add("");
									}

									for (int i = 0; i < listpic.size(); i++) {
										listTitle.add("");
									}

									for (int i = 0; i < listpic.size(); i++) {
										listUrl.add("");
									}

									// Both branches pass the picture and title lists and then call
									// start with the same 3000 argument.
									scrollImage.setBitmapList(listpic, listTitle);
									scrollImage.start(3000);
								} else {
									listpic = new ArrayList<String>();
									listTitle = new ArrayList<String>();
									listUrl = new ArrayList<String>();
									// Each image adds one picture, one empty title and one empty
									// url, which keeps the three lists the same length.
									for (int i = 0; i < picjson.length(); i++) {
										JSONObject item = picjson.getJSONObject(i);
										Log.i(TAG, "pic:http://api.example:1753" + item.optString("ImageURL"));
										listpic.add("http://api.example:1753" + item.optString("ImageURL"));
										listTitle.add("");
										listUrl.add("");
									}
									scrollImage.setBitmapList(listpic, listTitle);
									scrollImage.start(3000);
								}

								// With no properties the color line is hidden. The loop below then
								// leaves it holding an empty string.
								JSONArray propertyJson = json.optJSONArray("propertyData");
								if (propertyJson.length() == 0) {
									tv_color.setVisibility(View.GONE);
								}
								// Each entry is prepended, so the last array entry appears at the
								// top. For entries A then B, the text becomes "B:…\nA:…\n".
								String strPro = "";
								for (int i = 0; i < propertyJson.length(); i++) {
									JSONObject item = propertyJson.getJSONObject(i);
									Log.i(TAG, "dong:" + item.optString("PropertyName") + ":"
											+ item.optString("PropertyValue") + "\n");
									// 新属性放在前面
									strPro = item.optString("PropertyName") + ":" + item.optString("PropertyValue")
											+ "\n" + strPro;
								}
								tv_color.setText(strPro);

								tv_cp_name.setText(json.optString("productName"));

								// Only indexes 0–4 have matching views. Extra tiers are logged but
								// not shown, and with fewer than five tiers the remaining slots
								// keep their layout defaults.
								JSONArray rankPriceJson = json.optJSONArray("rankPriceData");
								for (int i = 0; i < rankPriceJson.length(); i++) {
									JSONObject item = rankPriceJson.getJSONObject(i);
									Log.i(TAG, item.toString());
									// An entry with IsCurrent equal to 1 marks the tier the group
									// is currently in; a missing value reads as 0, which means not
									// current.
									int isCurrent = item.optInt("IsCurrent");
									if (i == 0) {
										// The range is shown as "start~end" from integer fields;
										// for example, RankStart 10 and RankEnd 49 display as
										// 10~49.
										tv_qj1.setText(item.optInt("RankStart") + "~" + item.optInt("RankEnd"));
										// Price is formatted with two decimals, so 12.5 shows as
										// 12.50; a missing RankPrice makes optDouble return NaN.
										tv_bj1.setText(String.format("%.2f", item.optDouble("RankPrice")));
										if (isCurrent == 1) {
											// The current tier gets the lanse color on its
											// background and both texts. Other tiers are never
											// recolored, so the highlight is only ever added.
											llay_bj1.setBackgroundColor(getBaseContext().getResources().getColor(R.color.lanse));
											tv_qj1.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
											tv_bj1.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
										}
									} else if (i == 1) {
										tv_qj2.setText(item.optInt("RankStart") + "~" + item.optInt("RankEnd"));
										tv_bj2.setText(String.format("%.2f", item.optDouble("RankPrice")));
										if (isCurrent == 1) {
											llay_bj2.setBackgroundColor(getBaseContext().getResources().getColor(R.color.lanse));
											tv_qj2.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
											tv_bj2.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
										}
									} else if (i == 2) {
										tv_qj3.setText(item.optInt("RankStart") + "~" + item.optInt("RankEnd"));
										tv_bj3.setText(String.format("%.2f", item.optDouble("RankPrice")));
										if (isCurrent == 1) {
											llay_bj3.setBackgroundColor(getBaseContext().getResources().getColor(R.color.lanse));
											tv_qj3.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
											tv_bj3.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
										}
									} else if (i == 3) {
										tv_qj4.setText(item.optInt("RankStart") + "~" + item.optInt("RankEnd"));
										tv_bj4.setText(String.format("%.2f", item.optDouble("RankPrice")));
										if (isCurrent == 1) {
											llay_bj4.setBackgroundColor(getBaseContext().getResources().getColor(R.color.lanse));
											tv_qj4.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
											tv_bj4.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
										}
									} else if (i == 4) {
										tv_qj5.setText(item.optInt("RankStart") + "~" + item.optInt("RankEnd"));
										tv_bj5.setText(String.format("%.2f", item.optDouble("RankPrice")));
										if (isCurrent == 1) {
											llay_bj5.setBackgroundColor(getBaseContext().getResources().getColor(R.color.lanse));
											tv_qj5.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
											tv_bj5.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
										}
									}

								}

							} else {
								// Non-200 replies show the server's message and leave the content
								// hidden. The extra dismiss does nothing here, because the dialog
								// is already closed.
								Util.displayToast(QungouBaojiaDetailsActivity.this, message);
								dialogDismiss();
							}
						} catch (JSONException e) {
							// A body that is not valid JSON, or a non-object array item, lands
							// here; the user sees a format-error toast and the screen stays as it
							// was.
							e.printStackTrace();
							Util.displayToast(QungouBaojiaDetailsActivity.this, "数据格式有误!");
							dialogDismiss();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A failed details request closes the screen after the toast, unlike a
						// failed vote.
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(QungouBaojiaDetailsActivity.this, R.string.netNull);
						QungouBaojiaDetailsActivity.this.finish();
					}

				});
	}

	/**
	 * Empty until a details load succeeds; only the value "30" enables voting in baomingClick.
	 */
	private String groupStatus = "";
	/**
	 * Last credit level read from the reply, with -1 before any load or when the key is missing.
	 */
	private int creditPoints = -1;

	/**
	 * Takes a View so it can act as a click handler. Any group status other than "30", including
	 * the empty status before loading, makes the tap do nothing beyond logging.
	 */
	public void baomingClick(View v) {
		Log.i(TAG, "groupStatus:" + groupStatus);
		if ("30".equals(groupStatus)) {
			showTouPiao();
		}
	}

	
	/**
	 * Opens the supplier's page in a web activity, passing the url and a true "flag" extra. Before
	 * a successful load the supplier id is empty.
	 */
	public void shopClick(View v){
		Intent intent = new Intent(this, PublicNotitleWebActivity.class);
		intent.putExtra("url", "http://shop.example:8090/Shop/ShopCert?SupplierId="+strShopId);
		intent.putExtra("flag", true);
		startActivity(intent);
	}
	/*
	 * 返回按钮监听
	 */
	private OnClickListener clickListener = new OnClickListener() {
		// Only the top-left button is registered with this listener, and it finishes the activity;
		// any other id is ignored.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				QungouBaojiaDetailsActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the vote with the current phone, activity id and product id, and reports the result
	 * through the callbacks below. onActivityResult also calls it again after a successful login.
	 */
	public void touPiaoPost() {
		dialog = Util.createLoadingDialog(QungouBaojiaDetailsActivity.this, "请稍候。。。");
		dialog.show();

		// mobilee is read at call time, so a vote retried after login uses the refreshed phone
		// number.
		RequestParams params = new RequestParams();
		params.put("phone", mobilee);
		params.put("originateId", qgid);
		params.put("productId", id);

		chlient.chlientPost(
				"http://api.example:1753/shop/GroupPurchasesEngine.asmx/ReqGroupPurchasesVote", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						// Closed before parsing, so the loading dialog never overlaps the success
						// dialog or the login screen.
						dialogDismiss();
						Log.i(TAG, "群购详情返回：" + response);
						JSONObject json;
						try {
							json = new JSONObject(response);
							int status = json.optInt("status");
							String message = json.optString("message");

							// On status 200 the server's message becomes the body of the success
							// dialog.
							if (status == 200) {
								showTouPiaoChenggong(message);
							} else if (405 == status) {
								Intent intent = new Intent(QungouBaojiaDetailsActivity.this, LoginActivity.class);
								startActivityForResult(intent, 2);
							} else {
								// Any other status shows the server's message as a toast and
								// performs no retry.
								Util.displayToast(QungouBaojiaDetailsActivity.this, message);
								dialogDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(QungouBaojiaDetailsActivity.this, "数据格式有误!");
							dialogDismiss();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A failed vote only shows a toast and keeps the screen open, so the user
						// can try again.
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(QungouBaojiaDetailsActivity.this, R.string.netNull);
					}

				});
	}

	/*
	 * 弹出确认投票提示
	 */
	public void showTouPiao() {
		// This local dialog shadows the loading-dialog field, so dialogDismiss never closes the
		// confirmation prompt.
		final Dialog dialog = new Dialog(this, R.style.ImageTishi);
		dialog.setContentView(R.layout.qungou_queren_toupiao_dialog);
		Button btn_quxiao = (Button) dialog.findViewById(R.id.qungou_queren_toupiao_btn_quxiao);
		Button btn_queren = (Button) dialog.findViewById(R.id.qungou_queren_toupiao_btn_queren);
		btn_quxiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		btn_queren.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The prompt is closed before touPiaoPost so that the new loading dialog is the
				// only one on screen.
				dialog.dismiss();
				touPiaoPost();
			}

		});
		// The prompt can be cancelled with the back key, which closes it without sending a vote.
		dialog.setCancelable(true);
		dialog.show();
	}

	/*
	 * 弹出投票成功提示
	 */
	public void showTouPiaoChenggong(String body) {
		// A separate local dialog is used here as well, so the shared loading-dialog field is not
		// replaced.
		final Dialog dialog = new Dialog(this, R.style.ImageTishi);
		dialog.setContentView(R.layout.qungou_toupiao_chenggong_dialog);
		Button btn_fenxiang = (Button) dialog.findViewById(R.id.qungou_toupiao_chenggong_btn);
		TextView text = (TextView) dialog.findViewById(R.id.qungou_toupiao_chenggong_text);
		// The server's reply message is shown here as is.
		text.setText(body);
		btn_fenxiang.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Request code 99 with result 100 passes result 100 up to this screen's caller and closes
		// this screen.
		if (99 == requestCode && 100 == resultCode) {
			setResult(100, null);
			finish();
		} else if (2 == requestCode) {
			// 登录返回后重新读取用户信息，登录成功时重新投票
			getUserInfo();
			// The vote is retried only when login reported result code 1 and a non-empty phone was
			// stored; the confirmation prompt is not shown again.
			if (1 == resultCode && mobilee != null && mobilee.length() > 0) {
				touPiaoPost();
			}
		}
		// Called last so that the base class still sees every result after the checks above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Both checks make the call harmless when nothing was shown or the dialog is already closed,
	 * which matters because some branches call it twice.
	 */
	public void dialogDismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	// 百度统计所需的方法
	protected void onPause() {
		// StatService gets the pause and resume calls after the framework's own lifecycle
		// handling, so visits to this screen are counted.
		super.onPause();
		StatService.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	// 获得登录用户的信息
	public void getUserInfo() {
		// Mode 0 opens the private "login" preferences file. Each key defaults to an empty string,
		// so the fields are never null after this call.
		SharedPreferences pres = getSharedPreferences("login", 0);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
}
