/*
 * Shortens text that would overflow a TextView by replacing its middle with "......", then
 * trimming both sides until the measured width fits.
 */
package com.zalsatec.baselibrary.util.tools;

import android.graphics.Rect;
import android.support.v4.widget.TextViewCompat;
import android.text.TextPaint;
import android.widget.TextView;

public class EllipsizeHelper {

    /**
     * Extra pixels of slack, allowed only in the trimming loop's fit test.
     */
    private final int offsetPx = 10;
    private final int deleteLength = 4;
    private int mTextAvailableWidth;

    public EllipsizeHelper(float textAvailableWidth) {
        mTextAvailableWidth = (int) textAvailableWidth;
    }

    public void ellipsize(TextView tv, String path) {
        int numLines = TextViewCompat.getMaxLines(tv);
        int width = getContentWidth(tv, path);
        int len = path.length();
        // Before layout getWidth() is 0, so the constructor's width is used. The larger value is
        // stored back, so the field never shrinks between calls.
        mTextAvailableWidth = Math.max(tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(), this.mTextAvailableWidth);
        // Width is measured as a single line and compared against the available width times the
        // line count; the long cast keeps that product from overflowing int.
        if (numLines > 0 && mTextAvailableWidth > 0 && width >= (long) mTextAvailableWidth * numLines) {
            // cut the middle of the text and shrink both sides until it fits
            int pos = Math.max(0, (int) (0.5 * len - deleteLength));
            String strLeft = path.substring(0, pos);
            String ovStrRight = path.substring(Math.min(len, strLeft.length() + deleteLength * 2));
            path = strLeft + "......" + ovStrRight;
            width = getContentWidth(tv, path);
            while (width >= (long) mTextAvailableWidth * numLines + offsetPx
                    && (strLeft.length() > 0 || ovStrRight.length() > 0)) {
                strLeft = strLeft.substring(0, Math.max(0, strLeft.length() - deleteLength));
                ovStrRight = ovStrRight.substring(Math.min(deleteLength, ovStrRight.length()));
                path = strLeft + "......" + ovStrRight;
                width = getContentWidth(tv, path);
            }
        }
        tv.setText(path);
    }

    private int getContentWidth(TextView textView, String path) {
        TextPaint textPaint = textView.getPaint();
        Rect bounds = new Rect();
        textPaint.getTextBounds(path, 0, path.length(), bounds);
        return bounds.width();
    }

}
