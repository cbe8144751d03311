/*
 * Shows web map pages inside an in-app browser and switches between two of them with a pair of
 * toggle buttons. Every load goes through synCookies, which copies the stored HTTP cookies into
 * the WebView's cookie manager, and then loadurl, which sends message 0 to show the progress
 * dialog. The chrome client sends message 1 at full progress to hide it. URLs under the app host
 * or the product scheme show the two-button top bar, and all others show a title instead. Product
 * links open a detail screen, links with the external map scheme go to other apps, and the back
 * key walks the WebView history before finishing.
 */
package com.aldevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.http.PersistentCookieStore;

import java.net.URISyntaxException;
import java.util.Date;

import org.apache.http.cookie.Cookie;

public class XicheListWebActivity extends Activity{
	public static final String TAG = "XicheListWebActivity";
	private Button btn_five,btn_seven;
	private LinearLayout llay_top;
	private TextView tv_top_title;
	WebView wv;
	ProgressDialog pd;
	Handler handler;
	
	/**
	 * Path appended to the base host; fiveClick and sevenClick overwrite it to pick which map page
	 * is loaded.
	 */
	private String str_u = "/pages/car/map" ;
	private String str_urlll = "";

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				// Back steps through the WebView history first and closes the screen only when
				// there is nothing to go back to.
				if (wv.canGoBack()) {
					wv.goBack();
					break;
				}
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiche_list_web);
		this.str_urlll = "http://app.carwash.example";

		initView();
		// Created on the main thread, so both messages run on the UI thread: what 0 shows the
		// dialog and what 1 hides it. It must exist before loadurl, whose posted runnable sends
		// message 0.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						pd.show();// 显示进度对话框
						break;
					case 1:
						pd.hide();// 隐藏进度对话框
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		str_urlll = str_urlll + str_u;
		Log.i(TAG, "str_urlll:" + str_urlll);
		// Cookies are copied before the load so the first request already carries the session.
		synCookies(this, str_urlll); // 此处为第一个Web页面需要同步的cookie
		loadurl(wv, str_urlll); // 加载第一个页面
		
	}
	public void fiveClick(View v){
		// Marks the first button as selected (pressed background, highlight text colour) and the
		// second as not selected, then reloads the base map path.
		btn_five.setBackgroundResource(R.drawable.top_left_p);
		btn_seven.setBackgroundResource(R.drawable.top_right_n);
		btn_five.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_seven.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		
		this.str_urlll = "http://app.carwash.example";
		str_u = "/pages/car/map" ;
		str_urlll = str_urlll + str_u;
		Log.i(TAG, "str_urlll111:" + str_urlll);
		synCookies(this, str_urlll);
		loadurl(wv, str_urlll);
		
	}
	public void sevenClick(View v){
		// Mirror of fiveClick: selects the second button and loads the "/7" variant of the map
		// path.
		btn_five.setBackgroundResource(R.drawable.top_left_n);
		btn_seven.setBackgroundResource(R.drawable.top_right_p);
		btn_five.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		btn_seven.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		
		this.str_urlll = "http://app.carwash.example";
		str_u = "/pages/car/map/7" ;
		str_urlll = str_urlll + str_u;
		Log.i(TAG, "str_urlll2222:" + str_urlll);
		synCookies(this, str_urlll);
		loadurl(wv, str_urlll);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void initView(){
		btn_five = (Button)findViewById(R.id.xiche_list_web_btn_five);
		btn_seven = (Button)findViewById(R.id.xiche_list_web_btn_seven);
		llay_top = (LinearLayout)findViewById(R.id.xiche_list_web_llay_top_btn);
		tv_top_title = (TextView)findViewById(R.id.xiche_list_web_tv_top_center);
		
		wv = (WebView)findViewById(R.id.xiche_list_web_webview);
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true); // 设置可以访问文件
		settings.setDatabaseEnabled(true);
		// Web databases live in the app's private "database" directory; geolocation data goes in
		// the files directory.
		String dir = getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		settings.setDatabasePath(dir);
		settings.setGeolocationDatabasePath(getFilesDir().getPath());

		settings.setDomStorageEnabled(true);
		// 启用地理定位
		settings.setGeolocationEnabled(true);

		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		wv.setWebViewClient(new wv_WebViewClient());
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Only the final value 100 acts; intermediate progress leaves the dialog showing.
				if (progress == 100) {
					handler.sendEmptyMessage(1); // hide ProgressDialog
				}
				super.onProgressChanged(view, progress);
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				String str_url = view.getUrl();
				Log.i(TAG, "TITLE="+title+"$$$url:"+str_url);
				
				Log.i(TAG, "url:" + str_url);
				// Same prefix rule as in shouldOverrideUrlLoading, applied again when the page
				// title arrives so the top bar matches the page actually shown.
				if(str_url.startsWith("http://app.carwash.example") || str_url.startsWith("api://wash/product/")){
					llay_top.setVisibility(View.VISIBLE);
					tv_top_title.setVisibility(View.GONE);
				}else{
					llay_top.setVisibility(View.GONE);
					tv_top_title.setVisibility(View.VISIBLE);
				}
			}

			public void onGeolocationPermissionsHidePrompt() {
				super.onGeolocationPermissionsHidePrompt();
				Log.i(TAG, "onGeolocationPermissionsHidePrompt");
			}

			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants location to every requesting origin; the third argument false means the
				// grant is not retained.
				callback.invoke(origin, true, false);
				Log.i(TAG, "origin:" + origin);
				
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				Log.i(TAG, "onGeolocationPermissionsShowPrompt");
			}
		});

		// Built in initView, which runs before any load, so the handler can always show or hide
		// it.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
	}
		public void synCookies(Context context, String url) {
			// Clearing history here means pages loaded before a toggle can no longer be reached
			// with back.
			wv.clearCache(true);
			wv.clearHistory();
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();

			cookieManager.setAcceptCookie(true);
			// The WebView's cookies are wiped and then refilled from the persistent store, so it
			// holds only the stored session cookies.
			cookieManager.removeSessionCookie();// 移除
			cookieManager.removeAllCookie();

			PersistentCookieStore cookieStore = new PersistentCookieStore(this);
			
			Date date = new Date();
			
			// Expiry is one hour from now in GMT; a sync at 10:30 GMT gives cookies that expire at
			// 11:30 GMT.
			date.setHours(date.getHours()+1);
			String str_date = date.toGMTString();
			Log.i(TAG, "now date:" + str_date);
			
			for (Cookie cookie : cookieStore.getCookies()) {
				// Each cookie keeps its stored name, value and domain, but gets path "/" and
				// HttpOnly, and is set against the page URL being loaded.
				String cookieString = cookie.getName() + "="
						+ cookie.getValue() + "; domain=" + cookie.getDomain()+"; expires="+str_date+"; path=/; HttpOnly";
				cookieManager.setCookie(url, cookieString);
				Log.i(TAG, "cookie:" + cookie.getValue());
				CookieSyncManager.getInstance().sync();
			}
		}

		public void loadurl(final WebView view, final String strUrl) {
			// Posting to the view's queue runs the load on the UI thread, with the progress dialog
			// shown just before it.
			view.post(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
					view.loadUrl(strUrl);// 载入网页
				}
			});
		}

		// ********** webViewClient子类 ************* //
		/**
		 * WebViewClient主要帮助WebView处理各种通知、请求事件的
		 */
		private class wv_WebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "url:" + url);
				if(url.startsWith("http://app.carwash.example") || url.startsWith("api://wash/product/")){
					llay_top.setVisibility(View.VISIBLE);
					tv_top_title.setVisibility(View.GONE);
				}else{
					llay_top.setVisibility(View.GONE);
					tv_top_title.setVisibility(View.VISIBLE);
				}
				if(url.startsWith("api://wash/product/")){
					String  str_productid = url.substring("api://wash/product/".length(),url.length());
					Log.i(TAG,"cmd:"+str_productid);
					Intent intent = new Intent(XicheListWebActivity.this, WashcarProductDetailsActivity.class);
					intent.putExtra("productId",""+str_productid);
					startActivity(intent);
					return true;
				}
				if (url.startsWith("baidumap:")) {
					try {
						// The URL is parsed as an intent URI; clearing the component and selector
						// stops it from naming an explicit target, so it resolves only by its own
						// data and action.
						Intent intent = Intent.getIntent(url);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else 
					return false;

				return true;
			}

		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
				wv.goBack(); // goBack()表示返回WebView的上一页面
				return true;
			}
			if( keyCode == KeyEvent.KEYCODE_BACK){
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		public void backClick(View view){
			finish();
		}
		@Override
		protected void onDestroy() {
			// Dropping pending messages keeps a late show or hide from touching the dialog after
			// the screen is gone.
			handler.removeCallbacksAndMessages(null);
			pd.dismiss();
			super.onDestroy();
		}
}
