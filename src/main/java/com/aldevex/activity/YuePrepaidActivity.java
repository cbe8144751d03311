/*
 * Shows the user's recharge history and opens the recharge screens. initData posts "a=getorder" to
 * the purse endpoint and, on status "200", turns the "data" array into PayRecord items for the
 * list. Status "405" shows the server message and sends the user to login with request code 20.
 * Any other status, malformed JSON or a network failure shows a toast and an empty list.
 * onActivityResult closes this screen when a recharge screen returns result 1, and reloads the
 * history when login does.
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

import com.aldevex.adatper.ChongzhiListAdapter;
import com.aldevex.bean.PayRecord;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuePrepaidActivity extends Activity {
	private static final String TAG = "YuePrepaidActivity";

	private ListView listView;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private View yp_panel_top;

	/**
	 * Set only when initData runs with showDialog true and stays null until then; dialogDismiss
	 * checks for null.
	 */
	private Dialog dialog = null;// 加载进度框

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yue_prepaid);
		initView();
		initData(true);
	}

	protected void initView() {
		yp_panel_top = findViewById(R.id.yue_prepaid_panel_top);
		left_button = (Button) yp_panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) yp_panel_top.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) yp_panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("充值");
		listView = (ListView) findViewById(R.id.yue_prepaid_listview);
	}

	public void cardpay(View v){
		Intent intent = new Intent(this,ChongzhiCardActivity.class);
		// Request code 0 is handled in onActivityResult: a result of 1 closes this screen.
		startActivityForResult(intent, 0);
	}
	
	public void alipay(View v){
		Intent intent = new Intent(this,ChongzhiAlipayActivity.class);
		// intFlag picks the payment channel in the shared recharge screen (1, 2 or 3). Only this
		// one uses request code 1, but codes 0 and 1 both finish on result 1, so the effect is the
		// same.
		intent.putExtra("intFlag", 1);
		startActivityForResult(intent, 1);
	}
	public void yinlianPay(View v){
		Intent intent = new Intent(this,ChongzhiAlipayActivity.class);
		intent.putExtra("intFlag", 2);
		startActivityForResult(intent, 0);
	}
	public void weixinPay(View v){
		Intent intent = new Intent(this,ChongzhiAlipayActivity.class);
		intent.putExtra("intFlag", 3);
		startActivityForResult(intent, 0);
	}
	//拉取充值记录
	public void initData(boolean showDialog) {
		if (showDialog) {
			dialog = Util.createLoadingDialog(YuePrepaidActivity.this,
					"请稍候。。。");
			dialog.show();
		}
		RequestParams params = new RequestParams();
		// The action parameter selects the record query; the same client call carries the context
		// this activity passes in.
		params.put("a","getorder");
		chlient.post("http://api.carwash.example/user/purse.aspx", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Dismissed as soon as a response arrives; the later dismiss calls in each
						// branch then do nothing because of the isShowing check.
						dialogDismiss();
						Log.i(TAG, "充值记录返回：" + content);
						try {
							JSONObject jsonObject1 = new JSONObject(content);
							String str_code = jsonObject1.optString("status");
							String str_msg = jsonObject1.optString("message");
							// Status is compared as a string, so a numeric 200 in the JSON also
							// matches through optString.
							if ("200".equals(str_code)) {
								List<PayRecord> yueList = new ArrayList<PayRecord>();
								JSONArray cars = jsonObject1
										.optJSONArray("data");
								// A missing or non-array "data" leaves the loop empty and gives an
								// empty list rather than an error.
								for (int i = 0; cars != null && i < cars.length(); i++) {
									JSONObject temp = cars.getJSONObject(i);
									String id = temp.optString("id");
									String money = temp.optString("money");
									String adddate = temp.optString("adddate");
									// The record's fourth field comes from the "msg" key.
									String otype = temp.optString("msg");
									PayRecord yueBean = new PayRecord(id,money,adddate,otype);
									yueList.add(yueBean);
								}
								ChongzhiListAdapter accountYueAdapter = new ChongzhiListAdapter(
										YuePrepaidActivity.this,
										yueList,listView);
								listView.setAdapter(accountYueAdapter);
								dialogDismiss();
							} else if ("405".equals(str_code)) {
								dialogDismiss();
								Util.displayToast(YuePrepaidActivity.this,
										str_msg);
								Intent intent = new Intent(
										YuePrepaidActivity.this,
										LoginActivity.class);
								// Request code 20 ties the login result back to the reload in
								// onActivityResult.
								startActivityForResult(intent, 20);
							} else {
								Util.displayToast(YuePrepaidActivity.this,
										str_msg);
								dialogDismiss();
								// An empty adapter replaces any list shown earlier, so stale
								// records never stay on screen after an error.
								List<PayRecord> yueList = new ArrayList<PayRecord>();
								ChongzhiListAdapter accountYueAdapter = new ChongzhiListAdapter(
										YuePrepaidActivity.this,
										yueList,listView);
								listView.setAdapter(accountYueAdapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(YuePrepaidActivity.this,
									"数据格式有误！");
							dialogDismiss();
							List<PayRecord> yueList = new ArrayList<PayRecord>();
							ChongzhiListAdapter accountYueAdapter = new ChongzhiListAdapter(
									YuePrepaidActivity.this, yueList,listView);
							listView.setAdapter(accountYueAdapter);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Util.displayToast(YuePrepaidActivity.this,
								R.string.netNull);
						dialogDismiss();
						List<PayRecord> yueList = new ArrayList<PayRecord>();
						ChongzhiListAdapter accountYueAdapter = new ChongzhiListAdapter(
								YuePrepaidActivity.this,
								yueList,listView);
						listView.setAdapter(accountYueAdapter);
					}
				});
	}

	/**
	 * 进度框消失
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	/**
	 * 子界面传递回来的参数动作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Codes 0 and 1 come from the recharge screens and 20 from login; any other result,
		// including a cancel, leaves the screen as it is.
		if (requestCode == 0 && resultCode == 1) {
			finish();
		}else if(requestCode == 1 && resultCode == 1){
			finish();
		}else if (requestCode == 20 &&resultCode == 1) {
			initData(true);
		}
	}
}
