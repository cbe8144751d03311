/*
 * Gives the inherited web screen its layout and passes this layout's WebView to load.
 */
package com.aldevex.activity;

import android.webkit.WebView;

/**
 * 首页功能入口后弹出的活动广告网页（extras: url, overdue）
 */
public class WebActivity extends PublicWebActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_web);
		load((WebView) findViewById(R.id.web_webview));
	}
}
