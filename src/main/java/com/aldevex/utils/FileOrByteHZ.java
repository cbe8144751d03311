/*
 * Reads a whole file into memory in 1024-byte chunks.
 */
package com.aldevex.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件转字节数组
 */
public class FileOrByteHZ {

	static final String TAG = "FileOrByteHZ";

	public static byte[] getBytes(String filePath) {
		byte[] buffer = null;
		try {
			FileInputStream fis = new FileInputStream(filePath);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			buffer = bos.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "读取文件失败：" + filePath, e);
		}
		// Returns null when opening or reading fails, a missing file included, but an empty array
		// for an empty file, so callers must check for null.
		return buffer;
	}
}
