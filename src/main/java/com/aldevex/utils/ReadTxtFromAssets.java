/*
 * Wraps a named asset in a UTF-8 BufferedReader without reading any of it. If the asset cannot be
 * opened it logs the name and returns null.
 */
package com.aldevex.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取assets中的文本文件
 */
public class ReadTxtFromAssets {

	static final String TAG = "ReadTxtFromAssets";

	public static BufferedReader getFromAssetsTxtToBufferedReader(String fileName, Context context) {
		BufferedReader br = null;
		try {
			// The stream stays open on return; the caller reads the reader and must close it.
			br = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(fileName), "UTF-8"));
		} catch (IOException e) {
			Log.e(TAG, "文件不存在：" + fileName);
		}
		return br;
	}
}
