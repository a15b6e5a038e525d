/*
 * Hashes bytes, or a string's UTF-8 bytes, with SHA-256 and renders the 32-byte digest as 64
 * lowercase hex characters.
 */
package com.zalsatec.baselibrary.util.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests as lowercase hex: the part hashes of chunked uploads and the names of download
 * temp files.
 */
public class DigestUtils {

    public static String sha256Hex(byte[] data) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is rethrown unchecked rather than
            // declared.
            throw new IllegalStateException(e);
        }
        byte[] bytes = digest.digest(data);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Writes each byte as two digits, high nibble first; the & 0xf drops sign extension,
            // so byte -1 (0xff) gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String sha256Hex(String text) {
        return sha256Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String encode(String text) {
        return sha256Hex(text);
    }

    public static String hashBytes(byte[] data) {
        return sha256Hex(data);
    }
}
