/*
 * Static holder that passes a photo list and a starting index from the code that sets them to the
 * code that reads them. The values stay until the next call to setDisplayParams.
 */
package com.zalsatec.basecontroller.helper;

import com.zalsatec.baselibrary.model.FileEntity;

import java.util.ArrayList;

public class PhotoPreviewHelper {

    private static ArrayList<FileEntity> sDisplayPhotos;
    private static int sStartPosition;

    public static void setDisplayParams(ArrayList<FileEntity> displayPhotos, int startPosition) {
        // Only the list reference is stored, so later changes to the caller's list are visible
        // through getDisplayPhotos.
        sDisplayPhotos = displayPhotos;
        sStartPosition = startPosition;
    }

    public static ArrayList<FileEntity> getDisplayPhotos() {
        return sDisplayPhotos;
    }

    public static int getStartPosition() {
        return sStartPosition;
    }
}
