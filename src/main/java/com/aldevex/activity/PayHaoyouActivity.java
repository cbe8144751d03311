/*
 * Sends a "give to friend" request for the item whose id came in the launching intent. The
 * recipient is a phone number typed twice. define runs checkNull first and posts only when every
 * check passes; it then shows the server's message in a dialog whose confirm button closes the
 * screen. The intent's flag chooses which server action is requested.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHaoyouActivity extends Activity {
	private static final String TAG = "PayHaoyouActivity";
	private Dialog dialog1 = null;
	private Dialog dialog = null;
	private String mobilee;
	private String pwddd;
	private String loginsuccessinfo;
	/**
	 * Taken from the intent extra "id" and sent as luckyId; it is null if the extra is absent.
	 */
	private String id = "";
	/**
	 * From the intent extra "flag"; when true the request asks for the GiveFriendRed action and
	 * adds drawFrom.
	 */
	private boolean bFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_haoyou);
		id = getIntent().getStringExtra("id");
		bFlag = getIntent().getBooleanExtra("flag", false);
		
		initView();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			finish();
		return true;
	}
	
	public void rlayClick(View v){
		
	}
	
	public void define(View v){
		// Nothing is sent, and no loading dialog appears, unless both phone fields pass
		// validation.
		if (checkNull()) {
			dialog1 = Util.createLoadingDialog(PayHaoyouActivity.this,
					"请稍候。。。");
			dialog1.show();
			final String nickname = ed_nickname.getText().toString().trim();
			RequestParams params = new RequestParams();
			if(bFlag){
				params.put("a", "GiveFriendRed");
				params.put("drawFrom", "3");
			}else{
				params.put("a", "GiveFriend");
			}
			
			Log.i(TAG, "phone:" + nickname);
			params.put("phone", nickname);
			params.put("luckyId", id);
			
			chlient.chlientPost("http://api.service.example/lucky/PrizeInfo.aspx", params,
					PayHaoyouActivity.this, new AsyncHttpResponseHandler() {

						public void onSuccess(String eanHistory) {
							dialogDismiss();
							Log.i(TAG, "赠送好友：" + eanHistory);
							try {
								JSONObject json = new JSONObject(eanHistory);
								String status = json
										.optString("status");
								final String message = json
										.optString("message");
								// Both branches show the server message in a dialog, and
								// confirming it closes the screen. A status other than "200", sent
								// as a string, is still reported only through that message.
								if ("200".equals(status)) {
									String note = json.optString("note");
									dialog = Util.showDialog(PayHaoyouActivity.this, "提示",
											message,
											"确定", null, false, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
													finish();
												}
											}, null);
									dialog.show();
								} else {
									dialog = Util.showDialog(PayHaoyouActivity.this, "提示",
											message,
											"确定", null, false, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
													finish();
												}
											}, null);
									dialog.show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(
										PayHaoyouActivity.this,
										"数据格式有误!");
							}
						}

						public void onFailure(Throwable error, String content) {
							dialogDismiss();
							Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
									+ content);
							Util.displayToast(
									PayHaoyouActivity.this,
									R.string.netNull);
						}
					});
		}
	}
	
	EditText ed_nickname;
	EditText phone2;
	protected void initView() {
		ed_nickname = (EditText) findViewById(R.id.pay_haoyou_phone);
		phone2 = (EditText) findViewById(R.id.pay_haoyou_phone_two);
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its toast and returns false. The
	 * emptiness checks come first so that substring(0, 1) never runs on an empty string. For
	 * example, "12345" passes the prefix check but fails the 11-character length check. Two valid
	 * numbers that differ fail only at the last, equality check.
	 */
	public boolean checkNull() {
		if (ed_nickname.getText().toString().trim().equals("")) {
			Util.displayToast(PayHaoyouActivity.this, "请输入好友手机号");
			return false;
		} else if (phone2.getText().toString().trim().equals("")) {
			Util.displayToast(PayHaoyouActivity.this, "请再次输入好友手机号");
			return false;
		}else if(!"1".equals(ed_nickname.getText().toString().trim().substring(0, 1))){
			Util.displayToast(PayHaoyouActivity.this, "请输入正确的手机号段！");
			return false;
		}else if(!"1".equals(phone2.getText().toString().trim().substring(0, 1))){
			Util.displayToast(PayHaoyouActivity.this, "请输入正确的手机号段！");
			return false;
		} else if(ed_nickname.getText().toString().trim().length()!=11){
			Util.displayToast(PayHaoyouActivity.this, "请输入正确的手机号码！");
			return false;
		} else if(phone2.getText().toString().trim().length()!=11){
			Util.displayToast(PayHaoyouActivity.this, "请输入正确的手机号码！");
			return false;
		}else if(!ed_nickname.getText().toString().trim().equals(phone2.getText().toString().trim())){
			Util.displayToast(PayHaoyouActivity.this, "两次输入的手机号不一致");
			return false;
		}
		return true;
	}
	
	
	/**
	 * Dismisses only the loading dialog dialog1; the result dialog is closed by its own confirm
	 * handler.
	 */
	public void dialogDismiss(){
		if (dialog1 != null && dialog1.isShowing()) {
			dialog1.dismiss();
		}
	}
	
	public void getUserInfo(){
		// Reads the stored login phone, password and login info from the "login" preferences,
		// using "" for any missing key.
		SharedPreferences login =  getSharedPreferences("login", 0);
		mobilee = login.getString("phone", "");
		pwddd = login.getString("pwd", "");
		loginsuccessinfo = login.getString("loginsuccessinfo", "");  
	}
	
}
