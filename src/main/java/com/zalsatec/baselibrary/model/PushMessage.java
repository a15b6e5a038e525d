/*
 * Parses a push payload into a message that holds the file path, a file name derived from that
 * path, and a delivery link. Missing keys become "" through optString.
 */
package com.zalsatec.baselibrary.model;

import com.zalsatec.baselibrary.util.common.StringUtils;

import org.json.JSONObject;

public class PushMessage {
    /**
     * 文件路径名称
     */
    public String msgPath;

    /**
     * 文件名
     */
    public String fileName;

    public String deliveryLink;

    public static PushMessage fromJson(JSONObject json) {
        PushMessage m = new PushMessage();
        json.optInt("nsid");

        m.msgPath = json.optString("msgPath");
        // The name comes from msgPath, not from the payload's own "fileName" key.
        m.fileName = StringUtils.getFileName(m.msgPath);
        json.optString("oldAuth");
        json.optString("newAuth");
        json.optString("newUName");
        json.optString("oldUName");
        json.optString("updateUserName");
        json.optDouble("updateUserSpace");
        json.optString("updateUserMail");
        json.optString("updateUserPhone");
        json.optString("updateUserDataCenter");
        json.optDouble("updateUserCloudSpace");
        json.optDouble("updateEnterpriseCloudSpace");
        json.optDouble("uploadThreshold");
        json.optDouble("downloadThreshold");
        json.optString("oldUId");
        json.optString("lastLoginInfo");

        // The key is all lower case, "deliverylink", unlike the camel-case keys around it.
        m.deliveryLink = json.optString("deliverylink");

        json.optString("tagPolicyName");
        json.optString("userName");
        json.optString("fileName");
        json.optString("group_name");
        return m;
    }
}
