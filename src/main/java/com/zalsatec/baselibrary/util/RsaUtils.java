package com.zalsatec.baselibrary.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts passwords for the server with its RSA public key.
 */
public class RsaUtils {

    /**
     * The key is the server's X.509 public key in Base64, with or without PEM lines. The result is
     * the PKCS#1 padded cipher text in Base64 without line breaks.
     */
    public static String rsaEncrypt(String data, String publicKey) throws Exception {
        String key = publicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PublicKey pub = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pub);
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        return rsaEncrypt(data, publicKey);
    }
}
