/*
 * Registers a user by phone number in two network steps: getYZM asks the server to send a
 * verification code to the entered number, and reg submits the number, code and password to create
 * the account. Each step builds a JSON string with a fresh UUID and the current date, encrypts it
 * with AES, rewrites "+" and "/" in the result, and posts it as parameter "j" with "a" naming the
 * step. After a code is sent, a Handler counts down recLen once per second on the code button and
 * keeps it unclickable until zero. onDestroy clears the pending countdown messages.
 */
package com.aldevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册用户
 * 
 */
@SuppressLint("HandlerLeak")
public class RegActivity extends Activity {

	private static final String TAG = "RegActivity";
	/**
	 * Included title bar; its back button, hidden right button and title are looked up inside it
	 * rather than in the whole layout.
	 */
	private View top_panel;
	private Button left_button, right_button;
	private TextView top_title;
	
	private EditText phone, yanzhengma,pwd,pwd2;
	private Button reg_button,get_yzm_button;
	/**
	 * Number the last code request was sent for.
	 */
	public String mobile = "";
	
	private Dialog dialog = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_reg);
		initView();
	}

	/**
	 * 初始化
	 */
	protected void initView() {
		top_panel = (View) this.findViewById(R.id.reg_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("注册");
		
		phone = (EditText) this.findViewById(R.id.reg_et_phone);
		yanzhengma = (EditText) this.findViewById(R.id.reg_et_yanzhengma);
		pwd = (EditText) this.findViewById(R.id.reg_et_pwd);
		pwd2 = (EditText) this.findViewById(R.id.reg_et_pwd2);
		reg_button = (Button) this.findViewById(R.id.reg_btn_reg);
		get_yzm_button= (Button) this.findViewById(R.id.reg_btn_yzm);
	}
	
	
	/**
	 * Checks, in order, that the number is non-empty, starts with "1" and has 11 characters,
	 * showing one toast for the first failure. The empty check must come first because
	 * substring(0, 1) on "" throws. Example: "12345" passes the first-digit check and fails on
	 * length.
	 */
	private boolean checkYzmNull() {
		boolean falg = false;
		if (phone.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入电话号码！");
		} else if (!"1".equals(phone.getText().toString().trim().substring(0, 1))) {
			Util.displayToast(this, "请输入正确的电话号段！");
		} else if (phone.getText().toString().trim().length() != 11) {
			Util.displayToast(this, "请输入正确的电话号码！");
		} else {
			falg = true;
		}
		return falg;
	}
	
	
	/**网络请求获取验证码--倒记时*/
	public void getYZM(View v) {
		// The number is validated before the dialog is shown, so invalid input never starts a
		// request.
		if (checkYzmNull()) {
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			mobile = phone.getText().toString().trim();
			RequestParams params = new RequestParams();
			params.put("a", "userreg_getsms");
			params.put("c", "179");
			String uuid = UUID.randomUUID().toString();
			Log.i(TAG, "uuid:"+uuid);
			// JSONObject.quote adds the surrounding quotes and escapes characters such as quotes
			// and backslashes, e.g. 13800000000 becomes "13800000000".
			String j_w = "{\"cpkey\":\"YOUR_CP_KEY\",\"phone\":"+JSONObject.quote(mobile)+",\"guid\":\""+uuid+"\",\"userdate\":\""+Util.GetNowDate()+"\"}";
			Log.i(TAG, "j未加密："+j_w);
			try {
				// Any exception from encryption or from building the request is caught below,
				// which dismisses the dialog.
				String j = AES.Encrypt(j_w, "YOUR_AES_KEY_16B");
				Log.i(TAG, "j加密过后："+j);
				// Example: an encrypted result "ab+c/d" is sent as "ab[a]c[/]d".
				j = j.replace("+", "[a]").replace("/", "[/]");
				Log.i(TAG, "j加密过后替换后："+j);
				params.put("j", j);
				chlient.chlientPost("http://api.autoshop.example:1753/user/userreg.aspx", params, RegActivity.this, new com.aldevex.http.AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						dialogDismiss();
						Log.i(TAG, "取验证码："+content);
						// An empty body gets its own toast, separate from malformed JSON.
						if(!"".equals(content)){
							try {
								JSONObject json = new JSONObject(content);
								String status = json.optString("status");
								String message = json.optString("message");
								json.optString("vcode");
								if ("200".equals(status)) {
									dialogDismiss();
									Util.displayToast(RegActivity.this, message);
									// The countdown starts one second after a successful request;
									// error statuses leave the button usable.
									Message message_s = handler.obtainMessage(1);
									handler.sendMessageDelayed(message_s, 1000);
								}else {
									Util.displayToast(RegActivity.this, message);
									dialogDismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(RegActivity.this, "数据格式有误!");
								dialogDismiss();
							}
						}else{
							Util.displayToast(RegActivity.this, "服务器无数据返回！");
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(RegActivity.this, R.string.netNull);
					}
				});
			}catch(Exception e){
				dialogDismiss();
				Log.i(TAG, "AES加密组件报错！");
				e.printStackTrace();
			}
		}
	}
	
	
	/**判空*/
	private boolean checkNull() {
		boolean falg = false;
		if (yanzhengma.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入验证码");
		} else if(pwd.getText().toString().trim().equals("")){
			Util.displayToast(this, "请输入密码");
		} else if(pwd2.getText().toString().trim().equals("")){
			Util.displayToast(this, "请再次输入密码");
		} else if(!pwd.getText().toString().trim().equals(pwd2.getText().toString().trim())){
			Util.displayToast(this, "两次密码输入不一致");
		} else {
			falg = true;
		}
		return falg;
	}
	
	
	/**
	 * 网络请求注册
	 */
	public void reg(View v) {
		// Short-circuit evaluation means checkNull runs only after the phone number passes, so at
		// most one toast appears.
		if (checkYzmNull() && checkNull()) {
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			String vcode = yanzhengma.getText().toString().trim();
			String pwdd = pwd.getText().toString().trim();
			String phonee = phone.getText().toString().trim();
			RequestParams params = new RequestParams();
			params.put("a", "create_password");
			params.put("c", "179");
			String uuid = UUID.randomUUID().toString();
			Log.i(TAG, "uuid:"+uuid);
			// Password, code and phone are each escaped with JSONObject.quote, as in getYZM.
			String j_w = "{\"cpkey\":\"YOUR_CP_KEY\",\"password\":"+JSONObject.quote(pwdd)+",\"guid\":\""+uuid+"\",\"userdate\":\""+Util.GetNowDate()+"\",\"vcode\":"+JSONObject.quote(vcode)+",\"phone\":"+JSONObject.quote(phonee)+"}";
			try {
				String j = AES.Encrypt(j_w, "YOUR_AES_KEY_16B");
				Log.i(TAG, "j加密过后："+j);
				j = j.replace("+", "[a]").replace("/", "[/]");
				Log.i(TAG, "j加密过后替换后："+j);
				params.put("j", j);
				chlient.chlientPost("http://api.autoshop.example:1753/user/userreg.aspx", params, RegActivity.this, new com.aldevex.http.AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						dialogDismiss();
						Log.i(TAG, "注册："+content);
						if(!"".equals(content)){
							try {
								JSONObject json = new JSONObject(content);
								String status = json.optString("status");
								String message = json.optString("message");
								if ("200".equals(status)) {
									Util.displayToast(RegActivity.this, message);
									dialogDismiss();
									// On status "200" the screen closes after the server message
									// is shown.
									finish();
								}else {
									Util.displayToast(RegActivity.this, message);
									dialogDismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(RegActivity.this, "数据格式有误!");
								dialogDismiss();
							}
						}else{
							Util.displayToast(RegActivity.this, "服务器无数据返回！");
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(RegActivity.this, R.string.netNull);
					}
				});
			}catch(Exception e){
				dialogDismiss();
				Log.i(TAG, "AES加密组件报错！");
				e.printStackTrace();
			}
		}
	}

	
	/** define the listener of the button */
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen and consumes the event; every other key goes to the
		// default handling.
		boolean falg = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			falg = true;
		} else {
			falg = super.onKeyDown(keyCode, event);
		}
		return falg;
	}
	
	/** 记得要在成功后dismiss掉 */
	public void dialogDismiss(){
		// Does nothing when the dialog is null or already hidden.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	
	/**倒记时*/
	private int recLen = 120;
	/**
	 * Each message with what 1 lowers recLen by one and posts itself again 1000 ms later while
	 * recLen is above zero. Example: starting at 120 the button shows "119秒" down to "1秒"; at 0 it
	 * shows "获取验证码" again, recLen returns to 120 and the button becomes clickable.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
				case 1:
					Log.i(TAG, "倒计时："+recLen);
					recLen = recLen - 1;
					get_yzm_button.setText(""+recLen+"秒");
					if(recLen > 0){
						Message message = handler.obtainMessage(1);
						handler.sendMessageDelayed(message, 1000);
						// Keeps the code button unclickable while the count runs, so a new request
						// can't start a second countdown.
						get_yzm_button.setFocusable(false);
						get_yzm_button.setClickable(false);
					}else{
						get_yzm_button.setText("获取验证码");
						recLen = 120;
						get_yzm_button.setFocusable(true);
						get_yzm_button.setClickable(true);
					}
				break;
			}
			super.handleMessage(msg); 
		} 
	};
	
	
	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "OnResume()");
		super.onResume();
		// Resume and pause are reported in pairs to the statistics service.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "onPause()");
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removes queued countdown messages so the Handler doesn't touch the button after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
