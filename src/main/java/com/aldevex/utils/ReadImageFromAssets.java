/*
 * Opens the named asset and decodes it into a Bitmap. If the asset cannot be opened it logs the
 * name and returns null.
 */
package com.aldevex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets中的图片
 */
public class ReadImageFromAssets {

	static final String TAG = "ReadImageFromAssets";

	public static Bitmap getFromAssetsImag(String fileName, Context context) {
		Bitmap image = null;
		try {
			InputStream is = context.getResources().getAssets().open(fileName);
			// decodeStream returns null for data it cannot decode, so callers must null-check even
			// when nothing was logged.
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			Log.e(TAG, "图片不存在：" + fileName);
		}
		return image;
	}
}
