/*
 * Both methods rebuild the key by Base64-decoding the embedded X.509 text, then run one
 * RSA/ECB/PKCS1 doFinal, so each call handles a single block. Any failure, null input included, is
 * logged and reported as an empty string.
 */
package com.valtaren.platform.android.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA工具类：用服务器的公钥加密请求中的敏感数据（sign、密码），
 * 并用公钥解开服务器用私钥加密的数据（如登录返回的rkpwd）。
 * 1024位密钥，一次最多加密117字节的UTF-8文本。
 */
public class RSA {
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/** 服务器公钥（X.509，Base64） */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDi6d7JDWT7OhuR5+kllFGaiUou6TXZB4JgmUbtoCRuIk3/MqXvYhI8HMFvR0+o5iKMDPkcVzk/EUo5ldReIPkBIy8uGlMY5MFeuQfeo3i/kwHjj2VD6Oc/yhp+aC1PwzEMR4B5INsY0VwhJIgmpQ2vnVggPpkwK8tF2mAzBlvFKQIDAQAB";

	/**
	 * The key is parsed again on every call; nothing is cached between operations.
	 */
	private static PublicKey publicKey() throws Exception {
		byte[] der = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
	}

	/**
	 * 公钥加密
	 * @param text 明文
	 * @return Base64(NO_WRAP)密文；失败返回""（调用方直接拼进URL，不返回null）
	 */
	public static String encryptByPublic(String text) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey());
			// Input longer than the key size minus 11 padding bytes makes doFinal throw, which
			// ends in the "" result.
			byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 公钥解密（服务器用私钥加密的数据）
	 * @param base64 Base64密文
	 * @return 明文；失败返回""
	 */
	public static String decodeByPublic(String base64) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, publicKey());
			byte[] out = cipher.doFinal(Base64.decode(base64, Base64.DEFAULT));
			// The bytes are read as UTF-8, matching how encryptByPublic encodes its input.
			return new String(out, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
