/*
 * Shows a reservation voucher as a QR code, with shop, service, date and time slot. onCreate takes
 * the card id string and the flag from the intent. initView binds the views, wires the manage
 * button and sets up the top bar by flag, and getUserInfo loads the saved phone. showEWM needs
 * that phone when it builds its request, so getUserInfo runs first; it then posts phone and card
 * id and fills the views from the reply. A loading dialog covers the request, and a failure, a
 * non-200 status or bad JSON shows a toast and finishes the screen.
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
import android.view.View.OnClickListener;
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
 * 展示预约券二维码
 */
public class YuyueSucceActivity extends Activity {

	private static final String TAG = "YuyueSucceActivity";

	private Dialog dialog = null;

	/**
	 * cardId
	 */
	private String cardId = "";
	private TextView shop_name, bianhao, quan_name, yxq, time, fw_content;
	/**
	 * 二维码图片
	 */
	private ImageView img_ewm;
	private String mobilee;

	private View cc_panel_top;
	private Button left_button, right_button, manamge;
	private TextView top_title;
	/**
	 * 判断是哪个界面跳过来，是1为首页，2为预约列表
	 */
	int flag = 5;
	private LinearLayout lay_bottom;

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right:
				// Only with flag 1 does the right button act. It returns result code 100, with no
				// data, to the starting activity and then closes.
				if (flag == 1) {
					YuyueSucceActivity.this.setResult(100, null);
					finish();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yuyue_success);
		Bundle bundle = getIntent().getExtras();
		// The id arrives as a plain string under "cardid" and is logged and sent as it is.
		cardId = bundle.getString("cardid");
		// A missing flag extra reads as 0, which leaves the top bar as the layout defines it.
		flag = getIntent().getExtras().getInt("flag");
		initView();
		Log.i(TAG, "预约编号:" + cardId);

		getUserInfo();

		showEWM();

	}

	protected void initView() {
		cc_panel_top = findViewById(R.id.yuyue_success_panel_top);
		left_button = (Button) cc_panel_top.findViewById(R.id.btn_top_left);
		left_button.setOnClickListener(clickListener);
		right_button = (Button) cc_panel_top.findViewById(R.id.btn_top_right);
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) cc_panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("出示预约券");

		img_ewm = (ImageView) findViewById(R.id.yuyue_success_img_ewm);
		bianhao = (TextView) findViewById(R.id.yuyue_success_tv_bianhao);
		shop_name = (TextView) findViewById(R.id.yuyue_success_name);
		quan_name = (TextView) findViewById(R.id.yuyue_success_quan_name);
		fw_content = (TextView) findViewById(R.id.yuyue_success_fw_content);
		yxq = (TextView) findViewById(R.id.yuyue_success_yxq);
		time = (TextView) findViewById(R.id.yuyue_success_time);
		lay_bottom = (LinearLayout) findViewById(R.id.coupous_success_lay_bottom);
		manamge = (Button) findViewById(R.id.coupons_success_yygl);
		manamge.setText("预约券管理");
		// Opens the reservation list and also finishes this screen, so going back from the list
		// skips the QR page.
		manamge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(YuyueSucceActivity.this,
						MyYuyueListActivity.class));
				finish();
			}
		});
		if (flag == 1) {
			// 1 是首页显示右侧首页按钮，隐藏左侧按钮
			left_button.setText("");
			right_button.setText("首页");
		} else if (flag == 2) {
			// 2 是预约列表显示左侧返回按钮，右侧首页隐藏
			left_button.setText("");
			right_button.setVisibility(View.GONE);
			lay_bottom.setVisibility(View.GONE);
		}

	}

	/**
	 * Opens the same reservation list as the manage button, but keeps this screen open underneath.
	 */
	public void couponGl(View v) {
		Intent i = new Intent(this, MyYuyueListActivity.class);
		startActivity(i);
	}

	/**
	 * 请求二维码地址
	 */
	public void showEWM() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "showqr");
		params.put("phone", mobilee);
		// Request fields: a=showqr selects the action, phone is the saved number (an empty string
		// if none was stored), and cardid is the id from the intent.
		params.put("cardid", cardId);

		chlient.chlientPost("http://api.carservice.example:1753/business/reservation.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// Closed at the top so no reply path leaves it showing. Later calls do
						// nothing because dialogDismiss checks isShowing.
						dialogDismiss();
						Log.i(TAG, "预约详情：" + content);
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							String message = json.optString("message");
							JSONObject jsonn = json.optJSONObject("data");
							// A missing data object becomes an empty one, so each optString below
							// returns an empty string rather than throwing.
							if (jsonn == null) {
								jsonn = new JSONObject();
							}
							// The QR text is "yy" plus the server's qr value, e.g. "456" becomes
							// "yy456".
							String qr = "yy" + jsonn.optString("qr");
							String begin = jsonn.optString("begin_date");
							String end = jsonn.optString("end_date");
							String name = jsonn.optString("shop_name");
							String batch_name = jsonn.optString("batch_name");
							String note = jsonn.optString("note");
							String cardNo = jsonn.optString("qrtext");
							Log.i(TAG, "qr：" + qr);
							// Text comparison: optString turns a numeric 200 into "200", so either
							// form counts as success.
							if ("200".equals(status)) {
								dialogDismiss();

								// 根据内容生成二维码
								try {
									// Builds a 500-pixel QR bitmap. If encoding throws
									// WriterException, the image stays blank while the text fields
									// are still set.
									Bitmap qrCodeBitmap = EncodingHandler.createQRCode(
											qr, 500);
									img_ewm.setImageBitmap(qrCodeBitmap);
								} catch (WriterException e) {
									e.printStackTrace();
								}

								shop_name.setText("商家：" + name);
								quan_name.setText("券名：" + batch_name);
								fw_content.setText("服务内容：" + note);
								// The date and the start of the slot both come from begin_date,
								// and the slot is shown as begin and end times joined by "-". The
								// Util converters get the raw server strings.
								yxq.setText("预约日期："
										+ Util.StringToDateeee(begin));
								time.setText("预约时段："
										+ Util.StringToTimes(begin) + "-"
										+ Util.StringToTimes(end));
								bianhao.setText(cardNo);

							} else {
								// Any non-200 status shows the server's message and closes the
								// screen.
								dialogDismiss();
								Util.displayToast(YuyueSucceActivity.this,
										message);
								finish();
							}
						} catch (JSONException e) {
							// Reply text that cannot be parsed as JSON shows a format-error toast
							// and closes the screen.
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(YuyueSucceActivity.this,
									"数据格式有误!");
							finish();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On a network or HTTP failure the error is logged, the netNull resource
						// is shown and the screen closes.
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(YuyueSucceActivity.this,
								R.string.netNull);
						finish();
					}
				});
	}

	/**
	 * 关闭对话框
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 获得本地手机号
	 */
	public void getUserInfo() {

		// Private-mode (0) "login" preferences. A missing phone key yields an empty string.
		SharedPreferences pres = getSharedPreferences("login", 0);

		mobilee = pres.getString("phone", "");

	}

}
