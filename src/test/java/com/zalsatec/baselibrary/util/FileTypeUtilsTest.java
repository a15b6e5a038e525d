/*
 * Exercises FileTypeUtils' extension parsing on paths and URLs, its kind checks that choose how a
 * file is opened, ResourceUtil's icon choice by name or bare extension, and FileTypeUtils.open.
 * That last check creates a file under the workspace directory, opens it and inspects the
 * ACTION_VIEW intent the activity fired.
 */
package com.zalsatec.baselibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalsatec.baselibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;

/**
 * The file kind read from a name decides how a file opens (web preview, PDF, player, note, CAD,
 * archive) and which icon it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTypeUtilsTest {

    @Test
    public void extensionComesFromTheLastNameOfPathOrUrl() {
        // The extension is lowercased: "Report.PDF" gives "pdf".
        assertEquals("pdf", FileTypeUtils.getFileExtension("/docs/Report.PDF"));
        // Only the suffix after the last dot counts.
        assertEquals("gz", FileTypeUtils.getFileExtension("a.tar.gz"));
        // A dot in a folder name is ignored; "README" has no dot, so the result is empty.
        assertEquals("", FileTypeUtils.getFileExtension("/v1.2/README"));
        // The query "?size=2" and the fragment "#top" are removed before the extension is read.
        assertEquals("jpg", FileTypeUtils.getFileExtension("/x/photo.jpg?size=2#top"));
        // A percent-encoded file name still yields its plain extension.
        assertEquals("docx", FileTypeUtils.getFileExtension("/" + "%E4%B8%AD.docx"));
    }

    @Test
    public void kindDecidesHowAFileIsOpened() {
        // A Word file is previewed online and is not among the extensions opened locally.
        assertTrue(FileTypeUtils.isONlinePreviewFile("/a/plan.docx"));
        assertFalse(FileTypeUtils.isSupportedExtension("/a/plan.docx"));
        assertTrue(FileTypeUtils.isPDFExtension("b.pdf") && FileTypeUtils.isSupportedExtension("b.pdf"));
        assertTrue(FileTypeUtils.isMediaExtension("clip.MP4") && FileTypeUtils.isVideoExtension("clip.MP4"));
        assertTrue(FileTypeUtils.isAudioExtension("song.mp3"));
        assertTrue(FileTypeUtils.isLenovoNoteExtension("/n/today.leboxnote"));
        assertTrue(FileTypeUtils.isCadExtension("part.DWG"));
        assertTrue(FileTypeUtils.isPackageExtension("all.7z") && FileTypeUtils.is7zExtension("all.7z"));
        // TIFF counts as an image but falls in the unsupported-image group, while JPEG does not.
        assertTrue(FileTypeUtils.isImageExtension("scan.tif") && FileTypeUtils.isUnsurportedImageExtension("scan.tif"));
        assertFalse(FileTypeUtils.isUnsurportedImageExtension("photo.jpg"));
        // A bare "jpg" with no dot is a name without an extension, so it is not an image.
        assertFalse(FileTypeUtils.isImageExtension("jpg"));
        // "notes.txt.exe" is judged by "exe", its last suffix.
        assertFalse(FileTypeUtils.isTxtExtension("notes.txt.exe"));
    }

    @Test
    public void iconFollowsTheExtensionWith3dAsFallback() {
        // getRes takes a whole file name and ignores case; getResId takes a bare extension.
        assertEquals(R.drawable.icon_file_pic, ResourceUtil.getRes("Holiday.PNG"));
        assertEquals(R.drawable.icon_file_3d, ResourceUtil.getResId("sldprt"));
        // An extension with no mapping gets the unknown-file icon, and so does a name without a
        // dot.
        assertEquals(R.drawable.icon_file_unknow, ResourceUtil.getResId("qwerty"));
        assertEquals(R.drawable.icon_file_unknow, ResourceUtil.getRes("Makefile"));
    }

    @Test
    public void downloadedFileOpensInAnotherAppThroughTheFileProvider() throws Exception {
        // open() starts an activity, so it needs a real Activity whose started intents the shadow
        // records.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(StorageBase.getZalsaTecDir(), "download/u/a.pdf");
        file.getParentFile().mkdirs();
        file.createNewFile();
        FileTypeUtils.open(activity, file, "application/pdf");
        // The shadow captures the intent open() started, without any other app having to handle
        // it.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        Uri uri = started.getData();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("content", uri.getScheme());
        // The data is a content URI served under the package name plus ".FileProvider", not a file
        // path.
        assertEquals(activity.getPackageName() + ".FileProvider", uri.getAuthority());
        assertEquals("application/pdf", started.getType());
    }
}
