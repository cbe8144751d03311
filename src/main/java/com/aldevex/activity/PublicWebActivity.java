/*
 * Loads the "url" extra into a JavaScript-enabled WebView under a title bar. The bar's back button
 * closes the screen and its text comes from the "title" extra. onCreate calls initView, which
 * subclasses override to swap the layout. Each version then calls load, which sets the webView and
 * flag fields that onKeyDown reads.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

/**
 * 带标题栏的网页（extras: url, title, flag 为 true 时返回键先后退网页）
 */
public class PublicWebActivity extends Activity {
	protected WebView webView;
	protected boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
	}

	protected void initView() {
		setContentView(R.layout.public_web);
		View top_panel = findViewById(R.id.public_web_panel_top);
		Button left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		String title = getIntent().getStringExtra("title");
		// A missing title extra leaves the bar blank instead of passing null.
		top_title.setText(title == null ? "" : title);
		load((WebView) findViewById(R.id.public_web_webview));
	}

	protected void load(WebView view) {
		webView = view;
		flag = getIntent().getBooleanExtra("flag", false);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With flag false, or with no page history, the back key falls through to the default and
		// closes the activity.
		if (flag && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
