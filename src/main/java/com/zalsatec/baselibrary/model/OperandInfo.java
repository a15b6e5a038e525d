/*
 * Holds the operand details of a JSON record; fromJson fills every field from a key of the same
 * name, except name and groupName. All reads use the JSONObject opt methods, so a missing key
 * never throws: an int becomes 0, a double becomes NaN and a string becomes "".
 */
package com.zalsatec.baselibrary.model;

import com.zalsatec.baselibrary.util.common.StringUtils;

import org.json.JSONObject;

public class OperandInfo {
    public int nsid;
    public String msgPath;
    public String name;
    public String oldAuth;
    public String newAuth;
    public String newUName;
    public String oldUName;
    public String updateUserName;
    public String fileName;
    public double updateUserSpace;
    public String updateUserMail;
    public String updateUserPhone;
    public String updateUserDataCenter;
    public double updateUserCloudSpace;
    public double updateEnterpriseCloudSpace;
    public double uploadThreshold;
    public double downloadThreshold;
    public String oldUId;
    public String lastLoginInfo;
    public String deliverylink;
    public String tagPolicyName;
    public String userName;
    public String groupName;


    /**
     * Callers that show the double fields must allow for NaN, which optDouble returns when the key
     * is absent or is not a number.
     */
    public static OperandInfo fromJson(JSONObject json) {
        OperandInfo info = new OperandInfo();
        info.nsid = json.optInt("nsid");
        info.msgPath = json.optString("msgPath");
        // name is not read from the JSON but derived from msgPath through
        // StringUtils.extractFilename, so it must be set after msgPath.
        info.name = StringUtils.extractFilename(info.msgPath);
        info.oldAuth = json.optString("oldAuth");
        info.newAuth = json.optString("newAuth");
        info.newUName = json.optString("newUName");
        info.oldUName = json.optString("oldUName");
        info.updateUserName = json.optString("updateUserName");
        info.updateUserSpace = json.optDouble("updateUserSpace");
        info.updateUserMail = json.optString("updateUserMail");
        info.updateUserPhone = json.optString("updateUserPhone");
        info.updateUserDataCenter = json.optString("updateUserDataCenter");
        info.updateUserCloudSpace = json.optDouble("updateUserCloudSpace");
        info.updateEnterpriseCloudSpace = json.optDouble("updateEnterpriseCloudSpace");
        info.uploadThreshold = json.optDouble("uploadThreshold");
        info.downloadThreshold = json.optDouble("downloadThreshold");
        info.oldUId = json.optString("oldUId");
        info.lastLoginInfo = json.optString("lastLoginInfo");
        info.deliverylink = json.optString("deliverylink");
        info.tagPolicyName = json.optString("tagPolicyName");
        info.userName = json.optString("userName");
        info.fileName = json.optString("fileName");
        // This is the only field whose key differs in form from its name, read from "group_name".
        info.groupName = json.optString("group_name");
        return info;
    }
}
