/*
 * Encrypts a string with triple DES in CBC mode using a fixed key and IV, returning Base64 without
 * line breaks. The same plaintext always gives the same output.
 */
package com.valtaren.platform.android.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加密 (快速登录时的密码)
 */
public class Des3 {

	private static final String SECRET_KEY = "rksgame_phone_des3_key_v2";
	private static final String IV = "01234567";

	/**
	 * @return Base64编码的3DES密文
	 */
	public static String encode(String plainText) throws Exception {
		// DESedeKeySpec uses the first 24 key bytes and throws if fewer are given.
		DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes("utf-8"));
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		// DESede in CBC mode needs an IV of exactly 8 bytes.
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("desede").generateSecret(spec),
				new IvParameterSpec(IV.getBytes("utf-8")));
		return Base64.encodeToString(cipher.doFinal(plainText.getBytes("utf-8")), Base64.NO_WRAP);
	}
}
