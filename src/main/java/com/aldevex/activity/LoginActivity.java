/*
 * Logs the user in, prefilling phone and password saved in the "login" preferences. login
 * validates the fields, builds a JSON string with phone, password, a random GUID and the current
 * date, AES-encrypts it, replaces two characters, and posts it with the push token. On status
 * "200" it stores the response, phone, password and userid, registers push under the userid, sets
 * CansTantString.LOGINFLAG and finishes with result 1. On other statuses it toasts the server
 * message and clears the stored password. Back finishes with result 2, and a registration screen
 * returning result 22 for request 22 also ends this screen with result 1.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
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
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private static final String TAG = LoginActivity.class.getSimpleName();
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private EditText phone; // 手机号
	private EditText pwd; // 密码
	private TextView to_reg; // 注册
	private TextView to_reg_msg; // 信息注册
	private TextView to_reg_voice; // 语音注册
	private Dialog dialog = null;

	// 手机号码
	private String mobilee = "";
	// 密码
	private String pwddd = "";
	// 登录成功后,服务器返回的json串
	private String loginsuccessinfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_login);
		// getUserInfo must run before initView, which reads mobilee and pwddd to prefill the
		// fields.
		getUserInfo();
		initView();
	}
	
	/*
	 * 初始化控件
	 */
	protected void initView() {
		top_panel = findViewById(R.id.login_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("登录");
		phone = (EditText) findViewById(R.id.login_phone);
		pwd = (EditText) findViewById(R.id.login_pwd);
		to_reg = (TextView) findViewById(R.id.login_tv_toReg);
		to_reg_msg = (TextView) findViewById(R.id.login_tv_toReg_msg);
		to_reg_msg.setMovementMethod(LinkMovementMethod.getInstance());
		to_reg_msg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		to_reg_msg.setTextColor(Color.BLUE);

		to_reg_voice = (TextView) findViewById(R.id.login_tv_toReg_voice);
		to_reg_voice.setMovementMethod(LinkMovementMethod.getInstance());
		to_reg_voice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		to_reg_voice.setTextColor(Color.BLUE);
		// After a failed login clearUserInfo empties the stored password but keeps the phone, so
		// the next launch shows the phone with an empty password.
		if (!"".equals(mobilee)) {
			phone.setText(mobilee);
			pwd.setText(pwddd);
		}

	}

	/**
	 * 判断输入框值是否为空
	 * 
	 * @return
	 */
	public boolean checkNull() {
		// The phone is checked first, so with both fields empty only the phone toast appears;
		// whitespace-only input counts as empty because it is trimmed.
		if (phone.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入手机号码");
			return false;
		} else if (pwd.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入登录密码");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 登录
	 * 
	 * @param v
	 */
	public void login(View v) {
		if (checkNull()) {
			dialog = Util.createLoadingDialog(LoginActivity.this, "请稍候。。。");
			dialog.show();

			SharedPreferences sp = getSharedPreferences("login", 0);
			sp.getString("channel_id", "");
			sp.getString("user_id", "");

			// Trimmed values are final so the success callback can store exactly what was sent.
			final String mobile = phone.getText().toString().trim();
			final String pwdd = pwd.getText().toString().trim();
			RequestParams params = new RequestParams();
			params.put("a", "userlogin");
			params.put("c", "179");
			params.put("checkshop", "false");
			params.put("umSystem", "Android");
			// 信鸽推送的token
			String str_token = XGPushConfig.getToken(this);
			Log.i(TAG, "str_token:" + str_token);
			params.put("pushToken", str_token);
			// 随机给个UUID
			UUID uuid = UUID.randomUUID();
			// 需要加密的json串
			String string = "{\"cpkey\":\"123456\",\"phone\":" + JSONObject.quote(mobile)
					+ ",\"password\":" + JSONObject.quote(pwdd) + ",\"guid\":\"" + uuid
					+ "\",\"userdate\":\"" + Util.GetNowDate() + "\"}";

			String j = null;
			try {
				// 加密
				j = AES.Encrypt(string, "AES_KEY_16_BYTES");
				// 转换字符
				j = j.replace("+", "[a]").replace("/", "[/]");
				params.put("j", j);
				chlient.chlientPost(
						"http://api.example/user/login.aspx", params,
						LoginActivity.this, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								dialogDismiss();
								Log.i(TAG, "登录：" + response);
								try {
									// An empty body does nothing more; the dialog was already
									// dismissed.
									if (response.length() != 0) {
										JSONObject json = new JSONObject(
												response);
										String status = json
												.optString("status");
										String message = json
												.optString("message");
										if ("200".equals(status)) {
											SharedPreferences pres = getSharedPreferences("login", 0);
											SharedPreferences.Editor editor = pres.edit();
											editor.putString(
													"loginsuccessinfo",
													response);
											editor.putString("phone", mobile);
											editor.putString("pwd", pwdd);
											
											JSONObject dataobj = json.optJSONObject("data");
											int userId = dataobj.optInt("userid");
											Log.i(TAG, "userid:" + userId);
											
											// Registration runs asynchronously; its outcome is
											// only logged and the login goes on either way.
											XGPushManager.registerPush(LoginActivity.this, userId + "", new XGIOperateCallback() {
												
												@Override
												public void onSuccess(Object arg0, int arg1) {
													Log.i(TAG, "注册成功，设备token为：" + arg0);
												}
												
												@Override
												public void onFail(Object arg0, int arg1, String arg2) {
													Log.i(TAG, "注册失败，错误码：" + arg1 + ",错误信息：" + arg2);
												}
											});
											
											// A single commit after all puts stores the response,
											// phone, password and userid together.
											editor.putString("userid", userId + "");

											editor.commit();
											CansTantString.LOGINFLAG = true;
											dialogDismiss();
											// Result 1 marks success, against result 2 for back
											// navigation.
											setResult(1, null);
											finish();
										} else {
											Util.displayToast(
													LoginActivity.this, message);
											dialogDismiss();
											// Only the stored response and password are cleared;
											// the phone stays for prefill.
											clearUserInfo();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Util.displayToast(LoginActivity.this,
											"数据格式有误!");
									dialogDismiss();
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								dialogDismiss();
								Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
										+ content);
								Util.displayToast(LoginActivity.this,
										R.string.netNull);

							}
						});

			} catch (Exception e) {
				// Any exception thrown here, including one from AES.Encrypt, dismisses the dialog
				// and shows a toast instead of posting.
				dialogDismiss();
				Log.i(TAG, "AES加密组件报错！");
				Util.displayToast(this, "AES加密组件报错！");
				e.printStackTrace();
			}

		}

	}

	/**
	 * 信息注册
	 * 
	 * @param v
	 */
	public void toRegMsg(View v) {
		Intent intent = new Intent(LoginActivity.this, RegNewActivity.class);
		intent.putExtra("flag", true);
		// The "flag" extra picks message registration (true) or voice registration (false);
		// request code 22 is matched in onActivityResult.
		startActivityForResult(intent, 22);
	}

	/**
	 * 语音注册
	 * 
	 * @param v
	 */
	public void toRegVoice(View v) {
		Intent intent = new Intent(LoginActivity.this, RegNewActivity.class);
		intent.putExtra("flag", false);
		startActivityForResult(intent, 22);
	}

	/**
	 * 找回密码
	 * 
	 * @param v
	 */
	public void findPwd(View v) {
		Intent intent = new Intent(LoginActivity.this, FindPwdActivity.class);
		// Started without a request code, so returning from it does not reach onActivityResult.
		startActivity(intent);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				setResult(2, null);
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key ends with result 2, just like the top-left button; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(2, null);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// This reloads the stored fields and clears the password box but does not rewrite the
		// phone box.
		if (requestCode == 0 && 1 == resultCode) {
			getUserInfo();
			pwd.setText("");
		}

		if (22 == requestCode && 22 == resultCode) {
			setResult(1, null);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 获取本地存储的登录信息
	public void getUserInfo() {
		// Mode 0 is MODE_PRIVATE; missing keys read as "".
		SharedPreferences pres = getSharedPreferences("login", 0);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	// 清除登录信息
	public void clearUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", 0);
		SharedPreferences.Editor editor = pres.edit();
		editor.putString("loginsuccessinfo", "");
		editor.putString("pwd", "");
		editor.commit();
	}

	/***
	 * 百度移动统计
	 */
	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "OnResume()");
		super.onResume();
		// StatService.onResume here is matched by StatService.onPause in onPause, so the page is
		// tracked only while it is in the foreground.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
