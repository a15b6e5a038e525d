/*
 * Holds one FileEntity in a static field as the process-wide current browser folder, logging its
 * pathType and path on every read and write; the last value set is what every later get returns
 * until it is set again.
 */
package com.zalsatec.basecontroller;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.Logger;

public class BrowserFolderHolder {
    private static FileEntity sFileBrowserFolder = null;

    public static FileEntity getFileBrowserFolder() {
        FileEntity fe = sFileBrowserFolder;
        if (sFileBrowserFolder != null) {
            Logger.log("FileBrowserController", "getFileBrowserFolder, pathType:" + sFileBrowserFolder.pathType + " ===== " + " path:" + sFileBrowserFolder.path);
        } else {
            Logger.log("FileBrowserController", "getFileBrowserFolder, mFileEntity is null");
        }
        return fe;
    }

    public static void setFileBrowserFolder(FileEntity fe) {
        sFileBrowserFolder = fe;
        Logger.log("FileBrowserController", "setFileBrowserFolder, pathType:" + sFileBrowserFolder.pathType + " ===== " + "path:" + sFileBrowserFolder.path);
    }
}
