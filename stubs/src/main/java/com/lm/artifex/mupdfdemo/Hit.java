package com.lm.artifex.mupdfdemo;

/**
 * Stand-in for MuPDF's demo viewer Hit (mupdfdemo, served by no registry): what a tap on a page
 * hit.
 */
public enum Hit {
    Nothing, Widget, Annotation
}
