/*
 * Hashes a string's UTF-8 bytes and formats the 16-byte digest as 32 hex characters.
 */
package com.valtaren.platform.android.database;

import java.security.MessageDigest;

/**
 * MD5摘要 (请求签名)
 */
public class MD5 {

	/**
	 * @return 小写十六进制的MD5
	 */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking turns a byte such as -1 into the int 255, printed as "ff"; %02x pads 10
				// to "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
