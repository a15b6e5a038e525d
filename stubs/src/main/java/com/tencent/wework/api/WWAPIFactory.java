package com.tencent.wework.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

/**
 * Stand-in for the WeCom SDK's WWAPIFactory (served by no registry). As with the SDK, a message
 * goes to the WeCom app, when it is installed, and WeCom's answer comes back as a broadcast whose
 * action is the registered schema; its extras ("errCode", "code", "state") are handed to the
 * handler of the message. It signs nobody in by itself.
 */
public class WWAPIFactory {
    static final String WEWORK_PACKAGE = "com.tencent.wework";

    public static IWWAPI createWWAPI(Context context) {
        return new Api(context.getApplicationContext());
    }

    private static final class Api extends BroadcastReceiver implements IWWAPI {
        private final Context context;
        private String schema;
        private IWWAPIEventHandler pending;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String schema) {
            if (schema == null) {
                return false;
            }
            if (this.schema != null) {
                context.unregisterReceiver(this);
            }
            this.schema = schema;
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(this, new IntentFilter(schema), Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(this, new IntentFilter(schema));
            }
            return true;
        }

        @Override
        public boolean isWWAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEWORK_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(WEWORK_PACKAGE);
            if (intent == null) {
                return false;
            }
            Bundle bundle = new Bundle();
            message.toBundle(bundle);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pending = handler;
            context.startActivity(intent);
            return true;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            IWWAPIEventHandler handler = pending;
            pending = null;
            if (handler != null && intent.getExtras() != null) {
                handler.handleResp(WWAuthMessage.Resp.fromBundle(intent.getExtras()));
            }
        }
    }
}
