/*
 * Wraps android.util.Base64 with NO_WRAP and returns the single-line output as a char array.
 */
package com.aldevex.utils;

import android.util.Base64;

/**
 * Base64编码
 */
public class Base64Coder {

	public static char[] encode(byte[] in) {
		return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
	}
}
