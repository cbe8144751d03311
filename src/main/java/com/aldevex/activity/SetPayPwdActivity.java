/*
 * Resets the payment password in two server calls: one requests an SMS code for a validated phone
 * number and the other submits the code with a new password. Each call builds a JSON payload by
 * hand, AES-encrypts it, rewrites "+" and "/" in the result, and posts it as parameter "j" along
 * with the action name "a" and a fixed "c". One loading dialog field is shared by both calls; it
 * is shown before each post and dismissed on every callback and failure path. The first call puts
 * the returned code into the code field, and the second call closes the screen when the server
 * answers status "200".
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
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

/**
 * 设置支付密码
 */
public class SetPayPwdActivity extends Activity {
	private static final String TAG = "SetPayPwdActivity";

	/** 顶部布局 */
	private View top_panel;
	/** 顶部左侧按钮 */
	private Button left_button;
	/** 顶部右侧按钮 */
	private Button right_button;
	/** 标题 */
	private TextView top_title;
	/** 电话 */
	private EditText phone;
	/** 验证码 */
	private EditText yanzhengma;
	/** 密码 */
	private EditText pwd;
	/** 密码2 */
	private EditText pwd2;

	/**
	 * Set to the trimmed phone number by getYZM; drfine reads the phone field again instead of
	 * using this value.
	 */
	public String mobile = "";
	
	/**
	 * Replaced with a new loading dialog for each request; dialogDismiss closes whichever one is
	 * current.
	 */
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_pay_pwd);

		// 初始化视图
		initView();
	}
	

	protected void initView() {

		top_panel = (View) findViewById(R.id.set_pay_pwd_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("找回支付密码");

		phone = (EditText) findViewById(R.id.set_pay_pwd_et_phone);
		yanzhengma = (EditText) findViewById(R.id.set_pay_pwd_et_yanzhengma);
		pwd = (EditText) findViewById(R.id.set_pay_pwd_et_pwd);
		pwd2 = (EditText) findViewById(R.id.set_pay_pwd_et_pwd2);

	}

	/** 顶部导航栏点击监听器 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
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
	 * Checks run in order, so only the first failure is toasted: empty input, then a first
	 * character other than '1', then a length other than 11. For example "2381234567" fails the
	 * prefix check and "138123" fails the length check. substring(0, 1) cannot fail because empty
	 * input is rejected first, and digits are not checked.
	 */
	private boolean checkYzmNull(){
		boolean mark=false;
		if (phone.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入电话号码！");
		} else if (!"1".equals(phone.getText().toString().trim().substring(0, 1))) {
			Util.displayToast(this, "请输入正确的电话号段！");
		} else if (phone.getText().toString().trim().length() != 11) {
			Util.displayToast(this, "请输入正确的电话号码！");
		} else {
			mark=true;
		}
		return mark;
	}
	
	/** 获取验证码 */
	public void getYZM(View v) {
		if(checkYzmNull()){
			// The dialog is shown before the request and is dismissed in onSuccess, onFailure, or
			// the catch below.
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			mobile = phone.getText().toString().trim();

			RequestParams params = new RequestParams();
			// "a" names the server action and "c" is always sent as 179.
			params.put("a", "user_purse_find_lost_sms");
			params.put("c", "179");

			String uuid = UUID.randomUUID().toString();
			Log.i(TAG, "uuid:" + uuid);
			// JSONObject.quote escapes the user-typed phone and wraps it in quotes, so the input
			// cannot change the JSON structure; the UUID gives each request a fresh guid.
			String j = "{\"cpkey\":\"" + "YOUR_CP_KEY" + "\",\"phone\":" + JSONObject.quote(mobile)
					+ ",\"guid\":\"" + uuid + "\",\"userdate\":\""
					+ Util.GetNowDate() + "\"}";
			Log.i(TAG, "j未加密：" + j);
			try {
				String enString = AES.Encrypt(j, "YOUR_AES_KEY_16B");
				Log.i(TAG, "j加密过后：" + enString);
				// Each literal is replaced in one pass, so "ab+c/d" becomes "ab[a]c[/]d"; "[a]"
				// contains no "/", so the second replace cannot alter text the first one inserted.
				String jj = enString.replace("+", "[a]").replace("/", "[/]");
				Log.i(TAG, "j加密过后替换后：" + jj);
				params.put("j", jj);
				
				chlient.chlientPost("http://purse-api.example/user_purse/user_purse.aspx", params, this,new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								dialogDismiss();
								Log.i(TAG, "取验证码：" + response);
								// An empty body is treated as a server fault rather than parsed.
								if (!"".equals(response)) {
									try {
										JSONObject json = new JSONObject(response);
										String status = json
												.optString("status");
										// On status "200" the code returned by the server is
										// written straight into the code field; any other status
										// is shown to the user as-is.
										String vcode = json.optString("vcode");
										if ("200".equals(status)) {
											yanzhengma.setText("" + vcode);
											Util.displayToast(SetPayPwdActivity.this,"短信发送成功！");
											// The second dismiss does nothing, because
											// dialogDismiss checks isShowing.
											dialogDismiss();
										} else {
											Util.displayToast(SetPayPwdActivity.this,"状态代码：" + status);
											dialogDismiss();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Util.displayToast(SetPayPwdActivity.this, "数据格式有误!");
										dialogDismiss();
									}
								} else {
									Util.displayToast(SetPayPwdActivity.this,"服务器无数据返回！");
									dialogDismiss();
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								dialogDismiss();
								Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
										+ content);
								// Network failures show the netNull string resource; the error
								// details go only to the log.
								Util.displayToast(SetPayPwdActivity.this, R.string.netNull);
							}
						});
			} catch (Exception e) {
				// Covers failures from AES.Encrypt or from starting the post; nothing is shown to
				// the user, and the dialog is closed so the screen does not stay blocked.
				dialogDismiss();
				Log.i(TAG, "AES加密组件报错！");
				e.printStackTrace();
			}
		
		}
	}

	// 重置密码判断非空
	private boolean checkNull() {
		// The passwords are compared after trimming, so "abc " and "abc" count as equal, and the
		// trimmed value is what gets sent.
		boolean return_mark = false;
		if (yanzhengma.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入验证码");
		} else if (pwd.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入密码");
		} else if (pwd2.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请再次输入密码");
		} else if (!pwd.getText().toString().trim()
				.equals(pwd2.getText().toString().trim())) {
			Util.displayToast(this, "两次密码输入不一致");
		} else {
			return_mark = true;
		}
		return return_mark;
	}

	/** 确定 */
	public void drfine(View v) {
		if (checkNull()) {
		
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			
			String vcode = yanzhengma.getText().toString().trim();
			String pwdd = pwd.getText().toString().trim();
			// The phone is validated only by getYZM; this method reads the field again without
			// re-checking it.
			String phonee = phone.getText().toString().trim();

			RequestParams params = new RequestParams();
			params.put("a", "lost_password");
			params.put("c", "179");

			String uuid = UUID.randomUUID().toString();
			Log.i(TAG, "uuid:" + uuid);
			// All three user-typed values go through JSONObject.quote; the order of keys does not
			// matter in a JSON object.
			String j = "{\"cpkey\":\"" + "YOUR_CP_KEY" + "\",\"password\":"
					+ JSONObject.quote(pwdd) + ",\"guid\":\"" + uuid
					+ "\",\"userdate\":\"" + Util.GetNowDate()
					+ "\",\"vcode\":" + JSONObject.quote(vcode) + ",\"phone\":" + JSONObject.quote(phonee)
					+ "}";
			try {
				String enString = AES.Encrypt(j, "YOUR_AES_KEY_16B");
				Log.i(TAG, "j加密过后：" + enString);
				String jj = enString.replace("+", "[a]").replace("/", "[/]");
				Log.i(TAG, "j加密过后替换后：" + jj);
				params.put("j", jj);
				
				chlient.chlientPost("http://purse-api.example/user_purse/user_purse.aspx", params, this,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								dialogDismiss();
								Log.i(TAG, "设置支付密码：" + response);
								if (!"".equals(response)) {
									try {
										JSONObject json = new JSONObject(response);
										String status = json.optString("status");
										String message = json.optString("message");
										// Both branches show the server's message, but only status
										// "200" closes the screen; otherwise the user can correct
										// the input and retry.
										if ("200".equals(status)) {
											Util.displayToast(SetPayPwdActivity.this,message);
											dialogDismiss();
											finish();
										} else {
											Util.displayToast(SetPayPwdActivity.this,message);
											dialogDismiss();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Util.displayToast(SetPayPwdActivity.this, "数据格式有误!");
										dialogDismiss();
									}
								} else {
									Util.displayToast(SetPayPwdActivity.this,"服务器无数据返回！");
									dialogDismiss();
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								dialogDismiss();
								Log.e(TAG, "服务器连接失败!" + error.toString() + "###"+ content);
								Util.displayToast(SetPayPwdActivity.this, R.string.netNull);
							}
						});
			} catch (Exception e) {
				dialogDismiss();
				Log.i(TAG, "AES加密组件报错！");
				e.printStackTrace();
			}
		}
	}

	// 按返回键 相应的处理事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key after finishing, so the default handling does
			// not run as well.
			SetPayPwdActivity.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 关闭dialog
	 */
	public void dialogDismiss() {
		// Safe to call when no request was made, since dialog starts out null.
		if(dialog != null&& dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
