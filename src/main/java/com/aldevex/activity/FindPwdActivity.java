/*
 * Lets a user reset either the login password or the payment password by phone, with the flag
 * field choosing which pair of requests runs. findPwdGetYZM validates the phone number and asks
 * the server for an SMS code; define then validates the code and both password fields and submits
 * the reset. Every request builds a JSON string, AES-encrypts it, escapes it and posts it
 * asynchronously behind a loading dialog that dialogDismiss closes. A status of 405 opens
 * LoginActivity, and onActivityResult reruns the matching request when that screen returns result
 * 1. After a code is sent, the handler runs a 120-second countdown on the get-code button; clearEd
 * and onDestroy cancel it.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AES;
import com.aldevex.utils.Util;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends Activity {
	
	private static final String TAG="FindPwdActivity";
	
	//控件
	private View top_panel;
	private Button left_button;//左上角按钮（返回）
	private Button right_button;//右上角按钮
	private TextView top_title;//头部标题
	private EditText phone;//注册手机号
	private EditText yanzhengma;//验证码
	private EditText pwd;//密码
	private EditText pwd2;//确认密码
	public String mobile = "";//手机号
	private Button get_yzm_button;//点击获取验证码
	
	private Button login,pay;
	//进度条
	private Dialog dialog = null;
	/**
	 * Seconds left on the get-code countdown. The handler decrements it on each tick and resets it
	 * to 120 when it runs out, and clearEd also resets it.
	 */
	private int recLen =120;//计时时间
	/**
	 * true selects the login-password requests (getyzm, findpwd) and false the payment-password
	 * ones (getPayyzm, findPaypwd). It starts true, and only loginClick and payClick change it.
	 */
	boolean flag = true;//登陆支付密码标志位
	
	/**
	 * 验证码倒计时：每秒刷新按钮文字，结束后恢复按钮
	 */
	final Handler handler = new Handler(){
		 @Override
		    public void handleMessage(Message msg) {
		         // Message 1 is one countdown tick, and each tick reposts itself one second later
		         // while recLen is still positive, so the chain stops by itself. Traced: the first
		         // tick turns 120 into 119 and shows "119秒". When recLen goes from 1 to 0, the
		         // "0秒" text is at once replaced by the default label, the button is enabled again
		         // and recLen goes back to 120.
		         switch (msg.what) {
		         case 1:
		        	Log.i(TAG, "倒计时："+recLen);
		        	recLen--;
		        	get_yzm_button.setText((recLen)+"秒");
		        	if (recLen>0) {
		        		Message message=handler.obtainMessage(1);
		        		handler.sendMessageDelayed(message, 1000);
		        		// Disabling is repeated on every tick that keeps counting, so the button
		        		// stays locked until the final tick re-enables it.
		        		get_yzm_button.setFocusable(false);
						get_yzm_button.setClickable(false);
					}else {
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_pwd);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Drops any pending tick so the handler does not keep updating the button after the
		// activity is destroyed.
		handler.removeMessages(1);
		super.onDestroy();
	}
	
	/**
	 * 初始化控件
	 */
	protected void initView(){
		// The title bar is a nested panel, so its buttons and title are looked up inside top_panel
		// rather than in the whole layout.
		top_panel= findViewById(R.id.find_pwd_panel_top);
		left_button=(Button)top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button=(Button)top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title=(TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("找回密码");
		
		phone=(EditText) findViewById(R.id.find_pwd_et_phone);
		yanzhengma=(EditText) findViewById(R.id.find_pwd_et_yanzhengma);
		pwd=(EditText) findViewById(R.id.find_pwd_et_pwd);
		pwd2=(EditText) findViewById(R.id.find_pwd_et_pwd2);
		get_yzm_button=(Button)findViewById(R.id.find_pwd_btn_getYzm);
		
		login=(Button)findViewById(R.id.find_pwd_login_pwd);
		pay=(Button)findViewById(R.id.find_pwd_pay_pwd);
	}
	
	
	/**
	 * Switches to login-password mode, swaps the two tab backgrounds and text colors, and clears
	 * all inputs and any running countdown.
	 */
	public void loginClick(View v){
		flag = true;
		login.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		pay.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		login.setTextColor(this.getBaseContext().getResources().getColor(R.color.lanse));
		pay.setTextColor(this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		clearEd();
	}
	/**
	 * Switches to payment-password mode with the reverse styling; unlike loginClick, it leaves the
	 * typed fields and the countdown as they are.
	 */
	public void payClick(View v){
		flag = false;
		login.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		pay.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		login.setTextColor(this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		pay.setTextColor(this.getBaseContext().getResources().getColor(R.color.lanse));
		
		
		
	}
	
	public void clearEd(){
		phone.setText("");
		yanzhengma.setText("");
		pwd.setText("");
		pwd2.setText("");
		// Removing the pending tick before resetting recLen keeps a queued tick from overwriting
		// the restored label and re-locking the button.
		handler.removeMessages(1);
		get_yzm_button.setText("获取验证码");
		recLen = 120;
		get_yzm_button.setFocusable(true);
		get_yzm_button.setClickable(true);
	}
	
	/**
	 * 手机验证码：校验
	 * @return
	 */
	private boolean checkYzmNull(){
		// This local flag shadows the mode field of the same name and only holds the validation
		// result.
		boolean flag=false;
		if (phone.getText().toString().trim().equals("")){
			Util.displayToast(this, "请输入手机号码！");
		}else if (!"1".equals(phone.getText().toString().trim().substring(0, 1))){
			Util.displayToast(this, "请输入正确的手机号段！");
		}else if (phone.getText().toString().trim().length()!=11){
			Util.displayToast(this, "手机号码格式错误，请重新输入！");
		}else{
			flag=true;
		}
		return  flag;
	}
	
	 //获取验证码 
	 public void findPwdGetYZM(View v){
		 // Exactly one code request is sent per tap, chosen by the mode flag once the phone number
		 // passes validation.
		 if(checkYzmNull()){
			 if(flag){
				 getyzm();
			 }else{
				 getPayyzm();
			 }
		 }
	 }	
	
	//获取验证码  
	 public void getyzm(){
		// 提示
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		mobile = phone.getText().toString().trim();
		RequestParams params=new RequestParams();		
		params.put("a", "userreg_find_lost_sms");
		params.put("c","179");	
		// A fresh random UUID goes into each payload as guid, so every request carries a different
		// identifier.
		String uuid = UUID.randomUUID().toString();
		Log.i(TAG, "uuid:"+uuid);
		//拼json串
		String j = "{\"cpkey\":\"123456\"" +
				",\"phone\":"+JSONObject.quote(mobile) +
				",\"guid\":\""+uuid+"\"" +
				",\"userdate\":\""+Util.GetNowDate()+"\"}";
		// JSONObject.quote escapes the typed phone text, so quotes or backslashes in it cannot
		// break the JSON structure; the guid and date are inserted between literal quotes because
		// code produces them rather than the user.
		Log.i(TAG, "j未加密："+j);
		try {
			String s =	AES.Encrypt(j, "YOUR_AES_KEY_16B");//加密，使用自己的秘钥
			Log.i(TAG, "j加密过后："+s);
			// Each '+' in the encrypted text becomes "[a]" and each '/' becomes "[/]", so neither
			// character is sent literally in the j parameter.
			s = s.replace("+", "[a]").replace("/", "[/]");
			Log.i(TAG, "j加密过后替换后："+s);
			params.put("j", s);
			
			// The post is asynchronous: this method returns at once, and the loading dialog stays
			// up until one of the callbacks below closes it.
			chlient.chlientPost("http://api.service.example/user/userreg.aspx", params, this, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String s) {
					dialogDismiss();
					Log.i(TAG, "取验证码："+s);
					if (!"".equals(s)) {// 如果返回有数据
						try {
							JSONObject jsonobject = new JSONObject(s);
							String status = jsonobject.optString("status");/* 返回状态 */
							String vcode= jsonobject.optString("vcode");//返回验证码
							String message = jsonobject.optString("message");/* 提示信息 */
							// Status 200 shows the server message and starts the countdown, with
							// the first tick one second later.
							if ("200".equals(status)) {
								dialogDismiss();
								// 显示消息提示
								Util.displayToast(FindPwdActivity.this, message);
						        Message messagee=handler.obtainMessage(1);
						        handler.sendMessageDelayed(messagee, 1000);
							}else if("405".equals(status)){
								Util.displayToast(FindPwdActivity.this, message);
								Intent intent=new Intent(FindPwdActivity.this,LoginActivity.class);
								startActivityForResult(intent, 100);
							}else {
								Util.displayToast(FindPwdActivity.this, message);
								dialogDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 显示消息提示
							Util.displayToast(FindPwdActivity.this,"数据格式有误!");
							dialogDismiss();
						}
					} else {
						// 显示消息提示
						Util.displayToast(FindPwdActivity.this,"服务器无数据返回！");
						dialogDismiss();
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
							+ content);
					Util.displayToast(FindPwdActivity.this, R.string.netNull);

				}
			});
		} catch (Exception e1) {
			// Reached if encryption or request setup throws. The dialog is closed and nothing is
			// sent; the error is only logged, with no toast.
			dialogDismiss();
			Log.i(TAG, "AES加密组件报错！");
			e1.printStackTrace();
		}
		
	 
	}	 
	 
	//获取支付密码验证码  
	 public void getPayyzm(){
		// 提示
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		// Same flow as getyzm, but against the purse endpoint with action
		// user_purse_find_lost_sms. Its payload holds only cpkey, guid and userdate, and a 405
		// uses request code 500.
		dialog.show();
		mobile = phone.getText().toString().trim();
		RequestParams params=new RequestParams();		
		params.put("a", "user_purse_find_lost_sms");
		params.put("c","179");	
		String uuid = UUID.randomUUID().toString();
		Log.i(TAG, "uuid:"+uuid);
		//拼json串
		String j = "{\"cpkey\":\"123456\"" +
				",\"guid\":\""+uuid+"\"" +
				",\"userdate\":\""+Util.GetNowDate()+"\"}";
		Log.i(TAG, "j未加密："+j);
		try {
			String s =	AES.Encrypt(j, "YOUR_AES_KEY_16B");//加密，使用自己的秘钥
			Log.i(TAG, "j加密过后："+s);
			s = s.replace("+", "[a]").replace("/", "[/]");
			Log.i(TAG, "j加密过后替换后："+s);
			params.put("j", s);
			
			chlient.chlientPost("http://api.service.example/user_purse/user_purse.aspx", params, this, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String s) {
					dialogDismiss();
					Log.i(TAG, "取验证码："+s);
					if (!"".equals(s)) {// 如果返回有数据
						try {
							JSONObject jsonobject = new JSONObject(s);
							String status = jsonobject.optString("status");/* 返回状态 */
							String vcode= jsonobject.optString("vcode");//返回验证码
							String message = jsonobject.optString("message");/* 提示信息 */
							if ("200".equals(status)) {
								dialogDismiss();
								// 显示消息提示
								Util.displayToast(FindPwdActivity.this, message);
						        Message messagee=handler.obtainMessage(1);
						        handler.sendMessageDelayed(messagee, 1000);
							}else if("405".equals(status)){
								Util.displayToast(FindPwdActivity.this, message);
								Intent intent=new Intent(FindPwdActivity.this,LoginActivity.class);
								startActivityForResult(intent, 500);
							}else {
								Util.displayToast(FindPwdActivity.this, message);
								dialogDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 显示消息提示
							Util.displayToast(FindPwdActivity.this,"数据格式有误!");
							dialogDismiss();
						}
					} else {
						// 显示消息提示
						Util.displayToast(FindPwdActivity.this,"服务器无数据返回！");
						dialogDismiss();
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
							+ content);
					Util.displayToast(FindPwdActivity.this, R.string.netNull);

				}
			});
		} catch (Exception e1) {
			dialogDismiss();
			Log.i(TAG, "AES加密组件报错！");
			e1.printStackTrace();
		}
		
	 
	}	 
	 
	/**
	 * 校验控件是否为空
	 * @return boolean
	 */
	private boolean checkNull(){
		// Checks run in order and stop at the first failure, so one toast names the first problem.
		// Passwords are compared after trimming, so "abc " and "abc" count as equal.
		boolean flag=false;
	    if (yanzhengma.getText().toString().trim().equals("")){
	    	Util.displayToast(this, "请输入验证码");
	    }else if (pwd.getText().toString().trim().equals("")){
	    	Util.displayToast(this, "请输入新的密码");
	    }else if (pwd2.getText().toString().trim().equals("")){
	    	Util.displayToast(this, "请再次输入新的密码");
	    }else if(!pwd.getText().toString().trim().equals(pwd2.getText().toString().trim())){
	    	Util.displayToast(this, "两次密码输入不一致");
	    }else{
	    	flag=true;
	    }
		return flag;
	}
	
	//确定
	public void define(View v){
		// The phone checks run before the code and password checks, and && skips the second group
		// if the first fails, so at most one toast appears.
		if (checkYzmNull() && checkNull() ){
			if(flag){
				findpwd();
			}else{
				findPaypwd();
				
			}
		}
	}
	
	/**
	 * 登陆密码，找回密码   
	 */
	 public void findpwd(){
		// 提示
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		// Sends the phone number, code and new login password in one encrypted payload with action
		// lost_password.
		dialog.show();
		String vcode = yanzhengma.getText().toString().trim();
		String pwdd = pwd.getText().toString().trim();
		String phonee = phone.getText().toString().trim();
		
		RequestParams params=new RequestParams();		
		params.put("a", "lost_password");
		params.put("c","179");	
		String uuid = UUID.randomUUID().toString();
		Log.i(TAG, "uuid:"+uuid);
		//拼json串
		String j = "{" +
					"\"cpkey\":\"123456\"" +
					",\"password\":"+JSONObject.quote(pwdd) +
					",\"guid\":\""+uuid+"\"" +
					",\"userdate\":\""+Util.GetNowDate()+"\"" +
					",\"vcode\":"+JSONObject.quote(vcode) +
					",\"phone\":"+JSONObject.quote(phonee)+"}";
		// Encryption or setup failures are handled as in the code requests: the dialog is closed
		// and the error is only logged.
		try {
			String s =	AES.Encrypt(j, "YOUR_AES_KEY_16B");//加密，使用自己的秘钥
			Log.i(TAG, "j加密过后："+s);
			s = s.replace("+", "[a]").replace("/", "[/]");
			Log.i(TAG, "j加密过后替换后："+s);
			params.put("j", s);
			
			chlient.chlientPost("http://api.service.example/user/userreg.aspx", params, this, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String s) {
					dialogDismiss();
					Log.i(TAG, "第二步找回密码："+s);
					if (!"".equals(s)) {// 如果返回有数据
						try {
							JSONObject jsonobject = new JSONObject(s);
							String status = jsonobject.optString("status");/* 返回状态 */
							String message = jsonobject.optString("message");/* 提示信息 */
							if ("200".equals(status)) {
								Util.displayToast(FindPwdActivity.this, "登陆密码找回成功！");
								dialogDismiss();
								// After the login password changes, the saved login info and
								// password are blanked so the old stored credentials are not
								// reused; result 1 is then returned to the caller.
								clearUserInfo();
								setResult(1, null);
								finish();
							}else if("405".equals(status)){
								// A 405 goes to login with request code 200, so the reset is
								// resent after a successful login.
								Util.displayToast(FindPwdActivity.this, message);
								Intent intent=new Intent(FindPwdActivity.this,LoginActivity.class);
								startActivityForResult(intent, 200);
							}else {
								Util.displayToast(FindPwdActivity.this, message);
								dialogDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 显示消息提示
							Util.displayToast(FindPwdActivity.this,"数据格式有误!");
							dialogDismiss();
						}
					} else {
						// 显示消息提示
						Util.displayToast(FindPwdActivity.this,"服务器无数据返回！");
						dialogDismiss();
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
							+ content);
					Util.displayToast(FindPwdActivity.this, "服务器连接失败!");

				}
			});
		} catch (Exception e1) {
			dialogDismiss();
			Log.i(TAG, "AES加密组件报错！");
			e1.printStackTrace();
		}
		
	} 
	
	
	/**
	 * 支付密码，找回密码
	 */
	 public void findPaypwd(){
		// 提示
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		// Same payload and action as findpwd, but posted to the purse endpoint. Success returns
		// result 1 without clearing the saved login data, and a 405 uses request code 600.
		dialog.show();
		String vcode = yanzhengma.getText().toString().trim();
		String pwdd = pwd.getText().toString().trim();
		String phonee = phone.getText().toString().trim();
		
		RequestParams params=new RequestParams();		
		params.put("a", "lost_password");
		params.put("c","179");	
		String uuid = UUID.randomUUID().toString();
		Log.i(TAG, "uuid:"+uuid);
		//拼json串
		String j = "{" +
					"\"cpkey\":\"123456\"" +
					",\"password\":"+JSONObject.quote(pwdd) +
					",\"guid\":\""+uuid+"\"" +
					",\"userdate\":\""+Util.GetNowDate()+"\"" +
					",\"vcode\":"+JSONObject.quote(vcode) +
					",\"phone\":"+JSONObject.quote(phonee)+"}";
		try {
			String s =	AES.Encrypt(j, "YOUR_AES_KEY_16B");//加密，使用自己的秘钥
			Log.i(TAG, "j加密过后："+s);
			s = s.replace("+", "[a]").replace("/", "[/]");
			Log.i(TAG, "j加密过后替换后："+s);
			params.put("j", s);
			
			chlient.chlientPost("http://api.service.example/user_purse/user_purse.aspx", params, this, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String s) {
					dialogDismiss();
					Log.i(TAG, "第二步找回密码："+s);
					if (!"".equals(s)) {// 如果返回有数据
						try {
							JSONObject jsonobject = new JSONObject(s);
							String status = jsonobject.optString("status");/* 返回状态 */
							String message = jsonobject.optString("message");/* 提示信息 */
							if ("200".equals(status)) {
								Util.displayToast(FindPwdActivity.this, "支付密码找回成功！");
								dialogDismiss();
								setResult(1, null);
								finish();
							}else if("405".equals(status)){
								Util.displayToast(FindPwdActivity.this, message);
								Intent intent=new Intent(FindPwdActivity.this,LoginActivity.class);
								startActivityForResult(intent, 600);
							}else {
								Util.displayToast(FindPwdActivity.this, message);
								dialogDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 显示消息提示
							Util.displayToast(FindPwdActivity.this,"数据格式有误!");
							dialogDismiss();
						}
					} else {
						// 显示消息提示
						Util.displayToast(FindPwdActivity.this,"服务器无数据返回！");
						dialogDismiss();
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
							+ content);
					Util.displayToast(FindPwdActivity.this, "服务器连接失败!");

				}
			});
		} catch (Exception e1) {
			dialogDismiss();
			Log.i(TAG, "AES加密组件报错！");
			e1.printStackTrace();
		}
		
	} 
	 
	
	
	
	
	// 返回结果
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
			//登陆成功后重试之前的请求
			if(100 == requestCode && 1 == resultCode){
				// Each request code maps back to the request that got a 405: 100 to getyzm, 200 to
				// findpwd, 500 to getPayyzm and 600 to findPaypwd. Any result other than 1 retries
				// nothing, and retries re-read the current field contents.
				getyzm();
			}else if(200 == requestCode && 1 == resultCode){
				findpwd();
			}else if(500 == requestCode && 1 == resultCode){
				getPayyzm();
			}else if(600 == requestCode && 1 == resultCode){
				findPaypwd();
			}
			
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back closes the screen without calling setResult, so the caller receives the default
			// cancelled result rather than 1.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				FindPwdActivity.this.finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	
	/**
	 * 关闭提示
	 */
	public void dialogDismiss(){
		// Callbacks call this more than once per response; the null and isShowing checks make
		// repeat calls harmless.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	
	/**
	 * 清除个人信息
	 */
	public void clearUserInfo(){
		SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
		SharedPreferences.Editor editor = pres.edit();
		editor.putString("loginsuccessinfo", "");
		editor.putString("pwd", "");
		// commit writes synchronously, so the blanked values are stored before findpwd calls
		// finish.
		editor.commit();
	}
	

	
	//初始化监听
	private View.OnClickListener clickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Only the top-left button uses this listener, and it closes the screen just as the
			// back key does.
			switch (v.getId()) {
			case R.id.btn_top_left:
				FindPwdActivity.this.finish();
				break;
			}

		}
	};

}
