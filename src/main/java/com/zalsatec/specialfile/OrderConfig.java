package com.zalsatec.specialfile;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The switch of builds made to a customer's order: such a build hides self-registration, the
 * password retrieval entry and the product line under the login logo. The build sets it with the
 * application meta-data "switcher_order".
 */
public class OrderConfig {

    public static boolean SWITCHER_ORDER = false;

    public static void checkOrder(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            SWITCHER_ORDER = info.metaData != null && info.metaData.getBoolean("switcher_order", false);
        } catch (PackageManager.NameNotFoundException e) {
            SWITCHER_ORDER = false;
        }
    }
}
