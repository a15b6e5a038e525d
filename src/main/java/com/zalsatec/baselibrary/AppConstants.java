/*
 * Holds app-wide request and result codes, intent extra keys, time units and feature switches as
 * static fields that a static initializer fills once when the class loads. The build flags are set
 * first, and the named switches then copy them, so each switch reads the value of its flag.
 */
package com.zalsatec.baselibrary;

public class AppConstants {
    public static int requestSelectFile;
    public static int requestSelectImage;
    public static int resultNone;
    public static String fileTypeKey;
    public static String selectedImageKey;

    public static boolean enableFlagA;
    public static boolean enableFlagB;
    public static boolean enableFlagC;
    public static boolean enableFlagD;
    public static boolean enableFlagE;
    public static boolean enableFlagF;
    public static boolean enableFlagG;
    public static boolean enableFlagL;
    public static boolean enableFlagM;

    public static int requestSort;

    /**
     * resultSort, resultSearch, resultCopy, requestSort and requestMove hold the same values as
     * ContextBase's RESULT_SORT, RESULT_SEARCH, RESULT_COPY, REQUEST_SORT and REQUEST_MOVE.
     */
    public static int resultSort;
    public static int resultSearch;
    public static int resultCopy;
    public static int requestMove;
    public static int millisPerSecond;
    public static int millisPerMinute;

    public static String hasMessageButtonKey;

    /**
     * The switches under the names the screens read. Each takes the value of the build flag that
     * the twin screens read for the same feature.
     */
    public static boolean enablePdfPreview;
    public static boolean enableMediaPreview;
    public static boolean mediaPreviewEnabled;
    public static boolean favoriteSyncEnabled;
    public static boolean enableUpgrade;
    public static boolean showSplashAd;
    public static boolean enableTxtPreview;
    public static boolean enableNewTxt;
    public static boolean txtEnabled;
    public static boolean enableNewNote;
    public static boolean noteEnabled;
    public static boolean checkUpdateInBackground;
    public static boolean checkAgentVersion;
    /** Second-factor sign-in may not be skipped. */
    public static boolean allowSecondAuthSkip;
    /** The server's "video_view" function switch, set after sign-in. */
    public static boolean videoViewEnabled;
    /** Result state of a finished image load, as Constants.IMAGE_LOAD_STATE_SUCCESS. */
    public static int resultSuccess;

    static {
        enableFlagA = true;
        enableFlagB = true;
        enableFlagC = true;
        enableFlagD = true;
        enableFlagE = true;
        enableFlagF = true;
        enableFlagG = true;

        enableFlagL = true;
        enableFlagM = true;
        // The file and image selection codes take 100 and 101, well apart from the small sort,
        // search, copy and move codes.
        requestSelectFile = 100;
        requestSelectImage = 101;
        resultNone = 0;

        fileTypeKey = "file_type_to_select";
        selectedImageKey = "selected_image";
        requestSort = 1;

        resultSort = 2;
        resultSearch = 4;
        resultCopy = 8;
        requestMove = 5;
        millisPerSecond = 1000;

        hasMessageButtonKey = "has_message_button";

        // Must follow the millisPerSecond assignment: 1000 * 60 gives 60000, whereas earlier the
        // field would still be 0 and so would the product.
        millisPerMinute = millisPerSecond * 60;

        // These copies must come after the flag assignments above; placed earlier they would read
        // the default false. Some flags feed two names, such as flag D for both enableMediaPreview
        // and mediaPreviewEnabled.
        enablePdfPreview = enableFlagA;
        enableMediaPreview = enableFlagD;
        mediaPreviewEnabled = enableFlagD;
        favoriteSyncEnabled = enableFlagE;
        enableUpgrade = enableFlagL;
        showSplashAd = enableFlagM;
        enableTxtPreview = enableFlagB;
        enableNewTxt = enableFlagC;
        txtEnabled = enableFlagC;
        enableNewNote = enableFlagF;
        noteEnabled = enableFlagF;
        checkUpdateInBackground = enableFlagG;
        // Set directly, not taken from a build flag.
        checkAgentVersion = true;
        allowSecondAuthSkip = false;
        resultSuccess = 1;
    }
}
