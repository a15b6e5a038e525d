/*
 * Serializable id, nsid and path strings with plain getters and setters. Nothing is validated, so
 * path may hold any string or null.
 */
package com.zalsatec.baselibrary.model.exchange;

import java.io.Serializable;

/**
 * The target folder of an exchange rule.
 */
public class NameEntry implements Serializable {
    private String id;
    private String nsid;
    private String path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNsid() {
        return nsid;
    }

    public void setNsid(String nsid) {
        this.nsid = nsid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
