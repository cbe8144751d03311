/*
 * Lets the user pay for a maintenance batch passed in by Intent extras. It shows the shop, batch
 * and price, and requires an arrival date picked through SelectDateActivity. It then posts a buy
 * request and hands the returned order number to AlixPay. Request codes tie the flows together:
 * 100 returns the date, 10 returns from login and retries the order, and 1000 returns from the
 * success screen. The static CansTantString.YUEFLAGA, checked in onResume, opens that success
 * screen once.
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
import android.widget.TextView;

import com.aldevex.alipay.AlixPay;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class BaoyangAlipayActivity extends Activity{

	private static final String TAG = "BaoyangDaDetailsActivity";
	
	private Dialog dialog = null;
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	
	// 商家名称
	private TextView shop_name;
	private String shop_name_str;
	// 批次名称
	private TextView batch_name;
	private String batch_name_str;
	// 价格
	private TextView price;
	/**
	 * The price string is shown on screen, sent as the amount and passed to the payment call
	 * unchanged.
	 */
	private String price_str;
	private String batch_id_str;
	
	private Button btn_selectDate;
	
	/**
	 * Stays empty until a date comes back with request code 100; buy sends no order while it is
	 * empty.
	 */
	private String slDate = "";  // 到店日期
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoyang_alipay);

		// Extras are read before initView, which copies them into the text views; a missing extra
		// yields null.
		Intent intent = this.getIntent();
		shop_name_str = intent.getStringExtra("shop_name");
		batch_name_str = intent.getStringExtra("batch_name");
		price_str = intent.getStringExtra("save_money");
		batch_id_str = intent.getStringExtra("batch_id");

		initView();

	}
	


	protected void initView() {
		top_panel = findViewById(R.id.baoyang_alipay_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("保养支付");

		shop_name = (TextView) findViewById(R.id.baoyang_alipay_tv_shop_name);
		batch_name = (TextView) findViewById(R.id.baoyang_alipay_tv_batch_name);
		price = (TextView) findViewById(R.id.baoyang_alipay_tv_price);
		btn_selectDate = (Button)findViewById(R.id.baoyang_pay_tv_btn_selectDate);

		shop_name.setText(shop_name_str);
		batch_name.setText(batch_name_str);
		price.setText(price_str);
	}
	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			}
		}
	};
	
	
	/**
	 * 支付
	 * @param view
	 */
	public void buy(View view) {
			
		if(checkNull()){
			initData();
		}
		
		
	}
	
	public boolean checkNull(){
		boolean flag = true;
		
		// An empty slDate means no date was chosen, so the user gets a toast and no request is
		// sent.
		if("".equals(slDate)){
			Util.displayToast(this, "请到店日期！");
			flag = false;
		}
		return flag;
	}

	
	
	/**
	 * 选择到店日期
	 */
	public void selectDate(View view){
		Intent intent = new Intent(this,SelectDateActivity.class);
		intent.putExtra("flag", true);
		intent.putExtra("date", "");
		startActivityForResult(intent, 100);
	}
	
	
	
	/**
	 * 获取订单号数据
	 */
	public void initData(){

		dialog = Util.createLoadingDialog(BaoyangAlipayActivity.this, "请稍候。。。");
		dialog.show();

		// The server needs the batch id from the extras, the displayed price as amount and the
		// chosen date as appointment.
		RequestParams params = new RequestParams();
		params.put("a", "buy");
		params.put("batchid", batch_id_str);
		params.put("ptype", "1");
		params.put("amount", price_str);
		params.put("appointment", slDate);
		
		chlient.chlientPost("http://api.example/maintenance/team.aspx", params, BaoyangAlipayActivity.this, new AsyncHttpResponseHandler() {
			public void onSuccess(String msg) {
				dialogDismiss();
				Log.i(TAG, "获取订单号返回：" + msg);
				try {
					JSONObject obj = new JSONObject(msg);
					String status = obj.optString("status");
					String message = obj.optString("message");
					// Status 200 carries orderno and an order object. Status 405 sends the user to
					// login with request code 10 so onActivityResult can retry. Any other status
					// shows the server's message and closes the screen.
					if ("200".equals(status)) {

						// order_id
						String order_id = obj.optString("orderno");
						Log.i(TAG, "订单号：" + order_id);

						// 商品信息
						JSONObject order = obj.getJSONObject("order");

						String subject = order.optString("ctypename");

						String body = order.optString("batch_name");

						dialogDismiss();

						AlixPay mAlixPay = null;
						// Payment starts only for a non-empty order number; otherwise nothing more
						// happens and the screen stays open.
						if ((order_id != null) && !"".equals(order_id)) {

							// 发起支付
							mAlixPay = new AlixPay(BaoyangAlipayActivity.this);
							mAlixPay.pay(
									subject,
									body,
									order_id,
									price_str,
									"http://api.example/maintenance/notify_m.aspx");

						}

					} else if ("405".equals(status)) {
						// 登录
						Intent inten = new Intent(BaoyangAlipayActivity.this,
								LoginActivity.class);
						startActivityForResult(inten, 10);
					} else {
						Util.displayToast(BaoyangAlipayActivity.this, message);
						dialogDismiss();
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(BaoyangAlipayActivity.this, "数据格式有误!");
					dialogDismiss();
				}
			}

			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(BaoyangAlipayActivity.this, R.string.netNull);
				finish();
			}
		});
	}
	
	
	public void dialogDismiss() {
		// The guard makes repeated calls harmless, since the 200 path dismisses the dialog twice.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume() onResume() onResume() onResume() onResume() ");

		// The flag is cleared before PaySuccessActivity starts so later resumes don't open it
		// again; request code 1000 routes its result back below.
		if(CansTantString.YUEFLAGA){
			CansTantString.YUEFLAGA = false;
			Intent intent = new Intent(BaoyangAlipayActivity.this, PaySuccessActivity.class);
			intent.putExtra("cardid", "");
			startActivityForResult(intent, 1000);
		}
		
		super.onResume();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		if (100 == requestCode && 1 == resultCode) {
			
			Bundle bundle = data.getExtras();
			String selectDate = bundle.getString("date");


			Log.i(TAG, "选择时间：" + selectDate);
			
			slDate = selectDate;
			
			btn_selectDate.setText(""+slDate);
		} else if (1000 == requestCode && 1000 == resultCode) {
			// Passes result 1000 on to whoever started this screen before closing.
			setResult(1000, null);
			finish();
		} else if (requestCode == 10 && resultCode == 1) {
			// Back from login with result 1, the order request is sent again with the same data.
			initData();
		}
	}
	
	

}
