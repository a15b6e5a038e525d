package com.lm.artifex.mupdfdemo;

import android.content.Context;

/**
 * Stand-in for MuPDF's demo viewer MuPDFReaderView (mupdfdemo, served by no registry): a
 * ReaderView whose pages are PDF pages. Pages here have no links or annotations, so onHit is
 * never called.
 */
public class MuPDFReaderView extends ReaderView {
    public MuPDFReaderView(Context context) {
        super(context);
    }

    protected void onHit(Hit item) {
    }
}
