/*
 * Shows the user's prizes on two tabs, unclaimed and claimed, loaded from a remote prize list
 * request keyed by the phone number kept in the "login" shared preferences. initData posts the
 * request, parses the "data" array into PrizeInfo objects and splits them by getTheStatus into
 * listget and listgetDone. It then selects the unclaimed tab through onClick, which rebuilds the
 * adapter over the chosen list. onResume reloads without a loading dialog, the adapter's refresh
 * callback reloads with one, and a 405 status sends the user to LoginActivity, whose result
 * triggers a reload.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.MyPrizeListAdapter;
import com.aldevex.bean.PrizeInfo;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPrizeListActivity extends Activity implements OnClickListener {
	private static final String TAG = "MyPrizeListActivity";
	private TextView tv_top_center;
	private Button btn_top_left, btn_top_right;
	private ListView listView;
	private TextView prize_nodata;
	private Button show_prize_get, show_prize_getdone;
	private LinearLayout layout;
	private Dialog dialog = null;
	MyPrizeListAdapter prizeListAdapter = null;

	public String mobilee = ""; // 手机号
	/**
	 * listget holds entries whose getTheStatus is false and listgetDone those where it is true;
	 * each successful load replaces both lists with new objects, so an adapter built earlier still
	 * points at the old list.
	 */
	List<PrizeInfo> listget = new ArrayList<PrizeInfo>();
	List<PrizeInfo> listgetDone = new ArrayList<PrizeInfo>();
	/**
	 * Assigned in onCreate, which runs before the first onResume load, so adapters built from a
	 * response always get a non-null listener.
	 */
	public OnRefreshListener refreshListener; // 列表适配器回调，重新加载数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
		setContentView(R.layout.show_prize_list);

		getUserInfo();
		initView();

		refreshListener = new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Fresh lists are set before the request; the response handler creates its own
				// lists again before filling them.
				listget = new ArrayList<PrizeInfo>();
				listgetDone = new ArrayList<PrizeInfo>();
				initData(true);
			}
		};

	}

	/**
	 * flag true shows a loading dialog, false loads silently; onSuccess starts with dialogDismiss,
	 * so every response path closes the dialog.
	 */
	public void initData(boolean flag) {
		Log.i(TAG, "------------MyPrizeList---------initData()--------");
		if (flag) {
			dialog = Util.createLoadingDialog(MyPrizeListActivity.this,
					"请稍候。。。");
			dialog.show(); // 显示等待的对话框
		}
		RequestParams params = new RequestParams();
		params.put("a", "GetPrizeList");
		params.put("sysId", "YOUR_SYS_ID");
		params.put("phone", mobilee);
		Log.i(TAG, "mobilee: " + mobilee);
		params.put("rowsCount", "20");

		chlient.chlientPost("http://api.example/lucky/PrizeInfo.aspx", params,
				MyPrizeListActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						Log.i(TAG, "中奖列表返回：" + result);
						dialogDismiss();
						// An empty body shows the no-data text with no toast.
						if (result.length() != 0) {
							try {
								JSONObject jo = new JSONObject(result);
								String status = jo.optString("status");
								String message = jo.optString("message");
								// status is compared as a string; optString gives "" when the key
								// is missing, which falls to the last branch and toasts the
								// message.
								if ("200".equals(status)) {
									dialogDismiss();
									if (jo == null || jo.equals("")) {

									} else {
										JSONArray jadata = jo
												.optJSONArray("data");
										listget = new ArrayList<PrizeInfo>();
										listgetDone = new ArrayList<PrizeInfo>();
										prizeListAdapter = new MyPrizeListAdapter(MyPrizeListActivity.this, listget,listView,refreshListener);
										// An empty array shows the no-data text and returns before
										// onClick, so the tab highlighting is left as it was.
										if (jadata.length() == 0) {
											listView.setVisibility(View.GONE);
											prize_nodata.setVisibility(View.VISIBLE);
											return;
										}

										// For example, three entries whose getTheStatus values are
										// false, true and false give two unclaimed and one claimed
										// entry, and the unclaimed tab shows two rows.
										for (int i = 0; i < jadata.length(); i++) {
											JSONObject jodata = jadata
													.getJSONObject(i);
											PrizeInfo data = new PrizeInfo();
											data.setId(jodata.optString("id"));
											data.setPrizeName(jodata.optString("prizeName"));
											data.setType(jodata.optInt("type"));
											data.setWinPrizeDate(jodata.optString("winPrizeDate"));
											// A missing getTheStatus reads as false, so such an
											// entry lands in the unclaimed list.
											data.setGetTheStatus(jodata.optBoolean("getTheStatus"));
											data.setPhone(mobilee);
											data.setOrderState(jodata.optString("orderState"));
											data.setOrderStateText(jodata.optString("orderStateText"));
											if (!jodata.optBoolean("getTheStatus")) {
												listget.add(data);
											} else {
												listgetDone.add(data);
											}
										}

										// After a load the unclaimed tab is always shown,
										// whichever tab button was last selected. The button
										// highlighting is reset to match.
										if (listget != null && listget.size() != 0) {
											listView.setVisibility(View.VISIBLE);
											prize_nodata.setVisibility(View.GONE);
											prizeListAdapter = new MyPrizeListAdapter(
													MyPrizeListActivity.this,
													listget, listView,
													refreshListener);
											listView.setAdapter(prizeListAdapter);
										} else {
											listView.setVisibility(View.GONE);
											prize_nodata.setVisibility(View.VISIBLE);
										}
										// onClick builds the adapter and sets the visibility again
										// for listget, and also resets the tab colors.
										onClick(show_prize_get);
									}
								}else if ("405".equals(status)) {
									Util.displayToast(MyPrizeListActivity.this, message);
									Intent i = new Intent(MyPrizeListActivity.this, LoginActivity.class);
									startActivityForResult(i, 10);
								} else {
									dialogDismiss();
									Util.displayToast(MyPrizeListActivity.this, message);
									listView.setVisibility(View.GONE);
									prize_nodata.setVisibility(View.VISIBLE);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(MyPrizeListActivity.this, "数据格式有误!");
								dialogDismiss();
							}

						} else {
							listView.setVisibility(View.GONE);
							prize_nodata.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG,
								"服务器连接失败!" + error.toString()
										+ "###" + content);
						Util.displayToast(MyPrizeListActivity.this, R.string.netNull);
						MyPrizeListActivity.this.finish();
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// The phone is read again first so the reload uses the number stored after login.
		if (requestCode == 10 && resultCode == 1) {
			getUserInfo();
			initData(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void initView() {
		tv_top_center = (TextView) findViewById(R.id.tv_top_center);
		btn_top_left = (Button) findViewById(R.id.btn_top_left);
		btn_top_right = (Button) findViewById(R.id.btn_top_right);
		listView = (ListView) findViewById(R.id.show_Prize_List);
		prize_nodata = (TextView) findViewById(R.id.prize_nodata);
		show_prize_get = (Button) findViewById(R.id.show_prize_get);
		show_prize_getdone = (Button) findViewById(R.id.show_prize_getdone);
		layout = (LinearLayout) findViewById(R.id.layout);
		layout.setVisibility(View.VISIBLE);
		tv_top_center.setText("我的中奖结果");
		btn_top_left.setText("");
		btn_top_right.setVisibility(View.GONE);

		btn_top_left.setOnClickListener(this);
		show_prize_get.setOnClickListener(this);
		show_prize_getdone.setOnClickListener(this);
	}

	/**
	 * Does nothing when no dialog exists, as in loads started by onResume, or when it is already
	 * closed, so the repeated calls within one response have no further effect.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// 获取手机号
	public void getUserInfo() {
		// With no stored phone the value is an empty string, and the request is still sent with
		// it.
		SharedPreferences sharedPreferences = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		mobilee = sharedPreferences.getString("phone", ""); //  手机号
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			MyPrizeListActivity.this.finish();
			break;
		// Both tab cases swap the two backgrounds and text colors, then attach a new adapter over
		// the matching list and show the no-data text when that list is empty.
		case R.id.show_prize_get:
			show_prize_get.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
			show_prize_getdone
					.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
			show_prize_get.setTextColor(MyPrizeListActivity.this.getBaseContext()
					.getResources().getColor(R.color.lanse));
			show_prize_getdone.setTextColor(MyPrizeListActivity.this
					.getBaseContext().getResources()
					.getColor(R.color.all_biaoti_two_color));
			prizeListAdapter = new MyPrizeListAdapter(MyPrizeListActivity.this,
					listget, listView, refreshListener);
			listView.setAdapter(prizeListAdapter);
			if (listget != null && listget.size() != 0) {
				listView.setVisibility(View.VISIBLE);
				prize_nodata.setVisibility(View.GONE);
			}else {
				listView.setVisibility(View.GONE);
				prize_nodata.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.show_prize_getdone:
			show_prize_get
					.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
			show_prize_getdone
					.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
			show_prize_get.setTextColor(MyPrizeListActivity.this
					.getBaseContext().getResources()
					.getColor(R.color.all_biaoti_two_color));
			show_prize_getdone.setTextColor(MyPrizeListActivity.this.getBaseContext()
					.getResources().getColor(R.color.lanse));
			prizeListAdapter = new MyPrizeListAdapter(MyPrizeListActivity.this,
					listgetDone, listView, refreshListener);
			listView.setAdapter(prizeListAdapter);
			if (listgetDone != null && listgetDone.size() != 0) {
				listView.setVisibility(View.VISIBLE);
				prize_nodata.setVisibility(View.GONE);
			}else {
				listView.setVisibility(View.GONE);
				prize_nodata.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate and whenever the screen returns to the front, so the list reloads
		// each time without the loading dialog.
		initData(false);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Only adapters built after this call get the new listener; existing ones keep the one they
	 * were given.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
}
