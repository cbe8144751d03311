package com.aldevex.http;

/**
 * 使用 android-async-http 1.4.4 的 AsyncHttpClient
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
