package com.zalsatec.baselibrary.model;

/**
 * One button of a pull-down or bottom menu: its label, its icon and the operation code that the
 * menu's click handler switches on.
 */
public class PullDownMenuItem {
    public String text;
    public int iconId;
    public int type;

    public PullDownMenuItem(String text, int iconId, int type) {
        this.text = text;
        this.iconId = iconId;
        this.type = type;
    }
}
