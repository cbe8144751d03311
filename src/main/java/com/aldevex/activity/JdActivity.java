/*
 * Runs one "smash" request for the shop given in the "shopId" extra and shows the server's reply
 * in a dialog. onCreate loads the saved phone number from the "login" preferences. rlayClick
 * either calls zaJd or first sends the user to LoginActivity, and onActivityResult retries after a
 * successful login. zaJd shows the loading dialog held in dialog1 and posts action, shop id and
 * phone. Its callbacks dismiss dialog1 through dialogDismiss and keep the reply dialog in the
 * shared field dialog so that its button listeners can close it.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class JdActivity extends Activity {

	private static final String TAG = "JdActivity";

	private String shopId = "";
	/**
	 * dialog holds the reply dialog that the button listeners dismiss through this field; dialog1
	 * holds the loading dialog, which only dialogDismiss closes.
	 */
	public Dialog dialog, dialog1 = null;
	private String mobilee = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jd);
		// Must run before any zaJd call so that mobilee holds the stored phone number; it stays ""
		// when nothing was saved.
		getUserInfo();
		
		// Replaces the "" default and is null when the extra is missing.
		shopId = getIntent().getStringExtra("shopId");
		initView();
	}

	protected void initView() {
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Every touch that reaches the activity itself is reported as handled.
		return true;
	}

	public void rlayClick(View v) {
		if(CansTantString.LOGINFLAG)
		zaJd();
		else {
			Intent intent = new Intent(JdActivity.this, LoginActivity.class);
			// Request code 0 is the value onActivityResult checks before it retries the smash.
			startActivityForResult(intent, 0);
			Util.displayToast(JdActivity.this, "请登录！");
		}

	}

	// 砸金蛋
	public void zaJd() {
		dialog1 = Util.createLoadingDialog(JdActivity.this, "请稍候。。。");
		dialog1.show();

		RequestParams params = new RequestParams();
		params.put("a", "smash");
		params.put("shopid", shopId);
		params.put("phone", mobilee);
		chlient.chlientPost("http://api.carapp.example:1753/eggs/findgolden.aspx", params, JdActivity.this, new AsyncHttpResponseHandler() {
					public void onSuccess(String response) {
						// The loading dialog is closed first so it goes away whichever status
						// branch follows.
						dialogDismiss();
						Log.i(TAG, "砸蛋操作：" + response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							final String status = jsonObject.optString("status");
							String message = jsonObject.optString("message");
							// Status is compared as a string; a missing key gives "" and falls
							// into the final else branch.
							if ("200".equals(status)) {
								dialog = Util.showDialog(JdActivity.this, "提示",
										message, "确定", null, false,
										new View.OnClickListener() {
											public void onClick(View v) {
												dialog.dismiss();
												finish();
											}
										}, null);
								dialog.show();
								
							} else if ("602".equals(status)) {
								
								// Status 602 offers two buttons: the first closes this screen and
								// opens LotteryActivity, the second only closes this screen.
								dialog = Util.showDialog(JdActivity.this, "提示",
										message, "抽奖中金蛋", "取消", true,
										new View.OnClickListener() {
											public void onClick(View v) {
												dialog.dismiss();
												finish();
												Intent intent = new Intent(JdActivity.this, LotteryActivity.class);
												startActivity(intent);
											}
										}, new View.OnClickListener() {
											public void onClick(View v) {
												finish();
												dialog.dismiss();
											}
										});
								dialog.show();
							} else {
								dialog = Util.showDialog(JdActivity.this, "提示",
										message, "确定", null, false,
										new View.OnClickListener() {
											public void onClick(View v) {
												dialog.dismiss();
												finish();
											}
										}, null);
								dialog.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A body that is not a JSON object closes the screen after the toast.
							Util.displayToast(JdActivity.this, "返回数据格式有误！");
							finish();
						}
					};

					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						// On network failure the screen stays open, so the user can tap again to
						// resend.
						dialogDismiss();
						Util.displayToast(JdActivity.this, R.string.netNull);
					};
				});
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:" + resultCode);
		// Only a login result of 1 for request 0 reloads the phone number and retries; any other
		// result leaves the screen waiting for a tap.
		if (requestCode == 0 && resultCode == 1) {
			getUserInfo();
			zaJd();
		}
	}

	public void dialogDismiss() {
		// The null check covers a call made before zaJd has ever created the loading dialog.
		if (dialog1 != null) {
			if (dialog1.isShowing()) {
				dialog1.dismiss();
			}
		}
	}
	public void getUserInfo() {
		SharedPreferences preferences = getSharedPreferences("login",
				Context.MODE_PRIVATE);
				mobilee = preferences.getString("phone", "");
	}
}
