/*
 * Makes a ViewPager take the height of its tallest attached child instead of the height it is
 * offered, so it can sit in a wrap_content parent; the width is handled by ViewPager as usual.
 */
package com.zalsatec.baseview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager as high as its highest page, so it can sit in wrap_content menus.
 */
public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured with the offered height as a ceiling (AT_MOST), so it reports
            // its own height rather than the full space.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The tallest height becomes an exact spec for ViewPager; with no children it is 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
