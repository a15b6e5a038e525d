package com.billy.android.swipe.internal;

import android.app.Activity;

/**
 * Stand-in for SmartSwipe's ActivityTranslucentUtil (served by no registry). The library turns an
 * activity translucent through hidden framework calls while it is swiped away; the stand-in only
 * keeps the state and reports each conversion as done.
 */
public class ActivityTranslucentUtil {
    public interface TranslucentCallback {
        void onTranslucentCallback(boolean translucent);
    }

    private boolean translucent;

    public ActivityTranslucentUtil(Activity activity) {
    }

    public boolean isTranslucent() {
        return translucent;
    }

    public void convertActivityToTranslucent() {
        translucent = true;
    }

    public void convertActivityFromTranslucent() {
        translucent = false;
    }

    public static void convertActivityToTranslucent(Activity activity, TranslucentCallback callback) {
        if (callback != null) {
            callback.onTranslucentCallback(true);
        }
    }

    public static void convertWindowToTranslucent(Activity activity) {
    }
}
