/*
 * Builds display strings for share links from link data and localized resources. ShareLinkInfo
 * text joins privilege labels with "/", while PrivateShareLinkInfo text reads single-letter mode
 * flags and joins labels with a backslash. Each builder appends a separator after every part and
 * trims the last one. Expiry text comes from the day count that DateTimeUtil.fromNowTimeForDay
 * gives for the expiration value, and the literal "-1" means the link never expires.
 */
package com.zalsatec.sharelinkmodule.utils;

import android.content.Context;

import com.zalsatec.baselibrary.model.link.PrivateShareLinkInfo;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.util.DateTimeUtil;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.sharelinkmodule.R;

public class LinkDataUtil {
    /**
     * Approve-status codes and link-status codes are separate scales that reuse numbers. For
     * example, 2 is both LINK_APPROVE_STATUS_PASSED and LINK_STATUS_EXPIRED, so compare a value
     * only against constants from its own scale.
     */
    public static final int LINK_APPROVE_STATUS_EXPIRED = 4;
    public static final int LINK_APPROVE_STATUS_INVALID = -1;
    public static final int LINK_APPROVE_STATUS_PASSED = 2;
    public static final int LINK_APPROVE_STATUS_REJECTED = 3;
    public static final int LINK_APPROVE_STATUS_WAITTING_APPROVE = 1;
    public static final int LINK_APPROVE_STATUS_WAITTING_COMMIT = 0;
    public static final int LINK_STATUS_EXPIRED = 2;
    public static final int LINK_STATUS_USING = 1;

    public LinkDataUtil() {
    }

    /**
     * Parts appear in a fixed order: receiver setting (smart-share links only, for
     * receiver_setting 0, 1 or 2), then upload, download, preview and password. With upload and a
     * password set, info grows to "upload/password/", is trimmed to "upload/password" in resource
     * text, and is placed into link_history_setting_desc. With nothing set, the template gets an
     * empty string.
     */
    public static String getLinkInfo(ShareLinkInfo data, Context ctx) {
        String info = "";
        if (data.is_smartshare == 1) {
            int setting = 0;
            if (data.receiver_setting == 0) {
                setting = R.string.text_receiver_setting_none;
            } else if (data.receiver_setting == 1) {
                setting = R.string.text_receiver_setting_need_email_phone;
            } else if (data.receiver_setting == 2) {
                setting = R.string.text_receiver_setting_need_captcha;
            }

            info = info + ctx.getResources().getString(setting) + "/";
        }

        if (data.allowUpload) {
            info = info + ctx.getResources().getString(R.string.link_privilege_allow_upload) + "/";
        }

        if (data.allwoDownload) {
            info = info + ctx.getResources().getString(R.string.link_privilege_allow_download) + "/";
        }

        if (data.allowPreview) {
            info = info + ctx.getResources().getString(R.string.link_privilege_allow_preview) + "/";
        }

        if (!StringUtils.isEmpty(data.password)) {
            info = info + ctx.getResources().getString(R.string.link_has_password) + "/";
        }

        if (info.endsWith("/")) {
            info = info.substring(0, info.length() - 1);
        }

        return String.format(ctx.getResources().getString(R.string.link_history_setting_desc), info);
    }

    /**
     * An empty expiration gives an empty string. Otherwise a day count of 0 or more shows that
     * count, a negative count shows the expired text, and "-1" then overrides either result with
     * the forever text. The chosen text is wrapped in share_link_menu_expiration.
     */
    public static String getLinkExpire(ShareLinkInfo data, Context ctx) {
        String expire = "";
        if (!StringUtils.isEmpty(data.expiration)) {
            long expiredays = DateTimeUtil.fromNowTimeForDay(data.expiration);
            if (expiredays > -1L) {
                expire = ctx.getString(R.string.link_days_expire, expiredays);
            } else {
                expire = ctx.getResources().getString(R.string.text_link_expire);
            }

            if ("-1".equals(data.expiration)) {
                expire = ctx.getResources().getString(R.string.for_ever);
            }

            if (!expire.isEmpty()) {
                expire = String.format(ctx.getResources().getString(R.string.share_link_menu_expiration), expire);
            }

            return expire;
        } else {
            return expire;
        }
    }

    /**
     * Mode letters are tested with contains, so "rw" yields both upload and download whatever
     * their order in the string. The day count is shown plus one, unlike in getLinkExpire, so 0
     * days left shows as 1. An empty expiration adds no expiry part at all.
     */
    public static String getPrivateLinkInfo(PrivateShareLinkInfo data, Context ctx) {
        String info = "";
        String expire = "";
        if (data.mode.contains("w")) {
            info = info + ctx.getResources().getString(R.string.link_privilege_allow_upload) + "\\";
        }

        if (data.mode.contains("r")) {
            info = info + ctx.getResources().getString(R.string.link_privilege_allow_download) + "\\";
        }

        if (data.mode.contains("p")) {
            info = info + ctx.getResources().getString(R.string.link_privilege_allow_preview) + "\\";
        }

        if (!StringUtils.isEmpty(data.password)) {
            info = info + ctx.getResources().getString(R.string.link_has_password) + "\\";
        }

        if (!StringUtils.isEmpty(data.expiration)) {
            long expiredays = DateTimeUtil.fromNowTimeForDay(data.expiration);
            if (expiredays > -1L) {
                expire = ctx.getString(R.string.link_days_expire, expiredays + 1L) + "\\";
            } else {
                expire = ctx.getResources().getString(R.string.text_link_expire) + "\\";
            }

            if ("-1".equals(data.expiration)) {
                expire = ctx.getResources().getString(R.string.for_ever) + "\\";
            }

            info = info + expire;
        }

        if (info.endsWith("\\")) {
            info = info.substring(0, info.length() - 1);
        }

        return info;
    }

    /**
     * Uses the same day rules as getPrivateLinkInfo but adds no separators. An empty expiration
     * returns link_expiration_forever instead of nothing.
     */
    public static String getExpiration(PrivateShareLinkInfo data, Context ctx) {
        String expire = "";
        if (!StringUtils.isEmpty(data.expiration)) {
            long expiredays = DateTimeUtil.fromNowTimeForDay(data.expiration);
            if (expiredays > -1L) {
                expire = ctx.getString(R.string.link_days_expire, expiredays + 1L);
            } else {
                expire = ctx.getResources().getString(R.string.text_link_expire);
            }

            if ("-1".equals(data.expiration)) {
                expire = ctx.getResources().getString(R.string.for_ever);
            }

            return expire;
        } else {
            return ctx.getResources().getString(R.string.link_expiration_forever);
        }
    }

    /**
     * Builds the same privilege and password parts as getPrivateLinkInfo but leaves out expiry.
     */
    public static String getLinkSetting(PrivateShareLinkInfo data, Context ctx) {
        String info = "";
        if (data.mode.contains("w")) {
            info = info + ctx.getResources().getString(R.string.link_privilege_allow_upload) + "\\";
        }

        if (data.mode.contains("r")) {
            info = info + ctx.getResources().getString(R.string.link_privilege_allow_download) + "\\";
        }

        if (data.mode.contains("p")) {
            info = info + ctx.getResources().getString(R.string.link_privilege_allow_preview) + "\\";
        }

        if (!StringUtils.isEmpty(data.password)) {
            info = info + ctx.getResources().getString(R.string.link_has_password) + "\\";
        }

        if (info.endsWith("\\")) {
            info = info.substring(0, info.length() - 1);
        }

        return info;
    }

    /**
     * Fills link_text_link_name_format with oldName and the current time formatted by
     * DateTimeUtil.formatData, so separate calls can give different names.
     */
    public static String getDefaultLinkName(Context ctx, String oldName) {
        return ctx.getString(R.string.link_text_link_name_format, oldName, DateTimeUtil.formatData(System.currentTimeMillis()));
    }
}
