/*
 * Shows one flight-ticket order, loaded from the server by the order id in the launching Intent,
 * and offers the actions that fit that order's status. onCreate reads the extras, binds the views
 * in initView and hides the content. initData then posts the order id and, on status "200", fills
 * the outbound, return, passenger and order sections. The order status code sets payLlag and the
 * labels of three action buttons, and the button handlers read payLlag to choose between a payment
 * (Alipay, UnionPay or Umpay) and a refund or change request. Each network action shows a loader
 * held in the shared dialog field, which its callbacks close through dialogDismiss. Payment and
 * login results come back through onActivityResult, which can reload the order.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevex.alipay.AlixPay;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;
import com.umpay.creditcard.android.UmpayActivity;
import com.unionpay.UPPayAssistEx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketMyorderDetailActivity extends Activity {

	private View panel_top; // 顶部面板
	private Button left_button; // 顶部左边按钮
	private Button right_button; // 顶部右边按钮
	private TextView top_title; // 顶部中间标题

	private static final String TAG = "TicketMyorderDetailActivity";

	private Dialog dialog = null; // 加载条dialog
	private Dialog dialogg = null; // 退改签说明dialog
	/**
	 * allLay stays hidden until initData gets a "200" reply, to_lay is shown only when the order
	 * has two or more flight legs, and llay_btn is hidden for statuses that allow no action.
	 */
	private LinearLayout allLay, to_lay, llay_btn;
	private TextView tv_ddh, tv_zfzt, tv_ydrq, tv_ddze, tv_fxze, tv_cjr,
			tv_lxdh;
	private TextView tv_from_hb_name, tv_from_qf_info, tv_from_jl_info,
			tv_from_djwz, tv_from_jx, tv_from_jpzt;
	private TextView tv_to_hb_name, tv_to_qf_info, tv_to_jl_info, tv_to_djwz,
			tv_to_jx, tv_to_jpzt;
	/**
	 * btn_quxiao becomes visible only for status 0. The text and visibility of buttona, buttonb
	 * and buttonc follow the status switch in initData.
	 */
	private Button btn_quxiao, buttona, buttonb, buttonc;
	/**
	 * orderId comes from the "orderId" Intent extra and is posted with every request. strFrTgq
	 * receives the first leg's Explain text in initData.
	 */
	private String orderId = "", strFrTgq;
	private boolean flag = false, payLlag = false; // flag控制返回按钮，payLlag表示是否已支付

	/***************** 银联控件返回码 ************************/
	private static final int PLUGIN_NOT_INSTALLED = -1; // 无控件
	private static final int PLUGIN_NEED_UPGRADE = 2; // 控件版本需要更新
	/**
	 * price is set in initData from optDouble("Price") plus "", so a price of 980 becomes "980.0"
	 * and a missing price becomes "NaN". strToTgq keeps "" unless a second leg supplies Explain.
	 */
	private String price = "", strToTgq = "";
	/**
	 * subject and body are built from the flight legs in initData and handed to AlixPay.pay, so
	 * they are empty if payment starts before a successful load.
	 */
	String subject = "";
	String body = "";
	/**
	 * Passed unchanged as the mode argument of UPPayAssistEx.startPay.
	 */
	private String mMode = "00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ticket_myorder_details);

		// flag must be read before initView, because initView uses it to set the left button's
		// text.
		flag = this.getIntent().getBooleanExtra("flag", false);
		orderId = this.getIntent().getStringExtra("orderId");

		// Views are bound before initData runs, because initData's callbacks write straight into
		// these fields.
		this.initView(); // 初始化界面控件
		// Order details stay hidden until the load succeeds, so an error or a login redirect
		// leaves an empty screen rather than blank fields.
		allLay.setVisibility(View.GONE);

		this.initData();
	}

	/* 取消订单 */
	public void quxiaodingdan(View view) {

		// Posts the order id to the cancel endpoint. On status "200" it shows the server message,
		// returns result code 10 to the caller and closes. Other statuses only show the message,
		// and an empty body does nothing beyond closing the loader.
		dialog = Util.createLoadingDialog(TicketMyorderDetailActivity.this,
				"请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		Log.i(TAG, "订单id：" + orderId);
		params.put("OrderID", orderId);

		chlient.chlientPost(
				"http://api.example:1753/FlightsNew/51BOOKServers.asmx/AppCancelOrder",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "取消订单返回：" + response);
						dialogDismiss();
						if (response.length() != 0) {
							JSONObject json;
							String status = "", message = "";
							try {
								json = new JSONObject(response);
								status = json.optString("status");
								message = json.optString("message");

								if ("200".equals(status)) {
									Util.displayToast(
											TicketMyorderDetailActivity.this,
											message);
									// The result code is set before finish so that it reaches the
									// launching activity's onActivityResult.
									TicketMyorderDetailActivity.this
											.setResult(10);
									TicketMyorderDetailActivity.this.finish();
								} else {
									Util.displayToast(
											TicketMyorderDetailActivity.this,
											message);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(
										TicketMyorderDetailActivity.this,
										"数据格式有误!");
								// The loader was already dismissed at the top of onSuccess, and
								// dialogDismiss checks isShowing, so this second call does
								// nothing.
								dialogDismiss();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(TicketMyorderDetailActivity.this,
								R.string.netNull);
					}
				});
	}

	/* 去程退改签监听 */
	public void fromTgqClick(View view) {
		// strFrTgq is filled by initData from the first leg. An empty Explain gives a toast
		// instead of the dialog.
		if ("".equals(strFrTgq)) {
			Util.displayToast(this, "此舱位暂无退改签说明！");
		} else {
			// The dialog is kept in dialogg so that its close listener can reach and dismiss it.
			dialogg = Util.showDialog(TicketMyorderDetailActivity.this, "退改签说明",
					strFrTgq, "关闭", null, false,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogg.dismiss();
						}

					}, null);
			dialogg.show();
		}

	}

	/* 回程退改签监听 */
	public void toTgqClick(View view) {
		// strToTgq starts as "" and is set only by a second flight leg, so a one-way order always
		// gets the toast here.
		if ("".equals(strToTgq)) {
			Util.displayToast(this, "此舱位暂无退改签说明！");
		} else {
			dialogg = Util.showDialog(TicketMyorderDetailActivity.this, "退改签说明",
					strToTgq, "关闭", null, false, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogg.dismiss();
						}

					}, null);
			dialogg.show();
		}

	}

	/* 初始化数据 */
	public void initData() {
		// Fetches the full order and fills every section. A "405" status sends the user to login,
		// and other non-"200" statuses only show the server message.
		dialog = Util.createLoadingDialog(TicketMyorderDetailActivity.this,
				"请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		params.put("OrderID", orderId);

		chlient.chlientPost(
				"http://api.example:1753/FlightsNew/51BOOKServers.asmx/AppGetOrderDetails",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "机票订单详情返回：" + response);
						dialogDismiss();
						if (response.length() != 0) {
							JSONObject json = null;
							String status = "", message = "";

							try {
								json = new JSONObject(response);
								status = json.optString("status");
								message = json.optString("message");

								if ("200".equals(status)) {

									// The details become visible as soon as the status is "200",
									// before any field is filled.
									allLay.setVisibility(View.VISIBLE);
									if (json == null || json.equals("")) {

									} else {
										JSONArray dt_Flight_jsonArray = json
												.optJSONArray("dt_Flight");
										// An array with zero or one leg hides the return section,
										// and two or more legs show it; for example, a one-way
										// order with a single dt_Flight entry gets to_lay GONE.
										if (dt_Flight_jsonArray.length() == 1
												|| dt_Flight_jsonArray.length() == 0)
											to_lay.setVisibility(View.GONE);
										else
											to_lay.setVisibility(View.VISIBLE);
										// Only indices 0 and 1 are read into views. Any further
										// legs are parsed but ignored.
										for (int i = 0; i < dt_Flight_jsonArray
												.length(); i++) {
											JSONObject item = dt_Flight_jsonArray
													.getJSONObject(i);
											// The first leg fills the outbound views and sets
											// subject and body with the one-way prefix "单程--".
											if (i == 0) {
												tv_from_hb_name.setText(item
														.optString("FlightNo")
														+ " "
														+ item.optString("AirlineCN"));
												tv_from_qf_info
														.setText(item
																.optString("FromDate")
																+ " "
																+ item.optString("FromTime")
																+ " "
																+ item.optString("FromCityCN")
																+ " "
																+ item.optString("FromAirportCN"));
												tv_from_jl_info
														.setText(item
																.optString("ToDate")
																+ " "
																+ item.optString("ToTime")
																+ " "
																+ item.optString("ToCityCN")
																+ " "
																+ item.optString("ToAirportCN"));
												tv_from_djwz
														.setText("登机："
																+ item.optString("FromTerminal"));
												tv_from_jx
														.setText("机型："
																+ item.optString("AirplaneType"));
												// For a leg from city X to city Y, subject becomes
												// "单程--X--Y" and body adds "--" plus the flight
												// number.
												subject = "单程--"
														+ item.optString("FromCityCN")
														+ "--"
														+ item.optString("ToCityCN");
												body = "单程--"
														+ item.optString("FromCityCN")
														+ "--"
														+ item.optString("ToCityCN")
														+ "--"
														+ item.optString("FlightNo");
												strFrTgq = item
														.optString("Explain");
											} else if (i == 1) {
												tv_to_hb_name.setText(item
														.optString("FlightNo")
														+ " "
														+ item.optString("AirlineCN"));
												tv_to_qf_info
														.setText(item
																.optString("FromDate")
																+ " "
																+ item.optString("FromTime")
																+ " "
																+ item.optString("FromCityCN")
																+ " "
																+ item.optString("FromAirportCN"));
												tv_to_jl_info
														.setText(item
																.optString("ToDate")
																+ " "
																+ item.optString("ToTime")
																+ " "
																+ item.optString("ToCityCN")
																+ " "
																+ item.optString("ToAirportCN"));
												tv_to_djwz
														.setText("登机："
																+ item.optString("FromTerminal"));
												tv_to_jx.setText("机型："
														+ item.optString("AirplaneType"));
												subject = "往返--"
														+ item.optString("FromCityCN")
														+ "--"
														+ item.optString("ToCityCN");
												body = "往返--"
														+ item.optString("FromCityCN")
														+ "--"
														+ item.optString("ToCityCN")
														+ "--"
														+ item.optString("FlightNo");
												strToTgq = item
														.optString("Explain");
											}

										}

										JSONArray dt_Passenger_jsonArray = json
												.optJSONArray("dt_Passenger");
										// Passengers are joined one per line as
										// Name/CertType/CertNo. The trailing newline is then cut,
										// so two passengers give "A/t/1\nB/t/2", and no passengers
										// give an empty string.
										String str_cjrinfo = "";
										for (int i = 0; i < dt_Passenger_jsonArray
												.length(); i++) {
											JSONObject item = dt_Passenger_jsonArray
													.getJSONObject(i);
											str_cjrinfo += (item
													.optString("PassengerName")
													+ "/"
													+ item.optString("CertType")
													+ "/" + item
													.optString("CertNo") + "\n");
										}
										if (str_cjrinfo.length() > 0)
											str_cjrinfo = str_cjrinfo.substring(0, str_cjrinfo.length()-1);
										tv_cjr.setText(str_cjrinfo);

										JSONArray dt_Order_jsonArray = json
												.optJSONArray("dt_Order");

										// Each pass reads element 0, so the views show the first
										// order record however long the array is.
										for (int i = 0; i < dt_Order_jsonArray
												.length(); i++) {
											JSONObject item = dt_Order_jsonArray
													.getJSONObject(0);
											tv_ddh.setText(item
													.optString("OrderID"));
											price = item.optDouble("Price")
													+ "";
											String str_zfzt = "";

											// Codes 0, 13 and 19 mark an unpaid order: payLlag
											// becomes false and the buttons offer the three
											// payment methods, and code 0 also reveals the cancel
											// button. Codes 4 and 15 to 18 set payLlag true and
											// offer refund and change, with buttonc hidden. Code 1
											// sets payLlag true but hides the whole bar. Every
											// other code hides the bar, and the default case
											// leaves the status text empty. Codes that hide the
											// bar keep the previous payLlag.
											switch (item.optInt("OrderStatus")) {
											case 0:
												str_zfzt = "新订单";
												// No case here sets buttonc or llay_btn back to
												// VISIBLE, so anything hidden stays hidden when
												// initData runs again after a payment or login.
												payLlag = false;
												buttona.setText("支付宝支付");
												buttonb.setText("银联支付");
												buttonc.setText("U付支付");
												btn_quxiao
														.setVisibility(View.VISIBLE);
												break;
											case 1:
												str_zfzt = "已支付";
												payLlag = true;
												llay_btn.setVisibility(View.GONE);
												break;
											case 2:
												str_zfzt = "已取消";
												llay_btn.setVisibility(View.GONE);
												break;
											case 3:
												str_zfzt = "暂不能出票";
												llay_btn.setVisibility(View.GONE);
												break;
											case 4:
												str_zfzt = "已出票";
												payLlag = true;
												buttona.setText("退票");
												buttonb.setText("改签");
												buttonc.setVisibility(View.GONE);
												break;
											case 5:
												str_zfzt = "已拒票";
												llay_btn.setVisibility(View.GONE);
												break;
											case 6:
												str_zfzt = "申请退票";
												llay_btn.setVisibility(View.GONE);
												break;
											case 7:
												str_zfzt = "申请废票";
												llay_btn.setVisibility(View.GONE);
												break;
											case 8:
												str_zfzt = "已退票";
												llay_btn.setVisibility(View.GONE);
												break;
											case 9:
												str_zfzt = "已废票";
												llay_btn.setVisibility(View.GONE);
												break;
											case 10:
												str_zfzt = "退票退款中";
												llay_btn.setVisibility(View.GONE);
												break;
											case 11:
												str_zfzt = "废票退款中";
												llay_btn.setVisibility(View.GONE);
												break;
											case 12:
												str_zfzt = "申请改签";
												llay_btn.setVisibility(View.GONE);
												break;
											case 13:
												str_zfzt = "改签待支";
												payLlag = false;
												buttona.setText("支付宝支付");
												buttonb.setText("银联支付");
												buttonc.setText("U付支付");
												break;
											case 14:
												str_zfzt = "改签审核";
												llay_btn.setVisibility(View.GONE);
												break;
											case 15:
												str_zfzt = "改签成功";
												payLlag = true;
												buttona.setText("退票");
												buttonb.setText("改签");
												buttonc.setVisibility(View.GONE);
												break;
											case 16:
												str_zfzt = "拒绝退票";
												payLlag = true;
												buttona.setText("退票");
												buttonb.setText("改签");
												buttonc.setVisibility(View.GONE);
												break;
											case 17:
												str_zfzt = "拒绝废票";
												payLlag = true;
												buttona.setText("退票");
												buttonb.setText("改签");
												buttonc.setVisibility(View.GONE);
												break;
											case 18:
												str_zfzt = "拒绝改签";
												payLlag = true;
												buttona.setText("退票");
												buttonb.setText("改签");
												buttonc.setVisibility(View.GONE);
												break;
											case 19:
												payLlag = false;
												buttona.setText("支付宝支付");
												buttonb.setText("银联支付");
												buttonc.setText("U付支付");
												str_zfzt = "未收款";
												break;
											case 20:
												str_zfzt = "申请订单";
												llay_btn.setVisibility(View.GONE);
												break;
											default:
												llay_btn.setVisibility(View.GONE);
												break;
											}
											// The same status text is shown in the order header
											// and on both flight sections.
											tv_zfzt.setText(str_zfzt);
											tv_from_jpzt.setText("机票状态："
													+ str_zfzt);
											tv_to_jpzt.setText("机票状态：" + str_zfzt);
											tv_ydrq.setText(item
													.optString("OrderDate"));
											// The displayed total uses the raw Price string, while
											// the price field holds the double form that is sent
											// to payment.
											tv_ddze.setText("¥"
													+ item.optString("Price"));
											tv_fxze.setText("¥"
													+ item.optString("ReturnMoney")
													+ "(支付成功后方可提现)");
											tv_lxdh.setText(item
													.optString("Mobile"));
										}

									}
								} else if ("405".equals(status)) {
									dialogDismiss();
									Util.displayToast(
											TicketMyorderDetailActivity.this,
											message);
									Intent intent = new Intent(
											TicketMyorderDetailActivity.this,
											LoginActivity.class); // 启动登录页面
									TicketMyorderDetailActivity.this
											.startActivityForResult(intent, 10);
								} else {
									Util.displayToast(
											TicketMyorderDetailActivity.this,
											message);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(
										TicketMyorderDetailActivity.this,
										"数据格式有误!");
								dialogDismiss();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(TicketMyorderDetailActivity.this,
								R.string.netNull);
					}
				});
	}

	/*************************** 银联支付 获取流水号 **************************************/
	public void getYltnPay() {
		// Asks the server for a UnionPay transaction number and opens the payment plugin with it.
		// The plugin's outcome returns through onActivityResult, whose last branch reads a
		// pay_result extra.
		dialog = Util.createLoadingDialog(TicketMyorderDetailActivity.this,
				"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("OrderID", orderId);

		chlient
				.chlientPost(
						"http://api.example:1753/FlightsNew/51BOOKServers.asmx/AppGetTn_Unionpay",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String response) {
								Log.i(TAG, "获取银联流水号返回：" + response);
								dialogDismiss();

								if (response.length() != 0) {
									JSONObject json;
									String status = "", message = "";
									try {
										json = new JSONObject(response);
										status = json.optString("status");
										message = json.optString("message");

										if ("200".equals(status)) {
											String strTn = json.optString("tn");
											int ret = UPPayAssistEx
													.startPay(
															TicketMyorderDetailActivity.this,
															null, null, strTn,
															mMode);

											// startPay's return code is compared with the two
											// plugin constants. Either value leads to an offer to
											// install the plugin, and any other value only gets
											// logged.
											if (ret == PLUGIN_NEED_UPGRADE
													|| ret == PLUGIN_NOT_INSTALLED) {
												// 需要重新安装控件
												Log.e(TAG,
														" plugin not found or need upgrade!!!");

												AlertDialog.Builder builder = new AlertDialog.Builder(
														TicketMyorderDetailActivity.this);
												builder.setTitle("提示");
												builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

												// The install action sits on the negative button and
												// the dismiss action on the positive button, so the
												// on-screen order of "确定" and "取消" follows the
												// platform's placement of those two roles.
												builder.setNegativeButton(
														"确定",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {

																// 安装Plugin
																UPPayAssistEx
																		.installUPPayPlugin(TicketMyorderDetailActivity.this);

																dialog
																		.dismiss();
															}
														});

												builder.setPositiveButton(
														"取消",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog
																		.dismiss();
															}
														});
												builder.create().show();
											}
											// The return code is logged for every outcome,
											// including a normal start.
											Log.e(TAG, "" + ret);

										} else {
											Util
													.displayToast(
															TicketMyorderDetailActivity.this,
															message);
										}

									} catch (JSONException e) {
										e.printStackTrace();
										Util.displayToast(
												TicketMyorderDetailActivity.this,
												"数据格式有误!");
										dialogDismiss();
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								dialogDismiss();
								Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
										+ content);
								Util.displayToast(
										TicketMyorderDetailActivity.this,
										R.string.netNull);
							}
						});
	}

	/**
	 * Binds every view and sets the starting button labels. It has to run before initData, whose
	 * callbacks use these fields.
	 */
	public void initView() {
		/* 设置top */
		panel_top = findViewById(R.id.ticket_myorder_detail_top_panel); // 把顶部设置的view对象赋值给panel_top
		left_button = (Button) panel_top.findViewById(R.id.btn_top_left); // 顶部左边按钮调用
		left_button.setOnClickListener(clickListener); // 监听
		right_button = (Button) panel_top.findViewById(R.id.btn_top_right); // 顶部右边按钮
		right_button.setOnClickListener(clickListener); // 监听
		top_title = (TextView) panel_top.findViewById(R.id.tv_top_center); // 顶部中间标题赋值
		top_title.setText("订单详情"); // 给顶部中间标题赋值

		allLay = (LinearLayout) findViewById(R.id.ticket_myorder_detail_all_lay);
		to_lay = (LinearLayout) findViewById(R.id.ticket_myorder_detail_to_lay);
		llay_btn = (LinearLayout) findViewById(R.id.ticket_myorder_detail_llay_btn);
		tv_ddh = (TextView) findViewById(R.id.ticket_myorder_detail_ddh);
		tv_zfzt = (TextView) findViewById(R.id.ticket_myorder_detail_zfzt);
		tv_ydrq = (TextView) findViewById(R.id.ticket_myorder_detail_ydrq);
		tv_ddze = (TextView) findViewById(R.id.ticket_myorder_detail_ddze);
		tv_fxze = (TextView) findViewById(R.id.ticket_myorder_detail_fxze);
		tv_cjr = (TextView) findViewById(R.id.ticket_myorder_detail_cjr);
		tv_lxdh = (TextView) findViewById(R.id.ticket_myorder_detail_lxdh);

		tv_from_hb_name = (TextView) findViewById(R.id.ticket_myorder_detail_from_hb_name);
		tv_from_qf_info = (TextView) findViewById(R.id.ticket_myorder_detail_from_qf_info);
		tv_from_jl_info = (TextView) findViewById(R.id.ticket_myorder_detail_from_jl_info);
		tv_from_djwz = (TextView) findViewById(R.id.ticket_myorder_detail_from_djwz);
		tv_from_jx = (TextView) findViewById(R.id.ticket_myorder_detail_from_jx);
		tv_from_jpzt = (TextView) findViewById(R.id.ticket_myorder_detail_from_jpzt);
		tv_to_hb_name = (TextView) findViewById(R.id.ticket_myorder_detail_to_hb_name);
		tv_to_qf_info = (TextView) findViewById(R.id.ticket_myorder_detail_to_qf_info);
		tv_to_jl_info = (TextView) findViewById(R.id.ticket_myorder_detail_to_jl_info);
		tv_to_djwz = (TextView) findViewById(R.id.ticket_myorder_detail_to_djwz);
		tv_to_jx = (TextView) findViewById(R.id.ticket_myorder_detail_to_jx);
		tv_to_jpzt = (TextView) findViewById(R.id.ticket_myorder_detail_to_jpzt);

		btn_quxiao = (Button) findViewById(R.id.ticket_myorder_detail_btn_qxdd);
		// The cancel button starts hidden and is shown only when initData sees status 0.
		btn_quxiao.setVisibility(View.GONE);

		buttona = (Button) findViewById(R.id.ticket_myorder_detail_btn1);
		buttonb = (Button) findViewById(R.id.ticket_myorder_detail_btn2);
		buttonc = (Button) findViewById(R.id.ticket_myorder_detail_btn3);

		if (flag)
			left_button.setText("");
		else
			left_button.setText("首页");

		// When called from onCreate, payLlag still has its default false, so the payment labels
		// and a visible buttonc are the starting state until initData relabels them.
		if (payLlag) {
			buttona.setText("退票");
			buttonb.setText("改签");
			buttonc.setVisibility(View.GONE);
		} else {
			buttonc.setVisibility(View.VISIBLE);
			buttona.setText("支付宝支付");
			buttonb.setText("银联支付");
			buttonc.setText("U付支付");
		}
	}

	/* 按钮a监听事件 */
	public void btnaClick(View view) {
		// A paid order sends a refund request with the "BackTicket" action, and an unpaid one
		// starts Alipay payment.
		if (payLlag) { // 已支付退票
			tuiPiao("BackTicket");

		} else { // 未支付阿里支付
			Log.i(TAG, "订单号：" + orderId + "#价格：" + price);
			getAlipayPay();
		}

	}

	/* 阿里支付 */
	public void getAlipayPay() {

		// The server is asked first, and only a "200" reply leads to AlixPay.pay. That call uses
		// the subject, body and price fields set by initData, together with a server notify
		// address.
		dialog = Util.createLoadingDialog(TicketMyorderDetailActivity.this,
				"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("OrderID", orderId);
		chlient
				.chlientPost(
						"http://api.example:1753/FlightsNew/51BOOKServers.asmx/AppGetTn_Alipay",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String response) {
								Log.i(TAG, "获取支付宝返回：" + response);
								dialogDismiss();
								if (response.length() != 0) {
									JSONObject json;
									String status = "", message = "";
									try {
										json = new JSONObject(response);
										status = json.optString("status");
										message = json.optString("message");

										if ("200".equals(status)) {
											Log.i(TAG, "订单号：" + orderId + "#价格："
													+ price);
											// The Alipay call is made only when orderId is not
											// empty.
											if (!"".equals(orderId)
													&& orderId != null) {
												AlixPay alixPay = new AlixPay(
														TicketMyorderDetailActivity.this);
												alixPay
														.pay(subject,
																body,
																orderId,
																price,
																"http://api.example:1753/PayTools/Alipay/notify_url.aspx");
											}

										} else {
											Util
													.displayToast(
															TicketMyorderDetailActivity.this,
															message);
										}

									} catch (JSONException e) {
										e.printStackTrace();
										Util.displayToast(
												TicketMyorderDetailActivity.this,
												"数据格式有误!");
										dialogDismiss();
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								dialogDismiss();
								Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
										+ content);
								Util.displayToast(
										TicketMyorderDetailActivity.this,
										R.string.netNull);
							}
						});
	}

	/* 按钮b监听事件 */
	public void btnbClick(View view) {

		// A paid order sends a change request with the "ChangeTicket" action, and an unpaid one
		// goes to UnionPay.
		if (payLlag) { // 已支付改签
			tuiPiao("ChangeTicket");
		} else { // 未支付银联支付
			getYltnPay();
		}

	}

	/* 按钮c监听事件 */
	public void btncClick(View view) {

		// Gets an Umpay trade number from the server and, on "200", passes it to startSdkToPay
		// with pay type 9.
		dialog = Util.createLoadingDialog(TicketMyorderDetailActivity.this,
				"请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		params.put("OrderID", orderId);
		chlient
				.chlientPost(
						"http://api.example:1753/FlightsNew/51BOOKServers.asmx/AppGetTn_Umpay",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String response) {
								Log.i(TAG, "获取U付流水号返回：" + response);
								dialogDismiss();

								if (response.length() != 0) {
									JSONObject json;
									String status = "", message = "";
									try {
										json = new JSONObject(response);
										status = json.optString("status");
										message = json.optString("message");

										if ("200".equals(status)) {
											String strTn = json.optString("tn");
											startSdkToPay(strTn, 9);
										} else {
											Util
													.displayToast(
															TicketMyorderDetailActivity.this,
															message);
										}

									} catch (JSONException e) {
										e.printStackTrace();
										Util.displayToast(
												TicketMyorderDetailActivity.this,
												"数据格式有误!");
										dialogDismiss();
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								dialogDismiss();
								Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
										+ content);
								Util.displayToast(
										TicketMyorderDetailActivity.this,
										R.string.netNull);
							}
						});
	}

	/**
	 * Starts the Umpay activity with the trade number and pay type as extras, under request code
	 * 888, which onActivityResult checks first.
	 */
	private void startSdkToPay(String tradNo, int payType) {
		Intent intent = new Intent();
		intent.putExtra("tradeNo", tradNo);
		intent.putExtra("payType", payType);
		intent.setClass(this, UmpayActivity.class);
		this.startActivityForResult(intent, 888);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches are tried in order: 888 with 88888 shows Umpay's message, 888 with any other
		// code shows a failure toast, and 10 with result 1 reloads after login. Any other result
		// that carries data is treated as a UnionPay payment result.
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		if ((888 == requestCode) && (resultCode == 88888)) {
			// 处理U付支付返回

			Toast
					.makeText(this,
							data.getStringExtra("umpResultMessage"), Toast.LENGTH_LONG)
					.show();

		} else if ((888 == requestCode) && (resultCode != 88888)) {
			Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
		} else if (10 == requestCode && resultCode == 1) { // 登录后
			this.initData();
		} else if (data != null) {
			/*
			 * 处理支付结果返回
			 */
			String str = data.getExtras().getString("pay_result");
			Log.i(TAG, "str:" + str);
			if (str.equalsIgnoreCase("success")) {
				str = "支付成功！";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(str);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// After a successful payment the order is reloaded so that the
								// status switch can switch the buttons to refund and change.
								TicketMyorderDetailActivity.this.initData();
							}
						});
				builder.create().show();
			} else if (str.equalsIgnoreCase("fail")) {
				str = "支付失败！";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(str);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else if (str.equalsIgnoreCase("cancel")) {
				str = "用户取消了支付";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(str);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
	}

	/**
	 * Handles the top buttons. The left one closes the screen, and the right one asks before
	 * placing a phone call to customer service.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_top_left:
				// With flag set, the screen closes without a result; otherwise result code 10000
				// is returned first.
				if (flag) {
					finish();
				} else {
					setResult(10000);
					finish();
				}

				break;
			case R.id.btn_top_right:

				// The call prompt is stored in the same dialog field as the loaders, so a
				// dialogDismiss from a request still running would close it.
				dialog = Util.showDialog(TicketMyorderDetailActivity.this, "提示",
						"拨打客服电话--555010？", "确定", "取消", false,
						new View.OnClickListener() {

							public void onClick(View v) {
								dialog.dismiss();
								// ACTION_CALL dials straight away instead of opening the dialer,
								// and it needs the platform's call-phone permission.
								Intent mIntent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:0000555010"));
								startActivity(mIntent);
							}
						}, new View.OnClickListener() {

							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Closes whatever dialog the shared field holds if it is still showing. A null field or a
	 * repeated call does nothing.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// 退票、改签
	public void tuiPiao(String action) {

		// Posts the action name ("BackTicket" from btnaClick or "ChangeTicket" from btnbClick)
		// under key "a" together with the order id.
		dialog = Util.createLoadingDialog(TicketMyorderDetailActivity.this,
				"请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		params.put("a", action);
		params.put("OrderID", orderId);

		chlient.chlientPost("http://api.example:1753/Flights/AppBackTicket.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "退改签返回：" + response);
						dialogDismiss();
						if (response.length() != 0) {
							JSONObject json = null;
							String status = "", message = "";

							try {
								json = new JSONObject(response);
								status = json.optString("status");
								message = json.optString("message");

								if ("200".equals(status)) {
									Util.displayToast(
											TicketMyorderDetailActivity.this,
											message);
									// On success the screen closes without setting a result code,
									// unlike cancellation, which returns 10.
									finish();
								} else {
									Util.displayToast(
											TicketMyorderDetailActivity.this,
											message);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(
										TicketMyorderDetailActivity.this,
										"数据格式有误!");
								dialogDismiss();
							}
						} else {
							// An empty reply gets its own "no data" toast here, while the other
							// handlers in this class stay silent in that case.
							Util.displayToast(
									TicketMyorderDetailActivity.this, "无数据返回！");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(TicketMyorderDetailActivity.this,
								R.string.netNull);
					}
				});
	}

}
