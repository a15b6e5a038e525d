/*
 * Serializable id and name strings with plain accessors and no checks. Both stay null until their
 * setters run.
 */
package com.zalsatec.baselibrary.model.exchange;

import java.io.Serializable;

/**
 * A ferry channel between two networks.
 */
public class ExchangeChannel implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
