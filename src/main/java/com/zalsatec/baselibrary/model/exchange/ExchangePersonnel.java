/*
 * Serializable pair of strings, slug and username, held with plain accessors. Neither is checked
 * or trimmed, and both are null until set.
 */
package com.zalsatec.baselibrary.model.exchange;

import java.io.Serializable;

/**
 * The sender or receiver of an exchange record.
 */
public class ExchangePersonnel implements Serializable {
    private String slug;
    private String username;

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
