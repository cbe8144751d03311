/*
 * Full-screen prompt image page with no title bar. close finishes it and has the View parameter
 * that a layout onClick handler needs.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 车架号位置提示图，点击关闭
 */
public class PromptActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prompt);
	}

	/** 关闭 */
	public void close(View v) {
		finish();
	}
}
