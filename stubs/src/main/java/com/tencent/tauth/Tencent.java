package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the QQ connect SDK's Tencent (com.tencent.tauth.Tencent, served by no registry). As
 * with the SDK, a share goes to the QQ app when it is installed: QQ is started with the share's
 * parameters ("req_type", "title", "summary", "targetUrl", "imageUrl", "appName") and "appId" as
 * extras. Without QQ the share is only written to the log.
 */
public class Tencent {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            Log.i("Tencent", "shareToQQ without QQ " + appId + " " + params);
            return;
        }
        intent.putExtras(params);
        intent.putExtra("appId", appId);
        activity.startActivity(intent);
    }
}
