/*
 * Carries preview and file type, the showDetail flag and statUrl as public strings.
 */
package com.zalsatec.professionnetwork.operation.remote.preview.entity;

/**
 * 预览文件请求结果
 */
public class PreviewFilesResponse {
    public String previewType;
    public String fileType;
    public String showDetail;
    public String statUrl;
}
