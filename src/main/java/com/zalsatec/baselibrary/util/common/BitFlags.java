/*
 * Static checks that report whether bit 0x40, 0x4 or 0x2 is set in an int flag value.
 */
package com.zalsatec.baselibrary.util.common;

public class BitFlags {
    public static boolean isFlagBit64(int flag) {
        return (flag & 0x40) == 0x40;
    }

    public static boolean isFlagBit4(int flag) {
        return (flag & 0x4) == 0x4;
    }

    public static boolean isFlagBit2(int flag) {
        return (flag & 0x2) == 0x2;
    }

}
