/*
 * Turns a file or folder access mode into a localized privilege label or a numeric privilege ID,
 * and builds a short label from individual permission bits. Modes come either as string codes such
 * as "upload:download" or as integer masks. The three unsuffixed methods hand their own name and
 * arguments to RouterController.methodRouter and cast what it returns. The methods ending in
 * private60 and public hold two parallel lookup tables with matching signatures. getDefineWords
 * and getDeniedMask work on the PermissionUtil bit flags directly, without the router.
 */
package com.zalsatec.baselibrary.util.tools;

import android.content.Context;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.router.RouterController;

public class ImpowerUtils {
    /**
     * Passes the string code unchanged in a one-element array under the name "getAuthName". The
     * result is cast to String, so any other type returned fails with ClassCastException.
     */
    public static String getAuthName(String accessMode) {
        return (String) RouterController.methodRouter(ImpowerUtils.class, "getAuthName",
                new Object[]{accessMode});
    }

    /**
     * Matches exact, case-sensitive codes. Colon-joined codes match only in the listed order, so
     * "download:upload" is not "upload:download" and falls to the default. A null code throws
     * NullPointerException at the switch.
     */
    public static String getAuthNameprivate60(String accessMode) {
        String authName;
        // Covers the same codes as getAuthNamepublic, mostly with resources ending in _private.
        // list, forbidden and auto_define share one resource with the public table.
        switch (accessMode) {
            case "preview":
                authName = ContextBase.getInstance().getString(R.string.privilege_preview_private);
                break;
            case "upload":
                authName = ContextBase.getInstance().getString(R.string.privilege_upload_private);
                break;
            case "upload:delivery":
                authName = ContextBase.getInstance().getString(R.string.privilege_upload_link_private);
                break;
            case "download":
                authName = ContextBase.getInstance().getString(R.string.privilege_download_private);
                break;
            case "download:delivery":
                authName = ContextBase.getInstance().getString(R.string.privilege_download_link_private);
                break;
            case "nodelivery:edit":
                authName = ContextBase.getInstance().getString(R.string.privilege_editor_no_link_private);
                break;
            case "upload:download:delivery":
                authName = ContextBase.getInstance().getString(R.string.privilege_upload_download_link_private);
                break;
            case "update:download:delivery":
                authName = ContextBase.getInstance().getString(R.string.privilege_update_download_link_private);
                break;
            case "upload:download":
                authName = ContextBase.getInstance().getString(R.string.privilege_upload_download_private);
                break;
            case "edit":
                authName = ContextBase.getInstance().getString(R.string.privilege_editor_private);
                break;
            case "nodelete:edit":
                authName = ContextBase.getInstance().getString(R.string.privilege_editor_no_delete_private);
                break;
            case "preview:upload":
                authName = ContextBase.getInstance().getString(R.string.privilege_preview_upload_private);
                break;
            case "list":
                authName = ContextBase.getInstance().getString(R.string.privilege_list);
                break;
            case "forbidden":
                authName = ContextBase.getInstance().getString(R.string.privilege_forbidden);
                break;
            case "auto_define":
                authName = ContextBase.getInstance().getString(R.string.privilege_self_defined);
                break;
            default:
                // Unknown codes read as the preview label, not the self-defined label that the
                // integer overloads use.
                authName = ContextBase.getInstance().getString(R.string.privilege_preview_private);
                break;
        }
        return authName;
    }

    /**
     * Same code table as the private60 variant, pointing at the resources without the _private
     * suffix.
     */
    public static String getAuthNamepublic(String accessMode) {
        String authName;
        switch (accessMode) {
            case "preview":
                authName = ContextBase.getInstance().getString(R.string.privilege_preview);
                break;
            case "upload":
                authName = ContextBase.getInstance().getString(R.string.privilege_upload);
                break;
            case "upload:delivery":
                authName = ContextBase.getInstance().getString(R.string.privilege_upload_link);
                break;
            case "download":
                authName = ContextBase.getInstance().getString(R.string.privilege_download);
                break;
            case "download:delivery":
                authName = ContextBase.getInstance().getString(R.string.privilege_download_link);
                break;
            case "nodelivery:edit":
                authName = ContextBase.getInstance().getString(R.string.privilege_editor_no_link);
                break;
            case "upload:download:delivery":
                authName = ContextBase.getInstance().getString(R.string.privilege_upload_download_link);
                break;
            case "update:download:delivery":
                authName = ContextBase.getInstance().getString(R.string.privilege_update_download_link);
                break;
            case "upload:download":
                authName = ContextBase.getInstance().getString(R.string.privilege_upload_download);
                break;
            case "edit":
                authName = ContextBase.getInstance().getString(R.string.privilege_editor);
                break;
            case "nodelete:edit":
                authName = ContextBase.getInstance().getString(R.string.privilege_editor_no_delete);
                break;
            case "preview:upload":
                authName = ContextBase.getInstance().getString(R.string.privilege_preview_upload);
                break;
            case "list":
                authName = ContextBase.getInstance().getString(R.string.privilege_list);
                break;
            case "forbidden":
                authName = ContextBase.getInstance().getString(R.string.privilege_forbidden);
                break;
            case "auto_define":
                authName = ContextBase.getInstance().getString(R.string.privilege_self_defined);
                break;
            default:
                // Unrecognised codes again fall back to the preview label.
                authName = ContextBase.getInstance().getString(R.string.privilege_preview);
                break;
        }
        return authName;
    }

    /**
     * Boxed parameters go through the router as they are, and the result is cast to String.
     */
    public static String getAuthName(Integer accessMode, Boolean isFolder) {
        return (String) RouterController.methodRouter(ImpowerUtils.class, "getAuthName",
                new Object[]{accessMode, isFolder});
    }

    /**
     * isFolder is not read here. Only the seven listed masks get named labels; every other mask,
     * even one that differs by a single bit, gets the self-defined label. A null accessMode throws
     * NullPointerException when the switch unboxes it.
     */
    public static String getAuthNameprivate60(Integer accessMode, Boolean isFolder) {
        switch (accessMode) {
            case 3073:
                return ContextBase.getInstance().getString(R.string.privilege_preview_private);
            case 0:
                return ContextBase.getInstance().getString(R.string.privilege_forbidden);
            case 3613:
                return ContextBase.getInstance().getString(R.string.privilege_download_private);
            case 3130:
                return ContextBase.getInstance().getString(R.string.privilege_upload_private);
            case 3647:
                return ContextBase.getInstance().getString(R.string.privilege_upload_download_private);
            case 1024:
                return ContextBase.getInstance().getString(R.string.privilege_list);
            case 4095:
                return ContextBase.getInstance().getString(R.string.privilege_editor_private);
            default:
                return ContextBase.getInstance().getString(R.string.privilege_self_defined);
        }
    }

    /**
     * Same idea with its own set of masks. Apart from 1024 and 0, none of the masks named here are
     * ones the private60 variant recognises.
     */
    public static String getAuthNamepublic(Integer accessMode, Boolean isFolder) {
        String authName;
        switch (accessMode) {
            case 1541:
                authName = ContextBase.getInstance().getString(
                        R.string.privilege_download);
                break;
            case 1025:
                authName = ContextBase.getInstance().getString(
                        R.string.privilege_preview);
                break;
            case 1575:
                authName = ContextBase.getInstance().getString(
                        R.string.privilege_upload_download);
                break;
            case 2047:
                authName = ContextBase.getInstance().getString(
                        R.string.privilege_editor);
                break;
            case 1187:
                authName = ContextBase.getInstance().getString(
                        R.string.privilege_preview_upload);
                break;
            case 1727:
                authName = ContextBase.getInstance().getString(
                        R.string.privilege_editor_no_delete);
                break;
            case 1058:
                authName = ContextBase.getInstance().getString(
                        R.string.privilege_upload);
                break;
            case 1082:
                authName = ContextBase.getInstance().getString(
                        R.string.privilege_upload_link);
                break;
            case 1565:
                authName = ContextBase.getInstance().getString(
                        R.string.privilege_download_link);
                break;
            case 2023:
                authName = ContextBase.getInstance().getString(
                        R.string.privilege_editor_no_link);
                break;
            case 1599:
                // Only mask 1599 reads isFolder: folders get the upload/download/link label and
                // files get the update/download/link label. A null isFolder throws
                // NullPointerException on unboxing.
                authName = isFolder ? ContextBase.getInstance().getString(
                        R.string.privilege_upload_download_link) : ContextBase.getInstance().getString(
                        R.string.privilege_update_download_link);
                break;
            case 1024:
                authName = ContextBase.getInstance().getString(
                        R.string.privilege_list);
                break;
            case 0:
                authName = ContextBase.getInstance().getString(
                        R.string.privilege_forbidden);
                break;
            default:
                authName = ContextBase.getInstance().getString(
                        R.string.privilege_self_defined);
        }

        return authName;
    }

    public static Integer getPrivilegeId(Integer accessMode, Boolean isFolder) {
        // Dispatched under the name "getPrivilegeId" with both arguments, and the result is cast
        // to Integer.
        return (Integer) RouterController.methodRouter(ImpowerUtils.class, "getPrivilegeId",
                new Object[]{accessMode, isFolder});
    }

    /**
     * Recognises the same seven masks as the private60 label method, each paired with its own ID
     * from 3001 to 3007. isFolder is ignored, and any other mask yields 3008.
     */
    public static Integer getPrivilegeIdprivate60(Integer accessMode, Boolean isFolder) {
        Integer privilegeId;
        switch (accessMode) {
            case 3073:
                privilegeId = 3001;
                break;
            case 3613:
                privilegeId = 3003;
                break;
            case 3647:
                privilegeId = 3004;
                break;
            case 4095:
                privilegeId = 3005;
                break;
            case 3130:
                privilegeId = 3002;
                break;
            case 1024:
                privilegeId = 3007;
                break;
            case 0:
                privilegeId = 3006;
                break;
            default:
                privilegeId = 3008;
        }

        return privilegeId;
    }

    /**
     * Uses the same thirteen masks as getAuthNamepublic, so a label and an ID for one mask line
     * up. Mask 1599 again splits on isFolder: 2003 for folders and 2010 for files. Unmatched masks
     * yield 3001.
     */
    public static Integer getPrivilegeIdpublic(Integer accessMode, Boolean isFolder) {
        Integer privilegeId;
        switch (accessMode) {
            case 1541:
                privilegeId = 2006;
                break;
            case 1025:
                privilegeId = 2009;
                break;
            case 1575:
                privilegeId = 2004;
                break;
            case 2047:
                privilegeId = 2001;
                break;
            case 1187:
                privilegeId = 2012;
                break;
            case 1727:
                privilegeId = 2014;
                break;
            case 1058:
                privilegeId = 2008;
                break;
            case 1082:
                privilegeId = 2007;
                break;
            case 1565:
                privilegeId = 2005;
                break;
            case 2023:
                privilegeId = 2013;
                break;
            case 1599:
                privilegeId = isFolder ? 2003 : 2010;
                break;
            case 1024:
                privilegeId = 1011;
                break;
            case 0:
                privilegeId = 1000;
                break;
            default:
                privilegeId = 3001;
        }
        return privilegeId;
    }

    /**
     * Builds a label such as "preview/download/copy" from the bits set in accessMode, checking
     * them in a fixed order and joining resource strings with "/". At most three labels are shown:
     * a fourth match appends "..." right after the third label's slash and returns, so that result
     * ends in "/...". Upload, move, rename, delete and new count only for folders.
     */
    public static String getDefineWords(Context context,
                                        int accessMode, boolean isFolder) {
        // Counts the labels added so far. Each branch increments it before checking, so the fourth
        // match ends the build.
        int len = 0;
        String authName = "";

        // For example, mask 517 (PREVIEW 1 + DOWNLOAD 4 + COPY 512) for a file gives the preview,
        // download and copy labels. Adding UPLOAD_LINK 8 (mask 525) makes copy the fourth match,
        // so the result is preview/download/link/... .
        if (PermissionUtil.canPreview(accessMode)) {
            len++;
            authName = authName
                    + context.getResources().getString(
                    R.string.define_privilege_preview) + "/";
        }
        if (PermissionUtil.canUpload(accessMode) && isFolder) {
            len++;
            if (len > 3) {
                authName += "...";
                return authName;
            }
            authName = authName
                    + context.getResources().getString(
                    R.string.define_privilege_upload) + "/";
        }
        if (PermissionUtil.canDownload(accessMode)) {
            len++;
            if (len > 3) {
                authName += "...";
                return authName;
            }
            authName = authName
                    + context.getResources().getString(
                    R.string.define_privilege_download) + "/";
        }
        // Either link bit is enough here, unlike PermissionUtil.canLink, which needs both; the two
        // bits still yield only one label.
        if (PermissionUtil.canUploadLink(accessMode)
                || PermissionUtil.canDownloadLink(accessMode)) {
            len++;
            if (len > 3) {
                authName += "...";
                return authName;
            }
            authName = authName
                    + context.getResources().getString(
                    R.string.define_privilege_link) + "/";
        }
        if (PermissionUtil.canMove(accessMode) && isFolder) {
            len++;
            if (len > 3) {
                authName += "...";
                return authName;
            }
            authName = authName
                    + context.getResources().getString(
                    R.string.define_privilege_move) + "/";
        }
        if (PermissionUtil.canCopy(accessMode)) {
            len++;
            if (len > 3) {
                authName += "...";
                return authName;
            }
            authName = authName
                    + context.getResources().getString(
                    R.string.define_privilege_copy) + "/";
        }
        if (PermissionUtil.canReName(accessMode) && isFolder) {
            len++;
            if (len > 3) {
                authName += "...";
                return authName;
            }
            authName = authName
                    + context.getResources().getString(
                    R.string.define_privilege_rename) + "/";
        }
        if (PermissionUtil.canDelete(accessMode) && isFolder) {
            len++;
            if (len > 3) {
                authName += "...";
                return authName;
            }
            authName = authName
                    + context.getResources().getString(
                    R.string.define_privilege_delete) + "/";
        }
        if (PermissionUtil.canNew(accessMode) && isFolder) {
            len++;
            if (len > 3) {
                authName += "...";
                return authName;
            }
            authName = authName
                    + context.getResources().getString(
                    R.string.define_privilege_new) + "/";
        }

        // File-only branch: a file with both the NEW and UPLOAD bits set gets the update label in
        // place of the folder-only entries.
        if (!isFolder && PermissionUtil.canNew(accessMode)
                && PermissionUtil.canUpload(accessMode)) {
            len++;
            if (len > 3) {
                authName += "...";
                return authName;
            }
            authName = authName
                    + context.getResources().getString(
                    R.string.define_privilege_update) + "/";
        }

        if (PermissionUtil.canComment(accessMode)) {
            len++;
            if (len > 3) {
                authName += "...";
                return authName;
            }
            authName = authName
                    + context.getResources().getString(
                    R.string.privilege_comment) + "/";
        }

        if (PermissionUtil.canList(accessMode)) {
            len++;
            if (len > 3) {
                authName += "...";
                return authName;
            }
            authName = authName
                    + context.getResources().getString(
                    R.string.privilege_list) + "/";
        }

        // If no bits matched, the empty string is returned as it is; otherwise the trailing "/"
        // after the last label is removed.
        if (authName.isEmpty()) {
            return authName;
        }
        return authName.substring(0, authName.length() - 1);
    }

    /**
     * Compares the whole mask for equality rather than testing bits, so a mask that holds the list
     * bit together with any other bit returns 0.
     */
    public static int getDeniedMask(int mask) {
        if (mask == 0) {
            return 4095;
        } else if (mask == PermissionUtil.ACCESS_MODE_LIST) {
            return 3071;
        }
        return 0;
    }

}
