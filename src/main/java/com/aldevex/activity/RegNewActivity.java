/*
 * Drives a registration screen with three panels (layMsg, layVoice and layKs), and each of msg,
 * voice and kszcJm leaves only one of them visible. initView reads the flag extra and picks the
 * starting panel. Button handlers then validate input, show a loading dialog held in the dialog
 * field, and post to the server through chlient.chlientPost. The layMsg and layKs paths wrap their
 * values in a JSON string encrypted with AES, while the voice path sends plain form fields.
 * Callbacks close the loading dialog and read status and message from the JSON reply; on success
 * the layMsg and layKs paths store login data in the login preferences, set result code 22 and
 * finish. A Handler counts down the code button, and onDestroy drops its queued messages.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.R;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AES;
import com.aldevex.utils.AutoLogin;
import com.aldevex.utils.Util;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RegNewActivity extends Activity{
	private View top_panel;
	private Button left_button,right_button;
	private TextView top_title;
	private Button btn_msg_reg,btn_voice_reg,get_yzm_button;
	private EditText phone,yanzhengma,pwd,pwd2,phoneVoice,ksPhone;
	/**
	 * dialog holds whichever dialog is current: first the loading spinner, then in ksReg the
	 * result dialog that replaces it, so dialogDismiss and that dialog's confirm button both act
	 * on the later one. dialogg holds result dialogs that leave dialog untouched.
	 */
	private Dialog dialog = null,dialogg;
	boolean flag =false;
	private static final String TAG = "RegNewActivity";
	private LinearLayout layMsg,layVoice,layKs;

	/**
	 * Set from the phone field when a code is requested; msgRegDefine reads the field again
	 * instead of this value.
	 */
	public String mobile = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android does not allow window features to be
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reg_new);
		// true: show SMS registration, false: show voice registration
		flag = getIntent().getBooleanExtra("flag", false);
		// flag has to be read first, because the last step of initView chooses the panel from it.
		initView();
	}

	/**
	 * 初始化布局View
	 */
	protected void initView() {
		top_panel = findViewById(R.id.reg_new_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		// Only the left button gets clickListener; the right button is hidden and gets no
		// listener.
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("注册");
		phone = (EditText) findViewById(R.id.reg_new_et_phone);
		ksPhone = (EditText) findViewById(R.id.reg_new_et_phone_kuaisu);
		yanzhengma = (EditText) findViewById(R.id.reg_new_et_yanzhengma);
		pwd = (EditText) findViewById(R.id.reg_new_et_pwd);
		pwd2 = (EditText) findViewById(R.id.reg_new_et_pwd2);
		get_yzm_button = (Button) findViewById(R.id.reg_new_btn_yzm);

		phoneVoice = (EditText) findViewById(R.id.reg_new_et_voice_phone);
		btn_msg_reg = (Button) findViewById(R.id.reg_new_btn_msg);
		btn_voice_reg = (Button) findViewById(R.id.reg_new_btn_voice);
		layMsg = (LinearLayout) findViewById(R.id.reg_new_llay_msg);
		layVoice = (LinearLayout) findViewById(R.id.reg_new_llay_voice);
		layKs = (LinearLayout) findViewById(R.id.reg_new_llay_ks);
		if(flag) msg();
		else voice();
	}
	
	/**
	 * The single View parameter is the signature Android requires for a handler named in a
	 * layout's onClick attribute; voiceReg, ksReg, getYZM, msgRegDefine and voiceRegDefine share
	 * it.
	 */
	public void msgReg(View v){
		msg();
	}
	public void voiceReg(View v){
		voice();
	}
	
	/**
	 * Highlights the first tab button, dims the second, shows only layMsg and hides the other two
	 * panels; voice mirrors this for layVoice.
	 */
	public void msg(){
		btn_msg_reg.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_voice_reg.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_msg_reg.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
	    btn_voice_reg.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		layMsg.setVisibility(View.VISIBLE);
		layVoice.setVisibility(View.GONE);
		layKs.setVisibility(View.GONE);
	}
	public void voice(){
		btn_msg_reg.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_voice_reg.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_msg_reg.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
	    btn_voice_reg.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		layMsg.setVisibility(View.GONE);
		layVoice.setVisibility(View.VISIBLE);
		layKs.setVisibility(View.GONE);
		
	}
	
	public void ksReg(View view){
		// checkKsNull only rejects an empty number; unlike checkYzmNull it checks neither the
		// leading 1 nor the length of 11.
		if (checkKsNull()) {
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			// Captured as final so the success callback stores the same number that was sent, even
			// if the field is edited while the request runs.
			final String strKsPhone = ksPhone.getText().toString().trim();
			final RequestParams params = new RequestParams();
			params.put("a", "fastLogin");
			params.put("c", "179");

			String j = "";
			// guid and userdate are new on every call, so two requests for the same phone never
			// produce the same plaintext.
			String guid = UUID.randomUUID().toString();
			String date = Util.GetNowDate();
			j = "{\"cpkey\":\"YOUR_CPKEY\",\"guid\":\"" + guid + "\",\"userdate\":\"" + date
					+ "\",\"phone\":\"" + strKsPhone + "\"}";
			try {
				j = AES.Encrypt(j, "YOUR_AES_KEY_16B");
				// Rewrites two characters of the cipher text into bracketed tokens before it goes
				// into parameter j. For example, ab+c/d becomes ab[a]c[/]d. getYZM and
				// msgRegDefine apply the same two replacements in the same order.
				j = j.replace("+", "[a]");
				j = j.replace("/", "[/]");
				params.put("j", j);
				chlient.chlientPost("http://api.carclient.example/User/fastRegister.aspx", params, this,
						new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(String response) {
								// Closes the spinner before any branch runs; the later
								// dialogDismiss calls find it already closed, or act on the result
								// dialog once dialog has been reassigned.
								dialogDismiss();
								// Only an exact empty string counts as no data; any other text
								// goes to the JSON parser, and a parse failure shows the format
								// toast instead.
								if (!"".equals(response)) {
									try {
										JSONObject json = new JSONObject(response);
										String status = json.optString("status");
										String msg = json.optString("message");

										if ("200".equals(status)) {
											dialogDismiss();
											String passWord = json.optString("password");
											// Mode 0 is Context.MODE_PRIVATE.
											SharedPreferences pres = getSharedPreferences("login", 0);
											Editor editor = pres.edit();
											editor.putString("loginsuccessinfo", response);
											editor.putString("phone", strKsPhone);
											editor.putString("pwd", passWord);

											// commit writes synchronously, so the raw response,
											// phone and password are saved before
											// AutoLogin.checkLogin is called.
											editor.commit();
											AutoLogin.checkLogin(RegNewActivity.this);
											// Reassigning dialog means the confirm handler below
											// and any later dialogDismiss close this dialog, not
											// the spinner. The password from the reply is shown to
											// the user in the message text.
											dialog = Util.showDialog(RegNewActivity.this, "提示",
													"已为您快速注册成功，密码："+passWord+"，请修改！", "确定", "",false, new OnClickListener() {

														@Override
														public void onClick(View v) {
															dialog.dismiss();
															// Result code 22 is set only on a successful
															// registration, here and in msgRegDefine.
															setResult(22);
															finish();
														}
													}, null);
											dialog.show();

										}else if("400".equals(status)){
											// Status 400 shows the message in a dialog whose
											// confirm button closes the screen without setting a
											// result.
											dialogg = Util.showDialog(RegNewActivity.this, "提示", msg,
													"确定",null, false, new OnClickListener() {

														@Override
														public void onClick(View v) {
															dialogg.dismiss();
															finish();
														}
													}, null);
											dialogg.show();
										}else{
											Util.displayToast(RegNewActivity.this, msg);
											dialogDismiss();
										}

									} catch (JSONException e) {
										e.printStackTrace();
										Util.displayToast(RegNewActivity.this, "数据格式有误!");
										dialogDismiss();
									}
								}else{
									Util.displayToast(RegNewActivity.this, "服务器无数据返回！");
									dialogDismiss();
								}							
							}

							@Override
							public void onFailure(Throwable error, String content) {
								Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
								dialogDismiss();
								Util.displayToast(RegNewActivity.this, R.string.netNull);
							}

						});
			} catch (Exception e) {
				// Catches failures from encryption or from starting the post. The spinner closes
				// and only a log line is written, so the user gets no toast.
				dialogDismiss();
				Log.i(TAG, "AES加密组件报错！");
				e.printStackTrace();
			}
		}

	}
	private boolean checkKsNull() {
		if (ksPhone.getText().toString().trim().equals("")) {
			Util.displayToast(RegNewActivity.this, "请输入电话号码！");
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Styles the tab buttons exactly as msg does, so the first tab looks selected while layKs is
	 * the visible panel.
	 */
	public void kszcJm(){
		btn_msg_reg.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_voice_reg.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_msg_reg.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_voice_reg.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		layMsg.setVisibility(View.GONE);
		layVoice.setVisibility(View.GONE);
		layKs.setVisibility(View.VISIBLE);
	}
	public void getYZM(View v){
		if (checkYzmNull()) {
			dialog = Util.createLoadingDialog(RegNewActivity.this, "请稍候。。。");
			dialog.show();
			// Stored in mobile, but msgRegDefine rereads the phone field when it registers.
			mobile = phone.getText().toString().trim();
			final RequestParams params = new RequestParams();
			params.put("a", "userreg_getsms");
			params.put("c", "179");
			String j = "";
			String guid = UUID.randomUUID().toString();
			String date = Util.GetNowDate();
			j = "{\"cpkey\":\"YOUR_CPKEY\",\"phone\":\"" + mobile + "\",\"guid\":\"" + guid + "\",\"userdate\":\"" + date + "\"}";
			try {
				j = AES.Encrypt(j, "YOUR_AES_KEY_16B");
				j = j.replace("+", "[a]");
				j = j.replace("/", "[/]");
				params.put("j", j);
				chlient.chlientPost("http://api.carclient.example/user/userreg.aspx", params, RegNewActivity.this,
						new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(String response) {
								dialogDismiss();
								if (!"".equals(response)) {
									try {
										JSONObject json = new JSONObject(response);
										String status = json.optString("status");
										String msg = json.optString("message");
										json.optString("vcode");

										if ("200".equals(status)) {
											dialogDismiss();
											Util.displayToast(RegNewActivity.this, msg);
											// Starts the countdown. The first tick arrives one
											// second later, and the button stays clickable until
											// that tick disables it.
											Message messagee = handler.obtainMessage(1);
											handler.sendMessageDelayed(messagee, 1000);
										} else {
											Util.displayToast(RegNewActivity.this, msg);
											dialogDismiss();
										}

									} catch (JSONException e) {
										e.printStackTrace();
										Util.displayToast(RegNewActivity.this, "数据格式有误!");
										dialogDismiss();
									}
								}else{
									Util.displayToast(RegNewActivity.this, "服务器无数据返回！");
									dialogDismiss();
								}							
							}

							@Override
							public void onFailure(Throwable error, String content) {
								dialogDismiss();
								Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
								Util.displayToast(RegNewActivity.this, R.string.netNull);
							}

						});			
			} catch (Exception e) {
				dialogDismiss();
				Log.i(TAG, "AES加密组件报错！");
				e.printStackTrace();
			}

		}

	}
	public void msgRegDefine(View v){
		// && runs checkNull only after the phone passes, so at most one validation toast appears.
		if (checkYzmNull() && checkNull()) {
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			final String vcode = yanzhengma.getText().toString().trim();
			final String pwdd = pwd.getText().toString().trim();
			final String phonee = phone.getText().toString().trim();

			final RequestParams params = new RequestParams();
			params.put("a", "create_password");
			params.put("c", "179");

			String j = "";
			String guid = UUID.randomUUID().toString();
			String date = Util.GetNowDate();
			// The password travels inside the encrypted j payload together with the code and the
			// phone.
			j = "{\"cpkey\":\"YOUR_CPKEY\",\"password\":\"" + pwdd + "\",\"guid\":\"" + guid + "\",\"userdate\":\"" + date
					+ "\",\"vcode\":\"" + vcode + "\",\"phone\":\"" + phonee + "\"}";
			try {
				j = AES.Encrypt(j, "YOUR_AES_KEY_16B");
				j = j.replace("+", "[a]");
				j = j.replace("/", "[/]");
				params.put("j", j);
				chlient.chlientPost("http://api.carclient.example/user/userreg.aspx", params, RegNewActivity.this,
						new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(String response) {
								dialogDismiss();
								if (!"".equals(response)) {
									try {
										JSONObject json = new JSONObject(response);
										String status = json.optString("status");
										String msg = json.optString("message");

										if ("200".equals(status)) {
											Util.displayToast(RegNewActivity.this, msg);
											dialogDismiss();

											SharedPreferences pres = getSharedPreferences("login", 0);
											Editor editor = pres.edit();
											editor.putString("loginsuccessinfo", response);
											editor.putString("phone", phonee);
											// The trimmed password is saved, which is the same
											// value that was sent.
											editor.putString("pwd", pwdd);
											editor.commit();
											AutoLogin.checkLogin(RegNewActivity.this);

											setResult(22);
											finish();

										} else {
											Util.displayToast(RegNewActivity.this, msg);
											dialogDismiss();
										}

									} catch (JSONException e) {
										e.printStackTrace();
										Util.displayToast(RegNewActivity.this, "数据格式有误!");
										dialogDismiss();
									}
								}else{
									Util.displayToast(RegNewActivity.this, "服务器无数据返回！");
									dialogDismiss();
								}							
							}

							@Override
							public void onFailure(Throwable error, String content) {
								dialogDismiss();
								Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
								Util.displayToast(RegNewActivity.this, R.string.netNull);
							}

						});
			} catch (Exception e) {
				dialogDismiss();
				Log.i(TAG, "AES加密组件报错！");
				e.printStackTrace();
			}
		}
	}
	public void voiceRegDefine(View v){
		if (checkVoicePhone()) {
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			// Unlike the other requests, this one has no c parameter and no encrypted j; the phone
			// is sent as a plain form field.
			RequestParams params = new RequestParams();
			params.put("a", "voice");
			params.put("phone", phoneVoice.getText().toString().trim());

			chlient.chlientPost("http://api.carclient.example/user/VoiceRegist.aspx", params, this,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							dialogDismiss();
							// There is no empty-response branch here. org.json throws
							// JSONException on empty input, so an empty reply ends in the format
							// toast.
							try {
								JSONObject json = new JSONObject(response);
								String status = json.optString("status");
								String msg = json.optString("message");
								// Status 200 keeps the screen open after its dialog closes, status
								// 999 closes the screen on confirm, and any other status only
								// shows a toast.
								if ("200".equals(status)) {
									dialogg = Util.showDialog(RegNewActivity.this, "提示", msg,
											"确定",null, false, new OnClickListener() {
										public void onClick(View v) {
											dialogg.dismiss();
										}
									}, null);
									dialogg.show();
								}else if("999".equals(status)){
									dialogg = Util.showDialog(RegNewActivity.this, "提示", msg,
											"确定",null, false, new OnClickListener() {
										public void onClick(View v) {
											dialogg.dismiss();
											finish();
										}
									}, null);
									dialogg.show();
								}else{
									Util.displayToast(RegNewActivity.this, msg);
								}



							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(RegNewActivity.this, "数据格式有误!");
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
							dialogDismiss();
							Util.displayToast(RegNewActivity.this, R.string.netNull);
						}

					});
		}
	}

	// Counts down the resend delay on the verification code button once per second
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Example: recLen starts at 120, so the first tick shows 119 seconds. On the 120th
				// tick it reaches 0, and the else branch restores the label straight away.
				recLen--;
				get_yzm_button.setText(recLen + "秒");
				if (recLen > 0) {
					// Each tick schedules the next one, so the chain stops only when recLen
					// reaches 0 or when onDestroy removes queued messages.
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
					get_yzm_button.setFocusable(false);
					get_yzm_button.setClickable(false);

				} else {
					get_yzm_button.setText("获取验证码");
					// Resetting to 120 lets the next successful code request run a full countdown.
					recLen = 120;
					get_yzm_button.setFocusable(true);
					get_yzm_button.setClickable(true);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Declared after handler, but it is only read inside handleMessage, which runs after field
	 * initialization has finished.
	 */
	private int recLen = 120;

	/**
	 * 验证码
	 */
	private boolean checkYzmNull() {
		// The empty check must run first, because substring(0, 1) on an empty string throws
		// StringIndexOutOfBoundsException.
		if (phone.getText().toString().trim().equals("")) {
			Util.displayToast(RegNewActivity.this, "请输入电话号码！");
			return false;
		} else if (!"1".equals(phone.getText().toString().trim().substring(0, 1))) {
			Util.displayToast(RegNewActivity.this, "请输入正确的电话号段！");
			return false;
		} else if (phone.getText().toString().trim().length() != 11) {
			Util.displayToast(RegNewActivity.this, "请输入正确的电话号码！");
			return false;
		} else {
			return true;
		}

	}
	/**
	 * 注册
	 */
	private boolean checkNull() {
		if (yanzhengma.getText().toString().trim().equals("")) {
			Util.displayToast(RegNewActivity.this, "请输入验证码");
			return false;
		} else if (pwd.getText().toString().trim().equals("")) {
			Util.displayToast(RegNewActivity.this, "请输入密码");
			return false;
		} else if (pwd2.getText().toString().trim().equals("")) {
			Util.displayToast(RegNewActivity.this, "请再次输入密码");
			return false;
		} else if (!pwd.getText().toString().trim().equals(pwd2.getText().toString().trim())) {
			Util.displayToast(RegNewActivity.this, "两次密码输入不一致");
			return false;
		} else {
			return true;
		}
	}
	/**
	 *验证语音验证码输入
	 */
	private boolean checkVoicePhone() {
		// Same rules and messages as checkYzmNull, applied to the voice panel's phone field.
		if (phoneVoice.getText().toString().trim().equals("")) {
			Util.displayToast(RegNewActivity.this, "请输入电话号码！");
			return false;
		} else if (!"1".equals(phoneVoice.getText().toString().trim().substring(0, 1))) {
			Util.displayToast(RegNewActivity.this, "请输入正确的电话号段！");
			return false;
		} else if (phoneVoice.getText().toString().trim().length() != 11) {
			Util.displayToast(RegNewActivity.this, "请输入正确的电话号码！");
			return false;
		} else {
			return true;
		}

	}
	
	/**
	 * 点击监听
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				// finish without setResult leaves the caller with the default canceled result.
				finish();
				break;
			
			default:
				break;
			}
		}
	};
	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes Back by finishing directly, the same way as the top-left button, so no result
		// is set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Closes only the dialog field; dialogg dialogs are closed by their own confirm buttons. The
	 * null check covers calls made before any dialog exists.
	 */
	public void dialogDismiss(){
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops queued countdown ticks so handleMessage never touches the button after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
