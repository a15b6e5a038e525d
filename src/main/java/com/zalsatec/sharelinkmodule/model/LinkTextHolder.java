/*
 * Mutable holder for a link's title and summary text, which are read back through the getters.
 */
package com.zalsatec.sharelinkmodule.model;

import android.graphics.drawable.Drawable;

public class LinkTextHolder {

    private String title;
    /**
     * Stays null until setSummary is called, so readers must handle a null summary.
     */
    private String summary = null;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public void setIcon(Drawable icon) {

    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String string) {
        this.title = string;
    }

    public void setSubtitle(String subtitle) {
    }
}
