/*
 * Shows guide pages in a ViewFlipper. startMain records the current version name and opens the
 * main tabs.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ViewFlipper;

import com.aldevex.utils.Util;

/**
 * 新版本引导页：点击翻页，最后一页进入主页面，并记下版本号，下次启动时检查更新
 */
public class WhatsnewActivity extends Activity {
	private ViewFlipper flipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_whatsnew);
		flipper = (ViewFlipper) findViewById(R.id.whatsnew_viewpager);
	}

	public void nextPage(View v) {
		// ViewFlipper wraps around to the first page after the last one.
		flipper.showNext();
	}

	public void startMain(View v) {
		SharedPreferences set = getSharedPreferences("set", Context.MODE_PRIVATE);
		// commit writes synchronously, so the version name is saved before the main screen starts.
		// finish keeps this screen off the back stack.
		set.edit().putString("versionName", Util.getVerName(this)).commit();
		startActivity(new Intent(this, MainTabActivity.class));
		finish();
	}
}
