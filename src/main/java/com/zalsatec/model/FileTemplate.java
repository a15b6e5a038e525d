/*
 * Serializable holder for one template offered by the server, so it can travel in an Intent or
 * Bundle. Every field is a String set through its own setter; only id and name can be read back.
 */
package com.zalsatec.model;

import java.io.Serializable;

/**
 * A file template the server offers for creating a new document; the id names it when the file
 * is created.
 */
public class FileTemplate implements Serializable {
    private String catagoryId;
    private String hash;
    /**
     * The value the server uses to name this template when a file is created from it.
     */
    private String id;
    private String isAll;
    private String isPublish;
    private String name;
    private String bytes;
    private String userId;

    /**
     * Returns the field filled by setId; the getter's name differs from the field's.
     */
    public String getTemplateId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCatagoryId(String catagoryId) {
        this.catagoryId = catagoryId;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsAll(String isAll) {
        this.isAll = isAll;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBytes(String bytes) {
        this.bytes = bytes;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
