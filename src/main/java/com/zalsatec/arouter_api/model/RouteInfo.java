package com.zalsatec.arouter_api.model;

/**
 * 路由地址 "/组名/页面名" 及其组名
 */
public class RouteInfo {

    private String path;
    private String group;

    public RouteInfo(String path) {
        this.path = path;
        // "/valdeNex/MainActivity" -> "valdeNex"; a path without a group has the group ""
        int end = path.indexOf('/', 1);
        this.group = path.startsWith("/") && end > 1 ? path.substring(1, end) : "";
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }
}
