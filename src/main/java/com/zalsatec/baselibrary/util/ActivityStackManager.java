/*
 * A lazily made singleton collects weak references through addActivity. exitApp walks them once,
 * finishes each activity still alive and not already finishing, then empties the list so later
 * additions start a fresh record.
 */
package com.zalsatec.baselibrary.util;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的 Activity，退出应用时全部关闭。只保存弱引用，已销毁的 Activity 会被回收。
 */
public class ActivityStackManager {
    private static ActivityStackManager instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    /**
     * synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Entries whose activity was collected stay in the list until exitApp clears it; nothing
        // prunes them earlier.
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Finishes every recorded activity that is still alive; the context is the caller's screen.
     */
    public void exitApp(Context context) {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
