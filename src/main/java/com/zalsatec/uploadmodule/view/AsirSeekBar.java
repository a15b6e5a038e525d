/*
 * Turns the stock horizontal SeekBar on its side: measurement and size changes pass width and
 * height swapped to the superclass, drawing rotates the canvas, and touches map the finger's
 * height above the bottom padding to progress.
 */
package com.zalsatec.uploadmodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A vertical seek bar beside the photo grid: 0 at the bottom, the maximum at the top.
 */
public class AsirSeekBar extends SeekBar {

    public AsirSeekBar(Context context) {
        super(context);
    }

    public AsirSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsirSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with swapped specs and then swapping the result makes the superclass lay out a
        // bar as long as this view is tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees turns the bar's left end to the bottom; the translate moves the
        // rotated drawing back into view.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                float fromBottom = getHeight() - getPaddingBottom() - event.getY();
                // Example: height 200, no padding, max 100, finger at y 50 gives fromBottom 150
                // and progress 75; touches beyond either end clamp to max or 0, and Math.max(1,
                // height) avoids dividing by zero.
                setProgress(Math.max(0, Math.min(getMax(), Math.round(getMax() * fromBottom / Math.max(1, height)))));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-running onSizeChanged with the swapped sizes makes the superclass place the thumb for
        // the new value.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
