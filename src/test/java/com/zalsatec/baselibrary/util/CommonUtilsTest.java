package com.zalsatec.baselibrary.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A folder download reads the folder's total from its size text; the progress rests on it.
 */
public class CommonUtilsTest {

    @Test
    public void sizeTextParsesToBytes() {
        assertEquals(12288, CommonUtils.parseSizeToBytes("12 KB"));
        assertEquals(1572864, CommonUtils.parseSizeToBytes("1.5 MB"));
        assertEquals(3221225472L, CommonUtils.parseSizeToBytes("3GB"));
        assertEquals(300, CommonUtils.parseSizeToBytes("300 B"));
        assertEquals(0, CommonUtils.parseSizeToBytes("0 KB"));
        assertEquals(0, CommonUtils.parseSizeToBytes("unknown"));
    }
}
