package com.lm.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.artifex.mupdfdemo.MuPDFCore;

/**
 * Stand-in for MuPDF's demo viewer MuPDFPageView (mupdfdemo, served by no registry): one page,
 * drawn by the core into a bitmap as wide as the screen.
 */
public class MuPDFPageView extends ImageView implements MuPDFView {
    private final MuPDFCore mCore;
    private Bitmap mBitmap;

    public MuPDFPageView(Context context, MuPDFCore core) {
        super(context);
        mCore = core;
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setPage(int page) {
        releaseBitmaps();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = (int) (width * 1.414f);
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCore.drawPage(mBitmap, page, width, height, 0, 0, width, height);
        setImageBitmap(mBitmap);
    }

    @Override
    public void deselectAnnotation() {
    }

    @Override
    public void releaseBitmaps() {
        setImageBitmap(null);
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
