package com.zalsatec.baselibrary.util.tools;

import android.graphics.Rect;
import android.support.v4.widget.TextViewCompat;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * Shortens a path by replacing its middle with "......" until the measured width fits maxLines
 * times the available width.
 */
public class EllipsizeHelper {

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
        // The larger of the view's inner width and the stored value. Because the field is
        // overwritten, it never shrinks across calls.
        mTextAvailableWidth = Math.max(tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(), this.mTextAvailableWidth);
        if (mTextAvailableWidth > 0 && width >= mTextAvailableWidth * numLines) {
            // cut the middle of the text and shrink both sides until it fits
            int pos = (int) (0.5 * len - deleteLength);
            String strLeft = path.substring(0, pos);
            String ovStrRight = path.substring(strLeft.length() + deleteLength * 2);
            path = strLeft + "......" + ovStrRight;
            width = getContentWidth(tv, path);
            while (width >= mTextAvailableWidth * numLines + offsetPx) {
                strLeft = strLeft.substring(0, strLeft.length() - deleteLength);
                ovStrRight = ovStrRight.substring(deleteLength);
                path = strLeft + "......" + ovStrRight;
                width = getContentWidth(tv, path);
            }
        }
        tv.setText(path);
    }

    /**
     * Uses tight glyph bounds rather than advance width, so the result can differ slightly from
     * the laid-out width.
     */
    private int getContentWidth(TextView textView, String path) {
        TextPaint textPaint = textView.getPaint();
        Rect bounds = new Rect();
        textPaint.getTextBounds(path, 0, path.length(), bounds);
        return bounds.width();
    }

}
