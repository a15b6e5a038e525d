/*
 * Sends analytics events to MobclickAgent, optionally with a parameter map whose keys are the
 * UmengParam names page, target, type and extension. Each onEvent overload builds a fresh HashMap
 * and adds a key only when its value is neither null nor empty, so omitted values never appear as
 * empty parameters. The helper methods turn app values into parameter strings: a space type into a
 * file-list page name, a FileEntity into dir, image or file, and a path into its extension. One
 * lazily created instance is shared through getInstance and holds no other state.
 */
package com.zalsatec.baseutil.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * parameters =  page + target + type + extension
 */
public class UmengEventUtil {

    private static UmengEventUtil instance = null;

    /**
     * Creates the instance on the first call; the object has no fields, so every call behaves the
     * same whichever instance is returned.
     */
    public static UmengEventUtil getInstance() {
        if (instance == null) {
            instance = new UmengEventUtil();
        }
        return instance;
    }

    public void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    /**
     * With a null or empty target the event is still sent through onEventObject, with an empty
     * map, rather than through the plain onEvent call.
     */
    public void onEvent(Context context, String event, String target) {
        Map<String, Object> parameters = new HashMap<>();
        if (!TextUtils.isEmpty(target)) {
            parameters.put(UmengParam.TARGET, target);
        }
        MobclickAgent.onEventObject(context, event, parameters);
    }

    public void onEvent(Context context, String event, String target, String page) {
        Map<String, Object> parameters = new HashMap<>();
        if (!TextUtils.isEmpty(target)) {
            parameters.put(UmengParam.TARGET, target);
        }
        if (!TextUtils.isEmpty(page)) {
            parameters.put(UmengParam.PAGE, page);
        }
        MobclickAgent.onEventObject(context, event, parameters);
    }

    /**
     * For example target "more", page "file_list_self", type null and extension "pdf" sends three
     * keys: target, page and extension.
     */
    public void onEvent(Context context, String event, String target, String page, String type, String extension) {
        Map<String, Object> parameters = new HashMap<>();
        if (!TextUtils.isEmpty(target)) {
            parameters.put(UmengParam.TARGET, target);
        }
        if (!TextUtils.isEmpty(page)) {
            parameters.put(UmengParam.PAGE, page);
        }
        if (!TextUtils.isEmpty(type)) {
            parameters.put(UmengParam.TYPE, type);
        }
        if (!TextUtils.isEmpty(extension)) {
            parameters.put(UmengParam.EXTENSION, extension);
        }
        MobclickAgent.onEventObject(context, event, parameters);
    }

    /**
     * Maps the raw space names ent, self, share_in and share_out to the UmengParam file-list page
     * values; any other value, including null, gives an empty string, which the onEvent overloads
     * then leave out of the map.
     */
    public String getSpaceType(String spaceType) {
        String result;
        if (TextUtils.equals(spaceType, "ent")) {
            result = UmengParam.FILE_LIST_ENT;
        } else if (TextUtils.equals(spaceType, "self")) {
            result = UmengParam.FILE_LIST_SELF;
        } else if (TextUtils.equals(spaceType, "share_in")) {
            result = UmengParam.FILE_LIST_SHARE_IN;
        } else if (TextUtils.equals(spaceType, "share_out")) {
            result = UmengParam.FILE_LIST_SHARE_OUT;
        } else {
            result = "";
        }
        return result;
    }

    /**
     * The directory check comes first, so a folder whose path ends in an image extension still
     * reports dir; only the path decides between image and file. fileEntity must not be null
     * because its fields are read directly.
     */
    public String getFileType(FileEntity fileEntity) {
        String type;
        if (fileEntity.isDir) {
            type = UmengParam.DIR;
        } else if (FileTypeUtils.isImageExtension(fileEntity.path)) {
            type = UmengParam.IMAGE;
        } else {
            type = UmengParam.FILE;
        }
        return type;
    }

    public String getSuffix(String path) {
        return FileTypeUtils.getFileExtension(path);
    }

}
