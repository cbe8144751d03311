package com.aldevex.http;

/**
 * 使用 android-async-http 1.4.4 的 AsyncHttpResponseHandler
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
