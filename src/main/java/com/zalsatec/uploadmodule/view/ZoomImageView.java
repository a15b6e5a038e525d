/*
 * Every touch goes to both a scale detector and a tap detector. Pinching multiplies the current
 * scale by the gesture's factor and double tap toggles it, while zoomTo is the single place that
 * clamps scale and applies it. Zoom scales the view itself through scaleX and scaleY around its
 * pivot, not the image matrix.
 */
package com.zalsatec.uploadmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * A photo that zooms: pinch between 1x and 4x, double tap between 1x and 2x. A single tap shows
 * or hides the header and footer bars of the preview.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private View header;
    private View footer;
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor());
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Visibility follows the header: a visible header hides both bars, anything else,
                // including no header at all, shows both, so the footer follows the header even if
                // it was out of step.
                int visibility = header != null && header.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
                if (header != null) {
                    header.setVisibility(visibility);
                }
                if (footer != null) {
                    footer.setVisibility(visibility);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x returns to 1x, otherwise the view doubles.
                zoomTo(scale > 1f ? 1f : 2f);
                return true;
            }
        });
    }

    public void setHeader(View header) {
        this.header = header;
    }

    public void setFooter(View footer) {
        this.footer = footer;
    }

    private void zoomTo(float value) {
        // Example: at scale 3 a pinch factor of 1.5 asks for 4.5, which clamps to 4; a factor
        // below 1 at 1x stays at 1.
        scale = Math.max(1f, Math.min(MAX_SCALE, value));
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Returning true claims each gesture from ACTION_DOWN on, which the detectors need in
        // order to see the rest of it.
        return true;
    }
}
