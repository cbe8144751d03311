/*
 * Shows where a traveller can collect the itinerary slip, either at the airports (flag extra true)
 * or at a store (flag false), and lets them pick the departure or arrival city. onCreate reads the
 * flag and id extras before initView, which chooses the layout and sends one POST whose reply
 * fills the text views. Any non-200 status, unreadable reply or network failure closes the screen.
 * Two checkboxes are kept opposite to each other, and define returns the chosen city code from
 * Conf with result 101. All key events and any touches not taken by a child view are consumed, so
 * the screen ends through define or those closing paths.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Conf;
import com.aldevex.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ticket_qu_xcdActivity extends Activity {

	private static final String TAG = "Ticket_qu_xcdActivity";
	private TextView title;
	private TextView jc_zq_from_city;
	private TextView jc_zq_from_add;
	private TextView jc_zq_from_time;
	private TextView jc_zq_from_phone;

	private TextView jc_zq_to_city;
	private TextView jc_zq_to_add;
	private TextView jc_zq_to_time;
	private TextView jc_zq_to_phone;

	private TextView ms_zq_city;
	private TextView ms_zq_add;
	private TextView ms_zq_time;
	private TextView ms_zq_phone;

	private LinearLayout jc_zq_lay;
	private LinearLayout ms_zq_lay;
	/**
	 * true selects airport pickup, false selects store pickup. It is read from the "flag" extra in
	 * onCreate.
	 */
	private boolean flag = false;

	private CheckBox ckb_from;
	private CheckBox ckb_to;

	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ticket_qu_xcd);

		// Both extras must be read before initView, because initView starts the request that sends
		// id as DistributionType.
		flag = getIntent().getBooleanExtra("flag", false);
		id = getIntent().getStringExtra("id");

		initView();
	}

	protected void initView() {
		title = (TextView) findViewById(R.id.ticket_qu_xcd_tv_title);
		jc_zq_lay = (LinearLayout) findViewById(R.id.ticket_qu_xcd_jczq_lay);
		ms_zq_lay = (LinearLayout) findViewById(R.id.ticket_qu_xcd_mszq_lay);

		jc_zq_from_city = (TextView) findViewById(R.id.ticket_qu_xcd_zq_tv_from_city);
		jc_zq_from_add = (TextView) findViewById(R.id.ticket_qu_xcd_zq_tv_from_add);
		jc_zq_from_time = (TextView) findViewById(R.id.ticket_qu_xcd_zq_tv_from_time);
		jc_zq_from_phone = (TextView) findViewById(R.id.ticket_qu_xcd_zq_tv_from_phone);

		jc_zq_to_phone = (TextView) findViewById(R.id.ticket_qu_xcd_zq_tv_to_phone);
		jc_zq_to_city = (TextView) findViewById(R.id.ticket_qu_xcd_zq_tv_to_city);
		jc_zq_to_add = (TextView) findViewById(R.id.ticket_qu_xcd_zq_tv_to_add);
		jc_zq_to_time = (TextView) findViewById(R.id.ticket_qu_xcd_zq_tv_to_time);
		ms_zq_city = (TextView) findViewById(R.id.ticket_qu_xcd_ms_zq_tv_city); // 门市自取
																				// 城市
		ms_zq_add = (TextView) findViewById(R.id.ticket_qu_xcd_ms_zq_tv_add);
		ms_zq_time = (TextView) findViewById(R.id.ticket_qu_xcd_ms_zq_tv_time);
		ms_zq_phone = (TextView) findViewById(R.id.ticket_qu_xcd_ms_zq_tv_phone);

		if (flag) {
			title.setText("机场自取地址");
			jc_zq_lay.setVisibility(View.VISIBLE);
			ms_zq_lay.setVisibility(View.GONE);

			// Airport pickup needs addresses for both the departure and the arrival city.
			initJCDYData();
		} else {

			title.setText("门市自取地址");
			jc_zq_lay.setVisibility(View.GONE);
			ms_zq_lay.setVisibility(View.VISIBLE);

			// Store pickup needs an address for the departure city only.
			initMSZQData();
		}

		ckb_from = (CheckBox) findViewById(R.id.ticket_qu_xcd_zq_chebox_from);
		ckb_to = (CheckBox) findViewById(R.id.ticket_qu_xcd_zq_chebox_to);

		// This runs before the listeners are attached, so the initial check triggers no pairing
		// callback.
		ckb_from.setChecked(true);

		// Unchecking one box checks the other, and checking one unchecks the other. Trace: the
		// user unchecks ckb_from, which checks ckb_to. ckb_to's listener then sets ckb_from to
		// false, which it already is, so no further change event fires and the chain stops.
		ckb_from.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ckb_to.setChecked(false);
				} else {
					ckb_to.setChecked(true);
				}
			}
		});

		ckb_to.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ckb_from.setChecked(false);
				} else {
					ckb_from.setChecked(true);
				}
			}
		});
	}

	public void rlayClick(View v) {

	}

	/**
	 * If both boxes were checked, the arrival code would win, because the second putExtra
	 * overwrites the first. The pairing listeners leave the two opposite after any user change.
	 * Result code 101 tells the caller this screen answered.
	 */
	public void define(View v) {
		Intent intent = new Intent();
		if (ckb_from.isChecked()) {
			intent.putExtra("citySzm", Conf.FROMCITYSZM);
		}
		if (ckb_to.isChecked()) {
			intent.putExtra("citySzm", Conf.TOCITYSZM);
		}
		setResult(101, intent);
		finish();
	}

	/**
	 * 机场自取
	 */
	public void initJCDYData() {
		dialog = Util.createLoadingDialog(Ticket_qu_xcdActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams requestParams = new RequestParams();
		requestParams.put("a", "GetDistributionItem");
		requestParams.put("DistributionType", id);
		// Joins both codes with a comma, departure first. The handler assumes the reply follows
		// that order: entry 0 fills the departure fields, entry 1 fills the arrival fields, and
		// later entries are ignored.
		requestParams.put("CityCode", Conf.FROMCITYSZM + "," + Conf.TOCITYSZM);
		Log.i(TAG, "from:" + Conf.FROMCITYSZM + " to:" + Conf.TOCITYSZM);
		chlient.chlientPost("http://api.example:1753/Flights/ReadDistribution.aspx", requestParams, this,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						Log.i(TAG, "机场打印行程单：" + arg0);
						dialogDismiss();
						JSONObject json = null;
						String status = "";
						String message = "";
						JSONArray jsonArray = null;
						JSONObject jo = null;
						try {
							json = new JSONObject(arg0);
							status = json.optString("status");
							message = json.optString("message");

							if ("200".equals(status)) {
								// The dialog was already dismissed on entry to onSuccess; this
								// second call does nothing.
								dialogDismiss();
								if (json != null && !json.equals("")) {
									jsonArray = json.optJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										jo = jsonArray.getJSONObject(i);

										if (i == 0) {
											jc_zq_from_city.setText(""
													+ jo.optString("CityCN")); // 出发地
											jc_zq_from_add.setText(""
													+ jo.optString("Address")); // 出发地址
											jc_zq_from_phone.setText(""
													+ jo.optString("Tel")); // 联系电话
											// Opening hours are shown as StartTime--EndTime. For
											// example, 08:00 and 20:00 display as 08:00--20:00.
											jc_zq_from_time.setText(jo
													.optString("StartTime")
													+ "--"
													+ jo.optString("EndTime")); // 自取时间
										} else if (i == 1) {
											jc_zq_to_city.setText(""
													+ jo.optString("CityCN")); // 目地
											jc_zq_to_add.setText(""
													+ jo.optString("Address")); // 目地址
											jc_zq_to_phone.setText(""
													+ jo.optString("Tel")); // 联系电话
											jc_zq_to_time.setText(jo
													.optString("StartTime")
													+ "--"
													+ jo.optString("EndTime")); // 自取时间
										}

									}

								}
							} else {
								// A non-200 status leaves nothing to show, so the server's message
								// is displayed and the screen closes.
								Util.displayToast(
										Ticket_qu_xcdActivity.this, message);
								finish();
							}
						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(Ticket_qu_xcdActivity.this,
									"数据格式有误!");
							finish();
						}

					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						Log.e(TAG, "服务器连接失败!" + arg0.toString() + "###" + arg1);
						dialogDismiss();
						Util.displayToast(Ticket_qu_xcdActivity.this,
								R.string.netNull);
						finish();
					}
				});
	}

	/**
	 * 门市自取
	 */
	public void initMSZQData() {
		dialog = Util.createLoadingDialog(Ticket_qu_xcdActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams requestParams = new RequestParams();
		requestParams.put("a", "GetDistributionItem");
		requestParams.put("DistributionType", id);
		// Only the departure city is sent, and only entry 0 of the reply is used.
		requestParams.put("CityCode", Conf.FROMCITYSZM);
		chlient.chlientPost("http://api.example:1753/Flights/ReadDistribution.aspx", requestParams, this,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						Log.i(TAG, "门市自取行程单：" + arg0);
						dialogDismiss();
						JSONObject json = null;
						String status = "";
						String message = "";
						JSONArray jsonArray = null;
						JSONObject jo = null;
						try {
							json = new JSONObject(arg0);
							status = json.optString("status");
							message = json.optString("message");

							if ("200".equals(status)) {
								dialogDismiss();
								if (json != null && !json.equals("")) {
									jsonArray = json.optJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										jo = jsonArray.getJSONObject(i);

										if (i == 0) {
											ms_zq_city.setText(""
													+ jo.optString("CityCN")); // 城市
											ms_zq_add.setText(""
													+ jo.optString("Address")); // 地址
											ms_zq_phone.setText(""
													+ jo.optString("Tel")); // 联系电话
											ms_zq_time.setText(jo
													.optString("StartTime")
													+ "--"
													+ jo.optString("EndTime")); // 自取时间
										}

									}

								}
							} else {
								Util.displayToast(
										Ticket_qu_xcdActivity.this, message);
								finish();
							}
						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(Ticket_qu_xcdActivity.this,
									"数据格式有误!");
							finish();
						}

					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						Log.e(TAG, "服务器连接失败!" + arg0.toString() + "###" + arg1);
						dialogDismiss();
						Util.displayToast(Ticket_qu_xcdActivity.this,
								R.string.netNull);
						finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key, including Back, so hardware keys never close this
		// screen.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not taken by a child view end here and are consumed.
		return true;
	}

	/**
	 * Filled from the "id" extra in onCreate; it becomes null if the extra is absent.
	 */
	private String id = "";
	String strCitySzm = "";

	/**
	 * Can be called any number of times, and before any dialog has been created.
	 */
	public void dialogDismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
