/*
 * Writes app events to logcat at debug level, each as one JSON object under a single fixed tag.
 * Every method first checks the shared static switch, then builds a fresh object. Its "event" key
 * holds a name from AppEvent and its other keys carry the state, the class names or the action
 * string, e.g. {"event":"AppStartup","state":3}. Any exception raised while building is caught and
 * its message printed to standard output, so callers never see it.
 */
package com.zalsatec.util.log;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import org.json.JSONObject;

/**
 * 把App发生的特定事件记录到logcat
 */
public final class AppSpeaker {
    /**
     * Process-wide switch shared by all methods, on by default; when false every method returns
     * before building any JSON.
     */
    private static boolean mEnable = true;

    private static final String TAG = "ZalsaTecSpeaker";

    /**
     *  设置日志输出开关：true --- 允许输出相关日志；false --- 关闭日志输出；
     * @param enable true --- 允许输出相关日志；false --- 关闭日志输出
     */
    public static void setEnable(boolean enable) {
        mEnable = enable;
    }

    /**
     * 应用启动(App)
     * @param state 应用启动状态。
     *              AppEvent.AppStartup.StartupState_First --- 应用首次启动；
     *              AppEvent.AppStartup.StartupState_AutoLoading --- 应用自动启动；
     *@see AppEvent.AppStartup
     */
    public static void appStartup(long state) {
        if (!mEnable) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("event", AppEvent.AppStartup.EventName);
            // The state goes in as a plain number, so combined flags show as their bit sum, e.g.
            // AutoLoading with PermissionsDialog appears as 6.
            json.put("state", state);
            Log.d(TAG, json.toString());
        } catch (Exception e) {
            // Failures go to standard output rather than logcat, so they do not appear under the
            // tag.
            System.out.println(e.getMessage());
        }
    }

    /**
     *  Activity间的切换过程事件
     * @param activity 目标Activity实例
     * @param action 事件发生类型：
     *               Activity的onResume()
     *               Activity的onPause()
     *
     * @see AppEvent
     */
    public static void activityChanged(Activity activity, String action) {
        if (!mEnable) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("event", AppEvent.ActivityChanged.EventName);
            // Fully qualified class name of the activity; a null activity throws here and lands in
            // the catch below instead of being skipped.
            json.put("activity_name", activity.getClass().getName());
            json.put("action", action);
            Log.d(TAG, json.toString());
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     *  Activity内部的Fragment切换过程事件
     * @param activity 目标Activity实例
     * @param fragment 发生切换的Fragment实例
     * @param action 事件发生类型：
     *               Fragment的隐藏 -> AppEvent.FragmentChanged.ActionFragmentHide
     *               Fragment的onResume() -> AppEvent.FragmentChanged.ActionFragmentResume
     *               Fragment的onPause() -> AppEvent.FragmentChanged.ActionFragmentPause
     *@see AppEvent
     */
    public static void fragmentChanged(Activity activity, Fragment fragment, String action) {
        // Unlike activityChanged, a null activity is skipped without output; the fragment is not
        // checked, so a null one throws at the name lookup and is caught.
        if (mEnable && activity != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("event", AppEvent.FragmentChanged.EventName);
                json.put("activity_name", activity.getClass().getName());
                json.put("fragment_name", fragment.getClass().getName());
                json.put("action", action);
                Log.d(TAG, json.toString());
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     *  Activity内部的Fragment切换过程事件
     * @param activity 目标Activity实例
     * @param fragment 发生切换的Fragment实例
     * @param action 事件发生类型：
     *               Fragment的隐藏 -> AppEvent.FragmentChanged.ActionFragmentHide
     *               Fragment的onResume() -> AppEvent.FragmentChanged.ActionFragmentResume
     *               Fragment的onPause() -> AppEvent.FragmentChanged.ActionFragmentPause
     *@param param 其他事件参数
     *@see AppEvent
     */
    public static void fragmentChanged(Activity activity, Fragment fragment, String action, String param) {
        if (mEnable && activity != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("event", AppEvent.FragmentChanged.EventName);
                json.put("activity_name", activity.getClass().getName());
                json.put("fragment_name", fragment.getClass().getName());
                json.put("action", action);
                // With org.json, putting a null value removes the key, so a null param leaves no
                // "param" field in the record.
                json.put("param", param);
                Log.d(TAG, json.toString());
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
