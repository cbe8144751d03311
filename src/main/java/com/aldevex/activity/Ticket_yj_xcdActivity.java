/*
 * Collects the recipient's name, address and phone number and returns them as the extras name, add
 * and mobile, with result code 10.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

/**
 * 邮寄行程单：填写收件人、地址、电话，返回订单填写页
 */
public class Ticket_yj_xcdActivity extends Activity {

	private static final String TAG = "Ticket_yj_xcdActivity";
	private EditText et_name;
	private EditText et_add;
	private EditText et_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ticket_yj_xcd);
		et_name = (EditText) findViewById(R.id.ticket_yj_xcd_et_name);
		et_add = (EditText) findViewById(R.id.ticket_yj_xcd_et_add);
		et_mobile = (EditText) findViewById(R.id.ticket_yj_xcd_et_mobile);
		// Prefills the phone stored under phone in the login preferences; the field is empty when
		// none is stored.
		et_mobile.setText(getSharedPreferences("login", MODE_PRIVATE).getString("phone", ""));
	}

	// 确定
	public void define(View v) {
		Intent intent = new Intent();
		// All three values are trimmed and returned even when empty.
		intent.putExtra("name", et_name.getText().toString().trim());
		intent.putExtra("add", et_add.getText().toString().trim());
		intent.putExtra("mobile", et_mobile.getText().toString().trim());
		setResult(10, intent);
		finish();
	}
}
