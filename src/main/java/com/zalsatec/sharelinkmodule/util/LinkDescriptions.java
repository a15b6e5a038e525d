/*
 * Builds the localized text that share link screens show: expiration, privilege lists and default
 * link names. Each method reads one link object and looks up string resources through the given
 * Context. The privilege builders add each label with a trailing separator ("/" for regular links,
 * a backslash for private ones) and then strip the last one, so an empty result stays empty.
 * Expiration text comes from DateUtils.getDaysToExpire, and the literal "-1" overrides the day
 * count to mean forever.
 */
package com.zalsatec.sharelinkmodule.util;

import android.content.Context;

import com.zalsatec.baselibrary.model.link.PrivateShareLinkInfo;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.baselibrary.util.DateUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.sharelinkmodule.R;

public class LinkDescriptions {

    /**
     * Returns an empty string when expiration is empty. Otherwise it returns a day count, the
     * expired text or the forever text, wrapped in the expiration menu format. Unlike the private
     * methods, the day count isn't increased, so 3 days left shows as 3.
     */
    public static String describeExpiration(ShareLinkInfo shareLinkInfo, Context context) {
        String format = "";
        // 过期时间，距离现在的天数
        if (!StringUtils.isEmpty(shareLinkInfo.expiration)) {
            long expire = DateUtils.getDaysToExpire(shareLinkInfo.expiration);
            // A count of 0 still counts as not expired; only negative counts give the expired
            // text.
            if (expire > -1) {
                format = context.getString(R.string.link_days_expire, Long.valueOf(expire));
            } else {
                format = context.getResources().getString(R.string.text_link_expire);
            }
            // Checked after the day count so that "-1" always shows forever, whatever
            // getDaysToExpire returned for it.
            if ("-1".equals(shareLinkInfo.expiration)) {
                format = context.getResources().getString(R.string.for_ever);
            }
            if (!format.isEmpty()) {
                String expiration = context.getResources().getString(R.string.share_link_menu_expiration);
                format = String.format(expiration, format);
            }
        }
        return format;
    }

    public static String describeSharePrivileges(ShareLinkInfo shareLinkInfo, Context context) {
        String modes = "";
        int smartsetid = 0;
        // Smart share links start with a receiver label chosen by receiver_setting 0, 1 or 2.
        if (shareLinkInfo.is_smartshare == 1) {

            switch (shareLinkInfo.receiver_setting) {
                case 0:
                    smartsetid = R.string.text_receiver_setting_none;
                    break;
                case 1:
                    smartsetid = R.string.text_receiver_setting_need_email_phone;
                    break;
                case 2:
                    smartsetid = R.string.text_receiver_setting_need_captcha;
                    break;
            }
            modes += context.getResources().getString(smartsetid) + "/";
        }
        if (shareLinkInfo.allowUpload) {
            modes += context.getResources().getString(R.string.link_privilege_allow_upload) + "/";
        }

        if (shareLinkInfo.allwoDownload) {
            modes += context.getResources().getString(R.string.link_privilege_allow_download) + "/";
        }
        if (shareLinkInfo.allowPreview) {
            modes += context.getResources().getString(R.string.link_privilege_allow_preview) + "/";
        }

        if (!StringUtils.isEmpty(shareLinkInfo.password)) {
            modes += context.getResources().getString(R.string.link_has_password) + "/";
        }
        // Removes the last separator. With upload and password set, modes is "upload
        // label/password label/" and becomes "upload label/password label" before the final
        // format.
        if (modes.endsWith("/")) {
            modes = modes.substring(0, modes.length() - 1);
        }
        return String.format(context.getResources().getString(R.string.link_history_setting_desc), modes);
    }

    public static String describePrivatePrivileges(PrivateShareLinkInfo shareLinkInfo, Context context) {
        String modes = "";
        // Mode letters are tested with contains, so their order in mode doesn't matter. Both "rw"
        // and "wr" give the upload label and then the download label.
        if (shareLinkInfo.mode.contains("w")) {
            // The literal here is a single backslash character, so the substring at the end
            // removes exactly one.
            modes += context.getResources().getString(R.string.link_privilege_allow_upload) + "\\";
        }

        if (shareLinkInfo.mode.contains("r")) {
            modes += context.getResources().getString(R.string.link_privilege_allow_download) + "\\";
        }

        if (shareLinkInfo.mode.contains("p")) {
            modes += context.getResources().getString(R.string.link_privilege_allow_preview) + "\\";
        }

        if (!StringUtils.isEmpty(shareLinkInfo.password)) {
            modes += context.getResources().getString(R.string.link_has_password) + "\\";
        }

        // 过期时间，距离现在的天数
        if (!StringUtils.isEmpty(shareLinkInfo.expiration)) {
            long expire = DateUtils.getDaysToExpire(shareLinkInfo.expiration);
            String format = "";
            if (expire > -1) {
                // The private methods add one to the count: 0 days left shows as 1, and 4 shows as
                // 5.
                format = context.getString(R.string.link_days_expire, Long.valueOf(expire + 1)) + "\\";
            } else {
                format = context.getResources().getString(R.string.text_link_expire) + "\\";
            }
            if ("-1".equals(shareLinkInfo.expiration)) {
                format = context.getResources().getString(R.string.for_ever) + "\\";
            }
            modes += format;
        }

        if (modes.endsWith("\\")) {
            modes = modes.substring(0, modes.length() - 1);
        }
        return modes;
    }


    /**
     * Unlike the private privilege list, an empty expiration here means forever and returns
     * link_expiration_forever instead of nothing.
     */
    public static String describePrivateExpiration(PrivateShareLinkInfo shareLinkInfo, Context context) {
        // 过期时间，距离现在的天数
        if (!StringUtils.isEmpty(shareLinkInfo.expiration)) {
            long expire = DateUtils.getDaysToExpire(shareLinkInfo.expiration);
            String format = "";
            if (expire > -1) {
                format = context.getString(R.string.link_days_expire, Long.valueOf(expire + 1));
            } else {
                format = context.getResources().getString(R.string.text_link_expire);
            }
            if ("-1".equals(shareLinkInfo.expiration)) {
                format = context.getResources().getString(R.string.for_ever);
            }
            return format;
        } else {
            return context.getResources().getString(R.string.link_expiration_forever);
        }
    }

    /**
     * The name combines the file name and the current time formatted by DateFormatUtils, placed in
     * the link name format.
     */
    public static String buildLinkName(Context context, String fileName) {
        return context.getString(R.string.link_text_link_name_format, fileName, DateFormatUtils.formatTimestamp(System.currentTimeMillis()));
    }

    /**
     * Same labels, order and separator as describePrivatePrivileges but without expiration, for
     * screens that show expiration on its own line.
     */
    public static String describePrivateModes(PrivateShareLinkInfo shareLinkInfo, Context context) {
        String modes = "";
        if (shareLinkInfo.mode.contains("w")) {
            modes += context.getResources().getString(R.string.link_privilege_allow_upload) + "\\";
        }

        if (shareLinkInfo.mode.contains("r")) {
            modes += context.getResources().getString(R.string.link_privilege_allow_download) + "\\";
        }

        if (shareLinkInfo.mode.contains("p")) {
            modes += context.getResources().getString(R.string.link_privilege_allow_preview) + "\\";
        }

        if (!StringUtils.isEmpty(shareLinkInfo.password)) {
            modes += context.getResources().getString(R.string.link_has_password) + "\\";
        }

        if (modes.endsWith("\\")) {
            modes = modes.substring(0, modes.length() - 1);
        }
        return modes;
    }
}
