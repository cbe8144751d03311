/*
 * Shows the user's coupons fetched from the coupon endpoint and opens a details screen for the
 * tapped one. onCreate builds the views, wires the item click and then calls initData. initData
 * shows a loading dialog, posts action "getcard" with mark "0", and on success turns the "data"
 * array into Coupon objects behind a new MyBaoyangCouponListAdapter. A "405" status starts
 * LoginActivity with request code 10, and onActivityResult loads again through initData when that
 * screen returns result code 1.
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

import com.aldevex.adatper.MyBaoyangCouponListAdapter;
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

public class MyBaoyangCouponListActivity extends Activity{
	private static final String TAG = "MyBaoyangCouponListActivity";
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private ListView listView;
	/**
	 * Holds the loading dialog of the latest initData call; each call replaces it, so
	 * dialogDismiss only ever closes the newest one.
	 */
	private Dialog dialog = null;
	MyBaoyangCouponListAdapter myBaoyangCouponListAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_baoyang_coupon_list);
		
		
		// initView must run before the click listener is set, because it is what assigns listView;
		// reversing the two calls would dereference a null field.
		initView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row item is the Coupon the adapter built in initData; only its id travels
				// on, under the "id" extra.
				Coupon coupon = (Coupon) parent.getItemAtPosition(position);
				Intent intent = new Intent(MyBaoyangCouponListActivity.this,MyBaoyangCouponDetailsActivity.class);
				intent.putExtra("id", coupon.getId());
				startActivity(intent);
			}
		
			
		});
		initData();
	}
	protected void initView(){
		top_panel=findViewById(R.id.my_baoyang_coupon_list_panel_top);
		left_button=(Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
        right_button=(Button) top_panel.findViewById(R.id.btn_top_right);
        right_button.setVisibility(View.GONE);
        top_title=(TextView) top_panel.findViewById(R.id.tv_top_center);
        top_title.setText("我的优惠券");
        listView=(ListView) findViewById(R.id.my_baoyang_coupon_list_listview);
	}
	
	public void initData(){
		// 进度框
		dialog = Util
				.createLoadingDialog(MyBaoyangCouponListActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getcard");
		params.put("mark", "0");
		// The result arrives later in one of the two handler callbacks; initData itself returns as
		// soon as the request is posted.
		chlient.chlientPost("http://api.maintenance-app.example:1753/maintenance/coupon.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						// The dialog is closed first, so the later dialogDismiss calls in each
						// branch find it no longer showing and do nothing.
						dialogDismiss();
						Log.i(TAG, "我的保养券返回："+content);
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							String message = json.optString("message");
							// optString yields an empty string when "status" or "message" is
							// missing, so such a response falls to the final else and shows an
							// empty toast.
							if ("200".equals(status)) {
								if (json == null || json.equals("")) {
				                
								} else {
									List<Coupon> list = new ArrayList<Coupon>();
									// Only four fields are copied per entry, and "ptypename" is
									// stored as the coupon's mark; a fresh adapter replaces any
									// earlier one on every load.
									JSONArray jsonArray = json.optJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray.getJSONObject(i);
										Coupon coupon = new Coupon();
										coupon.setId(object.optString("id"));
										coupon.setShop_name(object.optString("shop_name"));
										coupon.setEnd_datetime(object.optString("end_datetime"));
										coupon.setMark(object.optString("ptypename"));
										
										list.add(coupon);
									}
                                     myBaoyangCouponListAdapter = new MyBaoyangCouponListAdapter(
											MyBaoyangCouponListActivity.this, list, listView);
                                     listView.setAdapter(myBaoyangCouponListAdapter);
								}
								dialogDismiss();
							}else if ("405".equals(status)) {
								Util.displayToast(MyBaoyangCouponListActivity.this, message);
								Intent intent  =	new Intent(MyBaoyangCouponListActivity.this,LoginActivity.class);
								startActivityForResult(intent, 10);
							} else {
								Util.displayToast(MyBaoyangCouponListActivity.this, message);
								dialogDismiss();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyBaoyangCouponListActivity.this, "数据格式有误!");
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"+ content);
						Util.displayToast(MyBaoyangCouponListActivity.this, R.string.netNull);
						dialogDismiss();
						MyBaoyangCouponListActivity.this.finish();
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
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:"
				+ resultCode);
		// Only result code 1 for request code 10 triggers a reload; any other pair leaves the
		// screen unchanged.
		if (10 == requestCode) {
			if (1 == resultCode) {
				initData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Calling this when no dialog exists yet, or when it is already closed, does nothing.
	 */
	public void dialogDismiss() {
		// 进度条消失
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and reports the event consumed; every other key goes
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
