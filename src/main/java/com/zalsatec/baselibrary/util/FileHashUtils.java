package com.zalsatec.baselibrary.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex. The hash of a file's content is the one the server reports for the
 * file, so a local copy is current when the two are equal.
 */
public class FileHashUtils {

    private static final String TAG = "FileHashUtils";

    /**
     * Gives "" when the file cannot be read.
     */
    public static String computeFileHash(File file) {
        MessageDigest digest = md5();
        byte[] buffer = new byte[8192];
        try {
            InputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage(), e);
            return "";
        }
        return toHex(digest.digest());
    }

    public static String md5Hex(String text) {
        return toHex(md5().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getFileMd5(File file) {
        return computeFileHash(file);
    }

    public static String getStrMd5(String text) {
        return md5Hex(text);
    }

    public static String getFileHash(File file) {
        return computeFileHash(file);
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
