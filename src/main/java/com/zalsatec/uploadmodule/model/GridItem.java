package com.zalsatec.uploadmodule.model;

import com.zalsatec.baselibrary.model.PreviewFileInfo;

/**
 * One local photo of the upload grid: its path, the date it is grouped under and its
 * last-modified time (milliseconds as text, the sort key).
 */
public class GridItem extends PreviewFileInfo {
    private String time;
    private String lastModified;

    public GridItem(String path, String time, boolean isChecked, boolean uploaded, String lastModified) {
        this.path = path;
        this.time = time;
        this.isChecked = isChecked;
        this.lastModified = lastModified;
    }

    public String getTime() {
        return time;
    }

    public String getLastModified() {
        return lastModified;
    }
}
