/*
 * Lets the user pay for a ticket order through Alipay, Umpay or UnionPay, after onCreate reads the
 * price, order id, subject and body from the launching intent. Each payment handler shows a
 * loading dialog held in the shared dialog field and posts the order id to that channel's server
 * endpoint. On a status of "200" it hands off to the channel's SDK, and dialogDismiss closes the
 * dialog on every reply. Payment results come back through onActivityResult, where a success opens
 * the order detail screen with request code 10000. Every finish() call here first sets result
 * 10000, so screens opened with that code close together.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevex.alipay.AlixPay;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Conf;
import com.aldevex.utils.Util;
import com.umpay.creditcard.android.UmpayActivity;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketSelectPayActivity extends Activity {
	private final static String TAG = "TicketSelectPayActivity";
	private View top_panel;
	private TextView top_title;
	private Button left_button;
	private Button right_button;
	private TextView tvCityToCity;
	private TextView tvHCType;
	private TextView tv_price;
	/**
	 * Shared by all three payment requests; each request replaces it, and dialogDismiss closes
	 * only the one currently held.
	 */
	private Dialog dialog = null;

	/**
	 * Price, orderId, subject and body come from the launching intent; price is shown on screen
	 * and sent to Alipay, and subject and body are used only by the Alipay call.
	 */
	private String price = "";
	private String orderId;
	String subject = "";
	String body = "";

	/**
	 * 银联控件的运行模式
	 */
	private String mMode = "00";

	/**
	 * These are the return values of UPPayAssistEx.startPay that make getYltnPay offer to install
	 * the UnionPay plugin.
	 */
	private final static int PLUGIN_NOT_INSTALLED = -1;
	private final static int PLUGIN_NEED_UPGRADE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to be called before setContentView, or Android rejects the
		// window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ticket_select_pay);

		price = getIntent().getStringExtra("price");
		orderId = getIntent().getStringExtra("orderId");
		subject = getIntent().getStringExtra("subject");
		body = getIntent().getStringExtra("body");

		initView();
	}

	protected void initView() {
		top_panel = findViewById(R.id.ticket_select_pay_panel_top);
		left_button = (Button) top_panel
				.findViewById(R.id.btn_top_left);
		left_button.setText("首页");
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel
				.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("选择支付");

		tvCityToCity = (TextView) findViewById(R.id.ticket_select_pay_tv_city_to_city);
		tvHCType = (TextView) findViewById(R.id.ticket_select_pay_tv_leixing);
		tv_price = (TextView) findViewById(R.id.ticket_select_pay_tv_all_price);
		// The route and trip type come from static Conf values set elsewhere; if HANGBANLEIXING is
		// neither "0" nor "1", the type view keeps its layout text.
		tvCityToCity.setText(Conf.FROMCITY + "-" + Conf.TOCITY);
		if ("0".equals(Conf.HANGBANLEIXING)) {
			tvHCType.setText("单程");
		} else if ("1".equals(Conf.HANGBANLEIXING)) {
			tvHCType.setText("往返");
		}
		tv_price.setText("¥" + price);

	}

	// 支付宝支付
	public void alipayPay(View view) {
		Log.i(TAG, "订单号：" + orderId + "#价格：" + price);

		// Takes a View only so it can serve as a click handler; it logs the order and delegates
		// all the work.
		getAlipayPay();
	}

	public void getAlipayPay() {
		dialog = Util.createLoadingDialog(TicketSelectPayActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "GetTN");
		// The same "a"/"OrderID" parameters are sent to each of the three endpoints; only the URL
		// differs per channel.
		params.put("OrderID", orderId);

		chlient.chlientPost("http://api.example:1753/FlightsNew/51BOOKServers.asmx/AppGetTn_Alipay", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String response) {
						Log.i(TAG, "获取支付宝返回：" + response);
						dialogDismiss();
						// An empty reply has already closed the dialog, so the user sees nothing
						// at all.
						if (response.length() != 0) {
							try {
								JSONObject json = new JSONObject(response);
								String status = json.optString("status");
								String message = json.optString("message");
								if ("200".equals(status)) {
									Log.i(TAG, "订单号：" + orderId + "#价格：" + price);
									// Alipay is started only with a non-empty orderId; the "tn"
									// field of the reply is not used on this path.
									if (orderId != null && orderId.length() != 0) {
										AlixPay alixPay = new AlixPay(TicketSelectPayActivity.this);
										// The notify URL is handed to AlixPay along with the order
										// fields read in onCreate.
										alixPay.pay(subject, body, orderId, price, "http://api.example:1753/PayTools/Alipay/notify_url.aspx");
									}
								} else {
									Util.displayToast(TicketSelectPayActivity.this, message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(TicketSelectPayActivity.this, "数据格式有误!");
								// Calling dialogDismiss again has no effect, because it checks
								// isShowing before dismissing.
								dialogDismiss();
							}
						}
					};

					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(TicketSelectPayActivity.this, R.string.netNull);
					};
				});
	}

	// U付接口
	public void uPay(View view) {

		dialog = Util.createLoadingDialog(TicketSelectPayActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "GetTN");
		params.put("OrderID", orderId);

		chlient.chlientPost("http://api.example:1753/FlightsNew/51BOOKServers.asmx/AppGetTn_Umpay", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String response) {
						Log.i(TAG, "获取U付流水号返回：" + response);
						dialogDismiss();
						if (response.length() != 0) {
							try {
								JSONObject json = new JSONObject(response);
								String status = json.optString("status");
								String message = json.optString("message");
								if ("200".equals(status)) {
									// The trade number from the reply is passed with payType 9 to
									// UmpayActivity.
									String strTn = json.optString("tn");
									startSdkToPay(strTn, 9);
								} else {
									Util.displayToast(TicketSelectPayActivity.this, message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(TicketSelectPayActivity.this, "数据格式有误!");
								dialogDismiss();
							}
						}
					};

					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(TicketSelectPayActivity.this, R.string.netNull);
					};
				});
	}

	/**
	 * 启动SDK完成支付
	 */
	private void startSdkToPay(String tradNo, int payType) {
		Intent intent = new Intent();
		intent.putExtra("tradeNo", tradNo);
		intent.putExtra("payType", payType);
		intent.setClass(TicketSelectPayActivity.this, UmpayActivity.class);
		startActivityForResult(intent, 888);
	}

	// 银联
	public void yinlian(View view) {
		getYltnPay();
	}

	public void getYltnPay() {
		dialog = Util.createLoadingDialog(TicketSelectPayActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "GetTN");
		params.put("OrderID", orderId);

		chlient.chlientPost("http://api.example:1753/FlightsNew/51BOOKServers.asmx/AppGetTn_Unionpay", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String response) {
						Log.i(TAG, "获取银联流水号返回：" + response);
						dialogDismiss();
						if (response.length() != 0) {
							try {
								JSONObject json = new JSONObject(response);
								String status = json.optString("status");
								String message = json.optString("message");
								if ("200".equals(status)) {
									String strTn = json.optString("tn");
									// startPay is called with null for its second and third
									// arguments, and only the two return codes checked below lead
									// to the install prompt.
									int ret = UPPayAssistEx.startPay(
											TicketSelectPayActivity.this, null, null,
											strTn, mMode);
									if (ret == PLUGIN_NEED_UPGRADE
											|| ret == PLUGIN_NOT_INSTALLED) {
										Log.e(TAG, " plugin not found or need upgrade!!!");

										AlertDialog.Builder builder = new AlertDialog.Builder(
												TicketSelectPayActivity.this);
										builder.setTitle("提示");
										builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

										// The button labelled confirm is registered as the
										// negative button and starts plugin installation; the
										// positive button, labelled cancel, only closes the
										// prompt.
										builder.setNegativeButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														UPPayAssistEx
																.installUPPayPlugin(TicketSelectPayActivity.this);
														dialog.dismiss();
													}
												});

										builder.setPositiveButton("取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										builder.create().show();

									}
									// The return code is logged whether or not the prompt was
									// shown.
									Log.e(TAG, ret + "");
								} else {
									Util.displayToast(TicketSelectPayActivity.this, message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(TicketSelectPayActivity.this, "数据格式有误!");
								dialogDismiss();
							}
						}
					};

					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(TicketSelectPayActivity.this, R.string.netNull);
					};
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// The order detail screen returns 10000 when it closes, so this screen passes the same
		// code up and finishes. Because 10000 is not 888, execution then reaches the else branch
		// below as well.
		if (10000 == requestCode
				&& 10000 == resultCode) {
			setResult(10000);
			finish();

		}
		// Umpay replies use request code 888: result 88888 shows the SDK's own message, and any
		// other result shows a generic failure toast.
		if (888 == requestCode && resultCode == 88888) {
			Toast.makeText(this, data.getStringExtra("umpResultMessage"),
					Toast.LENGTH_LONG).show();
		} else if (888 == requestCode && resultCode != 88888) {
			Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
		} else {
			// Every other request code, including the UnionPay reply, is read through the
			// pay_result extra; with no data intent the method returns before calling super.
			if (data == null) {
				return;
			}
			String payResult = data.getExtras().getString("pay_result");
			Log.i(TAG, "str:" + payResult);
			String msg;
			// Matching ignores case, and a value other than success, fail or cancel shows no
			// dialog.
			if (payResult.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				AlertDialog.Builder builder = new AlertDialog.Builder(
						TicketSelectPayActivity.this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Confirming a success opens the order detail with flag false
								// under request code 10000, so closing that screen also closes
								// this one through the first branch above.
								Intent intent = new Intent(TicketSelectPayActivity.this,TicketMyorderDetailActivity.class);
								intent.putExtra("orderId", orderId);
								intent.putExtra("flag", false);
								startActivityForResult(intent, 10000);
							}
						});
				builder.create().show();
			} else if (payResult.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
				AlertDialog.Builder builder = new AlertDialog.Builder(
						TicketSelectPayActivity.this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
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
			} else if (payResult.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
				AlertDialog.Builder builder = new AlertDialog.Builder(
						TicketSelectPayActivity.this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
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
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only the top-left home button is handled; it finishes with result 10000 like the
			// back key.
			switch (v.getId()) {
			case R.id.btn_top_left:
				setResult(10000);
				finish();
				break;

			default:
				break;
			}

		}

	};

	/**
	 * The null and isShowing checks let this run before any request has been made and more than
	 * once per request.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause() onPause() onPause() onPause() onPause() ");
		// When both CansTantString flags are set, the order detail screen is opened for this order
		// under request code 10000.
		if(CansTantString.YUEFLAGA && CansTantString.YUEFLAGB){
			CansTantString.YUEFLAGA = false;
			CansTantString.YUEFLAGB = false;
			Intent intent = new Intent(TicketSelectPayActivity.this,TicketMyorderDetailActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("flag", false);
			startActivityForResult(intent, 10000);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume() onResume() onResume() onResume() onResume() ");
		// Both flags are cleared before starting the detail screen, so only the first of onPause
		// or onResume to see both set opens it.
		if(CansTantString.YUEFLAGA && CansTantString.YUEFLAGB){
			CansTantString.YUEFLAGA = false;
			CansTantString.YUEFLAGB = false;
			Intent intent = new Intent(TicketSelectPayActivity.this,TicketMyorderDetailActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("flag", false);
			startActivityForResult(intent, 10000);
		}
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gives result 10000 and returns true to consume the event; all other keys
		// get the default handling.
		boolean f = false;
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(10000);
			finish();
			f = true;
		} else {
			f = super.onKeyDown(keyCode, event);
		}
		return f;
	}
}
