/*
 * GradientDrawable drawn as an oval, with a helper that sizes it to a square.
 */
package com.zalsatec.commonview.menu;

import android.graphics.drawable.GradientDrawable;

public class ShapeOval extends GradientDrawable {
    public ShapeOval() {
        this.setShape(OVAL);
    }

    public void setSize(int size) {
        setSize(size, size);
    }
}
