/*
 * Cubic easing curves that move a value from b toward b + c over duration, as time runs from 0 to
 * duration: accelerating, decelerating, or both.
 */
package com.zalsatec.baseview.glimageview;

public class Cubic implements Easing {
    public double easeIn(double time, double b, double c, double duration) {
        return c * (time / duration) * (time / duration) * (time / duration) + b;
    }
    public  double easeInOut(double time, double b, double c, double duration) {
        // Time becomes progress in half-durations, and below 1 is the first half: time 1 of
        // duration 4 gives 0.5, so the result is c/16 + b.
        if ((time /= duration / 2) < 1) {
            return c / 2 * time * time * time + b;
        }
        return c / 2 * ((time -= 2) * time * time + 2) + b;
    }
    public  double easeOut(double time, double b, double c, double duration) {
        return c * ((time / duration - 1) * (time / duration - 1) * (time / duration - 1) + 1) + b;
    }
}
