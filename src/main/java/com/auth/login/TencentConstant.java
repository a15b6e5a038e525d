/*
 * Four mutable static settings: three string ids and an int ID that starts at 0.
 */
package com.auth.login;

public class TencentConstant {

    public static String APPID = "YOUR_WECOM_CORP_ID";
    public static String AGENTID = "YOUR_WECOM_AGENT_ID";
    public static int ID;
    public static String SCHEMA = "YOUR_WECOM_SCHEMA";
}
