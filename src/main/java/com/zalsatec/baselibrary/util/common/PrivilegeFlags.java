/*
 * Reads single bits of an integer permission mask: each method masks one bit from 0x001 up to
 * 0x800 and compares, so bits are independent, e.g. mask 0x00D (0x001, 0x004, 0x008) makes
 * isPreview, isDownload and isShareEnabled true and every other method false.
 */
package com.zalsatec.baselibrary.util.common;

public class PrivilegeFlags {
    public static boolean isCreate(int mask) {
        return ((mask & 0x020) == 0x020);
    }

    public static boolean isDelete(int mask) {
        return ((mask & 0x040) == 0x040);
    }

    public static boolean isPreview(int mask) {
        return ((mask & 0x001) == 0x001);
    }

    public static boolean isCopy(int mask) {
        return ((mask & 0x200) == 0x200);
    }

    public static boolean isMove(int mask) {
        return ((mask & 0x100) == 0x100);
    }

    public static boolean isDownload(int mask) {
        return ((mask & 0x004) == 0x004);
    }

    public static boolean isUpload(int mask) {
        return ((mask & 0x002) == 0x002);
    }

    public static boolean isRename(int mask) {
        return ((mask & 0x080) == 0x080);
    }

    public static boolean isLinkEnabled(int mask) {
        return ((mask & 0x010) == 0x010);
    }

    public static boolean isShareEnabled(int mask) {
        return ((mask & 0x008) == 0x008);
    }

    /**
     * True only when both 0x008 and 0x010 are set, e.g. 0x018.
     */
    public static boolean isLinkShareable(int mask) {
        return (isShareEnabled(mask) && isLinkEnabled(mask));
    }

    public static boolean isList(int mask) {
        return ((mask & 0x400) == 0x400);
    }

    public static boolean isComment(int mask) { return ((mask & 0x800) == 0x800); }
}
