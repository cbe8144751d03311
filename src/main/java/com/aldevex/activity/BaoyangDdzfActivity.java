/*
 * Shows a maintenance booking's shop, batch and price from the launching Intent and lets the user
 * pick a visit date and submit the purchase. selectDate opens SelectDateActivity, and
 * onActivityResult stores the returned date in slDate. buy checks that date and then posts the
 * order through chlient.chlientPost. A server status of 200 leads to PaySuccessActivity, 405 leads
 * to LoginActivity, and a completed login resends the same request. A 1000 result from the success
 * screen closes this screen with result 1000.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保养预约订单付款
 * 
 */
public class BaoyangDdzfActivity extends Activity{

	private static final String TAG = "BaoyangDdzfActivity";

	private View top_panel;	
	private Button left_button,right_button,btn_selectDate;
	private TextView top_title;
	
	private TextView shop_name,batch_name,price;
	
	private Dialog dialog = null;
	
	/**
	 * These display values and the batch id come from Intent extras; price_str is both shown on
	 * screen and sent as the order amount.
	 */
	private String shop_name_str,batch_name_str,price_str;
	private String batch_id_str;
	
	/**
	 * Stays empty until a date comes back from SelectDateActivity, and checkNull blocks the
	 * purchase while it is empty.
	 */
	private String slDate="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoyang_ddzf);
		shop_name_str=getIntent().getStringExtra("shop_name");
		batch_name_str=getIntent().getStringExtra("batch_name");
		// The price arrives under the extra key save_money, not under price.
		price_str=getIntent().getStringExtra("save_money");
		batch_id_str=getIntent().getStringExtra("batch_id");
		initView();
	}
	protected void initView() {	
		top_panel = (View) findViewById(R.id.baoyang_ddzf_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("保养预约");
		shop_name =(TextView) findViewById(R.id.baoyang_ddzf_tv_shop_name);
		batch_name =(TextView) findViewById(R.id.baoyang_ddzf_tv_batch_name);
		price =(TextView) findViewById(R.id.baoyang_ddzf_tv_price);
		shop_name.setText(shop_name_str);
		batch_name.setText(batch_name_str);
		// Prefixes the currency sign, so a save_money of "88" displays as ¥88.
		price.setText("\u00a5"+price_str);
		// Only looked up here; onActivityResult writes the chosen date into this button's label.
		btn_selectDate = (Button) findViewById(R.id.baoyang_ddzf_tv_btn_selectDate);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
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
	 * Takes a View so it can act as a click handler; the request is sent only after checkNull
	 * passes.
	 */
	public void buy(View view){
		if(checkNull()){
			initData();
		}
	}
	
	public boolean checkNull(){
		boolean flag = true;
		if("".equals(slDate)){
			Util.displayToast(this, "请到店日期！");
			flag=false;
		}
		return flag;
	}
	
	public void selectDate(View view){
		Intent intent = new Intent(this,SelectDateActivity.class);
		intent.putExtra("flag", true);
		intent.putExtra("date", "");
    	// Request code 100 must match the branch in onActivityResult that reads the returned date
    	// extra.
    	startActivityForResult(intent, 100);
	}

	public void initData() {
		// The dialog is kept in a field so dialogDismiss can close it from either callback.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		//==========接口所需参数===========
		params.put("a", "buy");
		// Sends the batch id, the save_money amount and the chosen date; ptype is a fixed value.
		params.put("batchid", batch_id_str);
		params.put("ptype", "3");
		params.put("amount", price_str);
		params.put("appointment",slDate);
		
		String springURL = "http://api.example/maintenance/team.aspx";
		chlient.chlientPost(springURL, params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG,"到店支付返回："+response);
				
				try {
					JSONObject obj = new JSONObject(response);
					String status = obj.optString("status");
					String message = obj.optString("message");
					
					// Status "200" opens PaySuccessActivity with the returned cardid under request
					// 1000, "405" opens LoginActivity under request 10, and any other status shows
					// the server message.
					if ("200".equals(status)) {
						String cardid = obj.optString("cardid");
						Intent intent = new Intent(BaoyangDdzfActivity.this,PaySuccessActivity.class);
						intent.putExtra("cardid", cardid);
						startActivityForResult(intent, 1000);
					} else if ("405".equals(status)) {
						Intent intent = new Intent(BaoyangDdzfActivity.this,
								LoginActivity.class);
						startActivityForResult(intent, 10);
					} else {
						Util.displayToast(BaoyangDdzfActivity.this, message);
						dialogDismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(BaoyangDdzfActivity.this, "数据格式有误!");
					dialogDismiss();
				}
				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(BaoyangDdzfActivity.this,R.string.netNull);
				// A network failure closes this screen rather than leaving it open for another
				// attempt.
				finish();
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.i(TAG,"onActivityResult:"+requestCode+":"+resultCode);
        // The date picker must return result code 1, with the date under the key date.
        if (100==requestCode&&1==resultCode) {
        	String selectDate = data.getExtras().getString("date");
        	Log.i(TAG,"选择时间："+selectDate);
        	slDate = selectDate;
        	btn_selectDate.setText(""+slDate);
		}else if(1000==requestCode&&1000==resultCode){
			setResult(1000,null);
			finish();
		}else if(requestCode==10&&resultCode==1){//登陆成功
			initData();
		}
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Does nothing when no dialog was created or it is already closed.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
