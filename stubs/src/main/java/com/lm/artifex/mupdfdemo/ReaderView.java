package com.lm.artifex.mupdfdemo;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Stand-in for MuPDF's demo viewer ReaderView (mupdfdemo; the first commit holds only part of
 * that module and no registry serves it). It shows one page view of its adapter at a time: a tap
 * calls onTapMainDocArea, a horizontal fling calls onDocMotion and turns to the next or previous
 * page.
 */
public class ReaderView extends FrameLayout {
    public static abstract class ViewMapper {
        abstract void applyToView(View view);
    }

    private Adapter mAdapter;
    private int mCurrent;
    private final GestureDetector mGestureDetector;

    public ReaderView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTapMainDocArea();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                onDocMotion();
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    setDisplayedViewIndex(mCurrent + (velocityX < 0 ? 1 : -1));
                }
                return true;
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    public int getDisplayedViewIndex() {
        return mCurrent;
    }

    public View getDisplayedView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Shows page i; an index outside the adapter changes nothing.
     */
    public void setDisplayedViewIndex(int i) {
        if (mAdapter == null || i < 0 || i >= mAdapter.getCount()) {
            return;
        }
        View old = getDisplayedView();
        if (old instanceof MuPDFView) {
            ((MuPDFView) old).releaseBitmaps();
        }
        removeAllViews();
        mCurrent = i;
        addView(mAdapter.getView(i, null, this));
        onMoveToChild(i);
    }

    public void applyToChildren(ViewMapper mapper) {
        for (int i = 0; i < getChildCount(); i++) {
            mapper.applyToView(getChildAt(i));
        }
    }

    protected void onMoveToChild(int i) {
    }

    protected void onTapMainDocArea() {
    }

    protected void onDocMotion() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
}
