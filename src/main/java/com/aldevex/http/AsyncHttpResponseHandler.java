/*
 * Extends the library response handler only to pin each instance in a static set while its request
 * is in flight.
 */
package com.aldevex.http;

import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 使用 android-async-http 1.4.4 的 AsyncHttpResponseHandler。
 * 1.4.4 的主线程 Handler 只以弱引用持有回调对象，回调消息还在排队时它可能被回收，回复就丢了：
 * 从请求交给线程池到 onFinish 之间在这里持有它。
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	/**
	 * The set is static, so entries outlive the caller's own references; a handler stays here
	 * until its onFinish runs.
	 */
	private static final Set<AsyncHttpResponseHandler> pending = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	@Override
	public void setRequestURI(URI requestURI) {
		pending.add(this);
		super.setRequestURI(requestURI);
	}

	@Override
	public void onFinish() {
		// Subclasses that override onFinish must call super.onFinish, or their handler is never
		// removed from pending.
		pending.remove(this);
	}
}
