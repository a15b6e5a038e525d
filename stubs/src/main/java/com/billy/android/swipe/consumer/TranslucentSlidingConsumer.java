package com.billy.android.swipe.consumer;

import com.billy.android.swipe.SwipeConsumer;

/**
 * Stand-in for SmartSwipe's TranslucentSlidingConsumer (served by no registry): the settings of a
 * consumer that slides the content away over what lies below it.
 */
public class TranslucentSlidingConsumer extends SwipeConsumer {
    /** False when nothing but the content view slides. */
    protected boolean mDrawerViewRequired = true;
    /** How far what lies below moves along, relative to the content. */
    protected float mRelativeMoveFactor;
    protected int mScrimColor;
    protected int mShadowColor;
    protected int mShadowSize;
    protected boolean mShowScrimAndShadowOutsideContentView;

    public void setRelativeMoveFactor(float factor) {
        mRelativeMoveFactor = factor;
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
    }

    public void setShadowSize(int size) {
        mShadowSize = size;
    }

    public void showScrimAndShadowOutsideContentView() {
        mShowScrimAndShadowOutsideContentView = true;
    }

    protected void initChildrenFormXml() {
    }

    protected void layoutScrimView() {
    }
}
