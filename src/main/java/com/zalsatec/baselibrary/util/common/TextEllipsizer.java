/*
 * Fits long text into a TextView by replacing its middle with six dots when its measured pixel
 * width reaches the allowed width times the view's max lines; the final text is always set on the
 * view.
 */
package com.zalsatec.baselibrary.util.common;

import android.graphics.Rect;
import android.support.v4.widget.TextViewCompat;
import android.widget.TextView;

/**
 * 使特别长的文件名变为短一些的文件名
 */
public class TextEllipsizer {
  private int maxWidth;

  public TextEllipsizer(float maxWidth) {
    this.maxWidth = (int) maxWidth;
  }

  private int measureTextWidth(TextView textView, String text) {
    Rect boundRect = new Rect();
    textView.getPaint().getTextBounds(text, 0, text.length(), boundRect);
    return boundRect.width();
  }

  public void ellipsize(TextView textView, String text) {
    int maxLines = TextViewCompat.getMaxLines(textView);
    int measureTextWidth = measureTextWidth(textView, text);
    // The stored limit never shrinks, because each call keeps the larger of the view's content
    // width and the previous limit.
    this.maxWidth = Math.max(
      textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight(),
      maxWidth);
    // The long cast keeps width times lines from overflowing int.
    if (maxLines > 0 && maxWidth > 0 && measureTextWidth >= ((long) maxWidth * maxLines)) {
      // The first cut removes about eight middle characters: length 30 keeps indices 0-10 and
      // 19-29, while length 8 or less leaves only the dots.
      String halfString1 = text.substring(0, Math.max(0, (int) ((text.length() * 0.5) - 4)));
      String halfString2 = text.substring(Math.min(text.length(), halfString1.length() + 8));
      String ellipsizedContent = halfString1 + "......" + halfString2;
      // Each pass drops 4 more characters per side until the text is narrower than the limit plus
      // a 10px tolerance, or a side has fewer than 4 characters left.
      while (halfString1.length() >= 4 && halfString2.length() >= 4
          && measureTextWidth(textView, ellipsizedContent) >= ((long) maxWidth * maxLines) + 10) {
        halfString1 = halfString1.substring(0, halfString1.length() - 4);
        halfString2 = halfString2.substring(4);
        ellipsizedContent = halfString1 + "......" + halfString2;
      }
      text = ellipsizedContent;
    }
    textView.setText(text);
  }
}
