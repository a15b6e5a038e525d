/*
 * Plain holder pairing a display name and description with a list of file templates.
 */
package com.zalsatec.model;

import java.util.List;

public class TemplateGroup {
    private String displayName;
    private String description;
    private List<FileTemplate> templates;

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this group; it
     * is null until setTemplates is called.
     */
    public List<FileTemplate> getTemplates() {
        return templates;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTemplates(List<FileTemplate> templates) {
        this.templates = templates;
    }
}
