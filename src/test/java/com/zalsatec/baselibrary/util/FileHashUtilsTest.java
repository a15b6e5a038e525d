/*
 * Writes byte arrays to temporary files and compares computeFileHash with expected MD5 hex digests
 * for a short text, a million-byte file, an empty file and a file that does not exist. It also
 * checks md5Hex on a string, and sha256Hex from the codec package, both on "abc".
 */
package com.zalsatec.baselibrary.util;

import static org.junit.Assert.assertEquals;

import com.zalsatec.baselibrary.util.codec.DigestUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A local copy counts as current when its content hash equals the server's: MD5 hex of the whole
 * content. Upload parts are named by their SHA-256.
 */
@RunWith(RobolectricTestRunner.class)
public class FileHashUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileHashIsMd5HexOfTheWholeContent() throws IOException {
        // The same digest comes back from md5Hex("abc") below, so hashing a file and hashing its
        // text agree.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileHashUtils.computeFileHash(write("abc".getBytes("UTF-8"))));
        // A million identical bytes makes sure the whole content is hashed, not only its first
        // block.
        byte[] million = new byte[1000000];
        Arrays.fill(million, (byte) 'a');
        assertEquals("7707d6ae4e027c70eea2a935c2296f21", FileHashUtils.computeFileHash(write(million)));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", FileHashUtils.computeFileHash(write(new byte[0])));
        // A file that was never created gives an empty string instead of throwing.
        assertEquals("", FileHashUtils.computeFileHash(new File(folder.getRoot(), "missing")));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileHashUtils.md5Hex("abc"));
    }

    @Test
    public void partHashIsSha256Hex() {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", DigestUtils.sha256Hex("abc"));
    }

    /**
     * newFile makes a uniquely named file in the rule's folder, which the rule deletes after each
     * test.
     */
    private File write(byte[] content) throws IOException {
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        return file;
    }
}
