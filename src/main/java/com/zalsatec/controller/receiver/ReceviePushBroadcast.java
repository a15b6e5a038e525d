/*
 * Routes a custom push broadcast to a screen, chosen by its extras. An action of login forwards
 * sid and challenge to the private-auth screen when no user is signed in, or to the login
 * confirmation otherwise. dynamic_code opens the token screen. Type msg leads to the message list,
 * going through auth first when logged out. Anything else opens the folder from the OpenFolder
 * extra in the file browser, again going through auth when logged out. Every start adds
 * FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an activity.
 */
package com.zalsatec.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.controller.activity.DynamicTokenActivity;
import com.zalsatec.controller.activity.FileBrowserActivity;

public class ReceviePushBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.receivepush")) {
            String action = intent.getStringExtra("action");
            if (!StringUtils.isEmpty(action) && action.equals("login")) {
                Bundle bundle = new Bundle();
                bundle.putString("sid", intent.getStringExtra("sid"));
                bundle.putString("challenge", intent.getStringExtra("challenge"));
                // ContextBase.isLogin picks the target, and in both cases the same sid and
                // challenge bundle is passed on.
                if (!ContextBase.isLogin) {
                    ActivityLauncher.openAuthPrivate(context, bundle, new int[]{Intent.FLAG_ACTIVITY_NEW_TASK});
                } else {
                    ActivityLauncher.openConfirmLogin(context, bundle, new int[]{Intent.FLAG_ACTIVITY_NEW_TASK});
                }
            } else if (!StringUtils.isEmpty(action) && action.equals("dynamic_code")) {
                Intent tokenIntent = new Intent(context, DynamicTokenActivity.class);
                tokenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(tokenIntent);
            } else {
                String type = intent.getStringExtra("type");
                if (!StringUtils.isEmpty(type) && type.equals("msg")) {
                    Bundle bundle = new Bundle();
                    // The key and the value are the same string, so the auth screen receives only
                    // this marker and no message details.
                    bundle.putString("showMessage", "showMessage");

                    if (!ContextBase.isLogin) {
                        ActivityLauncher.openAuthPrivate(context, bundle, new int[]{Intent.FLAG_ACTIVITY_NEW_TASK});
                    } else {
                        ActivityLauncher.openMessage(context, new int[]{Intent.FLAG_ACTIVITY_NEW_TASK});
                    }
                    // Returning here keeps a msg push from falling through to the folder branch.
                    return;
                }

                // This is null when the extra is absent, and it is passed on unchanged in both
                // branches below.
                FileEntity openFolder = (FileEntity) intent.getSerializableExtra("OpenFolder");
                if (!ContextBase.isLogin) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("OpenFolder", openFolder);
                    // FirstTimeCache is false on both the logged-out and the logged-in path.
                    bundle.putBoolean("FirstTimeCache", false);

                    ActivityLauncher.openAuthPrivate(context, bundle, new int[]{Intent.FLAG_ACTIVITY_NEW_TASK});
                } else {
                    Intent intent2 = new Intent(context, FileBrowserActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("OpenFolder", openFolder);
                    intent2.putExtra("FirstTimeCache", false);
                    context.startActivity(intent2);
                }
            }
        }
    }
}
