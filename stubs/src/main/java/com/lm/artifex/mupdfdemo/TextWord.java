package com.lm.artifex.mupdfdemo;

import android.graphics.RectF;

/**
 * Stand-in for MuPDF's demo viewer TextWord (mupdfdemo, served by no registry): a word of a page
 * and its bounds.
 */
public class TextWord extends RectF {
    public String w = "";
}
