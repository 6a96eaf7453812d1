/*
 * Symmetric string encryption with single DES. Both directions derive the same key from the
 * passphrase, so decode(encode(s, k), k) returns s. Input and output are Base64 text without line
 * breaks.
 */
package com.valtaren.platform.android.database;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密 (本地保存的密码), 密钥取key的MD5前8字节
 */
public class DES {

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes("utf-8")), 8);
		// PKCS5 padding grows the plaintext to a multiple of 8 bytes: 5 bytes encrypt to 8, and 8
		// bytes encrypt to 16.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, "DES"));
		return cipher;
	}

	public static String encode(String data, String key) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("utf-8")),
				Base64.NO_WRAP);
	}

	public static String decode(String data, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), "utf-8");
	}
}
