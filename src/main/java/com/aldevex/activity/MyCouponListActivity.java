/*
 * Lists the user's coupons from the business coupon endpoint, filtered by a mark value that two
 * tab buttons switch between "0" and "2". onCreate binds the views, makes each row open
 * CouponsSucceActivity with flag 2 and the coupon id as cardid, and runs the first load through
 * initData. On status 200, initData replaces the list adapter with Coupons built from the reply's
 * data array. A 405 status sends the user to LoginActivity for a result, and a return with request
 * code 10 and result code 1 reloads the list.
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

/**
 * 优惠券列表
 */
public class MyCouponListActivity extends Activity {
	private static final String TAG = "ClerkListActivity";
	private View top_panel;// 顶部面板
	private Button left_button;// 左按钮
	private Button right_button;// 右按钮
	private TextView to_reg;
	private TextView top_title;// 顶部标题
	private ListView listView;
 	private Button btn_wxf;
 	private Button btn_yxf;

	private Dialog dialog = null;

	MycouponListAdapter mycouponListAdapter = null;
	private String loginsuccessinfo;
	private String mobilee;
	private String pwddd;
	/**
	 * Sent as the "mark" parameter on every request; it starts at "0", matching the filter that
	 * weixiaofei sets.
	 */
	private String mark="0";

	/**
	 * Only the top-left button uses this listener; its case closes the screen.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				MyCouponListActivity.this.finish();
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
		this.setContentView(R.layout.activity_my_coupon_list);
		initView();
		// The clicked item is cast to Coupon, so the adapter must return the Coupon objects it was
		// built from.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//进入优惠券详情
				Coupon coupon=(Coupon) parent.getItemAtPosition(position);
				Intent intent=new Intent(MyCouponListActivity.this, CouponsSucceActivity.class);
				intent.putExtra("flag", 2);
				intent.putExtra("cardid", coupon.getId());
				startActivity(intent);
				
			}
		});
		initData();

	}



 	/**
 	 * Swaps the tab backgrounds, sets mark to "0" and starts a new request on every tap.
 	 */
 	public void weixiaofei(View view){
 		btn_yxf.setBackgroundResource(R.drawable.btn);
		btn_wxf.setBackgroundResource(R.color.toumingse);
		mark = "0";
		initData();
 	}

 	/**
 	 * Same as weixiaofei, with the backgrounds reversed and mark "2".
 	 */
 	public void yixiaofei(View view){
 		btn_yxf.setBackgroundResource(R.color.toumingse);
 		btn_wxf.setBackgroundResource(R.drawable.btn);
		mark = "2";
		initData();
 	}

	/**
	 * Must follow setContentView; the header views are looked up inside top_panel, the list and
	 * tab buttons in the whole layout.
	 */
	protected void initView() {
		top_panel = findViewById(R.id.my_coupon_list_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("我的优惠券");
		listView=(ListView) findViewById(R.id.my_coupon_list_listview);
		btn_wxf= (Button) findViewById(R.id.my_baoyang_coupon_list__btn_wxf);
		btn_yxf= (Button) findViewById(R.id.my_baoyang_coupon_list__btn_yxf);
	}

	/**
	 * Each call shows a new loading dialog and posts action "getcard" with the current mark.
	 */
	public void initData() {
		this.dialog = Util.createLoadingDialog(MyCouponListActivity.this, "请稍候。。。");
		this.dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getcard");
		params.put("mark", mark);
		chlient.chlientPost("http://api.example:1753/business/coupon.aspx", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				// Closing the dialog first covers every status, including the 405 branch that does
				// not dismiss it.
				dialogDismiss();
				Log.i(TAG, "我的优惠券返回：" + content);
				JSONObject json = null;
				try {
					json = new JSONObject(content);
					String status = json.optString("status");
					String message = json.optString("message");
					if ("200".equals(status)) {
						if(json!=null&&!json.equals("")){
							List<Coupon> coupons=new ArrayList<Coupon>();
							JSONArray jsonArray=json.optJSONArray("data");
							// The null check in the loop condition turns a reply without a data
							// array into an empty list; getJSONObject still throws if an item is
							// not an object.
							for(int i=0;jsonArray!=null&&i<jsonArray.length();i++){
								JSONObject jsonObject1=jsonArray.getJSONObject(i);
								Coupon coupon=new Coupon();
								coupon.setId(jsonObject1.optString("id"));
								coupon.setCardno(jsonObject1.optString("cardno"));
								coupon.setMark(jsonObject1.optString("mark"));
								coupon.setShop_name(jsonObject1.optString("shop_name"));
								coupon.setAddtime(jsonObject1.optString("addtime"));
								coupon.setEnd_datetime(jsonObject1.optString("end_date"));
								coupons.add(coupon);
							}
							// A new adapter is built on each successful load, so all rows from the
							// previous mark are replaced.
							mycouponListAdapter=new MycouponListAdapter(MyCouponListActivity.this, coupons, listView);
							listView.setAdapter(mycouponListAdapter);
						}
						dialogDismiss();
					} else {
						// On 405 the user is sent to LoginActivity with request code 10;
						// onActivityResult reloads after a successful return.
						if("405".equals(status)){
							Util.displayToast(MyCouponListActivity.this, message);
							//跳转到登陆页面
							Intent inten01 = new Intent(MyCouponListActivity.this, LoginActivity.class);
							startActivityForResult(inten01, 10);
						}else{
							Util.displayToast(MyCouponListActivity.this, message);
							dialogDismiss();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					 Util.displayToast(MyCouponListActivity.this, "数据格式有误!");
					 dialogDismiss();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(MyCouponListActivity.this, R.string.netNull);
				dialogDismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
 		// Only request 10 with result code 1 reloads; other results pass straight to the
 		// superclass.
 		if (10 == requestCode && 1 == resultCode) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The null and isShowing checks allow repeated calls, as onSuccess makes, and calls made
	 * before any dialog exists.
	 */
	public void dialogDismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and is consumed; other keys get the default handling.
		boolean eat = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			eat = true;
			break;
		default:
			eat = super.onKeyDown(keyCode, event);
			break;
		}
		return eat;
	}

	/**
	 * Copies the phone, pwd and loginsuccessinfo entries of the private "login" preferences into
	 * mobilee, pwddd and loginsuccessinfo.
	 */
	public void getUserInfo() {
		SharedPreferences pres = this.getSharedPreferences("login", MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
}
