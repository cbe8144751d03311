/*
 * Collects a recipient name and a delivery address and returns them to the caller as the extras
 * name and add, with result code 10.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

/**
 * 同城送票(郑州市内)：填写收票人和送票地址，返回订单填写页
 */
public class Ticket_tcsp_Activity extends Activity {

	private static final String TAG = "Ticket_tcsp_Activity";
	private EditText et_name;
	private EditText et_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ticket_tcsp);
		et_name = (EditText) findViewById(R.id.ticket_tcsp_et_name);
		et_add = (EditText) findViewById(R.id.ticket_tcsp_et_add);
	}

	// 确定
	public void define(View v) {
		Intent intent = new Intent();
		// Both values are trimmed, and an empty field returns an empty string; nothing is checked
		// before returning.
		intent.putExtra("name", et_name.getText().toString().trim());
		intent.putExtra("add", et_add.getText().toString().trim());
		setResult(10, intent);
		finish();
	}
}
