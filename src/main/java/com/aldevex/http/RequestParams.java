package com.aldevex.http;

/**
 * 使用 android-async-http 1.4.4 的 RequestParams
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
