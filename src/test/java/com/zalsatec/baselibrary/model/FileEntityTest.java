/*
 * Turns server listing JSON into FileEntity objects through fromJson and checks the fields derived
 * from the path, type and time, including the sort group that puts folders ahead of files. The
 * second test saves two entries with the same path and path_type through saveOrUpdate and reads
 * the row back through select. That test runs with AppContext as the application.
 */
package com.zalsatec.baselibrary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.zalsatec.AppContext;

/**
 * A listing entry from the server becomes a row of the file list: its folder, name, sort group and
 * time.
 */
@RunWith(RobolectricTestRunner.class)
public class FileEntityTest {

    @Test
    public void listingEntryGetsParentNameOrderAndTime() throws Exception {
        // neid comes in as the string "42" yet is expected as 42L, so fromJson parses it to a
        // long; the modified time keeps its written digits, "2024-01-02T03:04:05+08:00" becoming
        // "2024-01-02 03:04:05" with the offset dropped.
        FileEntity file = FileEntity.fromJson(new JSONObject()
                .put("path", "/docs/plan.docx").put("path_type", "ent").put("neid", "42").put("bytes", 2048)
                .put("modified", "2024-01-02T03:04:05+08:00").put("access_mode", 0));
        // The path splits at its last slash: "/docs/plan.docx" gives parent "/docs" and name
        // "plan.docx", and the extension is the part after the name's last dot.
        assertEquals("/docs", file.parent);
        assertEquals("plan.docx", file.name);
        assertEquals(FileEntity.ORDER_NORMAL_FILE, file.order);
        assertEquals("2024-01-02 03:04:05", file.modified);
        assertEquals(42L, file.neid);
        assertEquals("docx", file.getExtension());

        // With a trailing slash, "/docs/" still yields name "docs" and parent "/", so the slash is
        // dropped before splitting.
        FileEntity folder = FileEntity.fromJson(new JSONObject()
                .put("path", "/docs/").put("path_type", "self").put("is_dir", true));
        assertEquals("/", folder.parent);
        assertEquals("docs", folder.name);
        assertEquals(FileEntity.ORDER_NORMAL_DIR, folder.order);
        // A smaller order value sorts first, which puts folders ahead of files.
        assertTrue(folder.order < file.order);
    }

    /** A file deleted and made again at the same path gets a new neid; saving it replaces the stored row. */
    @Test
    @Config(application = AppContext.class)
    public void fileMadeAgainAtItsPathReplacesTheStoredRow() throws Exception {
        // First save: neid 42 with 1 byte.
        FileEntity.fromJson(new JSONObject().put("path", "/plan.docx").put("path_type", "ent")
                .put("neid", "42").put("bytes", 1)).saveOrUpdate();
        FileEntity.fromJson(new JSONObject().put("path", "/plan.docx").put("path_type", "ent")
                .put("neid", "43").put("bytes", 2048)).saveOrUpdate();
        // select looks up by path and path_type only; getting neid 43 and 2048 bytes back shows
        // the second save replaced the row.
        FileEntity stored = FileEntity.select("/plan.docx", "ent");
        assertEquals(43L, stored.neid);
        assertEquals(2048L, stored.bytes);
    }
}
