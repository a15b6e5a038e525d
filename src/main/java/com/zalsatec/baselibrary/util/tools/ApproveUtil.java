/*
 * Decodes an access-mode bit mask into permission checks and holds approval-related constants;
 * each can* method tests whether its own bit is set in the mask it is given.
 */
package com.zalsatec.baselibrary.util.tools;

public class ApproveUtil {

    public static final String APPROVE_ERROR_DELETE = "target delete need approve";

    /**
     * Each flag is one distinct bit, so several can be combined with OR into one accessMode value.
     */
    public static final int ACCESS_MODE_UPLOAD = 0x02;
    public static final int ACCESS_MODE_DOWNLOAD = 0x04;
    public static final int ACCESS_MODE_UPLOAD_LINK = 0x08;
    public static final int ACCESS_MODE_DOWNLOAD_LINK = 0x10;
    public static final int ACCESS_MODE_DELETE = 0x40;

    public static final int APPROVE_TASK_TYPE_COMMON = 1;
    public static final int APPROVE_TASK_TYPE_DLP = 2;

    public static final int APPROVE_UPLOAD_TYPE_PIC_AUDIO = 1;
    public static final int APPROVE_UPLOAD_TYPE_TAKE_PIC = 2;
    public static final int APPROVE_UPLOAD_TYPE_FILES = 3;
    public static final int APPROVE_UPLOAD_TYPE_VIDEO = 4;

    public static boolean canUpload(int accessMode) {
        // Masking isolates this bit, so other bits in accessMode don't affect the result; e.g.
        // 0x06 & 0x02 is 0x02, which gives true.
        return (accessMode & ACCESS_MODE_UPLOAD) == ACCESS_MODE_UPLOAD;
    }

    public static boolean canDownload(int accessMode) {
        return (accessMode & ACCESS_MODE_DOWNLOAD) == ACCESS_MODE_DOWNLOAD;
    }

    public static boolean canUploadLink(int accessMode) {
        return (accessMode & ACCESS_MODE_UPLOAD_LINK) == ACCESS_MODE_UPLOAD_LINK;
    }

    public static boolean canDownloadLink(int accessMode) {
        return (accessMode & ACCESS_MODE_DOWNLOAD_LINK) == ACCESS_MODE_DOWNLOAD_LINK;
    }

    public static boolean canDelete(int accessMode) {
        return (accessMode & ACCESS_MODE_DELETE) == ACCESS_MODE_DELETE;
    }

    public static boolean canNewLink(int accessMode) {
        // True only when both link bits are set: 0x18 or 0x1A give true, while 0x08 alone gives
        // false.
        return canUploadLink(accessMode) && canDownloadLink(accessMode);
    }
}
