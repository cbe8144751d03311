/*
 * Shows one maintenance coupon for the card id passed as the "id" extra. onCreate binds the views,
 * loads the saved phone from the "login" preferences and reads the id, then calls initData.
 * initData posts the phone and id with the action "showqr" and fills the coupon text, pay date,
 * prices, shop, service name and an item list from the reply. Status "405" opens LoginActivity for
 * a result, and onActivityResult repeats the request after a successful login; other failures show
 * a toast and close the screen. A detail page URL built from the reply is kept in xqUrl for
 * tuangouxiangqing.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.BaoyangxiangAdapter;
import com.aldevex.bean.Baoyangxiang;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBaoyangTeamDetailsActivity extends Activity {

	private Dialog dialog = null; // 加载框
	private final static String TAG = "MyBaoyangTeamDetailsActivity";
	private View xfd_panel_top;
	private Button left_button, right_button;
	private TextView top_title;
	private TextView tv_quanhao, tv_ddsj, tv_price, tv_sc_price, tv_shop_name,
			tv_fwnr;
	private ListView listView;
	private String mobilee, pwddd, loginsuccessinfo;
	private String id = "";
	BaoyangxiangAdapter baoyangxiangAdapter = null;
	/**
	 * Stays empty until a 200 reply sets it from the "note" field.
	 */
	private String xqUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除Title标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_baoyang_team_details);
		initView();
		// Must run before initData, which sends mobilee. If no phone was saved, it is sent as an
		// empty string.
		getUserInfo();
		// 获取套餐信息
		id = getIntent().getStringExtra("id");
		// 数据
		initData();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left: // 返回按钮
				finish();
				break;
			}
		}
	};

	/**
	 * Public with a single View parameter, the signature Android uses for an android:onClick
	 * handler named in layout XML. It opens PublicWebActivity with a fixed title and whatever
	 * xqUrl holds at that moment.
	 */
	public void tuangouxiangqing(View view) {
		Intent intent = new Intent(this, PublicWebActivity.class);
		intent.putExtra("title", "套餐详情");
		intent.putExtra("url", xqUrl);
		startActivity(intent);
	}

	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "showqr");
		params.put("phone", mobilee);// 手机号码
		params.put("cardid", id);
		chlient.chlientPost("http://maint-service.example/maintenance/team.aspx", params,
				this, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						// Closed first so the loading dialog goes away whatever the status turns
						// out to be.
						dialogDismiss();
						Log.i(TAG, "出示保养券：" + response);

						try {
							JSONObject json = new JSONObject(response);
							// Status is read and compared as a string, so "200" and "405" are
							// matched as text.
							String status = json.optString("status");
							String message = json.optString("message");
							if ("200".equals(status)) { // 成功
								JSONObject jsonn = json.optJSONObject("data");
								tv_quanhao.setText(jsonn.optString("qrtext"));
								String yDate = jsonn.optString("paydate");
								// The raw pay date is reformatted by Util.StringToDateStr before
								// display.
								String xDate = Util.StringToDateStr(yDate);
								tv_ddsj.setText(xDate);
								tv_sc_price.setText(jsonn
										.optString("original_money"));
								// The deal price gets a leading yuan sign. The market price is
								// shown bare and struck through by the paint flags set in
								// initView.
								tv_price.setText("\u00a5"
										+ jsonn.optString("save_money"));
								tv_shop_name
										.setText(jsonn.optString("shop_name"));
								tv_fwnr.setText(jsonn
										.optString("batch_name"));
								// The detail link joins a fixed host with the path from "note";
								// for example, a note of "/a.html" yields that host followed by
								// /a.html.
								xqUrl = "http://www.portal.example" + jsonn.optString("note");

								// The item list is read from the top-level "item" array, not from
								// "data".
								JSONArray jsonArray = json.optJSONArray("item");
								List<Baoyangxiang> list = new ArrayList<Baoyangxiang>();
								// Both branches build the adapter the same way, so an empty array
								// gives an adapter over an empty list.
								if (jsonArray.length() != 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray
												.getJSONObject(i);
										Baoyangxiang baoyang = new Baoyangxiang();
										baoyang.setItemid(item
												.optInt("itemid"));
										baoyang.setItem_brand(item
												.optString("item_brand"));
										baoyang.setItemname(item
												.optString("itemname"));
										baoyang.setNote(item.optString("note"));
										baoyang.setOriginal_money(item
												.optString("original_money"));
										baoyang.setActualPrice(item
												.optString("actualprice"));
										list.add(baoyang);
									}
									baoyangxiangAdapter = new BaoyangxiangAdapter(
											MyBaoyangTeamDetailsActivity.this,
											list, listView);
								} else {
									baoyangxiangAdapter = new BaoyangxiangAdapter(
											MyBaoyangTeamDetailsActivity.this,
											list, listView);
								}
								listView.setAdapter(baoyangxiangAdapter);
							} else if ("405".equals(status)) { // 未登录或登录失效
								Util.displayToast(
										MyBaoyangTeamDetailsActivity.this,
										message);
								Intent intent = new Intent(
										MyBaoyangTeamDetailsActivity.this,
										LoginActivity.class);
								MyBaoyangTeamDetailsActivity.this
										.startActivityForResult(intent, 10);
							} else { // 失败
								Util.displayToast(MyBaoyangTeamDetailsActivity.this,
										message);
								dialogDismiss();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyBaoyangTeamDetailsActivity.this,
									"数据格式有误!");
							finish();
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(MyBaoyangTeamDetailsActivity.this,
								R.string.netNull);
						dialogDismiss();
						finish();
					}
				});

	}

	/**
	 * 登录后返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Only request code 10 with result code 1 reloads; if the login screen returns anything
		// else, nothing is reloaded.
		if (10 == requestCode && 1 == resultCode) {
			initData(); // 重新获取
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void initView() {
		// 顶部
		xfd_panel_top = findViewById(R.id.mybaoyangteam_details_panel_top);
		left_button = (Button) xfd_panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) xfd_panel_top.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) xfd_panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("保养券详情");
		// 中间部分
		tv_quanhao = (TextView) findViewById(R.id.mybaoyangteam_details_quanhao);
		tv_quanhao.getPaint().setFakeBoldText(true); // 加粗
		tv_shop_name = (TextView) findViewById(R.id.mybaoyangteam_details_shop_name);
		tv_ddsj = (TextView) findViewById(R.id.mybaoyangteam_details_order_time);
		tv_price = (TextView) findViewById(R.id.mybaoyangteam_details_price);
		tv_sc_price = (TextView) findViewById(R.id.mybaoyangteam_details_shichang_price);
		// setFlags replaces the paint's flags, so anti-aliasing is set again alongside the
		// strike-through.
		tv_sc_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中间横线
		tv_fwnr = (TextView) findViewById(R.id.mybaoyangteam_details_fw_neirong);
		listView = (ListView) findViewById(R.id.mybaoyangteam_details_listview);
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Reads three saved strings from the private "login" preferences, each defaulting to an empty
	 * string.
	 */
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
}
