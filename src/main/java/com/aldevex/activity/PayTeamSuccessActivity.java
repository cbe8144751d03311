/*
 * Shows a group-buy coupon's code, shop, title and content after payment. onCreate takes the
 * coupon id from the intent, binds the views, then calls initCouponData at once. initCouponData
 * reads the saved phone number, shows a loading dialog and posts action "showqr" to the coupon
 * endpoint. A "200" status fills the four text views from the "data" object. Any other status,
 * unparsable JSON or a network failure shows a toast, dismisses the dialog and finishes; the left
 * title button returns result code 1000 and closes.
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
 * @desc 团购支付成功 之后的界面， 显示优惠券的明细
 * @file PayTeamSuccessActivity.java
 */
public class PayTeamSuccessActivity extends Activity {
	private static final String TAG = "PayTeamSuccessActivity";
	private TextView tvQuanhao ; // 保养卷编号
	private TextView tvShopName,tvBatchName,tv_neirong;  //门店名称,标题,卷内容
	private String  mobilee, pwddd, loginsuccessinfo;
	private Dialog dialog = null;
	private View top_panel; // 标题栏
	private Button left_button, right_button; // 标题栏 左右按钮
	private TextView top_title; // 标题名字
	private String cardid = ""; // 编号


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_team_pay_success);

		// No lookup of a newest id happens here; the extra is sent as it is, even when empty or
		// missing.
		cardid = getIntent().getStringExtra("cardid");

		initView();
		// initView has to come first, because the response callback writes into the views it
		// binds.
		initCouponData();
	}

	protected void initView() {
		// 标题栏
		top_panel = findViewById(R.id.team_pay_success_panel_top);

		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		// Unlike the voucher screen, the back button carries a text label here.
		left_button.setText("回首页");
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("订单成功！");

		tvShopName = (TextView) findViewById(R.id.team_pay_suss_shopName); // 门店名称
		tvBatchName = (TextView) findViewById(R.id.team_pay_suss_batchName); // 标题
		tv_neirong = (TextView) findViewById(R.id.team_pay_suss_tvtv_neirong); //内容

		tvQuanhao = (TextView) findViewById(R.id.team_pay_suss_tv_quanhao); // 编号
		tvQuanhao.getPaint().setFakeBoldText(true);

	}

	/**
	 * initCouponData() 获取优惠券生成二维码
	 * 
	 */
	public void initCouponData() {
		// Fills mobilee from saved preferences before it is added as the phone parameter.
		getUserInfo();
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "showqr");// 生成优惠券二维码
		params.put("phone", mobilee);
		params.put("cardid", cardid);
		chlient.chlientPost("http://service.example/maintenance/coupon.aspx", params, this,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						Log.i(TAG, "出示优惠券：" + response);
						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							// optString turns a numeric 200 into "200" too, so either form of the
							// status passes this check.
							if ("200".equals(status)) {
								JSONObject jsonn = json.optJSONObject("data");
								// The coupon code is shown as plain text in the bold number view.
								tvQuanhao.setText(jsonn.optString("qrtext"));  //二维码
								tvShopName.setText(jsonn.optString("shop_name"));
								tvBatchName.setText(jsonn.optString("batch_name"));
								tv_neirong.setText(jsonn.optString("note"));
							} else {
								Util.displayToast(PayTeamSuccessActivity.this, message);
								// The dialog was already dismissed at the start of onSuccess, so
								// this call finds it hidden and does nothing.
								dialogDismiss();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(PayTeamSuccessActivity.this, "数据格式有误!");
							finish();
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(PayTeamSuccessActivity.this, R.string.netNull);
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
				// Returns code 1000 with no data intent to the activity that started this one for
				// a result.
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
		// The isShowing check makes repeated calls from the error paths do nothing after the
		// first.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void getUserInfo() {
		// Missing keys default to the empty string, so an absent login sends an empty phone.
		SharedPreferences pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
	
}
