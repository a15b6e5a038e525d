/*
 * Builds uppercase-hex CRC32 digests and query-string fragments that carry either a time-based
 * checksum or a shared S parameter.
 */
package com.zalsatec.baselibrary.util.tools;

import java.util.zip.CRC32;

/**
 * CRC32摘要计算类
 */
public class CRC32Utils {

    /**
     * 通过CRC32计算摘要
     */
    public static String getCrc32(String check) {
        CRC32 c = new CRC32();
        c.update(check.getBytes());
        // Leading zeros are dropped, so a digest of 0x0A1B2C3D becomes "A1B2C3D", only seven
        // characters long.
        return Long.toHexString(c.getValue()).toUpperCase();
    }

    public static String getParams() {
        // Seconds, not milliseconds; the st parameter carries the same value the checksum was
        // computed over.
        long t = System.currentTimeMillis() / 1000;
        String targetCrc = CRC32Utils.getCrc32(t + "SALT_PLACEHOLDER");
        return "s=" + targetCrc + "&st=" + t;
    }

    public static String getHasParamCrc() {
        String params = "&S=";
        params += ParamsBase.getInstance().getHttpParamS();
        return params;
    }

    /**
     * Same value as the previous method, but it starts a query with ? instead of appending to one
     * with &.
     */
    public static String getNoParamCrc() {
        String params = "?S=";
        params += ParamsBase.getInstance().getHttpParamS();
        return params;
    }
}
