/*
 * Shows the user's group-buy personal center: it reads the stored login phone, posts it to the
 * personal-center service and fills in order-count badges, the car name and a row of credit-level
 * icons from the JSON reply. getUserInfo must fill mobilee before initData runs, because both the
 * request and every web link are built from it. A 405 reply opens the login screen for a result,
 * and onActivityResult reloads only when that screen returns result code 1. onRestart reloads
 * silently after other screens, and skips once when the user is coming back from login so that
 * onActivityResult decides. The remaining click handlers open web pages whose URL path carries the
 * phone number.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我的--我的团购
 */
public class QungouMyActivity extends Activity {
	private static final String TAG = "QungouMyActivity";

	/**
	 * Holds the loading dialog only when initData was asked to show one; otherwise it stays null
	 * or keeps an old dialog, which is why dialogDismiss checks both null and isShowing.
	 */
	private Dialog dialog = null;
	private LinearLayout llay_gwc, llay_dfk, llay_dfh, llay_dsh, llay_dpj, llay_tkz;
	private TextView tv_gwc, tv_dfk, tv_dfh, tv_dsh, tv_dpj, tv_tkz, tv_mycar;
	private ImageView img_dj1, img_dj2, img_dj3, img_dj4, img_dj5;

	private String mobilee;// 手机号
	private String pwddd;// 密码
	private String userid = "";// 用户id
	private String loginsuccessinfo;

	private int int_gwc, int_dfk, int_dfh, int_dsh, int_dpj, int_tkz = 0;// 购物车、待付款、待发货、待收货、待评价、退款中
	private String myCarName = "";// 我的车款
	/**
	 * Overwritten on each successful reply; it becomes -1 when the reply has no creditPointsLevel
	 * key.
	 */
	private int creditPointsLevel = 0;
	private boolean loginShown = false;// 登录页返回时由onActivityResult决定是否刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qungou_my);

		// Views must be bound before any reply can arrive, and the preferences must be read before
		// initData sends the phone.
		initView();
		getUserInfo();

		initData(true);
	}

	/**
	 * @Description 初始化控件
	 */
	protected void initView() {
		llay_gwc = (LinearLayout) findViewById(R.id.qungou_my_llay_gwc);
		llay_dfk = (LinearLayout) findViewById(R.id.qungou_my_llay_dfk);
		llay_dfh = (LinearLayout) findViewById(R.id.qungou_my_llay_dfh);
		llay_dsh = (LinearLayout) findViewById(R.id.qungou_my_llay_dsh);
		llay_dpj = (LinearLayout) findViewById(R.id.qungou_my_llay_dpj);
		llay_tkz = (LinearLayout) findViewById(R.id.qungou_my_llay_tkz);

		tv_gwc = (TextView) findViewById(R.id.qungou_my_tv_gwc);
		tv_dfk = (TextView) findViewById(R.id.qungou_my_tv_dfk);
		tv_dfh = (TextView) findViewById(R.id.qungou_my_tv_dfh);
		tv_dsh = (TextView) findViewById(R.id.qungou_my_tv_dsh);
		tv_dpj = (TextView) findViewById(R.id.qungou_my_tv_dpj);
		tv_tkz = (TextView) findViewById(R.id.qungou_my_tv_tkz);

		img_dj1 = (ImageView) findViewById(R.id.qungou_my_img_dj1);
		img_dj2 = (ImageView) findViewById(R.id.qungou_my_img_dj2);
		img_dj3 = (ImageView) findViewById(R.id.qungou_my_img_dj3);
		img_dj4 = (ImageView) findViewById(R.id.qungou_my_img_dj4);
		img_dj5 = (ImageView) findViewById(R.id.qungou_my_img_dj5);

		tv_mycar = (TextView) findViewById(R.id.qungou_my_carname);
	}

	/**
	 * @Description 获取用户信息
	 *
	 *              参数：phone 返回：myCarName、shoppingCartCount(int 购物车数量)、
	 *              noPaymentCount(int 待付款数量)、noSendOutCount(int 待发货数量)、
	 *              noTakeDeliveryCount(int 待收货数量)、noReviewsCount(int 待评价数量)、
	 *              refundCount(int 退款中数量)、creditPointsLevel(信誉等级)
	 *
	 * @param isShowDialog
	 *            是否显示加载对话框
	 */
	public void initData(boolean isShowDialog) {
		// The first load shows a blocking dialog; reloads from onRestart pass false so the screen
		// refreshes without one.
		if (isShowDialog) {
			dialog = Util.createLoadingDialog(QungouMyActivity.this, "请稍候。。。");
			dialog.show();
		}
		RequestParams params = new RequestParams();
		// mobilee comes from the "login" preferences and is an empty string if no phone was ever
		// stored, so the request is still sent, with an empty phone.
		params.put("phone", mobilee);
		chlient.chlientPost("http://mall.example:1753/shop/PersonalCenterEngine.asmx/GetMyPersonalCenter", params, QungouMyActivity.this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				// Dismissed first, so the dialog closes on every branch below, including the 405
				// redirect, which does not dismiss it itself.
				dialogDismiss();
				Log.i(TAG, "我的返回：" + s);
				try {
					JSONObject obj = new JSONObject(s);

					// optInt gives 0 when status is missing, which is neither 200 nor 405, so such
					// a reply toasts the message and closes the screen.
					int status = obj.optInt("status");
					String message = obj.optString("message");
					if (status == 200) {
						// Missing count keys read as 0 through optInt, so their badges are hidden
						// rather than failing the parse.
						int_gwc = obj.optInt("shoppingCartCount");
						int_dfk = obj.optInt("noPaymentCount");
						int_dfh = obj.optInt("noSendOutCount");
						int_dsh = obj.optInt("noTakeDeliveryCount");
						int_dpj = obj.optInt("noReviewsCount");
						int_tkz = obj.optInt("refundCount");
						myCarName = obj.optString("myCarName");
						tv_mycar.setText(myCarName);

						// Each badge follows one rule: a count of 0 hides its whole block, and any
						// other value shows the block with the number as text, e.g.
						// shoppingCartCount 3 shows the cart block reading "3".
						if (int_gwc == 0) {
							llay_gwc.setVisibility(View.GONE);
						} else {
							llay_gwc.setVisibility(View.VISIBLE);
							tv_gwc.setText(int_gwc+"");
						}
						if (int_dfk == 0) {
							llay_dfk.setVisibility(View.GONE);
						} else {
							llay_dfk.setVisibility(View.VISIBLE);
							tv_dfk.setText(int_dfk+"");
						}
						if (int_dfh == 0) {
							llay_dfh.setVisibility(View.GONE);
						} else {
							llay_dfh.setVisibility(View.VISIBLE);
							tv_dfh.setText(int_dfh+"");
						}
						if (int_dsh == 0) {
							llay_dsh.setVisibility(View.GONE);
						} else {
							llay_dsh.setVisibility(View.VISIBLE);
							tv_dsh.setText(int_dsh+"");
						}
						if (int_dpj == 0) {
							llay_dpj.setVisibility(View.GONE);
						} else {
							llay_dpj.setVisibility(View.VISIBLE);
							tv_dpj.setText(int_dpj+"");
						}
						if (int_tkz == 0) {
							llay_tkz.setVisibility(View.GONE);
						} else {
							llay_tkz.setVisibility(View.VISIBLE);
							tv_tkz.setText(int_tkz+"");
						}

						// The default of -1 keeps a reply without this key from being drawn as
						// level 0; -1 matches no branch below.
						creditPointsLevel = obj.optInt("creditPointsLevel", -1);
						
						Log.i(TAG, "发起人信誉："+creditPointsLevel);
						
						// Levels map to icons as follows: 0 shows one qg_mai_xy3 icon; 1 to 5 show
						// that many qg_mai_xy1 icons; 6 to 10 show (level − 5) qg_mai_xy2 icons,
						// e.g. level 8 shows three xy2 icons and hides the last two. Any other
						// value, including -1, changes nothing, so icons keep their layout or
						// earlier state.
						if (creditPointsLevel == 0) {
							img_dj1.setVisibility(View.VISIBLE);
							img_dj2.setVisibility(View.GONE);
							img_dj3.setVisibility(View.GONE);
							img_dj4.setVisibility(View.GONE);
							img_dj5.setVisibility(View.GONE);
							img_dj1.setImageResource(R.drawable.qg_mai_xy3);
						} else if (creditPointsLevel == 1) {
							img_dj1.setVisibility(View.VISIBLE);
							img_dj2.setVisibility(View.GONE);
							img_dj3.setVisibility(View.GONE);
							img_dj4.setVisibility(View.GONE);
							img_dj5.setVisibility(View.GONE);
							img_dj1.setImageResource(R.drawable.qg_mai_xy1);
						} else if (creditPointsLevel == 2) {
							img_dj1.setVisibility(View.VISIBLE);
							img_dj2.setVisibility(View.VISIBLE);
							img_dj3.setVisibility(View.GONE);
							img_dj4.setVisibility(View.GONE);
							img_dj5.setVisibility(View.GONE);
							img_dj1.setImageResource(R.drawable.qg_mai_xy1);
							img_dj2.setImageResource(R.drawable.qg_mai_xy1);
						} else if (creditPointsLevel == 3) {
							img_dj1.setVisibility(View.VISIBLE);
							img_dj2.setVisibility(View.VISIBLE);
							img_dj3.setVisibility(View.VISIBLE);
							img_dj4.setVisibility(View.GONE);
							img_dj5.setVisibility(View.GONE);
							img_dj1.setImageResource(R.drawable.qg_mai_xy1);
							img_dj2.setImageResource(R.drawable.qg_mai_xy1);
							img_dj3.setImageResource(R.drawable.qg_mai_xy1);
						} else if (creditPointsLevel == 4) {
							img_dj1.setVisibility(View.VISIBLE);
							img_dj2.setVisibility(View.VISIBLE);
							img_dj3.setVisibility(View.VISIBLE);
							img_dj4.setVisibility(View.VISIBLE);
							img_dj5.setVisibility(View.GONE);
							img_dj1.setImageResource(R.drawable.qg_mai_xy1);
							img_dj2.setImageResource(R.drawable.qg_mai_xy1);
							img_dj3.setImageResource(R.drawable.qg_mai_xy1);
							img_dj4.setImageResource(R.drawable.qg_mai_xy1);
						} else if (creditPointsLevel == 5) {
							img_dj1.setVisibility(View.VISIBLE);
							img_dj2.setVisibility(View.VISIBLE);
							img_dj3.setVisibility(View.VISIBLE);
							img_dj4.setVisibility(View.VISIBLE);
							img_dj5.setVisibility(View.VISIBLE);
							img_dj1.setImageResource(R.drawable.qg_mai_xy1);
							img_dj2.setImageResource(R.drawable.qg_mai_xy1);
							img_dj3.setImageResource(R.drawable.qg_mai_xy1);
							img_dj4.setImageResource(R.drawable.qg_mai_xy1);
							img_dj5.setImageResource(R.drawable.qg_mai_xy1);
						} else if (creditPointsLevel == 6) {
							img_dj1.setVisibility(View.VISIBLE);
							img_dj2.setVisibility(View.GONE);
							img_dj3.setVisibility(View.GONE);
							img_dj4.setVisibility(View.GONE);
							img_dj5.setVisibility(View.GONE);
							img_dj1.setImageResource(R.drawable.qg_mai_xy2);
						} else if (creditPointsLevel == 7) {
							img_dj1.setVisibility(View.VISIBLE);
							img_dj2.setVisibility(View.VISIBLE);
							img_dj3.setVisibility(View.GONE);
							img_dj4.setVisibility(View.GONE);
							img_dj5.setVisibility(View.GONE);
							img_dj1.setImageResource(R.drawable.qg_mai_xy2);
							img_dj2.setImageResource(R.drawable.qg_mai_xy2);
						} else if (creditPointsLevel == 8) {
							img_dj1.setVisibility(View.VISIBLE);
							img_dj2.setVisibility(View.VISIBLE);
							img_dj3.setVisibility(View.VISIBLE);
							img_dj4.setVisibility(View.GONE);
							img_dj5.setVisibility(View.GONE);
							img_dj1.setImageResource(R.drawable.qg_mai_xy2);
							img_dj2.setImageResource(R.drawable.qg_mai_xy2);
							img_dj3.setImageResource(R.drawable.qg_mai_xy2);
						} else if (creditPointsLevel == 9) {
							img_dj1.setVisibility(View.VISIBLE);
							img_dj2.setVisibility(View.VISIBLE);
							img_dj3.setVisibility(View.VISIBLE);
							img_dj4.setVisibility(View.VISIBLE);
							img_dj5.setVisibility(View.GONE);
							img_dj1.setImageResource(R.drawable.qg_mai_xy2);
							img_dj2.setImageResource(R.drawable.qg_mai_xy2);
							img_dj3.setImageResource(R.drawable.qg_mai_xy2);
							img_dj4.setImageResource(R.drawable.qg_mai_xy2);
						} else if (creditPointsLevel == 10) {
							img_dj1.setVisibility(View.VISIBLE);
							img_dj2.setVisibility(View.VISIBLE);
							img_dj3.setVisibility(View.VISIBLE);
							img_dj4.setVisibility(View.VISIBLE);
							img_dj5.setVisibility(View.VISIBLE);
							img_dj1.setImageResource(R.drawable.qg_mai_xy2);
							img_dj2.setImageResource(R.drawable.qg_mai_xy2);
							img_dj3.setImageResource(R.drawable.qg_mai_xy2);
							img_dj4.setImageResource(R.drawable.qg_mai_xy2);
							img_dj5.setImageResource(R.drawable.qg_mai_xy2);
						}
					} else if (405 == status) { //需要重新登录
						Intent intent = new Intent(QungouMyActivity.this, LoginActivity.class);
						// Set before starting the login screen so that the onRestart which follows
						// its return skips its own reload and leaves the decision to
						// onActivityResult.
						loginShown = true;
						startActivityForResult(intent, 1);
					} else {
						// Any other status shows the server's message and closes the screen; the
						// extra dismiss is harmless because dialogDismiss checks isShowing.
						Util.displayToast(QungouMyActivity.this, message);
						dialogDismiss();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON also closes the screen after a toast.
					Util.displayToast(QungouMyActivity.this, "数据格式有误!");
					dialogDismiss();
					finish();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				// On network failure only the dialog is closed and the error logged; the screen
				// stays open with whatever values it already shows.
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + throwable.toString() + "###" + s);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Only request code 1 with result code 1 reloads; any other result, such as leaving the
		// login screen without that code, leaves the screen as it is.
		if (1 == requestCode && 1 == resultCode) {
			initData(true);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @Description 收藏的试驾 @param view
	 */
	public void spscClick(View view) {
		// Each web entry point follows the same pattern: the phone is placed as a path segment and
		// the page-specific suffix is appended, and PublicNotitleWebActivity receives it as "url"
		// with "flag" set to true.
		Intent intent = new Intent(QungouMyActivity.this, PublicNotitleWebActivity.class);
		intent.putExtra("url", "http://mall.example/a/sl2/" + mobilee + "/u^MyFavor2");
		intent.putExtra("flag", true);
		startActivity(intent);
	}

	/**
	 * @Description 收藏的店铺 @param view
	 */
	public void shopScClick(View view) {
		Intent intent = new Intent(QungouMyActivity.this, PublicNotitleWebActivity.class);
		intent.putExtra("url", "http://mall.example/a/sl2/" + mobilee + "/u^MyFavor3");
		intent.putExtra("flag", true);
		startActivity(intent);
	}

	/**
	 * @Description 收货地址管理 @param view
	 */
	public void shdzClick(View view) {
		Intent intent = new Intent(QungouMyActivity.this, PublicNotitleWebActivity.class);
		intent.putExtra("url", "http://mall.example/a/sl2/" + mobilee + "/u^ShippAddressList~flag=1");
		intent.putExtra("flag", true);
		startActivity(intent);
	}

	/**
	 * @Description 购物车 @param view
	 */
	public void gwcClick(View view) {
		Intent intent = new Intent(QungouMyActivity.this, PublicNotitleWebActivity.class);
		intent.putExtra("url", "http://mall.example/a/sl2/" + mobilee + "/sc^ci");
		intent.putExtra("flag", true);
		startActivity(intent);
	}

	/**
	 * @Description 待付款 @param v
	 */
	public void dfkClick(View v) {
		Intent intent = new Intent(QungouMyActivity.this, PublicNotitleWebActivity.class);
		// The order pages share one suffix and differ only in type: 1 for awaiting payment, 2 for
		// awaiting shipment, 3 for awaiting receipt, 4 for awaiting review and 5 for refunds,
		// matching the badges above.
		intent.putExtra("url", "http://mall.example/a/sl2/" + mobilee + "/u^Orders2~type=1");
		intent.putExtra("flag", true);
		startActivity(intent);
	}

	/**
	 * @Description 待发货 @param v
	 */
	public void dfhClick(View v) {
		Intent intent = new Intent(QungouMyActivity.this, PublicNotitleWebActivity.class);
		intent.putExtra("url", "http://mall.example/a/sl2/" + mobilee + "/u^Orders2~type=2");
		intent.putExtra("flag", true);
		startActivity(intent);
	}

	/**
	 * @Description 待收货 @param v
	 */
	public void dshClick(View v) {
		Intent intent = new Intent(QungouMyActivity.this, PublicNotitleWebActivity.class);
		intent.putExtra("url", "http://mall.example/a/sl2/" + mobilee + "/u^Orders2~type=3");
		intent.putExtra("flag", true);
		startActivity(intent);
	}

	/**
	 * @Description 待评价 @param v
	 */
	public void dpjClick(View v) {
		Intent intent = new Intent(QungouMyActivity.this, PublicNotitleWebActivity.class);
		intent.putExtra("url", "http://mall.example/a/sl2/" + mobilee + "/u^Orders2~type=4");
		intent.putExtra("flag", true);
		startActivity(intent);
	}

	/**
	 * @Description 退款中 @param v
	 */
	public void tkzClick(View v) {
		Intent intent = new Intent(QungouMyActivity.this, PublicNotitleWebActivity.class);
		intent.putExtra("url", "http://mall.example/a/sl2/" + mobilee + "/u^Orders2~type=5");
		intent.putExtra("flag", true);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "onRestart()");

		// The flag is consumed once, so a later restart from any other screen reloads again with
		// initData(false).
		if (loginShown) {
			loginShown = false;
		} else {
			initData(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume()");
	}

	/**
	 * @Description 我的团购点击 @param view
	 */
	public void myQungouClick(View view) {
		Intent intent = new Intent(QungouMyActivity.this, PublicNotitleWebActivity.class);
		// Opens the same order page as the badges but without a type parameter.
		intent.putExtra("url", "http://mall.example/a/sl2/" + mobilee + "/u^Orders2");
		intent.putExtra("flag", true);
		startActivity(intent);
	}

	/**
	 * @Description 返回点击 @param view
	 */
	public void backClick(View view) {
		finish();
	}

	/**
	 * @Description : 获取本地信息
	 */
	public void getUserInfo() {
		// Reads the "login" preferences; every key falls back to an empty string, so the fields
		// are never null after this call.
		SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		userid = pres.getString("userid", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	/**
	 * @Description:关闭对话框
	 */
	public void dialogDismiss() {
		// Safe to call repeatedly or when no dialog was created, since it acts only on a dialog
		// that is showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/*
	 * 返回按钮按下
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			}

		}
	};

}
