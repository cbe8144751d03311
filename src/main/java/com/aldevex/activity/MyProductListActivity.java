/*
 * Shows the user's coupons or care vouchers, fetched from the server, in a list that switches
 * between unused and used entries. onCreate reads the "type" extra, builds the views in initView
 * and calls initData. initData posts status, type and paging to the order-list endpoint and
 * rebuilds the adapter from the JSON reply. The two tab handlers change the shared str_status and
 * reload, and onResume and some onActivityResult codes reload as well. Tapping a row opens
 * MyProductDetailsActivity with request code 30 or 40, depending on the row's status.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.R;
import com.aldevex.adatper.MyProductListAdapter;
import com.aldevex.bean.XiChe;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProductListActivity extends Activity {

	private static final String TAG = "MyProductListActivity";
	private LinearLayout llay_nodata;
	private ListView listView; // 从服务器获取的产品列表
	private Dialog dialog = null;
	private View top_panel; // 顶部导航条
	private Button left_button; // 顶部导航条
	private Button right_button; // 顶部导航条
	private TextView top_title; // 顶部导航条文字

	private String loginsuccessinfo;
	MyProductListAdapter myProductListAdapter = null;
	private String mobilee, pwddd;
	private Button btn_wxf;
	private Button btn_yxf;
	private TextView tv_nodata_tishi, tv_nodata_tishi2, tv_tishi;
	/**
	 * Sent as the "status" request parameter by initData; "4" also makes each row carry
	 * consumeTime instead of createTime.
	 */
	private String str_status = "2";// 状态;2:只显示可使用的，4:只显示已使用的
	private String str_type = ""; // 类型，"0"时显示美容养护券，其他显示优惠券
	/**
	 * Set to 1 or 2 by the two tab handlers, in step with str_status.
	 */
	private int i_flag = 1; // 当前显示的是未消费的优惠券，1:未消费；2：已消费
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_my_product_list);

		// The launching intent must carry extras, or getExtras() returns null here; str_type is
		// read before initView because initView picks the title and empty-state texts from it.
		str_type = getIntent().getExtras().getString("type");
		initView(); // 初始化相关View

		// Rows whose status is neither 2 nor 4 do nothing when tapped.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				XiChe xiche = (XiChe) parent.getItemAtPosition(position);
				if (xiche.getStatus() == 2) {// 未使用的跳转到详情，传入订单ID
					Intent intent = new Intent(MyProductListActivity.this,
							MyProductDetailsActivity.class);
					// Unused rows open details with flag true and request code 30;
					// onActivityResult reloads only for code 30 with result 100, so returns from
					// code 40 rely on onResume.
					intent.putExtra("flag", true);
					intent.putExtra("type", str_type);
					intent.putExtra("orderId", xiche.getId());
					MyProductListActivity.this.startActivityForResult(intent,
							30);
				} else if (xiche.getStatus() == 4) {// 已使用的跳转到详情
					Intent intent = new Intent(MyProductListActivity.this,
							MyProductDetailsActivity.class);
					intent.putExtra("flag", false);
					intent.putExtra("type", str_type);
					intent.putExtra("orderId", xiche.getId());
					MyProductListActivity.this.startActivityForResult(intent,
							40);
				}
			}
		});
		// onResume runs right after onCreate and calls initData(false), so the first open sends
		// two list requests.
		initData(true);
	}

	@SuppressWarnings("deprecation")
	public void weixiaofei(View view) {
		btn_yxf.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_wxf.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_yxf.setTextColor(getBaseContext().getResources().getColor(
				R.color.all_biaoti_two_color));
		btn_wxf.setTextColor(getBaseContext().getResources().getColor(
				R.color.lanse));
		str_status = "2";// 注意值时否正确
		tv_tishi.setVisibility(View.GONE); // 消费这一段
		if ("0".equals(str_type)) {
			tv_nodata_tishi.setText("没有未使用的美容养护券哦");
			tv_nodata_tishi2.setText("快和我一起给爱车做个美容养护吧");
		} else {
			tv_nodata_tishi.setText("没有未使用的优惠券哦");
			tv_nodata_tishi2.setText("快和我一起去抢优惠券吧");
		}
		i_flag = 1;
		initData(true);
	}

	@SuppressWarnings("deprecation")
	public void yixiaofei(View view) {
		btn_yxf.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_wxf.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_yxf.setTextColor(getBaseContext().getResources().getColor(
				R.color.lanse));
		btn_wxf.setTextColor(getBaseContext().getResources().getColor(
				R.color.all_biaoti_two_color));
		str_status = "4";// 注意值时否正确
		tv_tishi.setVisibility(View.GONE); // 消费这一段
		if ("0".equals(str_type)) {
			tv_nodata_tishi.setText("没有已使用的美容养护券哦");
			tv_nodata_tishi2.setText("快和我一起给爱车做个美容养护吧");
		} else {
			tv_nodata_tishi.setText("没有已使用的优惠券哦");
			tv_nodata_tishi2.setText("快和我一起去抢优惠券吧");
		}
		i_flag = 2;
		initData(true);
	}

	protected void initView() {
		top_panel = findViewById(R.id.my_product_list_panel_top_gb);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		// The left button has its text cleared and closes the screen through clickListener; the
		// right button is hidden.
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);

		llay_nodata = (LinearLayout) findViewById(R.id.my_product_list_llay_nodata);
		tv_nodata_tishi = (TextView) findViewById(R.id.my_product_list_tv_tishi1);
		tv_nodata_tishi2 = (TextView) findViewById(R.id.my_product_list_tv_tishi2);
		if ("0".equals(str_type)) {
			top_title.setText("我的美容养护券");
			tv_nodata_tishi.setText("没有未使用的美容养护券哦");
			tv_nodata_tishi2.setText("快和我一起给爱车做个美容养护吧");
		} else {
			top_title.setText("我的优惠券");
			tv_nodata_tishi.setText("没有未使用的优惠券哦");
			tv_nodata_tishi2.setText("快和我一起去抢优惠券吧");
		}

		listView = (ListView) findViewById(R.id.my_product_list_listview);

		btn_wxf = (Button) findViewById(R.id.my_product_list__btn_wxf);
		btn_yxf = (Button) findViewById(R.id.my_product_list__btn_yxf);

		tv_tishi = (TextView) findViewById(R.id.my_product_list_tv_tishi); // 消费这一段
		// Hidden here and in both tab handlers; nothing in this class makes it visible.
		tv_tishi.setVisibility(View.GONE);
	}

	// 没有数据时点击无数据截面的事件
	public void noDataClick(View view) {
		// Sends the user to WashMainActivity, passing the current type as "typeId", when the
		// empty-state area is tapped.
		Intent it = new Intent(this, WashMainActivity.class);
		it.putExtra("typeId", str_type);
		this.startActivity(it);
	}

	/**
	 * isLoading only decides whether a new loading dialog is shown; each call with true replaces
	 * the dialog field, so dialogDismiss closes only the latest one.
	 */
	public void initData(boolean isLoading) {
		if (isLoading) {
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
		}
		RequestParams params = new RequestParams();
		params.put("status", str_status);
		params.put("type", str_type);
		// Only the first page of at most 50 entries is requested; no later pages are fetched.
		params.put("pageNo", "1");
		params.put("pageSize", "50");//多条
		chlient.chlientPost("http://app.api.example/carapi/SettleOrder/list", params,
				this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "我的商品返回：" + content);
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							String message = json.optString("message");
							Log.i(TAG, "status:" + status);
							// Reply codes: "200" fills the list, "405" sends the user to
							// LoginActivity, "201" shows the empty state, and any other value
							// shows the server message and the empty state.
							if ("200".equals(status)) {// 正确，有内容
								llay_nodata.setVisibility(View.GONE);
								List<XiChe> data = new ArrayList<XiChe>();

								JSONArray jsonArray = json.optJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray
											.getJSONObject(i);
									XiChe xiche = new XiChe();
									// orderId is kept both as a string id, which becomes the
									// "orderId" extra for the details screen, and as an int.
									xiche.setId(item.optInt("orderId") + "");
									xiche.setOrderId(item.optInt("orderId"));
									xiche.setShop_name(item
											.optString("shopName"));
									xiche.setName(item.optString("name"));
									xiche.setStatusNote(item
											.optString("statusNote"));
									xiche.setTotalAmount(item
											.optDouble("totalAmount"));
									xiche.setStatus(item.optInt("status"));
									xiche.setCreateTime(item
											.optString("createTime"));
									// For the used view, the createTime field is overwritten with
									// consumeTime, so the row's time is when it was used, not when
									// it was ordered.
									if ("4".equals(str_status)) {
										xiche.setCreateTime(item
												.optString("consumeTime"));
									}
									data.add(xiche);
								}
								// 设置列表信息
								myProductListAdapter = new MyProductListAdapter(
										MyProductListActivity.this,
										data,
										listView);
								listView.setAdapter(myProductListAdapter);
								// Calling dismiss a second time is harmless because dialogDismiss
								// checks isShowing first.
								dialogDismiss();
							} else if ("405".equals(status)) {
								dialogDismiss();
								Util.displayToast(MyProductListActivity.this,
										message);
								// Request code 10 is not handled in onActivityResult; the list is
								// reloaded without a dialog by onResume when the user comes back
								// from login.
								Intent intent = new Intent(
										MyProductListActivity.this,
										LoginActivity.class);
								MyProductListActivity.this.startActivityForResult(
										intent, 10);

							} else if ("201".equals(status)) {// 正确，无内容
								// An empty adapter is still set so rows from an earlier load do
								// not stay on screen.
								llay_nodata.setVisibility(View.VISIBLE);
								// 注意：此处不关闭dialog
								List<XiChe> data = new ArrayList<XiChe>();
								// 设置列表信息
								myProductListAdapter = new MyProductListAdapter(
										MyProductListActivity.this,
										data,
										listView);
								listView.setAdapter(myProductListAdapter);
							} else {// 错误
								llay_nodata.setVisibility(View.VISIBLE);
								Util.displayToast(MyProductListActivity.this,
										message);
								dialogDismiss();

								List<XiChe> data = new ArrayList<XiChe>();
								// 设置列表信息
								myProductListAdapter = new MyProductListAdapter(
										MyProductListActivity.this,
										data,
										listView);
								listView.setAdapter(myProductListAdapter);
							}
						} catch (JSONException e) {
							// An unparseable reply shows a toast, empties the list and closes the
							// screen.
							e.printStackTrace();
							Util.displayToast(MyProductListActivity.this,
									"数据格式有误!");
							dialogDismiss();

							List<XiChe> data = new ArrayList<XiChe>();
							// 设置列表信息
							myProductListAdapter = new MyProductListAdapter(
									MyProductListActivity.this,
									data,
									listView);
							listView.setAdapter(myProductListAdapter);

							finish();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A network failure is handled like a parse failure: toast, empty list,
						// then finish.
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(MyProductListActivity.this,
								R.string.netNull);
						dialogDismiss();

						List<XiChe> data = new ArrayList<XiChe>();
						// 设置列表信息
						myProductListAdapter = new MyProductListAdapter(
								MyProductListActivity.this,
								data,
								listView);
						listView.setAdapter(myProductListAdapter);

						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Request code 20 with result 101 or 1, and code 30 with result 100, reload with a dialog;
		// onResume then runs and issues another request without a dialog.
		if (20 == requestCode && 101 == resultCode) {
			initData(true);
		} else if (20 == requestCode && 1 == resultCode) {
			initData(true);
		} else if (30 == requestCode && 100 == resultCode) {// 从详情页面返回
			initData(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The null and isShowing checks let this run several times per response, or before any dialog
	 * exists.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the top-left button is registered with this listener.
			switch (v.getId()) {
			case R.id.btn_top_left:
				MyProductListActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume() onResume() onResume() onResume() onResume() ");
		// Reloads on every return to the foreground without a dialog, so changes made on the
		// details or login screens show up.
		initData(false);
		super.onResume();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back closes the screen and consumes the event; other keys get the default handling.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	public void getUserInfo() {
		// Reads the saved phone, password and login info from the "login" preferences into fields,
		// each defaulting to an empty string when absent.
		SharedPreferences pres = getSharedPreferences("login", 0);
		mobilee = pres.getString("phone", ""); // 初始化电话号码
		pwddd = pres.getString("pwd", ""); // 初始化密码
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
}
