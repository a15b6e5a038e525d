package com.lm.artifex.mupdfdemo;

import android.graphics.RectF;

import java.util.ArrayList;

class TextLineSelector
{
    private final TextWord[][] lines;
    private final RectF bounds;

    public TextLineSelector(final TextWord[][] lines, final RectF bounds) {
        this.lines = lines;
        this.bounds = bounds;
    }

    public void selectWords(final WordCollector wordCollector) {
        if (this.lines == null || this.bounds == null) {
            return;
        }
        // Keep only the lines that vertically overlap the selection bounds
        final ArrayList<TextWord[]> list = new ArrayList<TextWord[]>();
        TextWord[][] lines;
        for (int length = (lines = this.lines).length, i = 0; i < length; ++i) {
            final TextWord[] array = lines[i];
            if (array[0].bottom > this.bounds.top && array[0].top < this.bounds.bottom) {
                list.add(array);
            }
        }
        for (final TextWord[] list2 : list) {
            final boolean b = list2[0].top < this.bounds.top;
            final boolean b2 = list2[0].bottom > this.bounds.bottom;
            float n = Float.NEGATIVE_INFINITY;
            float n2 = Float.POSITIVE_INFINITY;
            if (b && b2) {
                n = Math.min(this.bounds.left, this.bounds.right);
                n2 = Math.max(this.bounds.left, this.bounds.right);
            }
            else if (b) {
                n = this.bounds.left;
            }
            else if (b2) {
                n2 = this.bounds.right;
            }
            wordCollector.startLine();
            TextWord[] array2;
            for (int length2 = (array2 = list2).length, j = 0; j < length2; ++j) {
                final TextWord textWord = array2[j];
                if (textWord.right > n && textWord.left < n2) {
                    wordCollector.addWord(textWord);
                }
            }
            wordCollector.endLine();
        }
    }
}
