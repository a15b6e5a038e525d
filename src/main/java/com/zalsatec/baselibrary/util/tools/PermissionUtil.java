/*
 * Defines access-mode flags, each a distinct power of two from 1 to 2048, so they can be combined
 * in one int. Each helper tests a single flag with (flag & bit) == bit. ImpowerUtils uses these
 * helpers to build custom labels and compares masks against ACCESS_MODE_LIST.
 */
package com.zalsatec.baselibrary.util.tools;

public class PermissionUtil {

    /**
     * Neither -1 nor 0 is a single bit. Every can* test returns true for -1, whose bits are all
     * set in two's complement, and false for 0.
     */
    public static final int ACCESS_MODE_CANCELED = -1;

    public static final int ACCESS_MODE_FORBIDDEN = 0;

    /**
     * Preview permission
     */
    public static final int ACCESS_MODE_PREVIEW = 1;

    /**
     * Upload permission
     */
    public static final int ACCESS_MODE_UPLOAD = 2;

    /**
     * Download permission
     */
    public static final int ACCESS_MODE_DOWNLOAD = 4;

    /**
     * Upload link permission
     */
    public static final int ACCESS_MODE_UPLOAD_LINK = 8;

    /**
     * Download link permission
     */
    public static final int ACCESS_MODE_DOWNLOAD_LINK = 16;

    /**
     * New permission
     */
    public static final int ACCESS_MODE_NEW = 32;

    /**
     * Delete permission
     */
    public static final int ACCESS_MODE_DELETE = 64;

    /**
     * RENAME permission
     */
    public static final int ACCESS_MODE_RENAME = 128;

    /**
     * Move permission
     */
    public static final int ACCESS_MODE_MOVE = 256;

    /**
     * Copy permission
     */
    public static final int ACCESS_MODE_COPY = 512;

    public static final int ACCESS_MODE_LIST = 1024;

    public static final int ACCESS_MODE_COMMENT = 2048;

    /**
     * Each test reads one bit and ignores the rest. For example, canPreview(5) is true since 5 & 1
     * == 1, and canDownload(5) is true since 5 & 4 == 4.
     */
    public static boolean canPreview(int flag) {
        return (flag & ACCESS_MODE_PREVIEW) == ACCESS_MODE_PREVIEW;
    }

    /**
     * the permission to upload file
     */
    public static boolean canUpload(int flag) {
        return (flag & ACCESS_MODE_UPLOAD) == ACCESS_MODE_UPLOAD;
    }

    /**
     * the permission to download file
     */
    public static boolean canDownload(int flag) {
        return (flag & ACCESS_MODE_DOWNLOAD) == ACCESS_MODE_DOWNLOAD;
    }

    /**
     * the permission to upload link
     */
    public static boolean canUploadLink(int flag) {
        return (flag & ACCESS_MODE_UPLOAD_LINK) == ACCESS_MODE_UPLOAD_LINK;
    }

    /**
     * Needs both link bits: 24 (8 + 16) passes, but 8 alone does not.
     */
    public static boolean canLink(int flag) {
        return canUploadLink(flag) && canDownloadLink(flag);
    }

    /**
     * the permission to download link
     */
    public static boolean canDownloadLink(int flag) {
        return (flag & ACCESS_MODE_DOWNLOAD_LINK) == ACCESS_MODE_DOWNLOAD_LINK;
    }

    public static boolean canNew(int flag) {
        return (flag & ACCESS_MODE_NEW) == ACCESS_MODE_NEW;
    }

    public static boolean canDelete(int flag) {
        return (flag & ACCESS_MODE_DELETE) == ACCESS_MODE_DELETE;
    }

    public static boolean canReName(int flag) {
        return (flag & ACCESS_MODE_RENAME) == ACCESS_MODE_RENAME;
    }

    public static boolean canMove(int flag) {
        return (flag & ACCESS_MODE_MOVE) == ACCESS_MODE_MOVE;
    }

    public static boolean canCopy(int flag) {
        return (flag & ACCESS_MODE_COPY) == ACCESS_MODE_COPY;
    }

    /**
     * Tests the 1024 bit only, so a mask holding list plus other bits still passes, unlike the
     * equality check in ImpowerUtils.getDeniedMask.
     */
    public static boolean canList(int flag) {
        return (flag & ACCESS_MODE_LIST) == ACCESS_MODE_LIST;
    }

    public static boolean canComment(int flag) {
        return (flag & ACCESS_MODE_COMMENT) == ACCESS_MODE_COMMENT;
    }

}
