package com.zalsatec.baseview.floatwindow.util;

import android.content.Context;

import com.zalsatec.baselibrary.ContextBase;

/**
 * The application context the floating ball is built with, so one ball outlives each activity.
 */
public class ContextHolder {

    public static Context get() {
        return ContextBase.getInstance();
    }
}
