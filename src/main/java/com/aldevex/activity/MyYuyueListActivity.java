/*
 * Lists the user's reservation vouchers. onCreate builds the title bar, wires item clicks and
 * calls initData, which posts a "getcard" request and turns the response "data" array into Coupon
 * rows shown by a MycouponListAdapter. Tapping a row opens YuyueSucceActivity with flag 2 and the
 * coupon id. A "405" status sends the user to LoginActivity with request code 10, and
 * onActivityResult reruns initData when login returns result 1.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.MycouponListAdapter;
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

public class MyYuyueListActivity extends Activity{
	private static final String TAG = "MyYuyueListActivity";
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private ListView listView;
	private Dialog dialog = null;
	MycouponListAdapter mycouponListAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Uses the coupon list layout, which is why initView looks up my_coupon_list ids.
		setContentView(R.layout.activity_my_coupon_list);
		
		initView();
		
		// The adapter's items are Coupon objects, so the cast holds for every row built in
		// initData.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Coupon coupon = (Coupon) parent.getItemAtPosition(position);
				Intent intent = new Intent(MyYuyueListActivity.this, YuyueSucceActivity.class);
				intent.putExtra("flag", 2);
				intent.putExtra("cardid", coupon.getId());
				startActivity(intent);
			}
		});
		
		initData();
	}
	
	protected void initView(){
		top_panel = findViewById(R.id.my_coupon_list_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("我的预约券");
		listView = (ListView) findViewById(R.id.my_coupon_list_listview);
	}

	/**
	 * 查询数据
	 */
	public void initData() {
		// The dialog is shown before posting and closed first thing in each callback.
		dialog = Util.createLoadingDialog(MyYuyueListActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getcard");
		chlient.chlientPost("http://api.carwash-app.example:1753/business/reservation.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						dialogDismiss();
						Log.i(TAG, "我的预约返回：" + result);
						try {
							JSONObject json = new JSONObject(result);
							String status = json.optString("status");
							String message = json.optString("message");
							if ("200".equals(status)) {
								if (json != null && json.equals("") == false) {
									List<Coupon> listCoupons = new ArrayList<Coupon>();
									JSONArray jsonArray = json
											.optJSONArray("data");
									// The null check makes a missing "data" array produce an empty
									// list and an empty adapter instead of a crash.
									for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
										JSONObject mjson = jsonArray
												.getJSONObject(i);
										Coupon coupon = new Coupon();
										coupon.setId(mjson.optString("id"));
										coupon.setCardno(mjson.optString("cardno"));
										coupon.setMark(mjson.optString("mark"));
										coupon.setShop_name(mjson.optString("shop_name"));
										coupon.setAddtime(mjson.optString("addtime"));
										// The server's end_date is stored through setEnd_datetime.
										coupon.setEnd_datetime(mjson.optString("end_date"));
										listCoupons.add(coupon);
									}
									// 显示数据
									mycouponListAdapter = new MycouponListAdapter(MyYuyueListActivity.this, listCoupons,listView);
									listView.setAdapter(mycouponListAdapter);
								}
								dialogDismiss();
							} else if ("405".equals(status)) {
								// Request code 10 matches the reload branch in onActivityResult,
								// so the list refreshes after login.
								Util.displayToast(MyYuyueListActivity.this,message);
								Intent intent = new Intent(MyYuyueListActivity.this,LoginActivity.class);
								startActivityForResult(intent, 10);
							} else {
								// Unlike the car-wash list, other statuses and network failures
								// keep whatever adapter is already set.
								Util.displayToast(MyYuyueListActivity.this,message);
								dialogDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyYuyueListActivity.this,"数据格式有误!");
							dialogDismiss();
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"+ content);
						Util.displayToast(MyYuyueListActivity.this,R.string.netNull);
						dialogDismiss();
					}
				});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				MyYuyueListActivity.this.finish();
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Only a login that returns result 1 triggers a reload; other results leave the list
		// unchanged.
		if(10 == requestCode && 1 == resultCode){//登录返回，需重新查询
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Checks for null and for a dialog that is already closed, so callbacks can call it again
	 * without error.
	 */
	public void dialogDismiss(){
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Back finishes the screen like the left title button. Returning true consumes the key; other
	 * keys go to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// back
			finish();
			rtn = true;
			break;
		default:
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}
}
