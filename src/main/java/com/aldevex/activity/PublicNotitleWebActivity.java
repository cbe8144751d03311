/*
 * Keeps PublicWebActivity's URL loading and back-key handling, but uses a layout with no title
 * bar.
 */
package com.aldevex.activity;

import android.webkit.WebView;

/**
 * 无标题栏的网页（extras: url, flag）
 */
public class PublicNotitleWebActivity extends PublicWebActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.public_notitle_web);
		load((WebView) findViewById(R.id.public_notitle_web_webview));
	}
}
