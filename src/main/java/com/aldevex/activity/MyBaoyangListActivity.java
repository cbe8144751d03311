/*
 * Lists the user's coupons in one of two groups chosen by the mark field, which two header buttons
 * switch, and opens a details screen that depends on each coupon's ctype. initData posts action
 * "getcardlist" with the current mark and rebuilds MyBaoyangListAdapter from the "data" array. On
 * any status other than "200" and "405", on a parse error or on a network failure, it installs an
 * adapter over an empty list, so rows from the previous group do not stay on screen. A "405"
 * status opens LoginActivity with request code 10, and onActivityResult repeats initData on result
 * code 1.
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

import com.aldevex.adatper.MyBaoyangListAdapter;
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

public class MyBaoyangListActivity extends Activity {
	private static final String TAG = "MyBaoyangListActivity";
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private ListView listView;
	private Button btn_wxf,btn_yxf;
	private Dialog dialog = null;
	MyBaoyangListAdapter myBaoyangListAdapter = null;
    /**
     * Sent as the "mark" request parameter; "0" is the default and is also what weixiaofei sets,
     * while yixiaofei sets "2". It keeps its value across reloads, including the one after login.
     */
    private String mark = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_baoyang_team_list);

		initView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Coupon coupon = (Coupon) parent.getItemAtPosition(position);
                // Coupons with ctype 6 or 7 open MyBaoyangTeamDetailsActivity and ctype 5 opens
                // MyBaoyangCouponDetailsActivity. Any other value opens nothing, including 0,
                // which optInt yields when "ctype" is missing.
                if (coupon.getCtype() == 6|| coupon.getCtype() == 7) {
                	Intent intent = new Intent(MyBaoyangListActivity.this,
							MyBaoyangTeamDetailsActivity.class);
					intent.putExtra("id", coupon.getId());
					startActivity(intent);
				}else if(coupon.getCtype() == 5){
					Intent intent = new Intent(MyBaoyangListActivity.this,MyBaoyangCouponDetailsActivity.class);
					intent.putExtra("id", coupon.getId());
					startActivity(intent);
				}
				
			}

		});
		initData();
	}
	
	/**
	 * The View parameter matches the signature of a click handler. Both handlers swap the two
	 * buttons' backgrounds and text colours so the chosen one shows as selected, then change mark
	 * and reload.
	 */
	public void weixiaofei(View v){
		btn_yxf.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_wxf.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_yxf.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		btn_wxf.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		// mark has to be assigned before initData, because initData reads it when it builds the
		// request parameters.
		mark = "0";
		initData();
	}
	
	public void yixiaofei(View v){
		btn_yxf.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_wxf.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_yxf.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_wxf.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		
		mark ="2";
		initData();
		
	}
	
	

	protected void initView() {
		top_panel = findViewById(R.id.my_baoyang_team_list_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("我的保养券");
		listView = (ListView) findViewById(R.id.my_baoyang_team_list_listview);
		
		// These two buttons are looked up on the activity layout itself, not inside the top panel.
		btn_wxf=(Button) findViewById(R.id.my_baoyang_team_list_btn_wxf);
		btn_yxf=(Button) findViewById(R.id.my_baoyang_team_list_btn_yxf);
		
	}

	public void initData() {
		// 进度框
		dialog = Util.createLoadingDialog(MyBaoyangListActivity.this,
				"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getcardlist");
		// The current mark, "0" or "2", chooses which group of coupons the server returns.
		params.put("mark", mark);
		chlient.chlientPost("http://api.maintenance-app.example:1753/maintenance/coupon.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						dialogDismiss();
						Log.i(TAG, "我的保养券列表返回：" + content);
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							String message = json.optString("message");
							if ("200".equals(status)) {
								if (json == null || json.equals("")) {

								} else {
									List<Coupon> list = new ArrayList<Coupon>();
									JSONArray jsonArray = json
											.optJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray
												.getJSONObject(i);
										Coupon coupon = new Coupon();
										coupon.setId(object.optString("id"));
										coupon.setShop_name(object
												.optString("shop_name"));
										coupon.setEnd_datetime(object
												.optString("appointment"));
										coupon.setMark(object
												.optString("ptypename"));
										coupon.setSave_money(object
												.optString("save_money"));
										coupon.setBatch_name(object
												.optString("batch_name"));
										coupon.setCtypename(object
												.optString("ctypename"));
										// optInt returns 0 when the field is absent or not
										// numeric, so such an entry cannot be opened from the
										// list.
										coupon.setCtype(object
												.optInt("ctype"));
										list.add(coupon);
									}
									myBaoyangListAdapter = new MyBaoyangListAdapter(
											MyBaoyangListActivity.this, list, listView);
									listView.setAdapter(myBaoyangListAdapter);
								}
								// By this point onSuccess has already closed the dialog, so this
								// call finds nothing to close.
								dialogDismiss();
							} else if ("405".equals(status)) {
								Util.displayToast(MyBaoyangListActivity.this,
										message);
								Intent intent  =	new Intent(MyBaoyangListActivity.this,LoginActivity.class);
								// Same login round trip as the other list: request code 10 and
								// result code 1 lead back to initData with the unchanged mark.
								startActivityForResult(intent, 10);
							} else {
								Util.displayToast(MyBaoyangListActivity.this,
										message);
								dialogDismiss();
								// An empty adapter replaces the old one, so switching groups never
								// leaves the previous group's rows visible after an error status.
								List<Coupon> list = new ArrayList<Coupon>();
								myBaoyangListAdapter = new MyBaoyangListAdapter(
										MyBaoyangListActivity.this, list, listView);
								listView.setAdapter(myBaoyangListAdapter);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyBaoyangListActivity.this,
									"数据格式有误!");
							dialogDismiss();
							// A parse error also clears the list, for the same reason as an error
							// status.
							List<Coupon> list = new ArrayList<Coupon>();
							myBaoyangListAdapter = new MyBaoyangListAdapter(
									MyBaoyangListActivity.this, list, listView);
							listView.setAdapter(myBaoyangListAdapter);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###"
										+ content);
						Util.displayToast(MyBaoyangListActivity.this,
								R.string.netNull);
						dialogDismiss();
						// Unlike the single-coupon list, a network failure keeps this screen open
						// with an empty list, so the user can switch groups to retry.
						List<Coupon> list = new ArrayList<Coupon>();
						myBaoyangListAdapter = new MyBaoyangListAdapter(
								MyBaoyangListActivity.this, list, listView);
						listView.setAdapter(myBaoyangListAdapter);
					}
				});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Only result code 1 for request code 10 reloads; the reload uses whichever mark was
		// current when login started.
		if (10 == requestCode) {
			if (1 == resultCode) {
				initData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Calling this when no dialog exists, or when it is already closed, does nothing.
	 */
	public void dialogDismiss() {
		// 进度条消失
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and consumes the event; all other keys fall through
		// to the default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
