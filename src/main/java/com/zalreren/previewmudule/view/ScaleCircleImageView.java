package com.zalreren.previewmudule.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a snapshot of the preview and shrinks it from its start box and corner radius to its end
 * box and radius (the float window's circle), then reports the end.
 */
public class ScaleCircleImageView extends ImageView {

    public interface ScaleCircleListener {
        void onScaleFinished();
    }

    /**
     * Start and end box (left, top, right, bottom) and corner radius of the scaling, in pixels of
     * this view.
     */
    public static class ScaleParams {
        float startLeft, startTop, startRight, startBottom, startRadius;
        float endLeft, endTop, endRight, endBottom, endRadius;

        public void setStartLeft(float v) { startLeft = v; }
        public void setStartTop(float v) { startTop = v; }
        public void setStartRight(float v) { startRight = v; }
        public void setStartBottom(float v) { startBottom = v; }
        public void setStartRadius(float v) { startRadius = v; }
        public void setEndLeft(float v) { endLeft = v; }
        public void setEndTop(float v) { endTop = v; }
        public void setEndRight(float v) { endRight = v; }
        public void setEndBottom(float v) { endBottom = v; }
        public void setEndRadius(float v) { endRadius = v; }
    }

    private final ScaleParams params = new ScaleParams();
    private final RectF box = new RectF();
    private final Path clip = new Path();
    private Bitmap bitmap;
    private float fraction;
    private ScaleCircleListener listener;

    public ScaleCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleParams getScaleParams() {
        return params;
    }

    public void setScaleCircleListener(ScaleCircleListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the shrink of the given snapshot to the end box of getScaleParams(); endSize (the end
     * circle's diameter) is already in that box.
     */
    public void startScale(Bitmap snapshot, int endSize) {
        bitmap = snapshot;
        setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onScaleFinished();
                }
            }
        });
        animator.start();
    }

    private float between(float from, float to) {
        return from + (to - from) * fraction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        box.set(between(params.startLeft, params.endLeft), between(params.startTop, params.endTop),
                between(params.startRight, params.endRight), between(params.startBottom, params.endBottom));
        float radius = between(params.startRadius, params.endRadius);
        clip.reset();
        clip.addRoundRect(box, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawBitmap(bitmap, null, box, null);
        canvas.restore();
    }
}
