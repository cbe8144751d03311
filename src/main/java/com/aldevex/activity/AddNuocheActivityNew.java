/*
 * Collects a plate number, the last six characters of the frame number, a phone number and a
 * verification code, and registers them with the server in two requests. getYzmClick checks the
 * first three fields and asks the server to send a code. On a "200" status the handler starts a
 * one-second countdown that locks the phone field and the code button until recLen reaches zero.
 * addClick checks all four fields and posts the registration, finishing the screen on "200". A
 * "405" status opens LoginActivity, and onActivityResult reruns the matching request when login
 * returns result 1.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNuocheActivityNew extends Activity {
	private static final String TAG = AddCarActivity.class.getSimpleName();
	private EditText et_car_num, et_car_phone, et_yzm, et_chejiahao;

	private Button btn_add, btn_get_yzm;
	private View panel_top;
	private Button left_button, right_button;
	private TextView top_title;
	private Dialog dialog = null;
	/**
	 * Counted in seconds: each countdown message subtracts one, and the handler puts it back to
	 * 120 once it reaches zero.
	 */
	private int recLen = 120;// 验证码可重复请求的时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window feature requests after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_nuoche_new);

		initView();
	}

	protected void initView() {
		panel_top = findViewById(R.id.add_nuoche_panel_top);
		left_button = ((Button) panel_top.findViewById(R.id.btn_top_left));
		left_button.setOnClickListener(clickListener);
		left_button.setText("");
		right_button = ((Button) panel_top.findViewById(R.id.btn_top_right));
		right_button.setVisibility(View.GONE);
		right_button.setOnClickListener(clickListener);
		top_title = ((TextView) panel_top.findViewById(R.id.tv_top_center));
		et_car_num = (EditText) findViewById(R.id.add_nuoche_et_car_num);
		top_title.setText("挪车登记");
		et_chejiahao = (EditText) findViewById(R.id.add_nuoche_et_chejiahao);
		et_car_phone = (EditText) findViewById(R.id.add_nuoche_et_car_phone);
		et_yzm = (EditText) findViewById(R.id.add_nuoche_et_yzm);
		// 获取验证码
		btn_get_yzm = ((Button) findViewById(R.id.add_nuoche_btn_get_yzm));
		String str_car_num = et_car_num.getText().toString();
		et_car_num.setSelection(str_car_num.length());// 将光标定位到最后
		et_car_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The watcher detaches itself before rewriting the text, since setText would
				// otherwise fire onTextChanged again and recurse without end; it is attached again
				// once the text is replaced.
				et_car_num.removeTextChangedListener(this);
				// 转换大写
				et_car_num.setText(s.toString().toUpperCase());
				// Moves the cursor back to the end after the replacement, so typing "c" after
				// "AB1" leaves "AB1C" with the cursor after the C.
				et_car_num.setSelection(s.toString().length());
				et_car_num.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	// 点击事件
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the top-left back button does anything; the hidden right button falls through
			// to default.
			switch (v.getId()) {
			case R.id.btn_top_left:
				AddNuocheActivityNew.this.finish();
				break;

			default:
				break;
			}
		}
	};

	// 非空检测
	public boolean checkNull() {
		// Stops at the first failing check and shows a single toast for it. All four emptiness
		// checks run before any length check, so an empty code field is reported even when the
		// plate is the wrong length; for example, a four-character plate with every field filled
		// fails only the 7-character check.
		boolean isValid = false;
		if (et_car_num.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入车牌号码！");
		} else if (et_chejiahao.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入车架号后六位！");
		} else if (et_car_phone.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入手机号！");
		} else if (et_yzm.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入验证码！");
		} else if (et_car_num.getText().toString().trim().length() != 7) {
			Util.displayToast(this, "请输入正确的车牌号码！");
		} else if (et_chejiahao.getText().toString().trim().length() != 6) {
			Util.displayToast(this, "请确定车架号后六位！");
		} else if (et_car_phone.getText().toString().trim().length() != 11) {
			Util.displayToast(this, "请确定手机号！");
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Same checks as checkNull minus the verification-code field, since no code exists yet when
	 * one is being requested.
	 */
	public boolean checkYzmNull() {
		boolean isValid = false;
		if (et_car_num.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入车牌号码！");
		} else if (et_chejiahao.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入车架号后六位！");
		} else if (et_car_phone.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入手机号！");
		} else if (et_car_num.getText().toString().trim().length() != 7) {
			Util.displayToast(this, "请输入正确的车牌号码！");
		} else if (et_chejiahao.getText().toString().trim().length() != 6) {
			Util.displayToast(this, "请确定车架号后六位！");
		} else if (et_car_phone.getText().toString().trim().length() != 11) {
			Util.displayToast(this, "请确定手机号！");
		} else {
			isValid = true;
		}
		return isValid;

	}

	// 验证码
	public void getYzmClick(View v) {
		// hasMessages(1) is true while a countdown tick is pending, so no second code request is
		// sent until the countdown ends.
		if (checkYzmNull() && !handler.hasMessages(1)) {
			getyzmPost();
		}
	}

	public void getyzmPost() {
		// The dialog field is shared by both requests and is closed through dialogDismiss in each
		// response callback.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "sendvCode");
		// Plate and frame tail are sent trimmed and upper-cased, matching what the text watcher
		// shows on screen.
		params.put("carNumber", et_car_num.getText().toString().trim()
				.toUpperCase());
		params.put("vin", et_chejiahao.getText().toString().trim()
				.toUpperCase());
		params.put("phone", et_car_phone.getText().toString().trim());

		chlient.chlientPost(
				"http://api.vehicle.example:1753/maintenance/movecar2.aspx",
				params, this, new AsyncHttpResponseHandler() {
					public void onSuccess(String response) {
						Log.i(TAG, "发送验证码：" + response);
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(response);
							String code = json.optString("status");
							String msg = json.optString("message");
							if ("200".equals(code)) {
								Util.displayToast(AddNuocheActivityNew.this,
										msg);
								// Clearing any pending tick first keeps a single countdown chain;
								// two chains would take two seconds off recLen each second.
								handler.removeMessages(1);
								Message messagee = handler.obtainMessage(1);
								// 给Handler发送消息
								handler.sendMessageDelayed(messagee, 1000);
								// The number the code was sent to cannot be edited until the
								// handler unlocks the field at zero.
								et_car_phone.setFocusable(false);
								et_car_phone.setFocusableInTouchMode(false);
							} else if ("405".equals(code)) {
								Intent intent = new Intent(
										AddNuocheActivityNew.this,
										LoginActivity.class);
								// Request code 20 lets onActivityResult resend the code request
								// after a login that returns result 1.
								startActivityForResult(intent, 20);
							} else {
								Util.displayToast(AddNuocheActivityNew.this,
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(AddNuocheActivityNew.this,
									"数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Network failures close the loading dialog and show the netNull string
						// resource instead of the server message.
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						dialogDismiss();
						Util.displayToast(AddNuocheActivityNew.this,
								R.string.netNull);
					}
				});

	}

	// 拨打电话
	public void bodaClick(View view) {
		Uri uri = Uri.parse("tel:0100000000");
		// ACTION_CALL places the call directly rather than opening the dialer, which requires the
		// CALL_PHONE permission.
		Intent call = new Intent(Intent.ACTION_CALL, uri);
		startActivity(call);
	}

	// 添加挪车注册
	public void addClick(View v) {
		if (checkNull()) {
			addNuochePost();
		}
	}

	public void addNuochePost() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "add");
		params.put("carNumber", et_car_num.getText().toString().trim()
				.toUpperCase());
		params.put("vin", et_chejiahao.getText().toString().trim().toUpperCase());
		params.put("phone", et_car_phone.getText().toString().trim());
		params.put("vCode", et_yzm.getText().toString().trim());
		chlient.chlientPost(
				"http://api.vehicle.example:1753/maintenance/movecar2.aspx",
				params, this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "添加挪车：" + response);
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(response);
							String code = json.optString("status");
							String msg = json.optString("message");
							if ("200".equals(code)) {
								Util.displayToast(AddNuocheActivityNew.this,
										msg);
								// On success the screen closes without setting a result.
								AddNuocheActivityNew.this.finish();
							} else if ("405".equals(code)) {
								Intent intent = new Intent(
										AddNuocheActivityNew.this,
										LoginActivity.class);
								// Request code 30 tells onActivityResult to repeat the
								// registration after login.
								startActivityForResult(intent, 30);
							} else {
								Util.displayToast(AddNuocheActivityNew.this,
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(AddNuocheActivityNew.this,
									"数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						dialogDismiss();
						Util.displayToast(AddNuocheActivityNew.this,
								R.string.netNull);
					}
				});
	}

	// onActivityResult获取页面数据
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		// Only result 1 from the login screen triggers a retry; a back press (RESULT_CANCELED, 0)
		// leaves the form untouched.
		if (requestCode == 20 && resultCode == 1) { // 验证码事件
			getyzmPost();
		} else if (requestCode == 30 && resultCode == 1) { // 添加事件
			addNuochePost();
		}
	}

	// 关闭加载等待
	public void dialogDismiss() {
		// dialog is null until the first request, and isShowing avoids dismissing a dialog that is
		// already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// 倒计时方法
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.i(TAG, "倒计时：" + recLen);
				// The value drops before it is displayed, so the 120th tick takes it from 1 to 0,
				// briefly sets "0秒", and the else branch then replaces that text.
				recLen -= 1;
				btn_get_yzm.setText(recLen + "秒");
				if (recLen > 0) {
					// Each tick schedules the next one, so the chain runs about 120 seconds unless
					// its messages are removed.
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
					btn_get_yzm.setFocusable(false);
					btn_get_yzm.setClickable(false);
				} else {
					btn_get_yzm.setText("获取验证码");
					et_car_phone.setFocusable(true);
					et_car_phone.setFocusableInTouchMode(true);
					recLen = 120;
					btn_get_yzm.setFocusable(true);
					btn_get_yzm.setClickable(true);
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with StatService.onPause so the statistics library can measure the time spent on
		// this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		String str_car_num = et_car_num.getText().toString();
		et_car_num.setSelection(str_car_num.length());// 将光标定位到最后
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the handler no longer updates this destroyed activity's views or
		// keeps it referenced.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
