/*
 * Process-wide static holder for the file-browser folder that is currently set, logging at debug
 * level on every read and write.
 */
package com.zalsatec.basecontroller;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.Logger;

public class FileBrowserController {
    /**
     * Static, so one value is shared by every caller in the process and stays until overwritten.
     */
    private static FileEntity mFileEntity;

    public static FileEntity getFileBrowserFolder(){
        // Null until setFileBrowserFolder is first called; callers must handle a null return.
        if (mFileEntity != null) {
            Logger.d("FileBrowserController", "getFileBrowserFolder, pathType:" + mFileEntity.pathType
                    + " " + "=====  path:" + mFileEntity.path);
        } else {
            Logger.d("FileBrowserController", "getFileBrowserFolder, mFileEntity is null");
        }

        return mFileEntity;
    }

    public static void setFileBrowserFolder(FileEntity mFileBrowserFolder) {
        mFileEntity = mFileBrowserFolder;
        Logger.d("FileBrowserController", "setFileBrowserFolder, pathType:" + mFileEntity.pathType
                + " " + "===== path:" + mFileEntity.path);
    }
}
