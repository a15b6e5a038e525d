/*
 * Draws a centred "+N" count in white over its padded area, and draws nothing until setImageCount
 * supplies a value other than -1.
 */
package com.zalsatec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valdenex.filez.privatecloud.R;

public class ImageCountView extends View {
    /**
     * -1 means no count; onDraw returns early for it.
     */
    private int count = -1;

    public ImageCountView(Context context) {
        super(context);
        applyStyle(null, 0);
    }

    public ImageCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(attrs, 0);
    }

    public ImageCountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle(attrs, defStyle);
    }

    private void applyStyle(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ImageCountView, defStyle, 0);

        // A TypedArray must be recycled once read.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (count == -1) {
            return;
        }

        String countString = "+" + count;

        TextPaint paint = new TextPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(35);
        paint.setColor(Color.WHITE);

        float strWidth = paint.measureText(countString);
        Paint.FontMetrics fMetrics = paint.getFontMetrics();
        // bottom is the distance the font can reach below the baseline, used here as the text
        // height term.
        float strHeight = fMetrics.bottom;

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // Example: width 200, no padding, text 40 wide gives startX = (200 - 40) / 2 = 80.
        float startX = paddingLeft + ((getWidth() - paddingLeft - paddingRight) - strWidth) / 2;
        // Example: height 100, no padding, bottom 9 gives a baseline at (100 + 9) / 2 = 54.5.
        float startY = paddingTop + ((getHeight() - paddingTop - paddingBottom) + strHeight) / 2;

        canvas.drawText(countString, startX, startY, paint);
    }

    public void setImageCount(int count) {
        // Does not request a redraw; the new count shows at the next draw pass.
        this.count = count;
    }
}
