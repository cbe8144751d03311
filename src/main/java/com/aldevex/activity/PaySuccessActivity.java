/*
 * Shows a maintenance voucher's details after payment. onCreate reads a voucher id from the
 * launching intent and binds the title bar and detail views. It then either asks the server for
 * the newest voucher id first or goes straight to fetching the voucher details. Both requests post
 * to the same endpoint with an action parameter "a" and show a loading dialog kept in the shared
 * dialog field. A non-"200" status, unparsable JSON or a network failure shows a toast and closes
 * the activity.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @desc  付款成功界面
 * @file PaySuccessActivity.java
 */
public class PaySuccessActivity extends Activity {
	private static final String TAG = "PaySuccessActivity";
	private TextView tvQuanhao, yysj; // 保养卷编号，预约时间
	private String mobilee, pwddd, loginsuccessinfo;
	private Dialog dialog = null;
	private View top_panel; // 标题栏
	private Button left_button, right_button; // 标题栏 左右按钮
	private TextView top_title; // 标题名字
	private String cardid = ""; // 编号
	private TextView tvZhifufangshi, tvPrice,tvShopName,tvBatchName; // 支付方式，优惠价格，门店名称，套餐名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise the framework throws
		// when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_success);

		cardid = getIntent().getStringExtra("cardid");

		initView();
		// Only an exact empty string takes the lookup path; a missing extra leaves cardid null,
		// and that goes straight to initData.
		if ("".equals(cardid)) {
			getNewCardId();// 获取最新的订单编号
		} else {
			initData();
		}
	}

	/**
	 * Must run before either request is sent, because both response handlers write into the views
	 * bound here.
	 */
	protected void initView() {
		// 标题栏
		top_panel = findViewById(R.id.pay_success_panel_top);

		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("预约成功！");

		tvShopName = (TextView) findViewById(R.id.pay_suss_shopName); // 门店名称
		tvBatchName = (TextView) findViewById(R.id.pay_suss_batchName); // 套餐名称
		tvPrice = (TextView) findViewById(R.id.pay_suss_price); // 优惠价格
		tvZhifufangshi = (TextView) findViewById(R.id.pay_suss_zhifufangshi); // 支付方式

		tvQuanhao = (TextView) findViewById(R.id.pay_suss_tv_quanhao); // 编号
		yysj = (TextView) findViewById(R.id.pay_suss_yysj); // 预约时间
		// Fake bold draws the voucher number in bold without needing a bold typeface.
		tvQuanhao.getPaint().setFakeBoldText(true);

	}

	/**
	 * initData方法
	 * 
	 */
	public void initData() {
		// Fills mobilee, which is sent as the phone parameter below; with no saved login it is the
		// empty string.
		getUserInfo();
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "showqr");// 生成保养卷二维码
		params.put("phone", mobilee);
		params.put("cardid", cardid);
		// The post returns at once; the loading dialog stays up until onSuccess or onFailure
		// dismisses it on the callback.
		chlient.chlientPost("http://service.example/maintenance/team.aspx", params, this,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						Log.i(TAG, "出示保养券：" + response);
						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							// optString turns a numeric 200 into "200" as well, so the status may
							// come as a JSON number or a string.
							if ("200".equals(status)) {
								JSONObject jsonn = json.optJSONObject("data");
								tvQuanhao.setText(jsonn.optString("qrtext"));
								tvZhifufangshi.setText(jsonn.optString("ptypename"));
								// The saving is wrapped in fixed text, e.g. save_money "99" shows
								// as 团购价格：99元.
								tvPrice.setText("团购价格："+jsonn.optString("save_money")+"元");
								tvShopName.setText(jsonn.optString("shop_name"));
								tvBatchName.setText(jsonn.optString("batch_name"));
								yysj.setText(jsonn.optString("appointment"));
							} else {
								Util.displayToast(PaySuccessActivity.this, message);
								// The dialog was already dismissed at the top of onSuccess; this
								// second call finds it not showing and does nothing.
								dialogDismiss();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(PaySuccessActivity.this, "数据格式有误!");
							finish();
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(PaySuccessActivity.this, R.string.netNull);
						dialogDismiss();
						finish();
					}

				});
	}

	/**
	 * getNewCardId方法
	 * 
	 */
	public void getNewCardId() {
		// Replaces the dialog field; on success initData creates and shows a new dialog after this
		// one has been dismissed.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getnew");// 获得最新的保养卷编号
		chlient.chlientPost("http://service.example/maintenance/team.aspx", params, this,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						Log.i(TAG, "获取最新的保养编号：" + response);
						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							if ("200".equals(status)) {
								// The fresh id replaces cardid before the detail request is sent;
								// if the response lacks "cardid", optString yields "" and that is
								// sent.
								cardid = json.optString("cardid");
								initData();
							} else {
								Util.displayToast(PaySuccessActivity.this, message);
								dialogDismiss();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(PaySuccessActivity.this, "数据格式有误!");
							finish();
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(PaySuccessActivity.this, R.string.netNull);
						dialogDismiss();
						finish();
					}

				});
	}

	/**
	 * onClick监听方法
	 * 
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				// Hands result code 1000 with no data intent back to whichever activity started
				// this one for a result.
				setResult(1000, null);
				finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * dialogDismiss方法
	 * 
	 */
	public void dialogDismiss() {
		// The isShowing check lets the error paths call this twice; the second call does nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void getUserInfo() {
		// Missing keys in the "login" preferences default to the empty string, so these fields are
		// never null after this runs.
		SharedPreferences pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
}
