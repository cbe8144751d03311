/*
 * Shows the details of one voucher order. It reads the order id, the type and a flag from the
 * launching intent, posts the id to the getOrder endpoint and fills the views from the reply,
 * drawing the returned qrCode string as a QR bitmap. The field flag sets the bottom button's role:
 * when true, the button refunds through the buyBack endpoint after a confirm dialog; otherwise it
 * opens the review form or the existing review. A status of 405 opens LoginActivity, and when
 * login returns result 1, onActivityResult repeats the load (request 10) or the refund (request
 * 20). The single dialog field holds the last loading or confirm dialog, and dialogDismiss closes
 * it.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;
import com.google.zxing.WriterException;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.zxing.encoding.EncodingHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProductDetailsActivity extends Activity {

	private static final String TAG = "MyProductDetailsActivity";

	private Button left_button, right_button;
	private TextView top_title;
	private View xfd_panel_top;// 顶部布局

	private Dialog dialog = null;

	private TextView tv_shop_name, tv_fw_neirong, tv_order_price, tv_shifu_je,
			tv_xf_time, tv_vip, tv_zxzf_je, tv_order_time, tv_order_state,
			bianhao;
	private Button btn, btn_yuyue;
	private RelativeLayout rlay_ewm;
	private ImageView img_ewm;

	/**
	 * True means refund mode. It starts from the intent extra "flag", and each successful showEWM
	 * reply overwrites it from the order status, where 2 gives true.
	 */
	private boolean flag = false;

	private LinearLayout llay_all;
	private LinearLayout llay_xf_time;

	int int_trade = 0;

	private String mobilee;
	private String pwddd;
	private String loginsuccessinfo;

	String jybh = "";
	String orderid = "";

	int appraisal = 0;

	/**
	 * Zero means the order has no review yet. It stays 0 until showEWM reads commentId, so
	 * btnClick opens the review form rather than the existing review.
	 */
	private int i_commentId = 0;

	private String str_id = "";
	/**
	 * Only push custom content changes this value. The back handlers compare it with "true" to
	 * decide between returning to MainTabActivity and simply finishing.
	 */
	private String str_app = "false";
	private String str_type = "";
	/**
	 * Filled from shopPhone by a successful showEWM. Until then it is empty, and yuyuebtnClick
	 * would build the bare URI "tel:".
	 */
	private String str_phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_product_details);

		// getExtras() is used without a null check, so the launching intent must carry extras. The
		// type is read before initView because initView picks the title from it.
		str_type = getIntent().getExtras().getString("type");
		getUserInfo();
		str_id = getIntent().getExtras().getString("orderId", "");
		// The flag must be set before initView, which hides or shows the consume-time row and the
		// call button from it.
		flag = getIntent().getExtras().getBoolean("flag", false);

		initView();
		if (flag) {
			btn.setText("退单");
			rlay_ewm.setVisibility(View.VISIBLE);
		} else {
			btn.setText("评价");
			rlay_ewm.setVisibility(View.GONE);
		}

		Log.i(TAG, "洗车券编号：" + str_id);
		// Only a non-empty order id starts the load. Otherwise llay_all stays hidden, as initView
		// left it.
		if (str_id != null && !"".equals(str_id)) {
			Log.i(TAG, "cdcdcd");
			showEWM();
		} else {
			Log.i(TAG, "ababab");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时必须调用此方法,保证push 正常使用
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		// A non-null result carries the clicked notification. Its custom content is parsed as JSON
		// with orderId and startApp.
		if (click != null) {
			Log.i(TAG, "通知被点击了！" + click.toString());
			String cm = click.getCustomContent();
			// Empty custom content keeps the id and the startApp value taken from the intent.
			if (cm == null || cm.length() == 0)
				return;
			try {
				JSONObject jsonn = new JSONObject(cm);
				Log.i(TAG, "cm:" + jsonn);
				// optString gives "" for a missing key, so no reload follows. startApp is still
				// applied.
				str_id = jsonn.optString("orderId");
				str_app = jsonn.optString("startApp", "false");
				if (str_id != null && !"".equals(str_id)) {
					showEWM();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 预约
	 * 
	 * @param view
	 */
	public void yuyuebtnClick(View view) {
		Uri uri = Uri.parse("tel:" + str_phone);
		// ACTION_CALL places the call directly instead of opening the dialer, so the app needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		startActivity(intent);
	}

	/**
	 * 退单或评价
	 * 
	 * @param view
	 */
	public void btnClick(View view) {
		// The refund starts only from the confirm button of this dialog. Cancel just closes it.
		if (flag) {// 退单
			// 显示退款提示框
			dialog = Util.showDialog(this, "提示",
					"退单后退款将会退到您的洗车余额中，可在个人中心查看，确定要退单码？", "取消操作", "确定退单",
					false, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							tuiKuan();
						}
					});

			dialog.show();

		} else {
			// The choice follows the commentId from the last showEWM reply, the same test that set
			// the button label there.
			if (i_commentId == 0) {// 我要评价
				Intent intent = new Intent(this,
						MerchantsListRewiewMyActivity.class);
				intent.putExtra("jybh", str_id);
				// Request code 100 lets onActivityResult close this screen when the review screen
				// returns result 89.
				startActivityForResult(intent, 100);
			} else {// 查看评论
				Intent intent = new Intent(this, PingjiaDetailActivity.class);
				intent.putExtra("commentId", "" + i_commentId);
				startActivity(intent);
			}

		}
	}

	/**
	 * 退款
	 */
	public void tuiKuan() {

		// This loading dialog replaces whatever the dialog field held. Each reply path calls
		// dialogDismiss to close it.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		params.put("orderId", str_id + "");
		chlient.chlientPost("https://api.carwash.example/carapi/SettleOrder/buyBack", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						Log.i(TAG, "洗车券退款：" + response);
						try {
							JSONObject jobject = new JSONObject(response);
							String status = jobject.optString("status");
							String message = jobject.optString("message");
							// Here the status is compared as a string. On "200" the caller
							// receives result code 100 and this screen closes.
							if ("200".equals(status)) {
								setResult(100);
								finish();
								Util.displayToast(MyProductDetailsActivity.this,
										message);
							} else if ("405".equals(status)) {
								Util.displayToast(MyProductDetailsActivity.this,
										message);
								Intent intent = new Intent(
										MyProductDetailsActivity.this,
										LoginActivity.class);
								// Request code 20 makes onActivityResult retry tuiKuan after login
								// returns result 1.
								startActivityForResult(intent, 20);
							} else {
								Util.displayToast(MyProductDetailsActivity.this,
										message);
								dialogDismiss();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyProductDetailsActivity.this,
									"数据格式有误!");
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(MyProductDetailsActivity.this,
								R.string.netNull);
						dialogDismiss();
					}
				});

	}

	/**
	 * 展示二维码
	 */
	public void showEWM() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		Log.i(TAG, "orderID:" + str_id);
		params.put("orderId", str_id + "");
		chlient.chlientPost("https://api.carwash.example/carapi/SettleOrder/getOrder", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						Log.i(TAG, "出示洗车券：" + response);

						try {
							JSONObject jobject = new JSONObject(response);
							// optInt also parses a numeric string, so 200 and "200" both match. A
							// missing status gives 0 and falls to the last branch, which closes
							// the screen.
							int status = jobject.optInt("status");
							String message = jobject.optString("message");
							// The data object is read before the status test but used only in the
							// 200 branch.
							JSONObject jobjectt = jobject.optJSONObject("data");
							if (200 == status) {
								// 获取二维码的内容
								llay_all.setVisibility(View.VISIBLE);
								String qrCode = jobjectt.optString("qrCode");
								dialogDismiss();
								try {
									Bitmap qrCodeBitmap = EncodingHandler
											.createQRCode(qrCode, 500);
									img_ewm.setImageBitmap(qrCodeBitmap);
								} catch (WriterException e) {
									e.printStackTrace();
								}

								i_commentId = jobjectt.optInt("commentId");
								str_phone = jobjectt.optString("shopPhone");

								int statuss = jobjectt.optInt("status");
								// Only status 2 selects refund mode. Any other value, including a
								// missing one read as 0, selects review mode, which shows the
								// consume-time row and hides the QR area.
								if (2 == statuss) {
									flag = true;
								} else {
									flag = false;
								}

								if (flag) {// 退单
									btn.setText("退单");
									llay_xf_time.setVisibility(View.GONE);
									rlay_ewm.setVisibility(View.VISIBLE);
								} else {
									llay_xf_time.setVisibility(View.VISIBLE);
									rlay_ewm.setVisibility(View.GONE);

									if (i_commentId == 0) {// 我要评价
										btn.setText("我要评价");
									} else {// 查看评论
										btn.setText("查看评价");
									}
								}

								String cardNo = jobjectt.optString("consumeCode");
								bianhao.setText(cardNo);

								tv_shop_name.setText(jobjectt
										.optString("shopName"));
								tv_fw_neirong.setText(jobjectt
										.optString("description"));

								// The three amounts come back as strings and are parsed here; a
								// missing or non-numeric amount reads as 0, and "12.5" is shown as
								// "¥12.50" after the %.2f format below.
								double or = jobjectt.optDouble("totalAmount", 0);
								double pay = jobjectt.optDouble("purseAmount", 0);
								double onL = jobjectt.optDouble("payAmount", 0);

								tv_order_price.setText("¥"
										+ String.format("%.2f", or));
								tv_shifu_je.setText("¥"
										+ String.format("%.2f", pay));
								tv_zxzf_je.setText("¥"
										+ String.format("%.2f", onL));

								tv_order_time.setText(jobjectt
										.optString("createTime"));
								tv_vip.setText(jobjectt
										.optString("totalAmountNote"));
								tv_order_state.setText(jobjectt
										.optString("statusNote"));

								tv_xf_time
										.setText(jobjectt.optString("consumeTime"));
							} else if (405 == status) {
								Intent intent = new Intent(
										MyProductDetailsActivity.this,
										LoginActivity.class);
								// Request code 10 makes onActivityResult call showEWM again once
								// login returns result 1.
								startActivityForResult(intent, 10);
								Log.i(TAG, "去登陆吧！");
							} else {
								Util.displayToast(MyProductDetailsActivity.this,
										message);
								dialogDismiss();
								// Any status other than 200 or 405 shows the server message and
								// closes the screen.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyProductDetailsActivity.this,
									"数据格式有误!");
							finish();
							dialogDismiss();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(MyProductDetailsActivity.this,
								R.string.netNull);
						dialogDismiss();
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Only result code 1 from the login screen counts as success. Other codes leave the screen
		// unchanged.
		if (10 == requestCode && 1 == resultCode) {
			showEWM();
		} else if (20 == requestCode && 1 == resultCode) {
			tuiKuan();
		} else if (100 == requestCode && 89 == resultCode) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void initView() {
		xfd_panel_top = findViewById(R.id.myproduct_details_panel_top);

		left_button = (Button) xfd_panel_top.findViewById(R.id.btn_top_left);
		// The left button's text is cleared. clickListener gives it the same back behaviour as the
		// hardware back key.
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) xfd_panel_top.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) xfd_panel_top.findViewById(R.id.tv_top_center);

		// Type "0" selects the care-voucher title. Any other or missing value selects the coupon
		// title.
		if ("0".equals(str_type)) {
			top_title.setText("美容养护券详情");
		} else {
			top_title.setText("优惠券详情");
		}

		tv_shop_name = (TextView) findViewById(R.id.myproduct_details_shop_name);
		tv_fw_neirong = (TextView) findViewById(R.id.myproduct_details_fw_neirong);

		tv_order_price = (TextView) findViewById(R.id.myproduct_details_order_price);
		tv_shifu_je = (TextView) findViewById(R.id.myproduct_details_shifu_je);
		tv_zxzf_je = (TextView) findViewById(R.id.myproduct_details_zxzf_je);

		tv_order_time = (TextView) findViewById(R.id.myproduct_details_order_time);
		tv_order_state = (TextView) findViewById(R.id.myproduct_details_statue);

		img_ewm = (ImageView) findViewById(R.id.myproduct_details_img_ewm);
		bianhao = (TextView) findViewById(R.id.myproduct_details_tv_bianhao);
		tv_vip = (TextView) findViewById(R.id.myproduct_details_user_vip);

		llay_all = (LinearLayout) findViewById(R.id.myproduct_detail_llay_all);
		// The whole body stays hidden until a reply with status 200 makes it visible.
		llay_all.setVisibility(View.GONE);

		// 底部按钮
		btn = (Button) findViewById(R.id.myproduct_detail_btn);
		btn_yuyue = (Button) findViewById(R.id.myproduct_detail_btn_yuyue);

		tv_xf_time = (TextView) findViewById(R.id.myproduct_details_xf_time);

		llay_xf_time = (LinearLayout) findViewById(R.id.myproduct_details_llay_xf_time);

		rlay_ewm = (RelativeLayout) findViewById(R.id.myproduct_detail_rlay_ewm);

		// This uses only the flag from the intent. showEWM later switches the consume-time row and
		// the QR area but never changes btn_yuyue.
		if (flag) {
			llay_xf_time.setVisibility(View.GONE);
			btn_yuyue.setVisibility(View.GONE);
		} else {
			llay_xf_time.setVisibility(View.VISIBLE);
			btn_yuyue.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 上面栏按钮事件监听
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// 返回按钮
			case R.id.btn_top_left:
				Log.i(TAG, "str_app2:" + str_app);
				if ("true".equals(str_app)) {
					// 由推送启动时返回主页面，无法向上导航时直接打开
					intent = new Intent(MyProductDetailsActivity.this,
							MainTabActivity.class);
					// navigateUpTo returns false when it cannot go up. In that case the main tab
					// screen is started anew and this activity is not finished here.
					boolean is_finish = navigateUpTo(intent);
					if (!is_finish) {
						intent = new Intent(MyProductDetailsActivity.this,
								MainTabActivity.class);
						startActivity(intent);
					}
				} else {
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * If the dialog is null or already closed, the call does nothing. Several reply paths
	 * therefore call it twice with no further effect.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This local variable only holds the return value. The field with the same name is not
		// changed.
		boolean flag = false;
		Intent intent;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "str_app1:" + str_app);
			if ("true".equals(str_app)) {
				// 由推送启动时返回主页面，无法向上导航时直接打开
				intent = new Intent(MyProductDetailsActivity.this,
						MainTabActivity.class);
				boolean is_finish = navigateUpTo(intent);
				if (!is_finish) {
					intent = new Intent(MyProductDetailsActivity.this,
							MainTabActivity.class);
					startActivity(intent);
				}
			} else {
				finish();
			}
			// Returning true consumes the back key, so the default handling does not also run
			// after the code above.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void getUserInfo() {
		// The file "login" is private to the app. Missing keys read as empty strings.
		SharedPreferences pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

}
