package com.billy.android.swipe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SmartSwipe's SmartSwipeBack (served by no registry). Like the library it keeps the
 * stack of the app's activities once activitySlidingBack has been called, so that the activity
 * below a given one can be found. The filter picks the activities that swipe back; this stand-in
 * tracks no gestures, so it has nothing to attach to them.
 */
public class SmartSwipeBack {
    public interface ActivitySwipeBackFilter {
        boolean onFilter(Activity activity);
    }

    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static boolean sRegistered;

    public static void activitySlidingBack(Application application, ActivitySwipeBackFilter filter) {
        if (sRegistered) {
            return;
        }
        sRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * The activity started before the given one, or null.
     */
    public static Activity findPreviousActivity(Activity activity) {
        int index = ACTIVITIES.indexOf(activity);
        return index > 0 ? ACTIVITIES.get(index - 1) : null;
    }
}
