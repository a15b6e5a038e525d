/*
 * Turns permission data into display text and numeric ids: a colon-joined string key or an integer
 * range maps to a label from the string resources, the same ranges map to ids, and getDefineWords
 * builds a slash-separated summary of a caps mask through PrivilegeFlags. The public getAuthName
 * and getPrivilegeId pass the class, the method name and the arguments to
 * ActivityLauncher.callOnNewInstance and cast its result, while the private60 and public variants
 * each hold one mapping table, differing in their label resources and in their range keys and ids.
 * getDeniedMask gives the bits denied for two top-level ranges.
 */
package com.zalsatec.baselibrary.util.common;

import android.content.Context;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;

public class PrivilegeHelper {
    /**
     * The result is cast to String, so callOnNewInstance must return a String or null, otherwise a
     * ClassCastException is thrown here.
     */
    public static String getAuthName(String authKey) {
        return (String) ActivityLauncher.callOnNewInstance(PrivilegeHelper.class,
                "getAuthName",
                authKey);
    }

    /**
     * Maps a key to a label from the *_private resources; a key not in the switch keeps the
     * privilege_preview_private default, and a null key throws NullPointerException because a
     * String switch cannot take null.
     */
    public static String getAuthNameprivate60(String authKey) {
        String authName = ContextBase.getInstance()
                .getString(R.string.privilege_preview_private);
        switch (authKey) {
            case "preview":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_preview_private);
                break;
            case "upload":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_upload_private);
                break;
            case "preview:upload":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_preview_upload_private);
                break;
            case "download":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_download_private);
                break;
            case "upload:download":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_upload_download_private);
                break;
            case "upload:delivery":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_upload_link_private);
                break;
            case "upload:download:delivery":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_upload_download_link_private);
                break;
            case "download:delivery":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_download_link_private);
                break;
            case "update:download:delivery":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_update_download_link_private);
                break;
            case "edit":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_editor_private);
                break;
            case "nodelivery:edit":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_editor_no_link_private);
                break;
            case "nodelete:edit":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_editor_no_delete_private);
                break;
            // The last three keys use the same shared resources as getAuthNamepublic rather than
            // private ones.
            case "auto_define":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_self_defined);
                break;
            case "list":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_list);
                break;
            case "forbidden":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_forbidden);
                break;
        }
        return authName;
    }

    /**
     * Same fifteen keys as getAuthNameprivate60 with the non-private resources; unknown keys fall
     * back to privilege_preview.
     */
    public static String getAuthNamepublic(String authKey) {
        String authName = ContextBase.getInstance()
                .getString(R.string.privilege_preview);
        switch (authKey) {
            case "preview":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_preview);
                break;
            case "upload":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_upload);
                break;
            case "preview:upload":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_preview_upload);
                break;
            case "download":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_download);
                break;
            case "upload:download":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_upload_download);
                break;
            case "upload:delivery":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_upload_link);
                break;
            case "upload:download:delivery":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_upload_download_link);
                break;
            case "download:delivery":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_download_link);
                break;
            case "update:download:delivery":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_update_download_link);
                break;
            case "edit":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_editor);
                break;
            case "nodelivery:edit":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_editor_no_link);
                break;
            case "nodelete:edit":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_editor_no_delete);
                break;
            case "auto_define":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_self_defined);
                break;
            case "list":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_list);
                break;
            case "forbidden":
                authName = ContextBase.getInstance()
                        .getString(R.string.privilege_forbidden);
                break;
        }
        return authName;
    }

    /**
     * Adds one label per granted capability in a fixed order, at most three: when a fourth would
     * be added it returns what it has plus "...". Example with isFolder false and caps 0x20D:
     * preview, download and the share bit give three labels, then the copy bit 0x200 makes index
     * 4, so the result is those three labels, each followed by "/", and then "...".
     */
    public static String getDefineWords(Context context, int caps, boolean isFolder) {
        //获取自定义权限文字
        String definePrivilege = "";
        // Counts labels including the one about to be added; preview comes first, so it can never
        // be the fourth and needs no limit check.
        int index = 0;

        if (PrivilegeFlags.isPreview(caps)) {
            definePrivilege += context.getResources().getString(R.string.define_privilege_preview) + "/";
            index++;
        }
        // Upload, move, rename, delete and create count only for folders; for a file they are
        // skipped and use none of the three slots.
        if (PrivilegeFlags.isUpload(caps) && isFolder) {
            index++;
            // Returning here skips every later check, so capabilities after the third label are
            // never inspected.
            if (index > 3) return definePrivilege + "...";
            definePrivilege += context.getResources().getString(R.string.define_privilege_upload) + "/";
        }
        if (PrivilegeFlags.isDownload(caps)) {
            index++;
            if (index > 3) return definePrivilege + "...";
            definePrivilege += context.getResources().getString(R.string.define_privilege_download) + "/";
        }
        // Either the share bit 0x008 or the link bit 0x010 gives one link label, so having both
        // still counts once.
        if (PrivilegeFlags.isShareEnabled(caps) || PrivilegeFlags.isLinkEnabled(caps)) {
            index++;
            if (index > 3) return definePrivilege + "...";
            definePrivilege += context.getResources().getString(R.string.define_privilege_link) + "/";
        }
        if (PrivilegeFlags.isMove(caps) && isFolder) {
            index++;
            if (index > 3) return definePrivilege + "...";
            definePrivilege += context.getResources().getString(R.string.define_privilege_move) + "/";
        }
        if (PrivilegeFlags.isCopy(caps)) {
            index++;
            if (index > 3) return definePrivilege + "...";
            definePrivilege += context.getResources().getString(R.string.define_privilege_copy) + "/";
        }
        if (PrivilegeFlags.isRename(caps) && isFolder) {
            index++;
            if (index > 3) return definePrivilege + "...";
            definePrivilege += context.getResources().getString(R.string.define_privilege_rename) + "/";
        }
        if (PrivilegeFlags.isDelete(caps) && isFolder) {
            index++;
            if (index > 3) return definePrivilege + "...";
            definePrivilege += context.getResources().getString(R.string.define_privilege_delete) + "/";
        }
        if (PrivilegeFlags.isCreate(caps) && isFolder) {
            index++;
            if (index > 3) return definePrivilege + "...";
            definePrivilege += context.getResources().getString(R.string.define_privilege_new) + "/";
        }
        // For a file, create together with upload is shown as the update label instead.
        if (!isFolder && PrivilegeFlags.isCreate(caps) && PrivilegeFlags.isUpload(caps)) {
            index++;
            if (index > 3) return definePrivilege + "...";
            definePrivilege += context.getResources().getString(R.string.define_privilege_update) + "/";
        }
        if (PrivilegeFlags.isComment(caps)) {
            index++;
            if (index > 3) return definePrivilege + "...";
            definePrivilege += context.getResources().getString(R.string.privilege_comment) + "/";
        }
        if (PrivilegeFlags.isList(caps)) {
            index++;
            if (index > 3) return definePrivilege + "...";
            definePrivilege += context.getResources().getString(R.string.privilege_list) + "/";
        }
        // No capability matched, e.g. caps 0, so there is no trailing slash to strip.
        if (definePrivilege.isEmpty()) {
            return definePrivilege;
        }
        // Drops the "/" left by the last label; the "..." returns above keep their slash before
        // the dots.
        return definePrivilege.substring(0, definePrivilege.length() - 1);
    }
    /**
     * Cast to Integer in the same way as getAuthName, so callOnNewInstance must return an Integer
     * or null.
     */
    public static Integer getPrivilegeId(Integer range, Boolean isTeamApp) {
        return (Integer) ActivityLauncher.callOnNewInstance(PrivilegeHelper.class,
                "getPrivilegeId",
                range, isTeamApp);
    }

    /**
     * A range not listed yields 3008. Uses the same seven range keys as
     * getAuthNameprivate60(Integer, Boolean), so a range added to one table alone falls to the
     * other's default.
     */
    public static Integer getPrivilegeIdprivate60(Integer range, Boolean isTeamApp) {
        int privilegeId = 3008;
        // The Integer is unboxed, so a null range throws NullPointerException; cases match exact
        // values, so 3074 is not 3073 and takes the default.
        switch (range){
            case 0:
                privilegeId = 3006;
                break;
            case 1024:
                privilegeId = 3007;
                break;
            case 3073:
                privilegeId = 3001;
                break;
            case 3130:
                privilegeId = 3002;
                break;
            case 3647:
                privilegeId = 3004;
                break;
            case 3613:
                privilegeId = 3003;
                break;
            case 4095:
                privilegeId = 3005;
                break;
            default:break;
        }
        return privilegeId;
    }

    /**
     * Unlisted ranges give 3001. isTeamApp is read only for 1599 and is unboxed there, so a null
     * flag throws only on that range.
     */
    public static Integer getPrivilegeIdpublic(Integer range, Boolean isTeamApp) {
        int privilegeId = 3001;
        switch (range){
            case 0:
                privilegeId = 1000;
                break;
            case 1024:
                privilegeId = 1011;
                break;
            case 1025:
                privilegeId = 2009;
                break;
            case 1187:
                privilegeId = 2012;
                break;
            case 1575:
                privilegeId = 2004;
                break;
            case 1541:
                privilegeId = 2006;
                break;
            case 1599:
                privilegeId = isTeamApp ? 2003 : 2010;
                break;
            case 1565:
                privilegeId = 2005;
                break;
            case 1058:
                privilegeId = 2008;
                break;
            case 1727:
                privilegeId = 2014;
                break;
            case 2023:
                privilegeId = 2013;
                break;
            case 1082:
                privilegeId = 2007;
                break;
            case 2047:
                privilegeId = 2001;
                break;
            default:break;
        }
        return privilegeId;
    }
    public static String getAuthName(Integer range, Boolean isTeamApp) {
        return (String) ActivityLauncher.callOnNewInstance(PrivilegeHelper.class,
                "getAuthName",
                range, isTeamApp);
    }

    /**
     * Unlisted ranges fall back to the privilege_self_defined label; 0 and 1024 use the shared
     * forbidden and list resources.
     */
    public static String getAuthNameprivate60(Integer range, Boolean isTeamApp) {
        String authName =  ContextBase.getInstance()
                .getString(R.string.privilege_self_defined);
        switch (range){
            case 0:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_forbidden);
                break;
            case 1024:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_list);
                break;
            case 3073:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_preview_private);
                break;
            case 3130:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_upload_private);
                break;
            case 3613:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_download_private);
                break;
            case 3647:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_upload_download_private);
                break;
            case 4095:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_editor_private);
                break;
            default:break;

        }
        return authName;
    }

    /**
     * Thirteen ranges, the same keys as getPrivilegeIdpublic; anything else falls back to
     * privilege_self_defined.
     */
    public static String getAuthNamepublic(Integer range, Boolean isTeamApp) {
        String authName =  ContextBase.getInstance()
                .getString(R.string.privilege_self_defined);
        switch (range){
            case 0:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_forbidden);
                break;
            case 1024:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_list);
                break;
            case 1025:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_preview);
                break;
            case 1187:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_preview_upload);
                break;
            case 1575:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_upload_download);
                break;
            case 1541:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_download);
                break;
            case 1599:
                // As in getPrivilegeIdpublic, 1599 is the only range that reads isTeamApp,
                // choosing the upload-download-link label for true and the update-download-link
                // label otherwise; a null flag throws here.
                authName = isTeamApp
                        ? ContextBase.getInstance().getString(R.string.privilege_upload_download_link)
                        : ContextBase.getInstance().getString(R.string.privilege_update_download_link);
                break;
            case 1565:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_download_link);
                break;
            case 1058:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_upload);
                break;
            case 1727:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_editor_no_delete);
                break;
            case 2023:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_editor_no_link);
                break;
            case 1082:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_upload_link);
                break;
            case 2047:
                authName =  ContextBase.getInstance()
                        .getString(R.string.privilege_editor);
                break;
            default:break;
        }
        return authName;
    }

    /**
     * Only two ranges deny anything: 0 denies 0xfff, every bit PrivilegeFlags tests, and 0x400
     * denies 0xbff, which is 0xfff with the 0x400 list bit cleared; any other value, 0x401
     * included, returns 0.
     */
    public static int getDeniedMask(int topRange) {
        int mask = 0;

        if (topRange == 0x0000) { // 隐藏
            mask = 0xfff;
        } else if (topRange == 0x0400) { // 只列举
            mask = 0xbff;
        }

        return mask;
    }
}
