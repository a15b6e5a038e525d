package com.lm.artifex.mupdfdemo;

/**
 * Stand-in for MuPDF's demo viewer MuPDFView (mupdfdemo, served by no registry): a page view.
 */
public interface MuPDFView {
    void deselectAnnotation();

    void releaseBitmaps();
}
