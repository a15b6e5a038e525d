/*
 * Unlike the routing result, support here is a boolean, and service nests the owa and wps strings.
 */
package com.zalsatec.professionnetwork.operation.remote.preview.entity;

/**
 * 预览升级查询结果
 */
public class UpgradeResponse {
    public String upcVersion;
    public boolean support;
    public ServiceBean service;

    public static class ServiceBean {
        public String owa;
        public String wps;
    }
}
