/*
 * Fetches the coupons a shop offers from a server and shows them in a list. onCreate reads the
 * "shopId" extra from the launching Intent, sets up the header through initView, then initdata
 * shows a loading dialog and posts a request that carries that id. The async handler parses the
 * JSON reply into Coupon objects and puts a new CouponsAdatper on the ListView. Each outcome,
 * including failure, closes the dialog through dialogDismiss. Page resume and pause are reported
 * to Baidu Mobstat.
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
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.aldevex.adatper.CouponsAdatper;
import com.aldevex.bean.Coupon;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该Activity展示店铺可领取的优惠券列表
 * 
 * */
public class MerchantsListCouponsActivity extends Activity {

	/********************调试标记********************/

	private static final String TAG = "MerchantsListCouponsActivity";

	/********************调试标记********************/

	/********************成员变量********************/
	private Dialog dialog = null;
	private View   panel_top;
	private ListView listView;
	CouponsAdatper couponsAdatper = null;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	/**
	 * Starts empty and is replaced in onCreate before initdata sends it as the "shopid" parameter.
	 */
	private String shopId = "";
	
	/********************成员变量********************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws an
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_merchants_list_coupons);
		shopId = getIntent().getExtras().getString("shopId");
		// initView must run before initdata, because the success callback sets its adapter on the
		// listView field that initView assigns.
		initView();
		initdata();
	}
	protected void initView() {
		panel_top = (View) findViewById(R.id.merchants_list_coupons_panel_top);
		// The header buttons and title are looked up inside panel_top rather than the whole
		// window.
		left_button = (Button) panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) panel_top.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("优惠券列表");
		
		listView = (ListView) findViewById(R.id.merchants_list_coupons_listview);
	}

	private void initdata() {
		// Kept in a field so the callbacks can close it later through dialogDismiss.
		dialog = Util.createLoadingDialog(MerchantsListCouponsActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getdraw");
		Log.i(TAG, "店铺id：" + shopId);
		params.put("shopid", shopId);
		chlient.chlientPost("http://api.example:1753/business/coupon.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String rows) {
						// Closed as soon as any reply arrives; the later dialogDismiss calls on
						// this path do nothing because dialogDismiss checks isShowing first.
						dialogDismiss();
						Log.i(TAG, "可领取的优惠券："+rows);

						try {
							JSONObject json = new JSONObject(rows);
							String status = json.optString("status");							
							String message = json.optString("message");	
							// optString turns a numeric status into text, so both 200 and "200" in
							// the reply match here.
							if ("200".equals(status)) {
								if (json != null
										&& !json.equals("")) {

									List<Coupon> coupons = new ArrayList<Coupon>();
									
									// optJSONArray returns null when "data" is missing or is not
									// an array; the list is then shown empty.
									JSONArray jsa = json.optJSONArray("data");
									for (int i = 0; jsa != null && i < jsa.length(); i++) {
										
										JSONObject jso = jsa.getJSONObject(i);
										
										Coupon coupon = new Coupon();
										// optInt gives 0 when "id" is absent or not a number, so
										// such a coupon gets the id "0".
										coupon.setId("" + jso.optInt("id"));
										coupon.setBatch_name(jso
												.optString("batch_name"));
										String begin_datetime = jso
												.optString("begin_datetime");
										String end_datetime = jso
												.optString("end_datetime");
										// Drops the last 8 characters of the timestamp. A value
										// shorter than 8 characters, such as an absent field that
										// optString turns into "", gives "".
										coupon.setBegin_datetime(begin_datetime
												.substring(0, Math.max(0, begin_datetime.length() - 8)));
										coupon.setEnd_datetime(end_datetime
												.substring(0, Math.max(0, end_datetime.length() - 8)));
										coupon.setLimit(jso.optString("limit"));
										coupon.setCount(jso.optString("count"));
										coupon.setConfig_name(jso.optString("config_name"));
										coupon.setNote(jso.optString("note"));
										coupon.setShop_name(jso.optString("shop_name"));
										Log.i(TAG,
												jso.optInt("id")
														+ "   "
														+ jso.optString("batch_name")
														+ "   "
														+ jso.optString("begin_datetime")
														+ "   "
														+ jso.optString("end_datetime")
														+ "   "
														+ jso.optString("limit"));
										coupons.add(coupon);
									}

									// A new adapter is built on each reply, so the list shows
									// exactly the coupons from this response; with no data it is
									// empty.
									couponsAdatper = new CouponsAdatper(
											MerchantsListCouponsActivity.this, coupons,
											listView);
									listView.setAdapter(couponsAdatper);
								} 

								dialogDismiss();
							
							
							} else {
								// The server's "message" is shown as is; optString gives an empty
								// toast text when the field is missing.
								Util.displayToast(MerchantsListCouponsActivity.this, message);
								dialogDismiss();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							// Reached when the body is not a JSON object or an entry of "data" is
							// not an object.
							Util.displayToast(MerchantsListCouponsActivity.this,"数据格式有误!");
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable e, String res) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!"+e.toString()+"###"+res);
						Util.displayToast(MerchantsListCouponsActivity.this, R.string.netNull);
					}
				});
	}

	/**
	 * Can be called any number of times, and before the dialog exists; the null and isShowing
	 * checks make extra calls no-ops.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	/**
	 * Only the header's left button has an action here, which closes the activity.
	 */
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// When a child opened with request code 99 returns result 100, the same result code is
		// passed to this activity's caller and this screen closes too. Any other pair leaves it
		// open.
		if(99 == requestCode && 100 == resultCode){
			setResult(100, null);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "OnResume()");
		super.onResume();
		/**
		 * 页面开始时调用
		 */
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "onPause()");
		super.onPause();
		/**
		 * 页面结束后调用
		 */
		StatService.onPause(this);
	}
}
