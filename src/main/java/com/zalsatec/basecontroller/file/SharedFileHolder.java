/*
 * Keeps one file list and a position in static fields for the whole process. Each setFiles call
 * replaces both, and before any call the getters return null and 0.
 */
package com.zalsatec.basecontroller.file;

import com.zalsatec.baselibrary.model.FileEntity;

import java.util.ArrayList;

public class SharedFileHolder {
    private static ArrayList<FileEntity> files;
    private static int position;

    public static void setFiles(ArrayList<FileEntity> files, int position) {
        SharedFileHolder.files = files;
        SharedFileHolder.position = position;
    }

    public static int getPosition() {
        return position;
    }

    public static ArrayList<FileEntity> getFiles() {
        return files;
    }
}
