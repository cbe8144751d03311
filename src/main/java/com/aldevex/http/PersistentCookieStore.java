/*
 * Thin subclass that passes the Context straight to the library store and adds no behaviour of its
 * own.
 */
package com.aldevex.http;

import android.content.Context;

/**
 * 使用 android-async-http 1.4.4 的 PersistentCookieStore（SharedPreferences "CookiePrefsFile"）
 */
public class PersistentCookieStore extends com.loopj.android.http.PersistentCookieStore {

	public PersistentCookieStore(Context context) {
		super(context);
	}
}
