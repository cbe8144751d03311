/*
 * Lets the user change either the login password or the payment password from one form. The two
 * tab handlers set `flag`, and `define` validates the fields with `checkNull` before calling
 * `loginPwd` or `payPwd`. Both requests build the same JSON body with a fresh guid and the current
 * date, encrypt it with AES, rewrite '+' and '/', and post it as parameter "j" to different
 * endpoints. Status 200 finishes with result code 2 (login) or 5 (pay). Status 405 opens
 * LoginActivity with request code 1 or 2, and onActivityResult reruns the matching request when
 * login returns result code 1.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class UpdatePwdActivity extends Activity{
	private static final String TAG = "UpdatePwdActivity";
	// top标题栏
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	
	private EditText oldpwd;
	private EditText pwd1;
	private EditText pwd2;
	private Button login;
	private Button pay;
	private TextView tv_wjmm;
	/**
	 * Loading dialog of the most recent request; each loginPwd or payPwd call replaces it, so
	 * dialogDismiss only ever closes the newest one.
	 */
	private Dialog dialog = null;
	/**
	 * True sends the login-password request and false the payment-password one; it starts true, so
	 * login mode is the default until payClick runs.
	 */
	boolean flag = true;
	
	/**
	 * 页面标题栏监听
	 */
	private OnClickListener clickListener = new OnClickListener() {
		// Only the title bar's back button is handled; it closes the screen without setting a
		// result.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_pwd);
		initView();
	}

	protected void initView(){
		top_panel = (View) findViewById(R.id.update_pwd_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("修改密码");
		
		oldpwd = (EditText) findViewById(R.id.update_pwd_old_pwd);
		pwd1 = (EditText) findViewById(R.id.update_pwd_pwd1);
		pwd2 = (EditText) findViewById(R.id.update_pwd_pwd2);
		login = (Button) findViewById(R.id.update_pwd_login_pwd);
		pay = (Button) findViewById(R.id.update_pwd_pay_pwd);
		tv_wjmm = (TextView) findViewById(R.id.update_pwd_tv_wjmm);
		// LinkMovementMethod makes link spans in this text clickable, and the underline flag plus
		// blue colour make the text look like a link.
		tv_wjmm.setMovementMethod(LinkMovementMethod.getInstance());  
		tv_wjmm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_wjmm.setTextColor(Color.BLUE);
	}
	
	/**
	 * Checks run in order and only the first failure shows a toast, so an empty old password with
	 * mismatched new ones reports only the missing old password. It returns true only when all
	 * three fields are non-blank after trimming and the two new entries match after trimming, so
	 * "abc " and "abc" count as equal; the requests also send the trimmed values.
	 */
	public boolean checkNull(){
		if(oldpwd.getText().toString().trim().equals("")){
			Util.displayToast(this, "请输入旧密码");
		}else if(pwd1.getText().toString().trim().equals("")){
			Util.displayToast(this, "请输入密码");
		}else if(pwd2.getText().toString().trim().equals("")){
			Util.displayToast(this, "请再次输入密码");
		}else if(!pwd1.getText().toString().trim().equals(pwd2.getText().toString().trim())){
			Util.displayToast(this, "两次输入的密码不一致");
		}else{
			return true;
		}
		return false;
	}
	
	public void wjmmClick(View view){
		Intent intent = new Intent(this, FindPwdActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Switches to login mode by swapping the two buttons' backgrounds and text colours, with
	 * titlebar_bg_nor_2 and lanse marking the selected tab; payClick is the mirror image. Field
	 * contents are left as they are.
	 */
	public void loginClick(View v){
		flag = true;
		login.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		pay.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		login.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		pay.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
	}
	
	public void payClick(View v){
		flag = false;
		login.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		pay.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		login.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		pay.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
	}
	
	/**
	 * Nothing is sent when validation fails, and `flag` alone picks the endpoint.
	 */
	public void define(View v){
		if(checkNull()){
			if(flag){
				loginPwd();
			}else{
				payPwd();
			}
		}
	}
	
	public void loginPwd(){
		// The dialog is shown before the request; the success, error and failure paths close it
		// through dialogDismiss, but the 405 branch does not.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		final String oldPwdd = oldpwd.getText().toString().trim();
		final String pwdd = pwd1.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("a", "change_password");
		params.put("c", "179");
		// A new random UUID is made on every call, so a retry after logging in carries a different
		// guid.
		String uuid = UUID.randomUUID().toString();   
    	Log.i(TAG, "uuid:" + uuid);
		// JSONObject.quote escapes each password and wraps it in quotes, so quotes or backslashes
		// typed by the user keep the body valid JSON. "password" carries the old password and
		// "password_1" carries the new one.
		String j = "{\"cpkey\":\"123456\",\"guid\":\"" + uuid + "\"," + 
				"\"userdate\":\"" + Util.GetNowDate() + "\"," +
				"\"password\":" + JSONObject.quote(oldPwdd) + "," + 
				"\"password_1\":" + JSONObject.quote(pwdd) + "}";
		try {
			// An exception thrown by encryption or while starting the post is caught at the end of
			// this method, which logs it and closes the dialog.
			String temp = AES.Encrypt(j, "YOUR_AES_KEY");
			Log.i(TAG, "j加密过后：" + temp);
			// '+' becomes "[a]" and '/' becomes "[/]", so "ab+c/d" is sent as "ab[a]c[/]d".
			// Because "[a]" contains no '/', the second replacement does not touch the first one's
			// output.
			temp = temp.replace("+", "[a]").replace("/", "[/]");
			Log.i(TAG, "j加密过后替换后：" + temp);
			params.put("j", temp);
			chlient.chlientPost("http://api.carservice.example/user/userreg.aspx",
					params, this, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String t) {
							dialogDismiss();
							Log.i(TAG, "修改登录密码：" + t);
							// optString gives "" for a missing key, so a reply without a status
							// goes to the last branch and toasts whatever message it has, possibly
							// an empty one.
							if (!"".equals(t)) {
								JSONObject json;
								try {
									json = new JSONObject(t);
									String status = json.optString("status");
									String message = json.optString("message");
									if ("200".equals(status)) {
										Util.displayToast(UpdatePwdActivity.this, message);
										dialogDismiss();
										// After a login-password change, the stored login data and
										// the cookie preferences are wiped so the old session is
										// not reused, and result code 2 tells the caller.
										clearUserInfo();
										SharedPreferences cookiePrefs = getSharedPreferences("CookiePrefsFile", MODE_PRIVATE);  
										Editor cookieEditor = cookiePrefs.edit();  
										cookieEditor.clear();  
										cookieEditor.commit();  
										
										UpdatePwdActivity.this.setResult(2, null);
										UpdatePwdActivity.this.finish();
									} else if ("405".equals(status)) {
										Intent intent = new Intent(
												UpdatePwdActivity.this,
												LoginActivity.class);
										UpdatePwdActivity.this.startActivityForResult(
												intent, 1);
									} else {
										Util.displayToast(UpdatePwdActivity.this, message);
										dialogDismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Util.displayToast(UpdatePwdActivity.this,
											"数据格式有误!");
									dialogDismiss();
								}
							} else {
								Util.displayToast(UpdatePwdActivity.this,
										"服务器无数据返回!");
								dialogDismiss();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							Log.e(TAG, "服务器连接失败!"
									+ error.toString() + "###" + content);
							Util.displayToast(UpdatePwdActivity.this, R.string.netNull);
							dialogDismiss();
						}

					});
		} catch (Exception e1) {
			Log.i(TAG, "AES加密组件报错！");
			e1.printStackTrace();
			dialogDismiss();
		}
		
	}
	
	/**
	 * Builds and encrypts the same body as loginPwd but posts it to the purse endpoint. On success
	 * it keeps the stored login data and cookies and returns result code 5, and a 405 reply opens
	 * LoginActivity with request code 2.
	 */
	public void payPwd(){
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		final String oldPwdd = oldpwd.getText().toString().trim();
		final String pwdd = pwd1.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("a", "change_password");
		params.put("c", "179");
		String uuid = UUID.randomUUID().toString();   
    	Log.i(TAG, "uuid:" + uuid);
		String j = "{\"cpkey\":\"123456\",\"guid\":\"" + uuid + "\"," + 
				"\"userdate\":\"" + Util.GetNowDate() + "\"," +
				"\"password\":" + JSONObject.quote(oldPwdd) + "," + 
				"\"password_1\":" + JSONObject.quote(pwdd) + "}";
		try {
			String temp = AES.Encrypt(j, "YOUR_AES_KEY");
			Log.i(TAG, "j加密过后：" + temp);
			temp = temp.replace("+", "[a]").replace("/", "[/]");
			Log.i(TAG, "j加密过后替换后：" + temp);
			params.put("j", temp);
			chlient.chlientPost("http://api.carservice.example/user_purse/user_purse.aspx",
					params, this, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String t) {
							Log.i(TAG, "修改支付密码：" + t);
							if (!"".equals(t)) {
								JSONObject json;
								try {
									json = new JSONObject(t);
									String status = json.optString("status");
									String message = json.optString("message");
									if ("200".equals(status)) {
										Util.displayToast(UpdatePwdActivity.this, message);
										dialogDismiss();
										UpdatePwdActivity.this.setResult(5, null);
										UpdatePwdActivity.this.finish();
									} else if ("405".equals(status)) {
										Intent intent = new Intent(
												UpdatePwdActivity.this,
												LoginActivity.class);
										UpdatePwdActivity.this.startActivityForResult(
												intent, 2);
									} else {
										Util.displayToast(UpdatePwdActivity.this, message);
										dialogDismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Util.displayToast(UpdatePwdActivity.this,
											"数据格式有误!");
									dialogDismiss();
								}
							} else {
								Util.displayToast(UpdatePwdActivity.this,
										"服务器无数据返回!");
								dialogDismiss();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							Log.e(TAG, "服务器连接失败!"
									+ error.toString() + "###" + content);
							Util.displayToast(UpdatePwdActivity.this, R.string.netNull);
							dialogDismiss();
						}

					});
		} catch (Exception e1) {
			Log.i(TAG, "AES加密组件报错！");
			e1.printStackTrace();
			dialogDismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// A retry reads the three fields again and builds a new guid and date. Any other request
		// and result pair is ignored.
		if(1 == requestCode && 1 == resultCode){
			loginPwd();
		}else if(2 == requestCode && 1 == resultCode){
			payPwd();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing here without setResult gives the caller RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Does nothing when no dialog exists or it is already hidden, so repeated calls from several
	 * paths are harmless.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Blanks "loginsuccessinfo" and "pwd" in the private "login" preferences but keeps other keys
	 * such as the phone and userid; commit writes synchronously.
	 */
	public void clearUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", 0);
		Editor editor = pres.edit();
		editor.putString("loginsuccessinfo", "");
		editor.putString("pwd", "");
		editor.commit();
	}
}
