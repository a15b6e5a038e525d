/*
 * Plain holder for one app that can take a share: the package, class and activity names identify
 * the component to start, and the label and icon are what a chooser shows.
 */
package com.zalsatec.model;

import android.graphics.drawable.Drawable;

/**
 * An app that can receive a share: the activity to start and how it is shown.
 */
public class AppInfo {
    /**
     * Together with className this names the component to launch.
     */
    private String packageName;
    private String className;
    private String activityName;
    private String appName;
    /**
     * Display text shown beside the icon, set apart from appName.
     */
    private String label;
    /**
     * Held as a drawable reference, ready to draw without loading the icon again.
     */
    private Drawable icon;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
