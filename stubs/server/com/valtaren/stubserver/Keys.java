/*
 * Part of the stand-in for the SDK's sign-in, billing and log servers, NOT the real service:
 * the server half of the project's own RSA pair (the client's public key is in
 * com.valtaren.platform.android.utils.RSA) and the MD5 of the signed requests.
 */
package com.valtaren.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

final class Keys {
	/** The private key (PKCS#8, Base64) matching RSA.PUBLIC_KEY; it exists only here. */
	private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAOLp3skNZPs6G5Hn6SWUUZqJSi7pNdkHgmCZRu2gJG4iTf8ype9iEjwcwW9HT6jmIowM+RxXOT8RSjmV1F4g+QEjLy4aUxjkwV65B96jeL+TAeOPZUPo5z/KGn5oLU/DMQxHgHkg2xjRXCEkiCalDa+dWCA+mTAry0XaYDMGW8UpAgMBAAECgYAWrbUcdwA+s6IJxRniLZ6ySUJmydwd4sg/C1KxcS3y6+7LsK4w7KZR57XVf1UQ1l9hi/JhyL3p9bprYvQkrDr2l/UqLhvu1tFG1edA1+3F69VkaPPBeNT4YTb2Fe8NW387nzu0OoCzlmvE9t+NOMx9hnEEvXXYwLR95ixerVagWQJBAPRCzE1w8Ospjvqkjgu5wJ3lvo0CmJ5rzaQ1ptyVYJqv3q2P0Wz8Yh4VNGtgjbhaafxlkbhafnsDvbrD0q8I4zsCQQDt0aSpjA5ifWd/7aSTvEQSwy4QNvTm9Qcg/r4vE4uhBDjW2/Ys1myhot/M6TczdBmBbK/iJcANSBgpNwmWCqrrAkEArGB/oZ80xiCcAJIklG3QWx4JbaYJYrOdemdKjJz2gfPfaAj4uLsb2zMHvUd0fEeCSFa9kaZ7YADx4l3TzyashQJAHQ1NNkEbyMBVEnWvczS+hCQ/zk9IX6ZzNn6oMQwMNKFVaDn6usN/Bcfl2xxqV+jI7NygJ9pAud6ixPYqP6AR/QJAa/C6GvZwrEqNvlDkEXcHR5Rd7atUN2UF1fBoja2CGBxdA2ebAyNIESD8jKXIIljW+KLLX7MCiYYVo/SvkBgy7A==";
	private static final String RSA = "RSA/ECB/PKCS1Padding";

	private static PrivateKey key() throws Exception {
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
	}

	/** Text the client encrypted with the public key (RSA.encryptByPublic), or null if it is not that. */
	static String decrypt(String base64) {
		try {
			Cipher c = Cipher.getInstance(RSA);
			c.init(Cipher.DECRYPT_MODE, key());
			// a '+' that reached us unencoded in a query string was decoded as a space
			return new String(c.doFinal(Base64.getDecoder().decode(base64.trim().replace(' ', '+'))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** Text encrypted with the private key, Base64 without line breaks (RSA.decodeByPublic reads it). */
	static String encrypt(String text) {
		try {
			Cipher c = Cipher.getInstance(RSA);
			c.init(Cipher.ENCRYPT_MODE, key());
			return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lower-case hex MD5 of the UTF-8 text, as the client's MD5.getMD5. */
	static String md5(String text) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
