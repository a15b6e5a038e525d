/*
 * Maps one private share link JSON object, or an array of them, onto a Serializable holder that
 * also carries its EodInfo settings. The static fromJson copies each field with opt getters, trims
 * the expiration to its date part, parses neid from a string, and parses the nested eod object
 * unless eod_id is -1. The instance fromJson over a JSONArray applies the static one to each
 * element in order.
 */
package com.zalsatec.baselibrary.model.link;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivateShareLinkInfo implements Serializable {
    public String linkName;
    public String expiration = "-1";//有效期
    public String password = "";//提取码
    public int downloadTimes = -1;//下载次数（不限制可传-1）
    public String mode = ""; //分享模式 p代表预览，w代表上传，r代表下载
    public boolean isSnapshot;
    public boolean isCheckedWatermark;
    public boolean isLoginVerify;
    public boolean isApproval;
    public long neid;
    public long eod_id=-1;
    public String nsid="";
    public boolean isOpenNativeControl=false;
    public EodInfo eod = new EodInfo();
    public FileEntity shareFile;
    public String linkUrl;
    public int counter_download = 0;
    public int delivery_status;
    public String ctime;
    public long id;
    public String deliverycode;
    public int approval;
    public String approveDesc;
    public int approve_status;
    public String pathType = "";
    /**
     * Builds a new list in array order and leaves this instance untouched. An empty array gives an
     * empty list.
     */
    public List<PrivateShareLinkInfo> fromJson(JSONArray result) {
        List<PrivateShareLinkInfo> infos = new ArrayList<>();
        for (int i = 0; i < result.length(); i++) {
            JSONObject shareInfo = result.optJSONObject(i);
            PrivateShareLinkInfo info = fromJson(shareInfo);
            infos.add(info);
        }
        return infos;
    }

    public static PrivateShareLinkInfo fromJson(JSONObject result) {
        PrivateShareLinkInfo info = new PrivateShareLinkInfo();
        info.linkName = result.optString("creator_remark");
        String expiration = result.optString("expiration");
        // Any other expiration keeps only its first 10 characters, e.g. "2030-01-31 12:00:00"
        // becomes "2030-01-31". "-1" and shorter values, empty or missing ones too, stay as given.
        if ("-1".equals(expiration) || expiration.length() < 10) {
            info.expiration = expiration;
        } else {
            info.expiration = result.optString("expiration").substring(0, 10);
        }
        info.password = result.optString("password");
        // A missing or non-numeric limited_download yields -1, which matches the unlimited value
        // in the field comment.
        info.downloadTimes = result.optInt("limited_download", -1);
        info.isSnapshot = result.optBoolean("is_snapshot");
        info.isCheckedWatermark = result.optBoolean("is_checked_watermark");
        info.mode = result.optString("mode");
        info.isLoginVerify = result.optBoolean("is_login_verify");
        info.isApproval = result.optBoolean("is_approval");
        info.linkUrl = result.optString("url");
        // An empty or missing neid gives 0. Any other value must be a valid long, or
        // Long.parseLong throws NumberFormatException; for example, "12345" gives 12345L.
        if (StringUtils.isEmpty(result.optString("neid"))) {
            info.neid = 0L;
        } else {
            info.neid = Long.parseLong(result.optString("neid"));
        }

        info.deliverycode = result.optString("code");
        info.delivery_status = result.optInt("delivery_status");
        info.approve_status = result.optInt("approve_status");
        info.counter_download = result.optInt("counter_download");
        // The id is read as an int and widened to the long field.
        info.id = result.optInt("id");
        info.ctime = DateUtils.normalizeIsoDate(result.optString("ctime"));

        // optInt yields 0 for a missing eod_id. Only an explicit -1 skips parsing eod and keeps
        // the default empty EodInfo.
        info.eod_id = result.optInt("eod_id");
        info.pathType = result.optString("path_type");
        if(info.eod_id != -1){
            info.eod = EodInfo.fromJson(result.optJSONObject("eod"));
        }

        return info;
    }
}
