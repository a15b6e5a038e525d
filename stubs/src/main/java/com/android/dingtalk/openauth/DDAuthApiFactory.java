package com.android.dingtalk.openauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the DingTalk open-auth SDK's DDAuthApiFactory (served by no registry). As with the
 * SDK, authLogin hands the sign-in parameters to the DingTalk app when it is installed (false
 * otherwise); DingTalk answers by starting the app's redirect activity with "authCode" and
 * "state". It signs nobody in by itself.
 */
public class DDAuthApiFactory {
    static final String DINGTALK_PACKAGE = "com.alibaba.android.rimet";

    public static IDDAuthApi createDDAuthApi(final Context context, final AuthLoginParam param) {
        return new IDDAuthApi() {
            @Override
            public boolean authLogin() {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(DINGTALK_PACKAGE);
                if (intent == null) {
                    return false;
                }
                Bundle bundle = new Bundle();
                param.toBundle(bundle);
                bundle.putString("callerPackage", context.getPackageName());
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
