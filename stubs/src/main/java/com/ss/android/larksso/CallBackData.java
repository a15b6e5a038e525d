package com.ss.android.larksso;

/**
 * Stand-in for the Lark SSO SDK's CallBackData (served by no registry): the answer of a sign-in.
 */
public class CallBackData {
    public String code;
    public String state;
    public String errorCode;
}
