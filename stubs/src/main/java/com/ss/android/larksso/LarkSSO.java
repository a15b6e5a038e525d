package com.ss.android.larksso;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Lark SSO SDK's LarkSSO (com.ss.android.larksso, served by no registry). As with
 * the SDK, startSSOVerify hands the request to the Lark app when it is installed and reports an
 * error otherwise; Lark's answer reaches parseIntent as an intent with the extras "code" and
 * "state" (or "errorCode"), which go to the waiting callback. It signs nobody in by itself.
 */
public class LarkSSO {
    static final String LARK_PACKAGE = "com.ss.android.lark";
    private static final LarkSSO INSTANCE = new LarkSSO();

    private IGetDataCallback pending;

    public static LarkSSO inst() {
        return INSTANCE;
    }

    public void startSSOVerify(Builder builder, IGetDataCallback callback) {
        Activity activity = builder.context;
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(LARK_PACKAGE);
        if (intent == null) {
            CallBackData data = new CallBackData();
            data.errorCode = "app_not_installed";
            callback.onError(data);
            return;
        }
        pending = callback;
        intent.putExtra("appId", builder.appId);
        intent.putExtra("server", builder.server);
        intent.putExtra("language", builder.language);
        intent.putExtra("challengeMode", builder.challengeMode);
        intent.putExtra("callerPackage", activity.getPackageName());
        activity.startActivity(intent);
    }

    public void parseIntent(Activity activity, Intent intent) {
        if (pending == null || intent == null
                || (!intent.hasExtra("code") && !intent.hasExtra("errorCode"))) {
            return;
        }
        IGetDataCallback callback = pending;
        pending = null;
        CallBackData data = new CallBackData();
        data.code = intent.getStringExtra("code");
        data.state = intent.getStringExtra("state");
        data.errorCode = intent.getStringExtra("errorCode");
        if (data.code != null) {
            callback.onSuccess(data);
        } else {
            callback.onError(data);
        }
    }

    public static class Builder {
        String appId;
        String server;
        String language;
        boolean challengeMode;
        Activity context;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setServer(String server) {
            this.server = server;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setChallengeMode(boolean challengeMode) {
            this.challengeMode = challengeMode;
            return this;
        }

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }
    }
}
