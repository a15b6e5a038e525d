package com.billy.android.swipe;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for SmartSwipe (com.billy.android.swipe.SmartSwipe, served by no registry). The
 * stand-in tracks no gestures: wrap() gives the activity a wrapper around its content view that
 * holds the consumers, and no swipe ever starts, so there is no direction to switch.
 */
public class SmartSwipe {

    public static int dp2px(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static SmartSwipeWrapper wrap(Activity activity) {
        return new SmartSwipeWrapper(activity, activity.findViewById(android.R.id.content));
    }

    public static void switchDirectionEnable(Activity activity, boolean enable, int direction) {
    }
}
