/*
 * Base activity that reacts to session broadcasts and hosts a floating window. onCreate registers
 * it with ActivityStackManager, registers three receivers for kick-offline, password-reset and
 * offline-check actions, creates its FileOperationHelper and installs swipe-back; onDestroy
 * unregisters the same three receivers. An offline-check broadcast leads to a server request whose
 * answer can raise a reset-password broadcast, which shows a dialog and logs the user out. A
 * static started-activity counter shared by all instances tracks when the app as a whole moves
 * between foreground and background.
 */
package com.zalsatec.basecontroller.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.billy.android.swipe.SmartSwipeBack;
import com.zalsatec.Context_Public;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.ActivityStackManager;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baseview.floatwindow.FloatWindowManager;
import com.zalsatec.baseview.floatwindow.FloatingMagnetView;
import com.zalsatec.baseview.floatwindow.MagnetViewListener;
import com.zalsatec.specialfile.MessageDialog;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.OfflineCheckTask;

import org.json.JSONObject;

public class BaseKickActivity extends FragmentActivity {
    private KickOfflineReceiver mKickReceiver;
    private ResetPwdReceiver mResetPwdReceiver;
    private OfflineCheckReceiver mOfflineCheckReceiver;
    /**
     * While true, a kick-offline broadcast finishes this activity; a subclass can set it false to
     * stay open.
     */
    public boolean isKickFinish = true;
    public FileOperationHelper mFileOperationHelper;

    /**
     * Shared by every instance: counts activities between onStart and onStop, so zero means no
     * activity of this hierarchy is started.
     */
    private static int sStartedCount = 0;
    /**
     * Rewritten only by the instance whose onStart or onStop moves the shared counter off or onto
     * zero; other instances keep the time they were constructed.
     */
    private long mLastStopTime = System.currentTimeMillis();
    private long mFirstStartTime = System.currentTimeMillis();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStackManager.getInstance().addActivity(this);
        // 注册被踢下线的广播接受者
        mKickReceiver = new KickOfflineReceiver();
        IntentFilter filter = new IntentFilter("box_intent_kick_offline");
        // Each filter matches one action string and each receiver checks that action again, so a
        // receiver reacts only to its own broadcast.
        registerAppReceiver(mKickReceiver, filter);

        //重置密码离线广播接收着
        mResetPwdReceiver = new ResetPwdReceiver();
        IntentFilter resetFilter = new IntentFilter("BOX_INTENT_RESET_PWD");
        registerAppReceiver(mResetPwdReceiver, resetFilter);

        //检查离线广播接收者
        mOfflineCheckReceiver = new OfflineCheckReceiver();
        IntentFilter offCheckFilter = new IntentFilter("BOX_INTENT_OFFLINE_CHECK");
        registerAppReceiver(mOfflineCheckReceiver, offCheckFilter);

        mFileOperationHelper = new FileOperationHelper(this);
        initSlidingBack();
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED, available from API 33, keeps other apps from delivering these
        // actions; older versions use the plain two-argument registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void initSlidingBack() {
        // The filter is installed on the Application and asked about each activity; only
        // BaseKickActivity subclasses can opt in, through enableSlidingBack, and an exception in
        // that override counts as no swipe-back.
        SmartSwipeBack.activitySlidingBack(getApplication(), new SmartSwipeBack.ActivitySwipeBackFilter() {
            @Override
            public boolean onFilter(Activity activity) {
                try {
                    if (activity instanceof BaseKickActivity) {
                        return ((BaseKickActivity) activity).enableSlidingBack();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the floating window's hold on this activity, then unregisters the three
        // receivers from onCreate so they stop delivering to a destroyed activity.
        FloatWindowManager.getInstance().detachFromActivity(this);
        // 反注册广播接受者
        unregisterReceiver(mKickReceiver);
        unregisterReceiver(mResetPwdReceiver);
        unregisterReceiver(mOfflineCheckReceiver);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        updateFloatWindow();
    }

    protected void onStart() {
        super.onStart();

        // A counter of 0 means this is the first activity started after none were, e.g. 0 → 1 on
        // launch or on return from background.
        if (sStartedCount == 0) {
            mFirstStartTime = System.currentTimeMillis();
        }
        sStartedCount++;

        // The floating view is bound and added on every start with a click that toggles the
        // preview; updateFloatWindow then decides whether it is visible.
        FloatWindowManager.getInstance().bindActivity(this);
        FloatWindowManager.getInstance().addFloatView();
        FloatWindowManager.getInstance().setMagnetListener(new MagnetViewListener() {
            @Override
            public void onClick(FloatingMagnetView magnetView) {
                FloatWindowManager.getInstance().togglePreview();
            }
        });
        updateFloatWindow();
    }

    protected void onStop() {
        super.onStop();
        // The guard keeps the counter from going below zero; with two started activities, stops
        // take it 2 → 1 → 0 and only the second one records mLastStopTime.
        if (sStartedCount > 0) {
            sStartedCount--;
        }
        if (sStartedCount == 0) {
            mLastStopTime = System.currentTimeMillis();
        }
    }

    class OfflineCheckReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("BOX_INTENT_OFFLINE_CHECK")) {
                checkOfflineStatus();
            }
        }
    }

    /**
     * Submits an offline check unless one is on its way; its answer allows the next. A 200
     * response with a non-empty msg is rebroadcast as BOX_INTENT_RESET_PWD with that message.
     */
    private void checkOfflineStatus() {
        // The gate lives in DynamicUrlConfig, not in this activity, so it is shared by every
        // instance whose receiver gets the same broadcast: the first one submits and the rest find
        // it closed.
        if (DynamicUrlConfig.getInstance().getOfflineCheck()) {
            DynamicUrlConfig.getInstance().setOfflineCheck(false);
            RequestEngine.submit(new OfflineCheckTask(new OfflineCheckTask.OfflineCheckCallback() {

                @Override
                public void onResult(int status, final JSONObject response) {
                    // Re-opened before the response is parsed, so an exception while reading it
                    // cannot leave later checks blocked.
                    DynamicUrlConfig.getInstance().setOfflineCheck(true);
                    try {
                        // getInt throws when ResponseCode is missing or not numeric; the catch
                        // below prints it and nothing is broadcast. A missing msg falls back to ""
                        // and also sends nothing.
                        if (response != null && response.getInt("ResponseCode") == 200) {

                            Log.e("OfflineCheckResult1=", response.toString());
                            String tip = response.optString("msg", "");
                            if (!TextUtils.isEmpty(tip)) {

                                Intent intent = new Intent("BOX_INTENT_RESET_PWD");
                                intent.putExtra("message", tip);
                                // Sent through the application context so the ResetPwdReceiver of
                                // each live activity in this hierarchy receives it.
                                ContextBase.getInstance().sendBroadcast(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }));
        }
    }

    class ResetPwdReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("BOX_INTENT_RESET_PWD")) {

                    final String message = intent.getStringExtra("message");
                    if (!TextUtils.isEmpty(message)) {
                        // Confirming clears the stored session id and password and the static
                        // login fields, then opens the app start screen; isLogin was set false
                        // just before its check, so the start screen opens on this path.
                        MessageDialog.showDialog(BaseKickActivity.this, message, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MessageDialog.dismissDialog();
                                Context_Public.getInstance().sessionOutLogout();
                                PreferenceStore.getInstance().setSessionId("");
                                PreferenceStore.getInstance().setPasswd("");
                                ContextBase.userId = "";
                                ContextBase.isLogin = false;
                                ContextBase.accountId = "";
                                if (!ContextBase.isLogin) {
                                    ActivityLauncher.openAppStart(BaseKickActivity.this, false, null);
                                }
                            }
                        });
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    // 被踢下线的广播接受者
    class KickOfflineReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unless a subclass has cleared isKickFinish, each registered activity finishes
            // itself, so one kick closes every open activity of this hierarchy that keeps the
            // default.
            if (intent.getAction().equals("box_intent_kick_offline") && isKickFinish) {
                finish();
            }
        }
    }


    /**
     * Off by default; a subclass returns true to be accepted by the swipe-back filter installed in
     * initSlidingBack.
     */
    public boolean enableSlidingBack() {
        return false;
    }

    /**
     * The base returns null; subclasses override it to supply a file.
     */
    public FileEntity getPreviewCurrentFile() {
        return null;
    }

    protected void updateFloatWindow() {
        try {
            // Re-adds the floating view when this window's content holds no view tagged
            // "EnFloatingView"; any failure here is printed and the visibility below is still
            // applied.
            if (getWindow().getDecorView().findViewById(android.R.id.content).findViewWithTag("EnFloatingView") == null) {
                FloatWindowManager.getInstance().bindActivity(this);
                FloatWindowManager.getInstance().addFloatView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Visible only when logged in, float data is non-empty and the manager's enabled flag is
        // false; a logged-out user or an empty list gets GONE.
        if (ContextBase.isLogin && ContextBase.mFloatData != null && ContextBase.mFloatData.size() > 0 && !FloatWindowManager.getInstance().enabled) {
            FloatWindowManager.getInstance().getFloatView().setVisibility(View.VISIBLE);
        } else {
            FloatWindowManager.getInstance().getFloatView().setVisibility(View.GONE);
        }
    }

}
