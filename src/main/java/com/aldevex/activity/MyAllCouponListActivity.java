/*
 * Lists the user's coupons, filtered by a mark value that two tab buttons switch between "0" and
 * "2". Each call to initData shows a loading dialog, posts getcouponlist with the current mark,
 * and on reply builds a new list adapter. On status "200" the adapter holds the parsed Coupon
 * items; on any other error status, bad JSON or a network failure it holds an empty list. Status
 * "405" opens LoginActivity for a result, and onActivityResult reloads the list after a successful
 * login. Tapping a row routes by the coupon's ctype to CouponsSucceActivity or
 * MyBaoyangCouponDetailsActivity.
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

import com.aldevex.adatper.MyAllCouponListAdapter;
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

public class MyAllCouponListActivity extends Activity {
	private static final String TAG = "MyAllCouponListActivity";
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private Dialog dialog = null;
	
	private Button btn_wxf,btn_yxf;
	private ListView listView;
	/**
	 * A new adapter replaces this one on every load instead of the existing adapter being updated
	 * in place.
	 */
	MyAllCouponListAdapter myAllCouponListAdapter = null;
	/**
	 * Filter sent as "mark". It starts at "0" to match the initially highlighted tab, and
	 * weixiaofei or yixiaofei set it before each reload.
	 */
	private String mark = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_all_coupon_list);
		initView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each list built in this class holds only Coupon objects, so this cast matches
				// what the adapter was given.
				Coupon coupon = (Coupon) parent.getItemAtPosition(position);
				// Only ctype 0 and ctype 5 navigate; a tap on any other ctype does nothing.
				if(coupon.getCtype()==0) {
					//所有洗车券，跳洗车券详情
					Intent intent = new Intent(MyAllCouponListActivity.this, CouponsSucceActivity.class);
					// CouponsSucceActivity gets flag 2 plus "cardid", while the maintenance screen
					// reads an "id" extra instead.
					intent.putExtra("flag", 2);
					intent.putExtra("cardid", coupon.getId());
					startActivity(intent);
				}else if(coupon.getCtype()==5){
					//保养券,跳保养券详情
					Intent intent = new Intent(MyAllCouponListActivity.this,MyBaoyangCouponDetailsActivity.class);
					intent.putExtra("id",coupon.getId());//入参
					startActivity(intent);
				}
			}
		});
		initData();
	}

	/**
	 * Shared listener for the top bar. Only the left button is attached to it, and it closes the
	 * screen.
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

	/**
	 * Highlights the left tab by swapping backgrounds and text colours, then reloads with mark
	 * "0"; every tap sends a new request, even if the tab is already selected.
	 */
	public void weixiaofei(View view){
		btn_yxf.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_wxf.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_yxf.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		btn_wxf.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		mark = "0";
		initData();
	}

	/**
	 * Mirror of weixiaofei: highlights the other tab and reloads with mark "2".
	 */
	public void yixiaofei(View view){
		btn_yxf.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_wxf.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_yxf.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_wxf.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		mark = "2";
		initData();
	}

	protected void initView() {
		top_panel = findViewById(R.id.my_all_coupon_list_panel_top);
		// 顶部左侧
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);

		// 上方右侧
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		// 顶部标题
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("我的优惠券");

		listView = (ListView) findViewById(R.id.my_all_coupon_list_listview);
		btn_wxf = (Button) findViewById(R.id.my_all_coupon_list_btn_wxf);
		btn_yxf = (Button) findViewById(R.id.my_all_coupon_list_btn_yxf);
	}

	public void initData() {
		// Each load creates a new dialog and overwrites the field, so dialogDismiss can only reach
		// the most recent one.
		dialog = Util.createLoadingDialog(MyAllCouponListActivity.this, "请稍候。。。");
        dialog.show();
		
		RequestParams params = new RequestParams();
		params.put("a", "getcouponlist");//指定动作为getcouponlist,此处接口公用，获取所有优惠券
		params.put("mark", mark);
		chlient.chlientPost("http://api.carservice.example:1753/business/wash.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// Dismissing first means every branch, including the 405 branch that has no
				// dismiss call of its own, leaves no dialog showing.
				dialogDismiss();
				Log.i(TAG, "我的优惠券列表返回："+response);
				try {
					JSONObject json = new JSONObject(response);
					String status = json.optString("status");//返回的状态
					String message = json.optString("message");//返回的消息
					if("200".equals(status)){
						if(json != null && !json.equals("")){
							List<Coupon> list = new ArrayList<Coupon>();
							JSONArray jsonArray = json.optJSONArray("data");
							// If "data" is missing or is not an array, jsonArray is null, the loop
							// runs zero times, and an empty list is shown.
							for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
								// getJSONObject throws if an element is not an object; the catch
								// below then shows an error toast and an empty list.
								JSONObject item = jsonArray.getJSONObject(i);
								Coupon coupon = new Coupon();
								coupon.setId(item.optString("id"));
								coupon.setShop_name(item.optString("shop_name"));
								coupon.setSave_money(item.optString("save_money"));
								coupon.setBatch_name(item.optString("batch_name"));
								coupon.setMark(item.optString("mark"));
								// optInt returns 0 when ctype is missing, so such a coupon is
								// routed like ctype 0 when tapped.
								coupon.setCtype(item.optInt("ctype"));
								list.add(coupon);
							}
							myAllCouponListAdapter = new MyAllCouponListAdapter(MyAllCouponListActivity.this, list, listView);
							listView.setAdapter(myAllCouponListAdapter);
						}
						dialogDismiss();
					}else if("405".equals(status)){
						// On 405 the current rows stay as they are, and login is started with
						// request code 10, which onActivityResult matches.
						Util.displayToast(MyAllCouponListActivity.this, message);
						 //重新登录,提示登录
						Intent intent = new Intent(MyAllCouponListActivity.this, LoginActivity.class);
						startActivityForResult(intent, 10);
					}else{
						Util.displayToast(MyAllCouponListActivity.this, message);
						dialogDismiss();
						// Setting an empty adapter stops rows from the previously selected tab
						// from staying visible under the newly selected one.
						List<Coupon> list = new ArrayList<Coupon>();
						myAllCouponListAdapter = new MyAllCouponListAdapter(MyAllCouponListActivity.this, list, listView);
						listView.setAdapter(myAllCouponListAdapter);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(MyAllCouponListActivity.this, "数据格式有误!");
					dialogDismiss();
					List<Coupon> list = new ArrayList<Coupon>();
					myAllCouponListAdapter = new MyAllCouponListAdapter(MyAllCouponListActivity.this, list, listView);
					listView.setAdapter(myAllCouponListAdapter);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(MyAllCouponListActivity.this, R.string.netNull);
				dialogDismiss();
				List<Coupon> list = new ArrayList<Coupon>();
				myAllCouponListAdapter = new MyAllCouponListAdapter(MyAllCouponListActivity.this, list, listView);
				listView.setAdapter(myAllCouponListAdapter);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Only request 10 returning result code 1 reloads; any other result, such as backing out
		// of login, leaves the list unchanged.
		if (10 == requestCode) {
			if (1 == resultCode) {
				initData();//重新登录成功后，重新获取数据
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 取消进度对话框
	 */
	public void dialogDismiss(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves the same as the top-left button: the screen finishes and the key is
		// reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
