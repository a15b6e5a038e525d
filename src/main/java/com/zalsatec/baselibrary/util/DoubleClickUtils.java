package com.zalsatec.baselibrary.util;

import android.view.View;

public class DoubleClickUtils {

    private static int lastViewId;
    private static long lastClickTime;

    /**
     * True when the same view was clicked less than interval ms ago; the first click of a view
     * always counts as single.
     */
    public static boolean isDoubleClick(View view, int interval) {
        long now = System.currentTimeMillis();
        boolean repeated = view.getId() == lastViewId && now - lastClickTime < interval;
        lastViewId = view.getId();
        lastClickTime = now;
        return repeated;
    }

    private static long lastActionTime;

    /**
     * True for an action less than 500 ms after the previous one, whatever was tapped.
     */
    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        boolean rapid = now - lastActionTime < 500;
        lastActionTime = now;
        return rapid;
    }
}
