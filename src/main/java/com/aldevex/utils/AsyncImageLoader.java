/*
 * A cache hit is returned directly and triggers no callback, so callers must handle both the
 * return value and the callback. The cache is static and shared by every loader instance. It is
 * keyed by the URL string exactly as passed in and written only from the main-thread handler.
 */
package com.aldevex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aldevex.request.chlient;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片：有缓存直接返回，否则后台下载，完成后在主线程回调（失败时图片为null）
 */
public class AsyncImageLoader {

	static final String TAG = "AsyncImageLoader";
	/**
	 * Soft references let the VM clear cached images under memory pressure; a cleared entry counts
	 * as a miss and is downloaded again.
	 */
	private static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public Drawable loadDrawable(final Context context, final String imageUrl, final ImageCallback imageCallback) {
		SoftReference<Drawable> ref = imageCache.get(imageUrl);
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		new Thread() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(context, imageUrl);
				handler.post(new Runnable() {
					public void run() {
						// Failed loads are not cached, so a later call for the same URL retries
						// the download.
						if (drawable != null) {
							imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						}
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	public static Drawable loadImageFromUrl(Context context, String url) {
		try {
			// The URL goes through chlient.getAbsoluteUrl before it is opened, so the cache key
			// and the fetched address can differ.
			InputStream is = new URL(chlient.getAbsoluteUrl(url)).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			Log.e(TAG, "图片加载失败：" + url);
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
