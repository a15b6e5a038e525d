/*
 * Picks the words of a text page that fall inside a selection rectangle and passes them, one line
 * at a time, to a WordCollector. A line is kept when its first word overlaps the bounds
 * vertically. A line that crosses the top edge keeps words from bounds.left rightward. A line that
 * crosses the bottom edge keeps words up to bounds.right, and a line that crosses both keeps only
 * the span between them. Every kept line is wrapped in a startLine and endLine call, even when
 * none of its words match.
 */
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

    /**
     * Does nothing when lines or bounds is null. Every line must hold at least one word, since its
     * vertical extent is read from line[0].
     */
    public void selectWords(final WordCollector wordCollector) {
        if (this.lines == null || this.bounds == null) {
            return;
        }
        // Keep only the lines that vertically overlap the selection bounds
        final ArrayList<TextWord[]> linesInBounds = new ArrayList<TextWord[]>();
        TextWord[][] lines;
        for (int length = (lines = this.lines).length, i = 0; i < length; ++i) {
            final TextWord[] line = lines[i];
            if (line[0].bottom > this.bounds.top && line[0].top < this.bounds.bottom) {
                linesInBounds.add(line);
            }
        }
        for (final TextWord[] line : linesInBounds) {
            final boolean startsAboveBounds = line[0].top < this.bounds.top;
            final boolean endsBelowBounds = line[0].bottom > this.bounds.bottom;
            float minX = Float.NEGATIVE_INFINITY;
            float maxX = Float.POSITIVE_INFINITY;
            // Min and max let the span work in either drag direction. For example, left 100 and
            // right 40 keep words overlapping x from 40 to 100. A line wholly inside the bounds
            // keeps the infinite limits and so keeps every word.
            if (startsAboveBounds && endsBelowBounds) {
                minX = Math.min(this.bounds.left, this.bounds.right);
                maxX = Math.max(this.bounds.left, this.bounds.right);
            }
            else if (startsAboveBounds) {
                minX = this.bounds.left;
            }
            else if (endsBelowBounds) {
                maxX = this.bounds.right;
            }
            wordCollector.startLine();
            TextWord[] words;
            for (int wordCount = (words = line).length, j = 0; j < wordCount; ++j) {
                final TextWord textWord = words[j];
                // A word only has to overlap the open interval (minX, maxX), so a word partly past
                // a limit is still added.
                if (textWord.right > minX && textWord.left < maxX) {
                    wordCollector.addWord(textWord);
                }
            }
            wordCollector.endLine();
        }
    }
}
