/*
 * State methods only change the paint colour and whether anything is drawn. Progress and max set
 * the band's width, and onDraw draws a rectangle from the left edge covering progress divided by
 * max of the width, clamped to 0..1.
 */
package com.zalsatec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a transfer's progress as a band filling the row background from the left; the band's
 * colour tells the state (working, waiting or paused, failed); a finished task shows none.
 */
public class BackgroundProgressView extends View {

    private static final int COLOR_WORKING = 0x331E88E5;
    private static final int COLOR_STOPPED = 0x33999999;
    private static final int COLOR_FAILED = 0x33E53935;

    private final Paint paint = new Paint();
    private float max = 100;
    private float progress;
    private boolean visible = true;

    public BackgroundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(COLOR_WORKING);
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void onWorking() {
        setState(COLOR_WORKING, true);
    }

    public void onWaiting() {
        setState(COLOR_STOPPED, true);
    }

    public void onPaused() {
        // Waiting and paused share one colour, so the band looks the same for both.
        setState(COLOR_STOPPED, true);
    }

    public void onFailed() {
        setState(COLOR_FAILED, true);
    }

    public void onFinished() {
        // Finishing only hides the band; progress is kept, and a later state call shows the band
        // again at that progress.
        setState(COLOR_WORKING, false);
    }

    private void setState(int color, boolean visible) {
        paint.setColor(color);
        this.visible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative max draws nothing rather than dividing by it.
        if (!visible || max <= 0) {
            return;
        }
        // Example: width 300 and progress 40 of max 80 give ratio 0.5 and a 150-pixel band;
        // progress above max fills the whole row.
        float ratio = Math.max(0, Math.min(1, progress / max));
        canvas.drawRect(0, 0, getWidth() * ratio, getHeight(), paint);
    }
}
