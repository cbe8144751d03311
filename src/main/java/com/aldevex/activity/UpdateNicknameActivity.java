/*
 * Lets the user submit a new nickname, then reports the result and closes. define posts the
 * trimmed text to the registration endpoint. On status "200" it reloads the saved login values,
 * runs AutoLogin.checkLogin when both phone and password are stored, returns the nickname to the
 * caller with result code 1 and finishes. Every failure path (another status, malformed JSON or a
 * network error) sends a what=1 message to MessageHandler, which shows the text and closes the
 * loading dialog.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AutoLogin;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNicknameActivity extends Activity{
	
	private static final String TAG = "UpdateNicknameActivity";
	private Dialog dialog = null;
	EditText ed_nickname;
	private String mobilee, password, loginsuccessinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_nickname);
		Looper looper = Looper.myLooper();
		// The handler is bound to the looper of the thread running onCreate, which is the main
		// thread, so its toasts and dialog changes run on the UI thread.
		messageHandler = new MessageHandler(looper);
		initView();
	}

	/**
	 * Only what 1 is handled, and msg.obj must be the String to show.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String error = (String) msg.obj;
				Util.displayToast(UpdateNicknameActivity.this, error);
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	private Handler messageHandler;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself, one no child view consumed, closes the
		// screen without submitting.
		finish();
		return true;
	}

	public void rlayClick(View view) {
	}

	/**
	 * 提交新昵称
	 */
	public void define(View view) {
		// Blank or whitespace-only input is rejected with a toast, and no request is sent.
		if (!"".equals(ed_nickname.getText().toString().trim())) {
			dialog = Util.createLoadingDialog(UpdateNicknameActivity.this,
					"请稍候。。。");
			dialog.show();
			final String nickname = ed_nickname.getText().toString().trim();
			RequestParams params = new RequestParams();
			params.put("a", "userreg_info");
			Log.i(TAG, "nickname:" + nickname);
			params.put("nickname", nickname);
			chlient.chlientPost("http://api.example/user/userreg.aspx", params,
					UpdateNicknameActivity.this, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							// The dialog is closed as soon as any reply arrives, so the check in
							// the 200 branch finds it already closed.
							dialogDismiss();;
							Log.i(TAG, "修改昵称：" + response);
							try {
								// 解析信息
								JSONObject jo = new JSONObject(response);
								String status = jo.optString("status");
								if ("200".equals(status)) { // 修改成功
									if (dialog != null) {
										if (dialog.isShowing()) {
											dialog.dismiss();
										}
									}
									// getUserInfo must run here because mobilee and password are
									// set only there, and length() would fail on their initial
									// null.
									getUserInfo();
									if (mobilee.length() != 0
											&& password.length() != 0) {
										AutoLogin
												.checkLogin(UpdateNicknameActivity.this);
									}
									Util.displayToast(UpdateNicknameActivity.this,
											"昵称修改成功！");
									Intent intent = new Intent();
									intent.putExtra("nickname", nickname);
									// Result code 1 with the "nickname" extra hands the saved name
									// back to the calling activity.
									setResult(1, intent);
									finish();
								} else {
									// 修改失败，提示状态代码
									Message msg = new Message();
									msg.what = 1;
									// The status is prefixed to the message, so a status of "500"
									// is shown as "状态代码：500".
									msg.obj = "状态代码：" + status;
									messageHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 1;
								msg.obj = "数据格式有误!";
								messageHandler.sendMessage(msg);
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							Log.e(TAG,
									"服务器连接失败!" + error.toString() + "###"
											+ content);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = "网络不给力！";
							messageHandler.sendMessage(msg);
						}
					});
		} else {
			Util.displayToast(UpdateNicknameActivity.this, "请填写昵称！");
		}
	}

	protected void initView() {
		ed_nickname = (EditText) findViewById(R.id.up_nickname_et_nickname);
	}

	/**
	 * 关闭加载对话框
	 */
	public void dialogDismiss() {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 读取保存的登录信息
	 */
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", 0);
		mobilee = pres.getString("phone", "");
		password = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
}
