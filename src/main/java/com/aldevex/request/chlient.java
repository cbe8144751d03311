/*
 * Static helpers that send POST requests through one shared AsyncHttpClient, passing every URL
 * through getAbsoluteUrl first. The overloads that take a Context attach a new
 * PersistentCookieStore built from that context before posting. The overload without a context
 * keeps whatever cookie store the client already holds.
 */
package com.aldevex.request;

import android.content.Context;

import com.aldevex.http.AsyncHttpClient;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.PersistentCookieStore;
import com.aldevex.http.RequestParams;

 /*
 * 静态封装一个共有方法，可用于任意POST请求
 */

public class chlient {
	
	/**
	 * This client is shared by all callers, so a cookie store set by one call stays in effect for
	 * later calls.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	public static  void chlientPost(String url, RequestParams params, Context context, AsyncHttpResponseHandler responseHandler){
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);  //使用持久化存储方案
		client.post(context, getAbsoluteUrl(url), params, responseHandler);
	}
	
	public static  void chlientPost(String url, RequestParams params, AsyncHttpResponseHandler responseHandler){
		// Passes a null context to post and sets no cookie store of its own.
		client.post(null, getAbsoluteUrl(url), params, responseHandler);
	}
	
	public static  void post(String url, RequestParams params, Context context, AsyncHttpResponseHandler responseHandler){
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);  //使用持久化存储方案
		client.post(context, getAbsoluteUrl(url), params, responseHandler);
	}
	
	public static String getAbsoluteUrl(String relativeUrl) {
		String server = System.getProperty("aldevex.server");
		if (server != null && server.length() != 0) {
			return relativeUrl.replaceFirst("^[a-zA-Z]+://[^/]*", server);
		}
		return "" + relativeUrl;
	}
	
}
