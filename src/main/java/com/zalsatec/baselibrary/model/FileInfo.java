/*
 * Pairs a java.io.File with a checked flag for selection.
 */
package com.zalsatec.baselibrary.model;

import java.io.File;

public class FileInfo {
    public File file;
    public boolean isChecked;
}
