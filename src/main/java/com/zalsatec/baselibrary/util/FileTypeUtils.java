/*
 * Extension lists feed boolean checks through the private is helper, which extracts the extension
 * once and tests list membership. Composite checks such as isSupportedExtension and
 * isWaterMarkableExtension OR several single checks together. Some extensions sit in more than one
 * list, so a file can pass several checks at once; "et", for example, is in both sXLSExtensions
 * and WPS. The open and share helpers build VIEW or SEND intents from MediaUtil's Uri and the MIME
 * type guessed from the extension.
 */
package com.zalsatec.baselibrary.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells the kind of a file from its name or path, and opens or shares local files with other apps.
 * Every check takes a name, a path or an encoded url and looks at the lowercased extension only.
 */
public class FileTypeUtils {

    public static final String[] sDOCExtensions = {"doc", "docx", "wps"};
    public static final String[] sXLSExtensions = {"xls", "xlsx", "et"};
    public static final String[] sPPTExtensions = {"ppt", "pptx", "dps"};
    public static final String[] sAdobeExtensions = {"pdf"};
    public static final String[] sTxtExtensions = {"txt"};
    /**
     * Repeats the five arrays above entry by entry, so it must be edited together with them.
     */
    public static final String[] sDocumentExtensions = {"doc", "docx", "wps", "xls", "xlsx", "et", "ppt", "pptx", "dps", "pdf", "txt"};
    public static final String[] sPackageExtensions = {"zip", "rar", "7z"};
    public static final String[] sMusicExtensions = {"mp3", "wav", "wma", "amr", "aac", "m4a", "flac", "ape", "ogg"};

    /**
     * tif and tiff count as images here and also sit in UNSUPPORTED_IMAGE, so a .tif file passes
     * both isImageExtension and isUnsurportedImageExtension.
     */
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "tif", "tiff");
    /** Images that the device cannot decode itself; the server renders their preview. */
    private static final List<String> UNSUPPORTED_IMAGE = Arrays.asList("tif", "tiff");
    /**
     * Arrays.asList wraps the public array itself rather than a copy, so AUDIO always holds the
     * same entries as sMusicExtensions; PACKAGE does the same with sPackageExtensions.
     */
    private static final List<String> AUDIO = Arrays.asList(sMusicExtensions);
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mov", "mkv", "wmv", "flv", "f4v",
            "rmvb", "rm", "m4v", "mpeg", "mpg", "webm", "ts", "m3u8");
    private static final List<String> OFFICE = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx");
    /**
     * OFFICE and WPS together make the OWA preview set. wpt, ett and dpt appear only here, not in
     * the public arrays.
     */
    private static final List<String> WPS = Arrays.asList("wps", "wpt", "et", "ett", "dps", "dpt");
    /** Types the server converts to PDF for preview. */
    private static final List<String> PDF_PREVIEW = Arrays.asList("vsd", "vsdx", "mpp");
    /**
     * Besides txt, these plain-text formats also pass isTxtExtension, though sTxtExtensions lists
     * only txt.
     */
    private static final List<String> TXT = Arrays.asList("txt", "log", "xml", "json", "ini", "csv", "md");
    private static final List<String> HTML = Arrays.asList("html", "htm");
    private static final List<String> CAD = Arrays.asList("dwg", "dxf", "dwt", "dws");
    private static final List<String> MODEL_3D = Arrays.asList("asm", "prt", "stp", "step", "igs", "iges", "obj", "stl",
            "sldprt", "sldasm", "3ds", "fbx");
    private static final List<String> PACKAGE = Arrays.asList(sPackageExtensions);

    /**
     * "/a/b.PDF" and "b.pdf?x=1" give "pdf"; a name without a dot, or with the dot only in a folder
     * name, gives "".
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        // The query is cut first, and a '#' only moves the end when it comes before the '?'. For
        // "a.pdf#p?x", '#' is at 5 and '?' at 7, so end is 5 and the name is "a.pdf".
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        // Searching back from end - 1 ignores slashes inside the query. For "/d/b.PDF?x=/y", end
        // is 8, the slash is at 2 and the name is "b.PDF". An empty path gives -1 from
        // lastIndexOf, an empty name and the result "".
        String name = path.substring(path.lastIndexOf('/', end - 1) + 1, end);
        int dot = name.lastIndexOf('.');
        // A name ending in a dot, such as "a.", gives "", while ".bashrc" gives "bashrc".
        if (dot < 0) {
            return "";
        }
        // Locale.US keeps lowercasing independent of the device: under a Turkish locale "GIF"
        // would lower to a dotless "gıf" and miss every list.
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Every list lookup goes through here, so list entries must be lowercase and without a dot to
     * match.
     */
    private static boolean is(List<String> types, String path) {
        return types.contains(getFileExtension(path));
    }

    public static boolean isImageExtension(String path) {
        return is(IMAGE, path);
    }

    public static boolean isUnsurportedImageExtension(String path) {
        return is(UNSUPPORTED_IMAGE, path);
    }

    public static boolean isAudioExtension(String path) {
        return is(AUDIO, path);
    }

    public static boolean isVideoExtension(String path) {
        return is(VIDEO, path);
    }

    public static boolean isMediaExtension(String path) {
        return isAudioExtension(path) || isVideoExtension(path);
    }

    public static boolean isOfficeExtension(String path) {
        return is(OFFICE, path);
    }

    public static boolean isSupportedWps(String path) {
        return is(WPS, path);
    }

    public static boolean isDocExtension(String path) {
        String ext = getFileExtension(path);
        return ext.equals("doc") || ext.equals("docx");
    }

    public static boolean isXlsExtension(String path) {
        String ext = getFileExtension(path);
        return ext.equals("xls") || ext.equals("xlsx");
    }

    public static boolean isPPTExtension(String path) {
        String ext = getFileExtension(path);
        return ext.equals("ppt") || ext.equals("pptx");
    }

    /**
     * wpt counts here but is missing from sDOCExtensions, while et and dps are left out.
     */
    public static boolean isWPSDocExtension(String path) {
        String ext = getFileExtension(path);
        return ext.equals("wps") || ext.equals("wpt");
    }

    /**
     * Office and WPS documents, which open in the web (OWA) preview.
     */
    public static boolean isOWAPreviewFile(String path) {
        return isOfficeExtension(path) || isSupportedWps(path);
    }

    public static boolean isONlinePreviewFile(String path) {
        return isOWAPreviewFile(path);
    }

    public static boolean isPDFPreviewFile(String path) {
        return is(PDF_PREVIEW, path);
    }

    public static boolean isPDFExtension(String path) {
        return "pdf".equals(getFileExtension(path));
    }

    public static boolean isTxtExtension(String path) {
        return is(TXT, path);
    }

    public static boolean isHTMLExtension(String path) {
        return is(HTML, path);
    }

    public static boolean isCadExtension(String path) {
        return is(CAD, path);
    }

    public static boolean is3dExtension(String path) {
        return is(MODEL_3D, path);
    }

    public static boolean isLenovoNoteExtension(String path) {
        return "leboxnote".equals(getFileExtension(path));
    }

    public static boolean isPackageExtension(String path) {
        return is(PACKAGE, path);
    }

    public static boolean is7zExtension(String path) {
        return "7z".equals(getFileExtension(path));
    }

    /**
     * Types the app previews itself once the file is on the device.
     */
    public static boolean isSupportedExtension(String path) {
        // No OFFICE, WPS, MODEL_3D or PDF_PREVIEW type counts here.
        return isImageExtension(path) || isTxtExtension(path) || isPDFExtension(path) || isMediaExtension(path)
                || isLenovoNoteExtension(path) || isPackageExtension(path) || isCadExtension(path) || isHTMLExtension(path);
    }

    /**
     * Images, of which an original can be shared beside the compressed copy.
     */
    public static boolean isSupportedSourceExtension(String path) {
        return isImageExtension(path);
    }

    public static boolean isWaterMarkableExtension(String path) {
        // Gives the same set as isSmartShareSupportType, because isONlinePreviewFile forwards to
        // isOWAPreviewFile.
        return isOWAPreviewFile(path) || isPDFExtension(path) || isImageExtension(path);
    }

    public static boolean isSmartShareSupportType(String path) {
        return isONlinePreviewFile(path) || isPDFExtension(path) || isImageExtension(path);
    }

    /**
     * Falls back to the wildcard type when the extension has no known MIME type.
     */
    public static String getMimeTypeFromUrl(String url) {
        // getFileExtension hands over the lowercased extension without its dot, which is the form
        // MimeTypeMap looks up.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(url));
        return mime == null ? "*/*" : mime;
    }

    public static boolean hasApp(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.fromFile builds a file Uri used only for this package query and never passed to
        // another app. The file need not exist, and the result is true when at least one activity
        // can view the type.
        intent.setDataAndType(Uri.fromFile(new File(path)), getMimeTypeFromUrl(path));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isFileAssoc(Context context, String path) {
        return hasApp(context, path);
    }

    public static void open(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(MediaUtil.getFileUri(context, file), mimeType);
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
        // viewer open the Uri. When no app handles the type, the error is logged and nothing
        // opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("FileTypeUtils", e.getMessage(), e);
        }
    }

    public static void shareFileOnLocal(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeTypeFromUrl(file.getPath()));
        intent.putExtra(Intent.EXTRA_STREAM, MediaUtil.getFileUri(context, file));
        // The read grant goes on the inner SEND intent, whose permissions carry over when the
        // chooser forwards it. NEW_TASK goes on the chooser, because that is the intent
        // startActivity receives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, file.getName());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void shareOriginalOnLocal(Context context, File file) {
        shareFileOnLocal(context, file);
    }
}
