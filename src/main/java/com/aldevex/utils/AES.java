/*
 * A single static method that turns a UTF-8 string and a key into Base64 ciphertext.
 */
package com.aldevex.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密：密钥UTF-8字节补零（或截取）到16字节，AES/ECB/PKCS5Padding，结果Base64（不换行）
 */
public class AES {

	public static String Encrypt(String sSrc, String sKey) throws Exception {
		byte[] raw = new byte[16];
		byte[] k = sKey.getBytes("utf-8");
		System.arraycopy(k, 0, raw, 0, Math.min(k.length, 16));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
		// PKCS5 padding always adds 1 to 16 bytes: a 10-byte input gives 16 bytes (24 Base64
		// chars), and a 16-byte input gives 32 bytes (44 chars).
		byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
