/*
 * Shows a title-less ad popup whose text comes from the intent's "adText" extra; the close(View)
 * handler, or any touch that reaches the activity, finishes it.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 弹出广告信息
 */
public class AdActivity extends Activity {

	TextView ad_text_ad;
	String adText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad);
		// initView reads adText, so it must run before the text is set on the next line.
		initView();
		//更新广告内容
		ad_text_ad.setText(adText);
	}

	public void rlayClick(View v) {
	} 

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		// Returning true consumes the touch after the activity has been finished.
		return true;
	}
	
	public void close(View v) {
		finish();
	}

	protected void initView() {
		ad_text_ad = (TextView) findViewById(R.id.ad_text_ad);
		//获取广告信息
		adText = getIntent().getStringExtra("adText");
	}

}
