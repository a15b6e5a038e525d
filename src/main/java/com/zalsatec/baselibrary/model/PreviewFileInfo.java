package com.zalsatec.baselibrary.model;

/**
 * A local media file in a selection grid, with its checked state. The tag carries the model the
 * entry was made from.
 */
public class PreviewFileInfo {
    public String path;
    public boolean isChecked;
    protected int mType;
    protected Object mTag;

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }
}
