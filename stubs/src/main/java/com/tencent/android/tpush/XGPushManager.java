package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Tencent push SDK's XGPushManager (served by no registry). There is no push
 * service here, so registering only writes to the log and no register result follows.
 */
public class XGPushManager {
    private static final String TAG = "XGPushManager";

    public static void registerPush(Context context, String account) {
        Log.i(TAG, "registerPush " + account);
    }

    public static void unregisterPush(Context context) {
        Log.i(TAG, "unregisterPush");
    }
}
