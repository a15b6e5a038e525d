package com.zalsatec.baselibrary.util.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Every request names a file by its encoded path, and downloads land in a folder named after the
 * user.
 */
public class StringUtilsTest {

    @Test
    public void pathIsEncodedSegmentBySegment() {
        assertEquals("a%20b/c", StringUtils.encodePath("/a b/c/"));
        assertEquals("docs/%E4%B8%AD%2B1.txt", StringUtils.encodePath("/docs/\u4e2d+1.txt"));
        assertEquals("c.txt", StringUtils.getFileName("/a/b/c.txt"));
    }

    @Test
    public void userFolderNameDropsCharactersFilesCannotHave() {
        assertEquals("ab", StringUtils.StringFilter(" a/b: "));
    }
}
