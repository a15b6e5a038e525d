/*
 * Holds relative request paths for preview routing and preview upgrade queries.
 */
package com.zalsatec.sdklibrary.remote.api;

/**
 * path请求地址
 */
public class URLConstant {

    public final static String PREVIEW_AROUTER = "/preview/router";

    public final static String QRY_UPGRADE = "/preview/qry_upgrade";
}
