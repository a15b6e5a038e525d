/*
 * Wraps two analytics back ends behind one class: the static track call forwards a category,
 * action and label to the SDK tracker of the same simple name, while the instance methods send
 * MobclickAgent events, some with an attribute map. The map-building methods add only non-empty
 * attributes, so a null or "" argument is left out of the event rather than sent as an empty
 * value. getFileListKey and getFileType turn a path type or a FileEntity into short strings that
 * callers can use as event keys or attributes. Callers reach the instance methods through the
 * lazily created instance from getInstance.
 */
package com.zalsatec.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {
    private static AnalyticsTracker sInstance;

    public static AnalyticsTracker getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsTracker();
        }

        return sInstance;
    }

    /**
     * A usage event (category, action, label): the reaper SDK stores it and uploads it.
     */
    public static void track(String category, String action, String label) {
        // The trailing numeric argument is always 0 on this path.
        com.lenovo.lps.reaper.sdk.AnalyticsTracker.getInstance().trackEvent(category, action, label, 0);
    }

    public String getFileExtension(String filePath) {
        return FileTypeUtils.getFileExtension(filePath);
    }

    public void trackEvent(Context context, String eventKey) {
        MobclickAgent.onEvent(context, eventKey);
    }

    public void trackEventWithTarget(Context context, String eventKey, String target) {
        Map<String, Object> map = new HashMap<>();

        // TextUtils.isEmpty treats null and "" alike, so either one leaves the map empty and the
        // event is sent with no attributes.
        if (!TextUtils.isEmpty(target)) {
            map.put("target", target);
        }

        MobclickAgent.onEventObject(context, eventKey, map);
    }

    public void trackEventWithPage(Context context, String eventKey, String target, String page) {
        Map<String, Object> map = new HashMap<>();

        if (!TextUtils.isEmpty(target)) {
            map.put("target", target);
        }

        if (!TextUtils.isEmpty(page)) {
            map.put("page", page);
        }

        MobclickAgent.onEventObject(context, eventKey, map);
    }

    public void trackEventDetailed(Context context, String eventKey, String target, String page, String type, String extension) {
        Map<String, Object> map = new HashMap<>();

        if (!TextUtils.isEmpty(target)) {
            map.put("target", target);
        }

        if (!TextUtils.isEmpty(page)) {
            map.put("page", page);
        }

        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }

        if (!TextUtils.isEmpty(extension)) {
            map.put("extension", extension);
        }

        MobclickAgent.onEventObject(context, eventKey, map);
    }

    /**
     * Maps the four known path types to event keys, e.g. "share_in" gives "file_list_share_in";
     * any other value, including null, yields "" because TextUtils.equals compares null without
     * throwing.
     */
    public String getFileListKey(String pathType) {
        if (TextUtils.equals(pathType, "ent")) {
            return "file_list_ent";
        } else if (TextUtils.equals(pathType, "self")) {
            return "file_list_self";
        } else if (TextUtils.equals(pathType, "share_in")) {
            return "file_list_share_in";
        } else if (TextUtils.equals(pathType, "share_out")) {
            return "file_list_share_out";
        } else {
            return "";
        }
    }

    public String getFileType(FileEntity entityModel) {
        // The directory check comes first, so a folder whose path looks like "a.jpg" still reports
        // "dir" rather than "image".
        if (entityModel.isDir) {
            return "dir";
        } else if (FileTypeUtils.isImageExtension(entityModel.path)) {
            return "image";
        } else {
            return "file";
        }
    }
}
