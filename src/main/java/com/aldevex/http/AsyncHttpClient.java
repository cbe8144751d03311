/*
 * Subclass of the library client that only changes how each request's HttpContext is built, so
 * every call runs with its own child context.
 */
package com.aldevex.http;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 使用 android-async-http 1.4.4 的 AsyncHttpClient。
 * 1.4.4 让所有请求共用一个 HttpContext，而 HttpClient 4.5 把每次请求的连接放在 context 里，
 * 同时进行的请求会用到彼此已释放的连接：每个请求用一个自己的 context，cookie 等仍从共用的读取。
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
	@Override
	protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
		// A BasicHttpContext with a parent looks up missing attributes in the parent but stores
		// writes locally, so per-request state stays private to the request.
		return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
	}
}
