/*
 * Lets the logged-in user redeem a prepaid card. The phone number saved in the "login" preferences
 * is shown, the card number and password are checked for blanks, and both are sent encrypted to a
 * remote endpoint. cardPay(View) is the click entry point and runs the check before calling
 * cardPay(), which shows the shared loading dialog that dialogDismiss later closes. A 405 answer
 * opens the login screen with request code 100, and a login that returns result code 1 makes
 * onActivityResult resubmit the same field contents. A 200 answer finishes this screen with result
 * code 1.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AES;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ChongzhiCardActivity extends Activity{
	private static final String TAG = "ChongzhiCardActivity";
	private View yp_panel_top;//框架顶部
	private Button left_button ;//返回按钮
	private Button right_button;//主页按钮
	private TextView top_title;//框架顶部中间标题
	private EditText yue_prepaid_cardnum;//卡号
	private EditText yue_prepaid_cardpwd;//密码
	private TextView yue_prepaid_phone;//手机号
	/**
	 * Loading dialog of the request in progress; null until the first cardPay() and replaced by
	 * each new call.
	 */
	private Dialog dialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		setContentView(R.layout.activity_chongzhi_card);
		initView();
		initData();
	}
	
	protected void initView(){
		yp_panel_top=findViewById(R.id.chongzhi_card_panel_top);
	    left_button = (Button)yp_panel_top.findViewById(R.id.btn_top_left);
	    left_button.setText("");
	    left_button.setOnClickListener(clickListener);
	    right_button = (Button)yp_panel_top.findViewById(R.id.btn_top_right);
	    right_button.setVisibility(View.GONE);
	    top_title = (TextView)yp_panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("充值卡充值");
		yue_prepaid_phone = (TextView)findViewById(R.id.chongzhi_card_phone);
		yue_prepaid_cardnum = (EditText)findViewById(R.id.chongzhi_card_cardnum);
		yue_prepaid_cardpwd = (EditText)findViewById(R.id.chongzhi_card_cardpwd);
	}
	public void initData(){
		// When no phone was saved, the empty default leaves the phone label blank.
		SharedPreferences pres=getSharedPreferences("login", Context.MODE_PRIVATE);
		String mobilee=pres.getString("phone", "");
		yue_prepaid_phone.setText(mobilee);
		
		
	}
	
	
	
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
	 * Only the first blank field is reported: the card number is checked before the password.
	 * Because of trim(), input made only of spaces counts as blank.
	 */
	public boolean checkCard(){
		boolean isPass=true;
		if (yue_prepaid_cardnum.getText().toString().trim().equals("")) {
			isPass=false;
			Util.displayToast(ChongzhiCardActivity.this, "请输入卡号");
		} else if(yue_prepaid_cardpwd.getText().toString().trim().equals("")){
			isPass=false;
			Util.displayToast(ChongzhiCardActivity.this, "请输入密码");
		}
		return isPass;
	}
	
	
	/**
	 * The View argument is unused; it only gives the method the shape of a click handler.
	 * Validation decides whether a request is sent.
	 */
	public void cardPay(View v){
		if (checkCard()) {
			cardPay();
		}
	}
	
	/**
	 * Each call creates and shows a new loading dialog, so every path below must end in
	 * dialogDismiss().
	 */
	public void cardPay(){
		dialog=Util.createLoadingDialog(ChongzhiCardActivity.this, "请稍候。。。");
		dialog.show();
		String cartno = yue_prepaid_cardnum.getText().toString().trim();
		String cartpassword = yue_prepaid_cardpwd.getText().toString().trim();
		Log.i(TAG, "cartno："+yue_prepaid_cardnum.getText());
		RequestParams params = new RequestParams();
		params.put("a", "cart");
		params.put("c", "179");
		// JSONObject.quote adds the surrounding quotes and escapes the input, so a quote or
		// backslash typed by the user cannot break the JSON structure.
		String j = "{\"cpkey\":\"CPKEY_PLACEHOLDER\",\"cartno\":"+JSONObject.quote(cartno)+",\"cartpassword\":"+JSONObject.quote(cartpassword)+"}";
		try {
			// After encryption, '+' becomes "[a]" and '/' becomes "[/]". For example, ciphertext
			// "ab+c/d" is sent as "ab[a]c[/]d". Any exception raised while encrypting or starting
			// the request lands in the catch block below.
			String jj = AES.Encrypt(j,"YOUR_AES_KEY_16B").replace("+", "[a]").replace("/", "[/]");
			params.put("j", jj);
			chlient.chlientPost("http://api.carservice.example/user/purse.aspx", params, ChongzhiCardActivity.this,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							dialogDismiss();
							Log.i(TAG, "获取充值卡返回："+content);
							try {
								JSONObject json = new JSONObject(content);
								String status = json.optString("status");
								String message = json.optString("message");
								if ("200".equals(status)) {
									Util.displayToast(ChongzhiCardActivity.this, message);
									// Result code 1 tells the calling screen that the card was
									// redeemed.
									ChongzhiCardActivity.this.setResult(1,null);
									ChongzhiCardActivity.this.finish();
								}  else if("405".equals(status)){
									Util.displayToast(ChongzhiCardActivity.this, message);
									Intent intent=new Intent(ChongzhiCardActivity.this, LoginActivity.class);
									// Request code 100 is the one onActivityResult matches to
									// retry the redemption.
									startActivityForResult(intent, 100);
								} else {
									Util.displayToast(ChongzhiCardActivity.this, message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(ChongzhiCardActivity.this, "数据格式有误!");
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
									+ content);
							Util.displayToast(ChongzhiCardActivity.this, R.string.netNull);
						}
					});
		} catch (Exception e) {
			// Covers failures in encryption and in request setup alike. The dialog is closed here
			// because no response callback will ever run.
			Log.i(TAG, "AES加密组件报错！");
			e.printStackTrace();
			Util.displayToast(ChongzhiCardActivity.this, "AES加密组件报错！");
			dialogDismiss();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  "+"resultCode:"+resultCode);
		// The input fields still hold the earlier card number and password, so the retry resubmits
		// the same card without asking the user again.
		if (100 == requestCode&&1 == resultCode) {
			cardPay();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	public void dialogDismiss(){
		// Safe to call before any dialog exists or after it has already closed.
		if (dialog != null &&dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onResume() {
	Log.w("Baidu Mobstat", "OnResume()");
	super.onResume();
	// Calls to StatService.onResume and onPause are made in pairs so that the statistics library
	// can measure time spent on this screen.
	StatService.onResume(this);
	}
	@Override
	public void onPause() {
	Log.w("Baidu Mobstat", "onPause()");
	super.onPause();
	StatService.onPause(this);
	}
}
