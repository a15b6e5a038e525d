/*
 * Two public strings with no logic: result and statUrl.
 */
package com.zalsatec.professionnetwork.operation.remote.preview.entity;

/**
 * 预览转换状态
 */
public class PreviewStatResponse {
    public String result;
    public String statUrl;
}
