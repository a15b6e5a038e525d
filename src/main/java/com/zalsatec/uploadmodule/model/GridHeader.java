package com.zalsatec.uploadmodule.model;

/**
 * The date row above one day's photos; checked while every photo of that day is checked.
 */
public class GridHeader {
    public String time;
    public boolean checked;
}
