/*
 * Shows the details of one car-wash voucher order and lets the user either refund it or review it.
 * onCreate reads the order id and a mode flag from the launching intent, binds the views and, when
 * the id is non-empty, calls showEWM. showEWM posts the id to the getOrder endpoint, fills the
 * views, draws the qrCode text as a QR image and resets flag and i_commentId from the response.
 * Those two fields decide what the single button does: a confirmation dialog followed by tuiKuan,
 * or one of two review screens. A 405 status opens LoginActivity, and onActivityResult repeats the
 * interrupted request when login returns result 1.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

/**
 * 我的洗车券详情页面
 */
public class MyXiCheDetailsActivity extends Activity {

	private static final String TAG = "MyXiCheDetailsActivity";

	private View xfd_panel_top;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private ImageView img_ewm; // 二维码

	private TextView tv_shop_name; // 商家名称
	private TextView tv_fw_neirong; // 服务内容
	private TextView tv_order_price; // 订单价格
	private TextView tv_hongbao_je; // 红包抵支
	private TextView tv_shifu_je; // 实付金额
	private TextView tv_zxzf_je; // 在线支付
	private TextView tv_order_time; // 下单时间
	private TextView tv_order_state; // 订单状态
	private TextView bianhao; // 订单编号
	private TextView tv_vip; // 尊享会员会员价
	private LinearLayout llay_all;
	private Button btn;
	/**
	 * True means refund mode: the button reads 退单 and the QR area is shown. It starts from the
	 * intent extra, and showEWM overwrites it from the server's order status.
	 */
	private boolean flag = false;

	private String mobilee;// 存储用户手机号
	private String loginsuccessinfo;
	private String pwddd;// 存储用户密码

	private TextView tv_xf_time; // 消费时间
	private LinearLayout llay_xf_time;

	private RelativeLayout rlay_ewm;// 二维码父布局
	private Dialog dialog = null;

	int int_trade = 0;
	String jybh = "";
	String orderid = "";
	int appraisal = 0;
	/**
	 * Zero means the order has no review yet. optInt also yields 0 when commentId is absent, so a
	 * missing value counts as not reviewed.
	 */
	private int i_commentId = 0;
	/**
	 * Order id sent as orderId by both requests; a notification click in onResume can replace it.
	 */
	private String str_id = "";
	/**
	 * Compared against the text "true" to choose how back navigation works; it is only set from
	 * notification content.
	 */
	private String str_app = "false";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_xiche_details);
		getUserInfo();
		str_id = getIntent().getExtras().getString("orderId", "");
		flag = getIntent().getExtras().getBoolean("flag", false);
		// Must run after flag is read, because initView uses flag for the consume-time row, and
		// before the button text is set, because btn is assigned there.
		initView();

		if (flag) {
			btn.setText("退单");
			rlay_ewm.setVisibility(View.VISIBLE);
		} else {
			btn.setText("评价");
			rlay_ewm.setVisibility(View.GONE);
		}

		Log.i(TAG, "洗车券编号：" + str_id);
		// With an empty id no request is made, so llay_all stays GONE as initView left it and no
		// details appear.
		if (null == str_id || "".equals(str_id)) {
			Log.i(TAG, "ababab");
		} else {
			Log.i(TAG, "cdcdcd");
			// 显示二维码方法
			showEWM();
		}
	}

	// 点击事件
	public void btnClick(View view) {
		// The dialog is kept in a field so that both anonymous listeners can dismiss it. The
		// confirm listener then calls tuiKuan, which replaces the field with a loading dialog.
		if (flag) {
			// 退单操作
			dialog = Util.showDialog(this, "提示", "退单后退款将会退到您的洗车余额中，可在个人中心查看；如果购买时使用了红包，则红包作废，确定要退单码？",
					"取消操作", "确定退单", false, new OnClickListener() {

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
			// With no review, this opens the review writer under request code 100 and passes the
			// order id as jybh. Otherwise it opens the existing review, passing the id as a
			// string.
			if (0 == i_commentId) {
				Intent intent = new Intent(this,
						MerchantsListRewiewMyActivity.class);
				intent.putExtra("jybh", str_id);
				startActivityForResult(intent, 100);
			} else {
				final Intent intent = new Intent(this,
						PingjiaDetailActivity.class);
				intent.putExtra("commentId", "" + i_commentId);
				startActivity(intent);
			}

		}
	}

	/**
	 * 功能：退单功能
	 */
	public void tuiKuan() {
		// The loading dialog goes into the shared field so that dialogDismiss in the callbacks
		// closes it.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		String buyBackUrl = "https://app.carwash.example/carapi/order/buyBack";
		RequestParams params = new RequestParams();
		params.put("orderId", str_id + "");
		chlient.chlientPost(buyBackUrl, params, this,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						dialogDismiss();
						Log.i(TAG, "洗车券退款：" + content);

						try {
							JSONObject obs = new JSONObject(content);
							String status = obs.optString("status");
							String message = obs.optString("message");
							// Status is compared as text here but as an int in showEWM. optString
							// turns a numeric 200 into "200", so both checks match the same
							// response.
							if ("200".equals(status)) {
								// The result code is set before finish so that the caller receives
								// 100.
								setResult(100);
								finish();
								Util.displayToast(MyXiCheDetailsActivity.this,
										message);
							} else if ("405".equals(status)) {
								Util.displayToast(MyXiCheDetailsActivity.this,
										message);
								Intent intent = new Intent(
										MyXiCheDetailsActivity.this,
										LoginActivity.class);
								// Request code 20 makes onActivityResult call tuiKuan again when
								// login returns 1.
								startActivityForResult(intent, 20);
								// 去登陆

							} else {
								Util.displayToast(MyXiCheDetailsActivity.this,
										message);
								dialogDismiss();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyXiCheDetailsActivity.this,
									"数据格式有误!");
							dialogDismiss();
						}
					}

					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(MyXiCheDetailsActivity.this,
								R.string.netNull);
						dialogDismiss();
					}
				});
	}

	/**
	 * 功能：显示二维码
	 */
	public void showEWM() {
		// Any earlier dialog is closed before the field is overwritten. Repeated calls from
		// onResume or after login would otherwise leave the previous loading dialog open with no
		// reference to it.
		dialogDismiss();
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();

		String getOrderUrl = "https://app.carwash.example/carapi/order/getOrder";
		RequestParams params = new RequestParams();
		Log.i(TAG, "orderID:" + str_id);
		params.put("orderId", str_id + "");
		chlient.chlientPost(getOrderUrl, params, this,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						dialogDismiss();
						Log.i(TAG, "出示洗车券：" + content);
						try {
							JSONObject obs = new JSONObject(content);
							// optInt gives 0 when status is missing, so such a response falls into
							// the last branch, which shows the message and closes the page.
							int status = obs.optInt("status");
							String message = obs.optString("message");
							JSONObject jsonn = obs.optJSONObject("data");
							if (200 == status) {
								llay_all.setVisibility(View.VISIBLE);
								String qr = jsonn.optString("qrCode");

								dialogDismiss();
								try {
									// The qrCode text is encoded as a 500-pixel square image. On
									// WriterException the error is only printed, and the image
									// view keeps whatever it showed before.
									Bitmap qrCodeBitmap = EncodingHandler
											.createQRCode(qr, 500);
									img_ewm.setImageBitmap(qrCodeBitmap);
								} catch (WriterException e) {
									e.printStackTrace();
								}

								i_commentId = jsonn.optInt("commentId");
								int statuss = jsonn.optInt("status");

								// The server state overrides the intent extra: order status 2
								// selects refund mode, and any other value selects review mode.
								if (2 == statuss) {
									flag = true;
								} else {
									flag = false;
								}

								if (flag) {
									btn.setText("退单");

									llay_xf_time.setVisibility(View.GONE);
									rlay_ewm.setVisibility(View.VISIBLE);
								} else {
									llay_xf_time.setVisibility(View.VISIBLE);
									rlay_ewm.setVisibility(View.GONE);
									// The label follows the same commentId test as btnClick, so
									// the text matches the screen the button opens.
									if (0 == i_commentId) {
										btn.setText("我要评价");
									} else {
										btn.setText("查看评价");
									}
								}
								String cardNo = jsonn.optString("consumeCode");
								bianhao.setText(cardNo);

								tv_shop_name.setText(jsonn.optString("shopName"));
								tv_fw_neirong.setText(jsonn
										.optString("description"));

								// A missing, null or non-numeric amount is shown as 0.
								double or = jsonn.optDouble("totalAmount", 0);
								double red = jsonn.optDouble("redAmount", 0);
								double pay = jsonn.optDouble("purseAmount", 0);
								double onL = jsonn.optDouble("payAmount", 0);

								// Each amount is formatted with the default locale to two
								// decimals, so for example totalAmount 25 is shown as ¥25.00.
								tv_order_price.setText("¥"
										+ String.format("%.2f", or));
								tv_hongbao_je.setText("¥"
										+ String.format("%.2f", red));
								tv_shifu_je.setText("¥"
										+ String.format("%.2f", pay));
								tv_zxzf_je.setText("¥"
										+ String.format("%.2f", onL));

								tv_order_time.setText(jsonn
										.optString("createTime"));

								tv_vip.setText(jsonn
										.optString("totalAmountNote"));
								tv_order_state.setText(jsonn
										.optString("statusNote"));

								tv_xf_time
										.setText(jsonn.optString("consumeTime"));

							} else if (405 == status) {
								// Request code 10 makes onActivityResult call showEWM again when
								// login returns 1. Until then the page stays open with its details
								// hidden.
								Intent intent = new Intent(
										MyXiCheDetailsActivity.this,
										LoginActivity.class);
								startActivityForResult(intent, 10);
								Log.i(TAG, "去登陆吧！");
							} else {
								Util.displayToast(MyXiCheDetailsActivity.this,
										message);
								dialogDismiss();
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyXiCheDetailsActivity.this,
									"数据格式有误!");
							// After a parse error or a network failure the page closes, because it
							// has nothing to show.
							finish();
							dialogDismiss();
						}
					}

					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(MyXiCheDetailsActivity.this,
								R.string.netNull);
						dialogDismiss();
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// 重新获取二维码
		if (10 == requestCode && 1 == resultCode) {
			// 显示二维码方法
			showEWM();
		} else if (20 == requestCode && 1 == resultCode) {
			// 退单方法
			tuiKuan();
		} else if (100 == requestCode && 89 == resultCode) {
			// 退出当前页面
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returns the click details when the activity was opened from a push notification, and
		// null otherwise.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			Log.i(TAG, "通知被点击了！" + click.toString());
			String ss = click.getCustomContent();
			JSONObject cm = null;
			try {
				if (ss != null && ss.length() != 0) {
					cm = new JSONObject(ss);
					Log.i(TAG, "cm:" + cm);
					str_id = cm.optString("orderId");
					// startApp defaults to "false" when the notification content lacks it.
					str_app = cm.optString("startApp", "false");
					if (null == str_id || "".equals(str_id)) {
					} else {
						// onCreate already called showEWM, so opening from a notification can
						// issue a second getOrder request; showEWM closes the earlier dialog first.
						showEWM();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 控件初始化方法
	protected void initView() {
		xfd_panel_top = this.findViewById(R.id.myxiche_details_panel_top);

		// The left header button serves as back; its text is cleared and clickListener handles it.
		left_button = (Button) xfd_panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) xfd_panel_top.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) xfd_panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("洗车券详情");

		tv_shop_name = (TextView) findViewById(R.id.myxiche_details_shop_name);
		tv_fw_neirong = (TextView) findViewById(R.id.myxiche_details_fw_neirong);
		tv_order_price = (TextView) findViewById(R.id.myxiche_details_order_price);
		tv_hongbao_je = (TextView) findViewById(R.id.myxiche_details_hongbao_dz);
		tv_shifu_je = (TextView) findViewById(R.id.myxiche_details_shifu_je);
		tv_zxzf_je = (TextView) findViewById(R.id.myxiche_details_zxzf_je);
		tv_order_time = (TextView) findViewById(R.id.myxiche_details_order_time);
		tv_order_state = (TextView) findViewById(R.id.myxiche_details_statue);
		img_ewm = (ImageView) findViewById(R.id.myxiche_details_img_ewm);
		bianhao = (TextView) findViewById(R.id.myxiche_details_tv_bianhao);
		tv_vip = (TextView) findViewById(R.id.myxiche_details_user_vip);
		llay_all = (LinearLayout) findViewById(R.id.my_xiche_detail_llay_all);
		llay_all.setVisibility(View.GONE);
		btn = (Button) findViewById(R.id.my_xiche_detail_btn);
		tv_xf_time = (TextView) findViewById(R.id.myxiche_details_xf_time);
		llay_xf_time = (LinearLayout) findViewById(R.id.myxiche_details_llay_xf_time);
		rlay_ewm = (RelativeLayout) findViewById(R.id.myxiche_detail_rlay_ewm);

		// flag still holds the intent value at this point. showEWM sets this row's visibility
		// again once the order loads.
		if (flag) {
			llay_xf_time.setVisibility(View.GONE);
		} else {
			llay_xf_time.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 功能：取消dialog显示的方法
	 */
	public void dialogDismiss() {
		// Checks for null and for a dialog that is not showing, so the many success and failure
		// paths can call this more than once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_top_left:
				Log.i(TAG, "str_app2:" + str_app);
				// When the page was started from a notification with startApp "true", it tries to
				// navigate up to MainTabActivity. If navigateUpTo returns false, it starts
				// MainTabActivity directly. This branch does not call finish itself.
				if (("true").equals(str_app)) {
					Intent intentBackScr = new Intent(MyXiCheDetailsActivity.this,MainTabActivity.class);
					boolean is_finish = navigateUpTo(intentBackScr);
					if (!is_finish) {
						// 无法返回主页面时直接启动主页面
						Intent it = new Intent(MyXiCheDetailsActivity.this,MainTabActivity.class);
						startActivity(it);
					}
				}else {
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the left header button. Returning true consumes the key, so the default back
		// handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "str_app1:" + str_app);
			if (("true").equals(str_app)) {
				Intent intentBackScr = new Intent(MyXiCheDetailsActivity.this,MainTabActivity.class);
				boolean is_finish = navigateUpTo(intentBackScr);
				if (!is_finish) {
					// 无法返回主页面时直接启动主页面
					Intent it = new Intent(MyXiCheDetailsActivity.this,MainTabActivity.class);
					startActivity(it);
				}
			}else {
				finish();
			}
			
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 功能：获取用户信息
	 */
	public void getUserInfo() {

		// Reads the stored login values from private preferences, using an empty string for any
		// key that is missing.
		SharedPreferences pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		mobilee = pres.getString("phone", "");// 存储用户手机号
		pwddd = pres.getString("pwd", "");// 存储用户密码
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
}
