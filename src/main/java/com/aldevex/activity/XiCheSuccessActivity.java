/*
 * Shows a car-wash voucher as a QR code. onCreate reads the XiChe object and a flag from the
 * launching intent, and initView binds the views and sets up the top bar by flag. getUserInfo then
 * loads the saved phone number, and only after that does showEWM post the phone and voucher id to
 * the server, because the request sends mobilee. The reply fills the QR image and the labels. A
 * loading dialog covers the request, and a failed, non-200 or unparseable reply shows a toast and
 * closes the screen.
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

import com.aldevex.bean.XiChe;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;
import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示洗车券二维码
 */
public class XiCheSuccessActivity extends Activity {

	private static final String TAG = "XiCheSuccessActivity";

	private Dialog dialog = null;

	private XiChe xiChe = null;
	private TextView shop_name, bianhao, quan_name, fw_content;
	private LinearLayout lay_bottom;
	/**
	 * 二维码图片
	 */
	private ImageView img_ewm;
	private String mobilee, pwddd, loginsuccessinfo;

	private View cc_panel_top;
	private Button left_button, right_button;
	private TextView top_title;
	/**
	 * Launch mode taken from the "flag" extra. 1 shows the right home button, and 2 hides the
	 * right button and the bottom bar. 5 only lasts until onCreate overwrites it, and a missing
	 * extra reads as 0, which keeps the layout defaults.
	 */
	int flag = 5;

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right:
				// The right button only acts when opened with flag 1. It hands result code 100,
				// with no data, back to the starting activity and then closes.
				if (flag == 1) {
					XiCheSuccessActivity.this.setResult(100, null);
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
		setContentView(R.layout.activity_xiche_success);

		Bundle bundle = getIntent().getExtras();
		// onCreate requires a serializable XiChe under "XiChe". Its id is logged here and later
		// sent as cardid.
		xiChe = (XiChe) bundle.getSerializable("XiChe");
		flag = getIntent().getExtras().getInt("flag");
		Log.i(TAG, "洗车券编号:" + xiChe.getId());
		initView();

		getUserInfo();

		showEWM();

	}

	protected void initView() {
		cc_panel_top = findViewById(R.id.xiche_success_panel_top);
		left_button = (Button) cc_panel_top.findViewById(R.id.btn_top_left);
		left_button.setOnClickListener(clickListener);
		right_button = (Button) cc_panel_top.findViewById(R.id.btn_top_right);
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) cc_panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("出示洗车券");

		img_ewm = (ImageView) findViewById(R.id.xiche_success_img_ewm);
		bianhao = (TextView) findViewById(R.id.xiche_success_tv_bianhao);
		shop_name = (TextView) findViewById(R.id.xiche_success_name);
		quan_name = (TextView) findViewById(R.id.xiche_success_quan_name);
		fw_content = (TextView) findViewById(R.id.xiche_success_fw_content);
		lay_bottom = (LinearLayout) findViewById(R.id.xiche_success_lay_bottom);
		if (flag == 1) {
			// 显示的是右按钮的首页，左侧返回不显示
			left_button.setText("");
			right_button.setText("首页");
		} else if (flag == 2) {
			// 显示的是左按钮的返回，右侧首页不显示
			left_button.setText("");
			right_button.setVisibility(View.GONE);
			lay_bottom.setVisibility(View.GONE);
		}

	}

	/**
	 * Takes a View, the shape of a click handler. It opens the car-wash voucher list on top of
	 * this screen without closing it.
	 */
	public void xicheGl(View v) {
		Intent i = new Intent(this, MyXicheListActivity.class);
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
		// Request fields: a=showqr picks the action, phone is the saved number (an empty string
		// when none was stored), and cardid is the voucher id.
		params.put("cardid", xiChe.getId());

		chlient.chlientPost("http://api.carservice.example:1753/business/wash.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// Closing the dialog first means every reply path ends without it. The
						// later dialogDismiss calls do nothing because that method checks
						// isShowing.
						dialogDismiss();
						Log.i(TAG, "出示洗车券：" + content);
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							String message = json.optString("message");
							JSONObject jsonn = json.optJSONObject("data");
							// A reply with no data object is treated as empty, so every optString
							// below returns an empty string instead of throwing.
							if (jsonn == null) jsonn = new JSONObject();
							// The encoded text is the server's qr value with "xc" in front, e.g.
							// qr "123" gives "xc123".
							String qr = "xc" + jsonn.optString("qr");
							String name = jsonn.optString("shop_name");
							String batch_name = jsonn.optString("batch_name");
							String fuwu = jsonn.optString("content");
							String cardNo = jsonn.optString("qrtext");
							Log.i(TAG, "二维码串：" + qr);
							// Status is compared as text. optString turns a numeric 200 into
							// "200", so both the number and the string pass.
							if ("200".equals(status)) {
								dialogDismiss();

								// 根据内容生成二维码
								try {
									// Encodes the text as a 500-pixel QR bitmap. On
									// WriterException the image stays blank but the labels below
									// are still filled.
									Bitmap qrCodeBitmap = EncodingHandler.createQRCode(
											qr, 500);
									img_ewm.setImageBitmap(qrCodeBitmap);
								} catch (WriterException e) {
									e.printStackTrace();
								}

								shop_name.setText("商家：" + name);
								quan_name.setText("券名：" + batch_name);
								fw_content.setText("服务：" + fuwu);
								bianhao.setText(cardNo);

							} else {
								// Any other status shows the server's message and closes the
								// screen, so an unfilled voucher is never left on display.
								Util.displayToast(XiCheSuccessActivity.this,
										message);
								dialogDismiss();
								finish();
							}
						} catch (JSONException e) {
							// Reply text that is not valid JSON ends here: a format-error toast,
							// then the screen closes.
							e.printStackTrace();
							Util.displayToast(XiCheSuccessActivity.this,
									"数据格式有误!");
							finish();
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						// A network or HTTP failure logs the error and content, shows the netNull
						// string resource and closes the screen.
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(XiCheSuccessActivity.this,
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
	 * 获得本地手机和密码
	 */
	public void getUserInfo() {

		// Reads the "login" preferences in private mode (0). Missing keys come back as empty
		// strings.
		SharedPreferences pres = getSharedPreferences("login", 0);

		mobilee = pres.getString("phone", "");

		pwddd = pres.getString("pwd", "");

		loginsuccessinfo = pres.getString("loginsuccessinfo", "");

	}

}
