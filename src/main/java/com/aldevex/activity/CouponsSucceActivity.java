/*
 * Shows a claimed coupon as a QR code plus shop, name, validity and service text, fetched with
 * a=showqr, the stored phone and the "cardid" extra. onCreate reads the extras, builds the views,
 * loads the stored login values and then calls showEWM. The order matters because initView
 * branches on flag and showEWM sends mobilee. A "405" status opens LoginActivity with request code
 * 10, and a result of 1 repeats showEWM. Flag 1 shows a right button that returns result 100 to
 * the caller, while flag 2 hides that button and the bottom layout.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;
import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠劵成功界面
 * 
 */
public class CouponsSucceActivity extends Activity {

	private static final String TAG = "CouponsSucceActivity";

	private View cc_panel_top;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private LinearLayout lay_bottom;

	private ImageView img_ewm;
	private TextView bianhao, shop_name, quan_name, fw_content, yxq;

	/**
	 * Filled by getUserInfo from the "login" preferences, each defaulting to an empty string; only
	 * mobilee is sent in the requests here.
	 */
	private String loginsuccessinfo, mobilee, pwddd;

	private Dialog dialog = null;

	String cardId = "";
	/**
	 * Overwritten in onCreate; getInt returns 0 when "flag" is absent, so a caller that omits it
	 * gets 0, not this 5.
	 */
	int flag = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupons_success);
		cardId = getIntent().getExtras().getString("cardid");
		flag = getIntent().getExtras().getInt("flag");
		initView();
		Log.i(TAG, "优惠券编号:" + cardId);
		// Must come before showEWM, otherwise mobilee is still null when the phone parameter is
		// added.
		getUserInfo();

		showEWM();

	}

	protected void initView() {
		cc_panel_top = findViewById(R.id.coupons_success_panel_top);
		left_button = (Button) cc_panel_top.findViewById(R.id.btn_top_left);
		left_button.setOnClickListener(clickListener);
		right_button = (Button) cc_panel_top.findViewById(R.id.btn_top_right);
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) cc_panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("出示优惠券");

		img_ewm = (ImageView) findViewById(R.id.coupon_success_img_ewm);
		bianhao = (TextView) findViewById(R.id.coupon_success_tv_bianhao);
		shop_name = (TextView) findViewById(R.id.coupous_success_name);
		quan_name = (TextView) findViewById(R.id.coupous_success_quan_name);
		fw_content = (TextView) findViewById(R.id.coupous_success_fw_content);
		yxq = (TextView) findViewById(R.id.coupous_success_yxq);
		lay_bottom = (LinearLayout) findViewById(R.id.coupous_success_lay_bottom);
		
		// Values other than 1 or 2 leave both buttons as the layout defines them, and the right
		// button then does nothing when clicked.
		if (flag == 1) {
			left_button.setText("");
			right_button.setText("首页");
		}else if (flag == 2){
			left_button.setText("");
			right_button.setVisibility(View.GONE);
			lay_bottom.setVisibility(View.GONE);
		}

	}

	public void showEWM() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "showqr");
		params.put("phone", mobilee);
		params.put("cardid", cardId);

		chlient.chlientPost("http://coupon-api.example:1753/business/coupon.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						Log.i(TAG, "出示优惠券：" + response);
						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							JSONObject jsonn = json.optJSONObject("data");
							// error responses may come without a data object
							if (jsonn == null) {
								jsonn = new JSONObject();
							}
							// A missing "qr" gives an empty string, so the encoded text is just
							// the "yh" prefix.
							String qr = "yh" + jsonn.optString("qr");
							String name = jsonn.optString("shop_name");
							String batch_name = jsonn.optString("batch_name");
							String begin = jsonn.optString("begin_date");
							String end = jsonn.optString("end_date");
							String fuwu = jsonn.optString("note");
							String cardNo = jsonn.optString("qrtext");
							Log.i(TAG, "二维码串：" + qr);
							if ("200".equals(status)) {
								dialogDismiss();

								try {
									Bitmap bitmap = EncodingHandler
											.createQRCode(qr, 500);
									img_ewm.setImageBitmap(bitmap);
								} catch (WriterException e) {
									e.printStackTrace();
								}
								shop_name.setText("商家：" + name);
								quan_name.setText("券名：" + batch_name);
								yxq.setText("有效期："
										+ Util.StringToDateeee(begin) + "-"
										+ Util.StringToDateeee(end));
								fw_content.setText("服务内容：" + fuwu);
								bianhao.setText(cardNo);

							} else if ("405".equals(status)) {
								// The screen stays open (the dialog was already dismissed above),
								// so a successful login can reload the QR through
								// onActivityResult.
								Util.displayToast(CouponsSucceActivity.this,
										message);
								Intent intent = new Intent(
										CouponsSucceActivity.this,
										LoginActivity.class);
								startActivityForResult(intent, 10);
							} else {
								Util.displayToast(CouponsSucceActivity.this,
										message);
								dialogDismiss();
								// Any other status closes the screen, since there is no coupon to
								// show.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(CouponsSucceActivity.this,
									"数据格式有误!");
							// finish only schedules teardown, so the dismiss on the next line
							// still runs.
							finish();
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						dialogDismiss();
						Util.displayToast(CouponsSucceActivity.this,
								R.string.netNull);
						// A network failure also closes the screen after the toast, instead of
						// leaving an empty QR view.
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		if (10 == requestCode) {
			// Only result 1 for request 10 reloads the coupon; any other result leaves the screen
			// as it is.
			if (1 == resultCode) {
				showEWM();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();

		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right:
				// Only flag 1 reacts: result 100 tells CouponsCarbeautyActivity to finish as well,
				// so both screens close together.
				if (flag ==1) {
					setResult(100, null);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	public void getUserInfo() {
		// Mode 0 is MODE_PRIVATE; missing keys come back as empty strings, so the phone parameter
		// is "" when nothing is stored.
		SharedPreferences pres = getSharedPreferences("login", 0);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

}
