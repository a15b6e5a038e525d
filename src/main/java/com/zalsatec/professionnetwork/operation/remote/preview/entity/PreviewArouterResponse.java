/*
 * Public string fields with no logic; support is text here, not a boolean.
 */
package com.zalsatec.professionnetwork.operation.remote.preview.entity;

/**
 * 预览路由查询结果
 */
public class PreviewArouterResponse {
    public String upcVersion;
    public String support;
    public String statUrl;
    public String message;
}
