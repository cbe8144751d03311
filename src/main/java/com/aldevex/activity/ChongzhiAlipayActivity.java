/*
 * Top-up screen where the user picks an amount from a spinner or types one, then pays through the
 * channel chosen by the "intFlag" intent extra: 1 is Alipay, 2 is UnionPay and 3 is WeChat. The
 * pay(View) handler turns the amount into a two-decimal string in the price field and calls pay(),
 * getYltnPay or getWeixinPay. Each of these posts to the server, shows a loading dialog held in
 * the shared dialog field, and on status "200" hands the returned order data to that channel's
 * SDK. Status "405" opens LoginActivity with a request code for that channel. onActivityResult
 * repeats the same request when login returns result code 1, and it reads UnionPay's own result
 * under request code 10.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevex.alipay.AlixPay;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Only one payment attempt is tracked at a time: price and dialog are overwritten by every
 * request, and the login-retry path reuses price.
 */
public class ChongzhiAlipayActivity extends Activity {

	private View yp_panel_top;
	private Button left_button, right_button;
	private TextView top_title;
	private static final String TAG = "ChongzhiAlipayActivity";

	private String price = "";
	private Dialog dialog = null;

	private Spinner spinner;
	private EditText jine;
	private String date = "";

	private String mobilee, pwddd, loginsuccessinfo;
	/**
	 * Read from the launching intent in onCreate. Values 1 to 3 pick a payment channel and 4 only
	 * shows a success dialog when the screen opens; with any other value pay(View) does nothing.
	 */
	private int intFlag = 0;

	/**
	 * Return codes from UPPayAssistEx.startPay that lead to the prompt offering to install the
	 * UnionPay plugin.
	 */
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;

	/**
	 * Mode string passed unchanged to UPPayAssistEx.startPay.
	 */
	private String mMode = "00";
	/**
	 * Created in onCreate without an app id; getWeixinPay registers the app id that the server
	 * returns before each request.
	 */
	private IWXAPI api;

	/**
	 * Only the top-left button is handled here, and it closes the screen; other ids fall through
	 * to the default case.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chongzhi_alipay);

		api = WXAPIFactory.createWXAPI(this, null);

		// Must be read before initView, because initView chooses the title from it.
		intFlag = this.getIntent().getIntExtra("intFlag", 0);

		initView();

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected item text is kept in date; for fixed amounts pay(View) drops its
				// last character and parses the rest as a number.
				date = spinner.getSelectedItem().toString();

				// Only the "其他" entry shows the free-text amount field; for any other entry the
				// field is hidden and its text is ignored.
				if ("其他".equals(date)) {
					jine.setVisibility(View.VISIBLE);
				} else {
					jine.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Flag 4 turns the screen into a success notice; tapping the button dismisses the dialog
		// and finishes the activity.
		if (intFlag == 4) {
			dialog = Util.showDialog(ChongzhiAlipayActivity.this, "提示","充值成功！",
					"确定", null, false, new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finish();
						}
					}, null);
			dialog.show();
		}
	}

	protected void initView() {
		yp_panel_top = (View) findViewById(R.id.chongzhi_alipay_panel_top);

		left_button = (Button) yp_panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);

		right_button = (Button) yp_panel_top.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) yp_panel_top.findViewById(R.id.tv_top_center);
		// Only flags 1, 2 and 3 set a title; any other flag keeps whatever the layout provides.
		if (intFlag == 1) {
			top_title.setText("支付宝充值");
		} else if (intFlag == 2) {
			top_title.setText("银联充值");
		} else if (intFlag == 3) {
			top_title.setText("微信充值");
		}

		spinner = (Spinner) findViewById(R.id.chongzhi_alipay_spinner_jine);
		jine = (EditText) findViewById(R.id.chongzhi_alipay_spinner_et_jine);
		// Stays hidden until the spinner selects "其他".
		jine.setVisibility(View.GONE);
	}

	/**
	 * Rejects only an amount that is empty after trimming, and shows a toast in that case; callers
	 * go on to parse the text only when this returns true.
	 */
	public boolean check() {
		boolean blean = true;
		if ("".equals(jine.getText().toString().trim())) {
			Util.displayToast(this, "请输入支付金额！");
			blean = false;
		}

		return blean;
	}

	/**
	 * Takes a View so it can act as a click handler. Each channel branch computes price the same
	 * way and then starts that channel's request.
	 */
	public void pay(View v) {
		if (intFlag == 1) {
			if ("其他".equals(date)) {
				if (check()) {
					// The typed amount is formatted with Locale.US, which fixes the decimal point
					// as a dot; for example "12.5" becomes "12.50".
					price = String.format(Locale.US, "%.2f", Double.parseDouble(jine
							.getText().toString().trim()));
					pay();
				}
			} else {
				// A fixed item loses its final character before parsing; for example, an item of
				// "100" followed by one unit character gives "100.00".
				price = String.format(
						Locale.US, "%.2f",
						Double.parseDouble(date.substring(0,
								date.length() - 1)));
				pay();
			}

		} else if (intFlag == 2) {
			if ("其他".equals(date)) {
				if (check()) {
					price = String.format(Locale.US, "%.2f", Double.parseDouble(jine
							.getText().toString().trim()));
					getYltnPay(price);
				}
			} else {
				price = String.format(
						Locale.US, "%.2f",
						Double.parseDouble(date.substring(0,
								date.length() - 1)));
				getYltnPay(price);
			}
		} else if (intFlag == 3) {
			// minimum WeChat API level that supports payment
			boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
			Log.i(TAG, "isPaySupported:" + isPaySupported);
			
			// WeChat goes ahead only when the installed app reports at least that API level;
			// otherwise a toast asks the user to install or upgrade it, and no request is sent.
			if(isPaySupported){
				if ("其他".equals(date)) {
					if (check()) {
						price = String.format(Locale.US, "%.2f",
								Double.parseDouble(jine.getText().toString().trim()));
						getWeixinPay(price);
					}
				} else {
					price = String.format(
							Locale.US, "%.2f",
							Double.parseDouble(date.substring(0,
									date.length() - 1)));
					getWeixinPay(price);
				}
			}else{
				Util.displayToast(this, "请安装或升级微信版本！");
			}
		}
	}

	/**
	 * Sends a="wechatapp" with the price field and a session id taken from the stored login info.
	 * On status "200" it builds a WeChat PayReq from the returned prepayData and sends it through
	 * api.
	 */
	public void getWeixinPay(String money) {
		dialog = Util.createLoadingDialog(ChongzhiAlipayActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();

		// Reloads the stored login values so that loginsuccessinfo holds the latest saved JSON
		// before the session id is read.
		getUserInfo();

		// If the stored info cannot be parsed, or it has no "sessionid", s stays 0 and is sent as
		// "0".
		int s = 0;
		try {
			s = new JSONObject(loginsuccessinfo).optInt("sessionid");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("a", "wechatapp");
		Log.i(TAG, "订单价格：" + price);
		params.put("money", price);
		params.put("s", s + "");
		chlient.chlientPost("http://api.carpay.example/user/purse.aspx", params,
				ChongzhiAlipayActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String data) {
						dialogDismiss();
						Log.i(TAG, "获取微信充值订单号返回：" + data);
						String aa;
						try {
							// Every occurrence of that literal character sequence is removed from
							// the body before it is parsed as JSON.
							aa = data.replace(" ]\"}", "");
							Log.i(TAG, "" + aa);
							JSONObject json = new JSONObject(aa);
							String status = json.optString("status");
							String message = json.optString("message");
							if ("200".equals(status)) {
								dialogDismiss();
								JSONObject json1 = json.optJSONObject("prepayData");
								if (json1 == null && !"".equals(json1)) {
									Log.d("PAY_GET_TOKEN", "返回错误" + json1.getString("retmsg"));
									Toast.makeText(
											ChongzhiAlipayActivity.this,
											"返回错误" + json1.getString("retmsg"),
											Toast.LENGTH_SHORT).show();
								} else {
									// getString throws JSONException when any prepay field is
									// missing; the catch below then shows the data-format toast
									// and no request is sent.
									PayReq req = new PayReq();
									req.appId = json1.getString("appid");
									// The app id is also written to the static
									// CansTantString.WEIXINAPPID, so other code reading it sees
									// the id from this response.
									CansTantString.WEIXINAPPID=json1.getString("appid");

									req.partnerId = json1.getString("partnerid");
									req.prepayId = json1.getString("prepayid");
									req.nonceStr = json1.getString("noncestr");
									req.timeStamp = json1.getString("timestamp");
									req.packageValue = json1.getString("package");
									req.sign = json1.getString("sign");
									req.extData = "chongzhi"; // optional
									// 在支付之前，如果应用没有注册到微信，应该先调用IWXAPI.registerApp将应用注册到微信
									Toast.makeText(ChongzhiAlipayActivity.this,"正常调起支付", Toast.LENGTH_SHORT).show();
									// The app is registered just before sendReq, because api was
									// created without an app id.
									api.registerApp(req.appId);
									api.sendReq(req);
								}

							} else if ("405".equals(status)) {
								Util.displayToast(ChongzhiAlipayActivity.this,message);
								Intent intent = new Intent(
										ChongzhiAlipayActivity.this,
										LoginActivity.class);
								// Request code 300 makes onActivityResult call getWeixinPay again
								// once login returns result code 1.
								startActivityForResult(intent, 300);
							} else {
								Util.displayToast(ChongzhiAlipayActivity.this,message);
								dialogDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(ChongzhiAlipayActivity.this,"数据格式有误!");
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"+ content);
						Util.displayToast(ChongzhiAlipayActivity.this,R.string.netNull);
						dialogDismiss();
					}
				});
	}

	/**
	 * Posts a="GetTNBalance" with the given amount. On status "200" it passes the returned "tn"
	 * transaction number to the UnionPay plugin.
	 */
	public void getYltnPay(String money) {
		dialog = Util.createLoadingDialog(ChongzhiAlipayActivity.this,
				"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();

		params.put("a", "GetTNBalance");
		params.put("money", money);
		Log.i(TAG, "银联支付金额:" + money);
		chlient.chlientPost("http://api.carpay.example/PayTools/unionpay/balance_default.aspx", params,
				ChongzhiAlipayActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String data) {
						Log.i(TAG, "获取充值银联流水号返回：" + data);
						dialogDismiss();
						// An empty body only dismisses the loading dialog; no message is shown.
						if (data.length() != 0) {
							JSONObject json;
							try {
								json = new JSONObject(data);
								String status = json.optString("status");
								String message = json.optString("message");
								if ("200".equals(status)) {
									String strTn = json.optString("tn");
									Log.i(TAG, "银联支付tn号：" + strTn);

									int ret = UPPayAssistEx.startPay(
											ChongzhiAlipayActivity.this, null,
											null, strTn, mMode);
									// If startPay reports a missing or outdated plugin, a dialog
									// offers installation. The "确定" label sits on the negative
									// button and runs installUPPayPlugin; "取消" sits on the
									// positive button and only closes the dialog.
									if (ret == PLUGIN_NEED_UPGRADE
											|| ret == PLUGIN_NOT_INSTALLED) {
										Log.e(TAG, " plugin not found or need upgrade!!!");
										AlertDialog.Builder builder = new AlertDialog.Builder(
												ChongzhiAlipayActivity.this);
										builder.setTitle("提示");
										builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
										builder.setNegativeButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														UPPayAssistEx
																.installUPPayPlugin(ChongzhiAlipayActivity.this);
														dialog.dismiss();
													}
												});
										builder.setPositiveButton("取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										builder.create().show();
									}

									Log.e(TAG, "" + ret);

								} else if ("405".equals(status)) {
									Util.displayToast(
											ChongzhiAlipayActivity.this,
											message);
									Intent intent = new Intent(
											ChongzhiAlipayActivity.this,
											LoginActivity.class);
									// Request code 100 makes onActivityResult call getYltnPay
									// again with the saved price after login.
									startActivityForResult(intent, 100);
								} else {
									Util.displayToast(
											ChongzhiAlipayActivity.this,
											message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(ChongzhiAlipayActivity.this,
										"数据格式有误!");
								dialogDismiss();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(ChongzhiAlipayActivity.this,
								R.string.netNull);
					}
				});
	}

	/**
	 * Posts a="submitorder" with the price field. On status "200" it passes the returned order
	 * number, a fixed subject and body, the price and a notify URL to AlixPay.
	 */
	public void pay() {
		dialog = Util.createLoadingDialog(ChongzhiAlipayActivity.this,
				"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();

		params.put("a", "submitorder");
		Log.i(TAG, "订单价格：" + price);
		params.put("money", price);
		chlient.chlientPost("http://api.carpay.example/user/purse.aspx", params,
				ChongzhiAlipayActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String data) {
						dialogDismiss();
						Log.i(TAG, "获取充值订单号返回：" + data);
						JSONObject json;
						try {
							json = new JSONObject(data);
							String status = json.optString("status");
							String message = json.optString("message");
							if ("200".equals(status)) {
								String orderNo = json.optString("orderno");

								Log.i(TAG, "订单号：" + orderNo);
								dialogDismiss();

								String subject = "车主宝贝充值";
								String body = "车主宝贝会员充值余额";

								// An empty or absent "orderno" starts no payment, and the loading
								// dialog has already been dismissed.
								if (orderNo != null && !"".equals(orderNo)) {
									AlixPay alixPay = new AlixPay(ChongzhiAlipayActivity.this);
									alixPay.pay(subject, body, orderNo, price,"http://api.carpay.example/user/notify_purse.aspx");
								}

							} else if ("405".equals(status)) {
								Util.displayToast(ChongzhiAlipayActivity.this,
										message);
								Intent intent = new Intent(
										ChongzhiAlipayActivity.this,
										LoginActivity.class);
								// Request code 200 makes onActivityResult call pay() again after
								// login.
								startActivityForResult(intent, 200);
							} else {
								Util.displayToast(ChongzhiAlipayActivity.this,message);
								dialogDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(ChongzhiAlipayActivity.this,"数据格式有误!");
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"+ content);
						Util.displayToast(ChongzhiAlipayActivity.this,R.string.netNull);
						dialogDismiss();
					}
				});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);

		/** 银联支付结果 **/
		if (10 == requestCode && RESULT_OK == resultCode) {
			// Request code 10 with RESULT_OK carries UnionPay's outcome in the "pay_result" extra.
			// "success", "fail" and "cancel" (in any letter case) each show a dialog; any other
			// value shows nothing.
			if (data == null) {
				return;
			}
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				String msg = "支付成功！";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int arg1) {
								dialog.dismiss();
								// Only the success path sets result 1 and finishes, so the calling
								// screen sees 1 only after a confirmed UnionPay payment.
								setResult(1);
								finish();
							}
						});

				builder.create().show();
			} else if (str.equalsIgnoreCase("fail")) {
				String msg = "支付失败！";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int arg1) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			} else if (str.equalsIgnoreCase("cancel")) {
				String msg = "用户取消了支付";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int arg1) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
		}

		/** 银联 **/
		else if (100 == requestCode && 1 == resultCode) {
			// Login retries reuse the price computed before the login screen opened, so the same
			// amount is requested again.
			getYltnPay(price);
		} else if (200 == requestCode && 1 == resultCode) {
			pay();
		} else if (300 == requestCode && 1 == resultCode) {
			getWeixinPay(price);
		}

		// The superclass is called for every request code, after any handling above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Can be called more than once, because it only dismisses a dialog that exists and is still
	 * showing; the success handlers call it twice on one path.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Reads three values from the "login" preferences, with an empty string for any missing key;
	 * getWeixinPay calls this before parsing loginsuccessinfo.
	 */
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login",MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo","");
	}
}
