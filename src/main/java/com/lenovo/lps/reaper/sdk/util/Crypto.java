package com.lenovo.lps.reaper.sdk.util;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a fresh key for every upload: getKeys() gives the key and, for the request header,
 * the same key in Base64.
 */
public final class Crypto {

	public static String[] getKeys() {
		byte[] raw = new byte[8];
		new SecureRandom().nextBytes(raw);
		StringBuilder key = new StringBuilder();
		for (byte b : raw) {
			key.append(String.format("%02x", b));
		}
		String k = key.toString();
		return new String[] { k, Base64.encodeToString(k.getBytes(), Base64.NO_WRAP) };
	}

	public static byte[] encrypt(byte[] bytes, byte[] key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(bytes);
	}
}
