/*
 * Holds fixed message strings for HTTP return-code, timeout and not-connected errors and for MD5
 * check failures; two of them end in ": " so a detail can follow.
 */
package com.zalsatec.baselibrary.util.tools;

public class Define {

    /**
     * http返回码异常
     */
    public static final String HTTP_RETURN_CODE = "http returned code: ";
    /**
     * http连接超时异常
     */
    public static final String HTTP_CONNECTION_TIMEOUT = "timed out";
    /**
     * http未连接异常
     */
    public static final String HTTP_NOT_CONNECTION = "http not connection: ";
    /**
     * md5 校验异常
     */
    public static final String MD5_ERROR = "md5 error";
}
