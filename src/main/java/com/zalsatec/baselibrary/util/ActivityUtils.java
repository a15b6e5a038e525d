package com.zalsatec.baselibrary.util;

import android.app.Activity;
import android.content.Intent;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;

public class ActivityUtils {

    /**
     * The language the server should answer in: "zh", "tw" or "en", from the current locale.
     */
    public static String getLanguage() {
        return DynamicUrlConfig.getInstance().getCurrentLanguage(ContextBase.getInstance());
    }

    /**
     * Starts the launcher in a new task and closes the current one, so the app starts over.
     */
    public static void restartApp(Activity activity, Class<?> launcher) {
        Intent intent = new Intent(activity, launcher);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
