/*
 * A BitmapDrawable that carries a caller-set String tag next to its bitmap; the tag stays null
 * until setTag is called and has no effect on drawing.
 */
package com.zalsatec.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 给bitmap带上持有者的结构
 */
public class TaggedBitmapDrawable extends BitmapDrawable {
    private String tag;

    public TaggedBitmapDrawable(Resources resources, Bitmap bitmapIn) {
        super(resources, bitmapIn);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }
}
