/*
 * Maps a share link JSON object, or an array of them, onto a Serializable holder. It derives the
 * allow flags from the mode letters and turns several integer flags into booleans. The instance
 * fromJson over a JSONArray builds a fresh list by calling the static fromJson for each element in
 * order.
 */
package com.zalsatec.baselibrary.model.link;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareLinkInfo implements Serializable {
    public String linkName;
    public String expiration;//有效期
    public String password;//提取码
    public String mode = "";//分享模式 p代表预览，w代表上传，r代表下载。
    public boolean allowPreview;
    public boolean allowUpload;
    public boolean allwoDownload;
    public FileEntity shareFile;
    public String linkUrl;
    public int downloadTimes = -1;
    public long neid;
    public boolean isMirrorVer;
    public boolean isStaffOnly;
    public boolean requestApproval;
    public int approval;
    public String deliverycode;
    public boolean deliveryExpired;
    public int isSecurity;  // 是否安全分享
    public String comment;
    public JSONObject securitySetting;
    public int is_smartshare=0;
    public int accessPeopleNum=0;
    public String applicantReas;
    public String milestone_desc;
    /**
     * Holds one of the RECEIVER_SETTING_TYPE constants below. fromJson reads 0, the NONE value,
     * when receiver_setting is missing.
     */
    public int receiver_setting = RECEIVER_SETTING_TYPE_NONE;

    public static final int RECEIVER_SETTING_TYPE_NONE = 0;
    public static final int RECEIVER_SETTING_TYPE_NEED_EMAIL_PHONE = 1;
    public static final int RECEIVER_SETTING_TYPE_NEED_CAPTCHA = 2;

    public List<ShareLinkInfo> fromJson(JSONArray result) {
        List<ShareLinkInfo> infos = new ArrayList<>();
        for (int i = 0; i < result.length(); i++) {
            JSONObject shareInfo = result.optJSONObject(i);
            ShareLinkInfo info = fromJson(shareInfo);
            infos.add(info);
        }
        return infos;
    }

    public static ShareLinkInfo fromJson(JSONObject result) {
        ShareLinkInfo info = new ShareLinkInfo();
        info.linkName = result.optString("name");
        info.isSecurity = result.optInt("security");
        info.approval = result.optInt("approval");
        // Only the value 1 counts as staff-only; 0, a missing key or any other number gives false.
        info.isStaffOnly = result.optInt("only_staff") == 1;
        String mode = result.optString("mode");
        info.mode = mode;
        // Each letter sets its flag on its own, so "pr" enables preview and download but leaves
        // upload false. Unknown letters are ignored, and an empty mode sets no flag.
        if (mode.contains("p")) {
            info.allowPreview = true;
        }

        if (mode.contains("w")) {
            info.allowUpload = true;
        }

        if (mode.contains("r")) {
            info.allwoDownload = true;
        }
        info.password = result.optString("password");
        info.expiration = result.optString("expiration");
        info.linkUrl = result.optString("url");
        // An empty or missing neid gives 0. Any other value must parse as a long, or
        // Long.parseLong throws NumberFormatException.
        if (StringUtils.isEmpty(result.optString("neid"))) {
            info.neid = 0L;
        } else {
            info.neid = Long.parseLong(result.optString("neid"));
        }

        info.deliverycode = result.optString("code");
        info.deliveryExpired = result.optBoolean("delivery_expired");
        // A missing rest_dl gives 0, which replaces the -1 field default.
        info.downloadTimes = result.optInt("rest_dl");
        // The test is inverted: any value other than 1, including a missing key read as 0, sets
        // isMirrorVer to true.
        info.isMirrorVer = result.optInt("mirror_version") != 1;
        info.comment = result.optString("comment");
        info.milestone_desc =result.optString("milestone_desc");
        info.is_smartshare = result.optInt("is_smartshare");


        info.receiver_setting = result.optInt("receiver_setting");

        return info;
    }

    /**
     * Link state read by the share menu: whether approval applies, the approval state (1 waiting,
     * 2 passed, 3 refused, 0 not yet submitted, -1 invalid, 4 expired) and the expiry state (1 in
     * use, 2 expired). fromJson does not fill them.
     */
    public boolean approvalEnabled;
    public int approvalState;
    public int expireState;
}
