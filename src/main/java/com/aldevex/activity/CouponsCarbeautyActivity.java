/*
 * Shows the details of one Coupon passed in the launching Intent under "Coupon" and lets the user
 * claim it with a POST carrying a=draw and the coupon's id. The server's status decides what
 * happens next. On "200" with drawstatus 2 it opens CouponsSucceActivity with flag 1 and the
 * returned card id under request code 99. On "405" it opens LoginActivity, and in other cases it
 * shows the server message. When CouponsSucceActivity returns result 100 for request 99, this
 * screen passes 100 to its own caller and finishes.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.aldevex.bean.Coupon;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠劵界面
 * 
 */
public class CouponsCarbeautyActivity extends Activity {

	private static final String TAG = "CouponsCarbeautyActivity";

	private View cc_panel_top;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private Button scb_get;
	private LinearLayout mobanLay;

	private TextView sy_count, config_name, name, youxiaoqi, limit;

	/**
	 * Set in onCreate from the Intent, and ljLingqu reads its id, so a claim can only be sent
	 * after onCreate has run.
	 */
	Coupon coupon = null;
	/**
	 * Holds the latest loading dialog; dialogDismiss checks both null and isShowing, so calling it
	 * several times in one callback is harmless.
	 */
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupons_carbeauty);

		// Must run before the setText calls below, because it fills the TextView and layout fields
		// they use.
		initView();

		// The caller must put a Serializable Coupon under "Coupon"; with no extras at all,
		// getExtras returns null and this line throws.
		coupon = (Coupon) getIntent().getExtras().getSerializable("Coupon");

		name.setText(coupon.getShop_name());
		config_name.setText(coupon.getBatch_name());
		// The background is picked by the trimmed config name, and a name matching none of the
		// three keeps the layout's own background; getConfig_name must not be null, since trim is
		// called on it.
		if ("办卡优惠".equals(coupon.getConfig_name().trim()))
			mobanLay.setBackgroundResource(R.drawable.moban1);
		else if ("汽车美容".equals(coupon.getConfig_name().trim()))
			mobanLay.setBackgroundResource(R.drawable.moban2);
		else if ("促销活动".equals(coupon.getConfig_name().trim()))
			mobanLay.setBackgroundResource(R.drawable.moban3);
		sy_count.setText("剩余量：" + coupon.getCount());
		// Begin and end times are shown as returned by Coupon, joined with "-" and not
		// reformatted.
		youxiaoqi.setText("有效期：" + coupon.getBegin_datetime() + "-"
				+ coupon.getEnd_datetime());
		limit.setText(coupon.getNote());

	}

	protected void initView() {
		cc_panel_top = findViewById(R.id.coupons_carbe_panel_top);
		left_button = (Button) cc_panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) cc_panel_top.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) cc_panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("优惠劵详情");
		sy_count = (TextView) findViewById(R.id.scb_sy_count);
		config_name = (TextView) findViewById(R.id.scb_config_name);
		name = (TextView) findViewById(R.id.scb_name);
		youxiaoqi = (TextView) findViewById(R.id.scb_youxiaoqi);
		limit = (TextView) findViewById(R.id.scb_limit);
		mobanLay = (LinearLayout) findViewById(R.id.coupons_carbe_moban);

	}

	/**
	 * 点击立即领取
	 */
	public void ljLingqu(View view) {
		// Each claim creates a new dialog and overwrites the field, so dialogDismiss only reaches
		// the most recent one.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "draw");
		params.put("batchid", coupon.getId());

		chlient.chlientPost("http://coupon-api.example:1753/business/coupon.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						// Dismissed before parsing so the dialog closes on every branch, including
						// a JSON error; the later dismiss calls then do nothing.
						dialogDismiss();
						Log.i(TAG, "认领优惠券：" + response);
						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							int drawstatus = json.optInt("drawstatus");
							// optLong yields 0 when "cardid" is missing, so cardId becomes the
							// string "0" rather than null.
							String cardId = Long.toString(json.optLong("cardid"));

							if ("200".equals(status)) {
								dialogDismiss();
								// Any other drawstatus, including 0 when the field is absent, only
								// shows the message and stays on this screen.
								if (2 == drawstatus) {

									Intent intent = new Intent(
											CouponsCarbeautyActivity.this,
											CouponsSucceActivity.class);
									intent.putExtra("flag", 1);
									intent.putExtra("cardid", cardId);
									// Code 99 is the one onActivityResult watches for the result
									// 100 that the success screen sends back.
									startActivityForResult(intent, 99);

									Util.displayToast(
											CouponsCarbeautyActivity.this,
											message);
								} else {
									Util.displayToast(
											CouponsCarbeautyActivity.this,
											message);
								}

							} else if ("405".equals(status)) {
								dialogDismiss();
								Intent intent = new Intent(
										CouponsCarbeautyActivity.this,
										LoginActivity.class);
								// onActivityResult ignores request code 0, so after logging in the
								// user has to tap claim again.
								startActivityForResult(intent, 0);
							} else {
								dialogDismiss();
								Util.displayToast(
										CouponsCarbeautyActivity.this, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(CouponsCarbeautyActivity.this,
									"数据格式有误!");
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On a network failure the dialog is closed and the netNull string
						// resource is shown; nothing is retried.
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(CouponsCarbeautyActivity.this,
								R.string.netNull);
					}
				});
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Only the pair 99/100 acts: the success screen's right button sends 100, and passing it
		// on lets this screen's caller react too.
		if (99 == requestCode) {
			if (100 == resultCode) {
				this.setResult(100, null);
				this.finish();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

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
	public void onResume() {
		Log.w("Baidu Mobstat", "OnResume()");
		super.onResume();
		// StatService.onResume here and StatService.onPause below are called as a pair on the same
		// activity.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "onPause()");
		super.onPause();
		StatService.onPause(this);
	}

}
