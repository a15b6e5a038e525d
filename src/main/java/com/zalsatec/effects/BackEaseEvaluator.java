package com.zalsatec.effects;

import android.animation.TypeEvaluator;

/**
 * Back-ease-out motion for the add menu's items: the value runs a little past its end and settles
 * back. setProgress gives the span, in the animation's milliseconds, over which the ease is laid.
 */
public class BackEaseEvaluator implements TypeEvaluator<Float> {
    /**
     * How far the value overshoots; 1.70158 gives about ten percent.
     */
    private static final float OVERSHOOT = 1.70158f;
    private float progress;

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        // Elapsed time over the span: the ease is laid over progress milliseconds.
        float t = progress * fraction / progress - 1;
        float change = endValue - startValue;
        return change * (t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1) + startValue;
    }
}
