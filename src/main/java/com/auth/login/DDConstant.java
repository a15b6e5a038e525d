/*
 * App id for the share API factory, and the id put on auth-code events.
 */
package com.auth.login;

public class DDConstant {

    public static String APP_ID = "YOUR_DINGTALK_APP_ID";

    public static int ID;
}
