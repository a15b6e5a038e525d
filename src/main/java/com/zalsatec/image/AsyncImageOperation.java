/*
 * Builds preview URLs for files and favorites, maps a size level to a cache subdirectory and
 * target dimensions, finds cached previews or verified downloads, and serves as the base for
 * two-phase image operations. Cache file names are the MD5 of the unsized preview URL, so one
 * entity keeps the same name in the thumbs, medium and large folders. An operation runs execute()
 * through run(), then postExecute() through operate(), and records each step in the status string.
 * Exceptions from either phase are caught and show up only as a failed status.
 */
package com.zalsatec.image;

import android.util.Log;

import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import java.io.File;

public abstract class AsyncImageOperation implements ImageOperation {
    public static String LOG_TAG = "ZalsaTec:AsyncImageOperation";

    /**
     * Evaluated once when the class is initialized, so every cache path uses the directory chosen
     * at that moment and ContextBase must already be usable.
     */
    public static File cacheDir = StorageBase.getAvailableCacheDir(ContextBase.getInstance());
    public static String THUMBS_DIR = "thumbs";
    public static String MEDIUM_DIR = "medium";
    public static String LARGE_DIR = "large";
    /**
     * Only a non-empty regular file counts as a hit, so a zero-length file left by an interrupted
     * write is treated as missing and gives null.
     */
    public static File getCachedFile(FileEntity fe, int sizeLevel) {
        File target = getCacheFile(fe, sizeLevel);

        if (target != null && target.exists() && target.isFile() && target.length() > 0) {
            return target;
        }
        return null;
    }
    
    // sizeLevel: 0 = thumbnail, 1 = medium, 2 = large
    public static File getCacheFile(FileEntity fe, int sizeLevel) {
        // Any level other than medium or large, including small and unknown values, falls back to
        // the thumbs folder.
        File dir = new File(cacheDir, THUMBS_DIR);
        if (sizeLevel == Constants.IMAGE_LOAD_TYPE_MEDIUM){
            dir = new File(cacheDir, MEDIUM_DIR);
        } else if (sizeLevel == Constants.IMAGE_LOAD_TYPE_LARGE) {
            dir = new File(cacheDir, LARGE_DIR);
        }

        // Returns null when the folder cannot be created, so callers must handle a null file;
        // getCachedFile does.
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.error(LOG_TAG, "downloadImage() - open cacheFolder failed");
            return null;
        }

        // The name is hashed from the URL without width and height, so it does not change when
        // display sizes differ.
        String url = getPreviewUrl(fe);
        return new File(dir, FileHashUtils.md5Hex(url));
    }

    public static File getDownloadedFile(FileEntity fileEntity) {
        // The download root for the current user is joined with pathType followed directly by
        // path, with no separator added between those two.
        File localFile = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), fileEntity.pathType + fileEntity.path);
        if (localFile.exists() && localFile.isFile()) {
            String localMd5 = FileHashUtils.computeFileHash(localFile);
            // The copy is returned only when its content hash equals the entity's hash, so a stale
            // or partly written file gives null; fileEntity.hash must not be null.
            if (fileEntity.hash.equals(localMd5)) {
                return localFile;
            }
        }
        return null;
    }

    /**
     * Small gets thumbnail dimensions plus preview_agent=thumb; every other level, large included,
     * gets medium dimensions and no agent. With a thumbnail of 200 by 150 the result ends in
     * "&width=200&height=150&preview_agent=thumb".
     */
    public static String getSizedPreviewUrl(Favorite ft, int sizeLevel) {
        int width, height;
        String agent = "";
        if (sizeLevel == Constants.IMAGE_LOAD_TYPE_SMALL) {
            width = DisplayUtil.getThumbWidth();
            height = DisplayUtil.getThumbHeight();
            agent = "&preview_agent=thumb";
        } else {
            width = DisplayUtil.getMediumWidth();
            height = DisplayUtil.getMediumHeight();
        }

        return getPreviewUrl(ft) + "&width=" + width + "&height=" + height + agent;
    }

    public static String getSizedPreviewUrl(FileEntity fe, int sizeLevel) {
        int width, height;
        String agent = "";
        if (sizeLevel == Constants.IMAGE_LOAD_TYPE_SMALL) {
            width = DisplayUtil.getThumbWidth();
            height = DisplayUtil.getThumbHeight();
            agent = "&preview_agent=thumb";
        } else {
            width = DisplayUtil.getMediumWidth();
            height = DisplayUtil.getMediumHeight();
        }

        return getPreviewUrl(fe) + "&width=" + width + "&height=" + height + agent;
    }

    /**
     * Only the path is encoded segment by segment; the other fields are appended as they are, so a
     * null field appears as the text "null".
     */
    public static String getPreviewUrl(Favorite ft) {
        return DynamicUrlConfig.getInstance().getMasterURIForVersion() +
                "/preview_router?type=pic&root=databox&path=/" + StringUtils.encodePathSegments(ft.path) +
                "&rev=" + ft.rev +
                "&prefix_neid=" + ft.prefix_neid +
                "&path_type=" + ft.pathType +
                "&from=" + ft.from +
                "&neid=" + ft.neid +
                "&hash=" + ft.hash;
    }
    public static String getPreviewUrl(FileEntity fe) {
        return DynamicUrlConfig.getInstance().getMasterURIForVersion() +
                "/preview_router?type=pic&root=databox&path=/" + StringUtils.encodePathSegments(fe.path) +
                "&rev=" + fe.rev +
                "&prefix_neid=" + fe.prefix_neid +
                "&path_type=" + fe.pathType +
                "&from=" + fe.from +
                "&neid=" + fe.neid +
                "&hash=" + fe.hash;
    }

    /**
     * Large is twice the medium size, so a medium width of 600 gives 1200; small and unknown
     * levels give the thumbnail width.
     */
    public static int getTargetWidth(int size) {
        int width = DisplayUtil.getThumbWidth();
        if (size == Constants.IMAGE_LOAD_TYPE_MEDIUM) {
            width = DisplayUtil.getMediumWidth();
        } else if (size == Constants.IMAGE_LOAD_TYPE_LARGE) {
            width = DisplayUtil.getMediumWidth() * 2;
        }

        return width;
    }

    public static int getTargetHeight(int size) {
        int height = DisplayUtil.getThumbHeight();
        if (size == Constants.IMAGE_LOAD_TYPE_MEDIUM) {
            height = DisplayUtil.getMediumHeight();
        } else if (size == Constants.IMAGE_LOAD_TYPE_LARGE) {
            height = DisplayUtil.getMediumHeight() * 2;
        }
        return height;
    }

    /**
     * Moves from INQUEUE to EXECUTING, then EXECUTED or EXEC_FAILED, then OPERATING, then OPERATED
     * or OPER_FAILED.
     */
    public String status = "INQUEUE";

    @Override
    public void prepare() { }

    @Override
    public void run() {
        status = "EXECUTING";
        try {
            // The HttpApi flag holds the subclass's answer only while execute() runs; the finally
            // block resets it to false even when execute() throws.
            HttpApi.threadErrorFlag.set(needsRemoteSession());
            Log.d(getClass().getSimpleName(), "exec()");
            execute();
            status = "EXECUTED";
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "============RuntimeException: " + e.toString());
            e.printStackTrace();
            status = "EXEC_FAILED";
        } catch (Exception e) {
            Log.e(LOG_TAG, "============Exception: " + e.toString());
            e.printStackTrace();
            status = "EXEC_FAILED";
        } finally {
            HttpApi.threadErrorFlag.set(false);
        }
    }

    protected abstract void execute() throws Exception;

    @Override
    public void operate() {
        status = "OPERATING";
        try {
            Log.d(getClass().getSimpleName(), "post()");
            postExecute();
            status = "OPERATED";
        } catch (Exception e) {
            e.printStackTrace();
            status = "OPER_FAILED";
        }
    }

    @Override
    public void OnErrHandling(){

    }

    protected abstract void postExecute() throws Exception;

    /**
     * Defaults to false; subclasses that need the HttpApi flag raised during execute() override
     * it.
     */
    public boolean needsRemoteSession() {
        return false;
    }

    @Override
    public String status() {
        return status;
    }

}
