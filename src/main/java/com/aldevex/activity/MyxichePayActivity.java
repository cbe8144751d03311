/*
 * Pays for one pending car-wash order, received as the "Xiche" serializable extra, by balance,
 * Alipay or UnionPay. onCreate fills in the order summary and takes the display name and price
 * from whichever of two field sets the order has; select() keeps at most one payment tick visible.
 * Balance payment asks for a password in a dialog, encrypts it and posts it. UnionPay first
 * fetches a transaction number and hands it to the UnionPay plugin, whose result arrives in
 * onActivityResult. Each success path sets result 101 and finishes, including onResume when two
 * shared flags are both set.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevex.alipay.AlixPay;
import com.aldevex.bean.XiChe;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AES;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 待付款洗车订单支付页面（缺失页面，按调用方与旧R中的布局名补写）
 */
public class MyxichePayActivity extends Activity {

	private static final String TAG = "MyxichePayActivity";

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private ImageView img_yue_select, img_alipay_select, img_yinlian_select;
	private Dialog dialog = null;
	private XiChe xiche;
	private String str_name, str_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_xiche_pay);
		// The extra must be present, because the lines below read from xiche without a check.
		xiche = (XiChe) getIntent().getSerializableExtra("Xiche");
		top_panel = findViewById(R.id.my_xiche_pay_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("订单支付");
		img_yue_select = (ImageView) findViewById(R.id.myxiche_pay_img_yue_select);
		img_alipay_select = (ImageView) findViewById(R.id.myxiche_pay_img_alipay_select);
		img_yinlian_select = (ImageView) findViewById(R.id.myxiche_pay_img_yinlian_select);
		findViewById(R.id.myxiche_pay_img_wx_select).setVisibility(View.GONE);
		findViewById(R.id.myxiche_pay_img_yzf_select).setVisibility(View.GONE);
		findViewById(R.id.washcar_pay_llay_wx).setVisibility(View.GONE);
		findViewById(R.id.washcar_pay_llay_yzf).setVisibility(View.GONE);
		// null matches none of the images, so all three ticks start hidden.
		select(null);
		// 新列表传 name/totalAmount/createTime，旧列表传 carLeixing/save_money/addtime
		str_name = xiche.getName() != null ? xiche.getName() : xiche.getCarLeixing();
		// If save_money is null, totalAmount is formatted to two decimals in Locale.US so the
		// separator is always a dot, e.g. 25.5 becomes "25.50".
		str_price = xiche.getSave_money() != null ? xiche.getSave_money() : String.format(Locale.US, "%.2f", xiche.getTotalAmount());
		((TextView) findViewById(R.id.my_xiche_pay_tv_shopname)).setText(xiche.getShop_name());
		((TextView) findViewById(R.id.my_xiche_pay_tv_fwnr)).setText(str_name);
		((TextView) findViewById(R.id.my_xiche_pay_tv_xdsj)).setText(xiche.getCreateTime() != null ? xiche.getCreateTime() : xiche.getAddtime());
		((TextView) findViewById(R.id.my_xiche_pay_tv_ddzt)).setText("待付款");
		((TextView) findViewById(R.id.my_xiche_pay_tv_zfje)).setText("¥" + str_price);
	}

	private void select(ImageView img) {
		// The comparison is by reference, so only the image that was passed in becomes visible.
		img_yue_select.setVisibility(img == img_yue_select ? View.VISIBLE : View.GONE);
		img_alipay_select.setVisibility(img == img_alipay_select ? View.VISIBLE : View.GONE);
		img_yinlian_select.setVisibility(img == img_yinlian_select ? View.VISIBLE : View.GONE);
	}

	/**
	 * 余额支付
	 */
	public void yuepay(View view) {
		select(img_yue_select);
		final Dialog payDialog = new Dialog(this, R.style.ImageTishi);
		payDialog.setContentView(R.layout.pay_dialog);
		final EditText editText = (EditText) payDialog.findViewById(R.id.custem_dialog_et_text);
		((TextView) payDialog.findViewById(R.id.custem_dialog_text)).setVisibility(View.GONE);
		((TextView) payDialog.findViewById(R.id.custem_dialog_text_text)).setText("购买 " + str_name + "，需支付 " + str_price + "元。");
		Button confirm = (Button) payDialog.findViewById(R.id.custem_dialog_confirm);
		Button cancel = (Button) payDialog.findViewById(R.id.custem_dialog_cancel);
		confirm.setText("确定");
		cancel.setText("取消");
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The password is trimmed; if it is empty, a toast appears and the dialog stays
				// open.
				String strPwd = editText.getText().toString().trim();
				if (strPwd.length() == 0) {
					Util.displayToast(MyxichePayActivity.this, "请输入支付密码！");
				} else {
					// The password dialog closes before the request, so only the loading dialog
					// from yueZhifu is on screen.
					payDialog.cancel();
					yueZhifu(strPwd);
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

	public void yueZhifu(String pwd) {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("orderId", xiche.getId());
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("cpkey", "YOUR_CP_KEY");
			jObj.put("password", pwd);
			// The password travels only inside j; after AES encryption, every + and / is
			// rewritten, e.g. ab+c/ becomes ab[a]c[/]. If encryption throws, only the log runs and
			// the post below is still sent without j.
			params.put("j", AES.Encrypt(jObj.toString(), "YOUR_AES_KEY").replace("+", "[a]").replace("/", "[/]"));
		} catch (Exception e) {
			Log.i(TAG, "AES加密组件报错！");
			e.printStackTrace();
		}
		chlient.chlientPost("https://app.wallet-service.example/carapi/purse/pay", params, this, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				Log.i(TAG, "余额支付返回：" + content);
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					// The server message is shown for every status before the branches below.
					Util.displayToast(MyxichePayActivity.this, json.optString("message"));
					// 200 returns result 101 to the caller and finishes; 405 opens login and keeps
					// this screen open; any other status only shows the message.
					if ("200".equals(status)) {
						setResult(101);
						finish();
					} else if ("405".equals(status)) {
						startActivity(new Intent(MyxichePayActivity.this, LoginActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(MyxichePayActivity.this, "数据格式有误!");
				}
			}

			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(MyxichePayActivity.this, R.string.netNull);
				dialogDismiss();
			}
		});
	}

	/**
	 * 支付宝支付
	 */
	public void alipay(View view) {
		select(img_alipay_select);
		// The shop name, display name, order id and display price from onCreate are handed to
		// AlixPay together with a notify address.
		new AlixPay(this).pay(xiche.getShop_name(), str_name, xiche.getId(), str_price, "http://api.carwash.example:1753/business/notify_wash.aspx");
	}

	/**
	 * 银联支付：获取流水号
	 */
	public void yinlianpay(View view) {
		select(img_yinlian_select);
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "GetTN");
		params.put("orderno", xiche.getId());
		chlient.chlientPost("http://api.carwash.example:1753/PayTools/unionpay/wash_default.aspx", params, this, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				Log.i(TAG, "获取银联流水号返回：" + content);
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(content);
					if ("200".equals(json.optString("status"))) {
						// The fetched tn goes to the UnionPay plugin with the mode in
						// CansTantString.mMode; a return of -1 or 2 leads to the install prompt.
						int ret = UPPayAssistEx.startPay(MyxichePayActivity.this, null, null, json.optString("tn"), CansTantString.mMode);
						if (ret == -1 || ret == 2) {
							new AlertDialog.Builder(MyxichePayActivity.this).setTitle("提示").setMessage("完成购买需要安装银联支付控件，是否安装？")
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface d, int which) {
											UPPayAssistEx.installUPPayPlugin(MyxichePayActivity.this);
											d.dismiss();
										}
									}).setPositiveButton("取消", null).create().show();
						}
					} else {
						Util.displayToast(MyxichePayActivity.this, json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(MyxichePayActivity.this, "数据格式有误!");
				}
			}

			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(MyxichePayActivity.this, R.string.netNull);
				dialogDismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 银联支付控件回传 pay_result：success、fail、cancel
		if (10 == requestCode && data != null && "success".equalsIgnoreCase(data.getStringExtra("pay_result"))) {
			// Reached only for request code 10 with a success result; fail and cancel leave the
			// screen open.
			Util.displayToast(this, "支付成功！");
			setResult(101);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// Both shared flags must be set; they are reset before finishing, so each setting of them
		// is used once, and then result 101 is returned.
		if (CansTantString.YUEFLAGA && CansTantString.YUEFLAGB) {
			CansTantString.YUEFLAGA = false;
			CansTantString.YUEFLAGB = false;
			setResult(101);
			finish();
		}
		super.onResume();
	}

	public void dialogDismiss() {
		// Does nothing when no dialog exists or it has already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
