/*
 * Draws the 26 letters in equal cells down the view and maps each touch to a cell by its height.
 * touchedIndex remembers the last letter reported, so moves within one cell report nothing and the
 * listener hears only changes.
 */
package com.zalsatec.authmodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical bar of the letters A to Z beside a list. Touching or sliding over it reports the letter
 * under the finger, once each time the letter changes.
 */
public class AlphabetBar extends View {
    /**
     * 26 cells, so each cell's height is the view height over 26.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterChangeListener letterListener;
    /**
     * -1 means no letter is held; resetting to it on lift lets the same letter be reported again
     * on the next touch.
     */
    private int touchedIndex = -1;

    public interface LetterChangeListener {
        void onTouchingLetterChanged(String s);
    }

    public AlphabetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(LetterChangeListener listener) {
        letterListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A bar 520 pixels high has cells of 20.
        float cell = getHeight() / (float) LETTERS.length;
        // 80% of the smaller of cell height and width, so letters fit a narrow bar too.
        paint.setTextSize(Math.min(cell, getWidth()) * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits 20% above the cell's bottom: with cells of 20, "A" is drawn at y
            // 16.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Lifting or a cancel ends the touch without reporting a letter.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchedIndex = -1;
            return true;
        }
        // On a 520-pixel bar, y 130 gives 130/520*26 = 6.5, cut to 6, "G". The cast cuts toward
        // zero, so y just above the top (down to -20) also gives 0, "A".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Indexes past the bar's ends are dropped, as is the letter already reported.
        if (index != touchedIndex && index >= 0 && index < LETTERS.length) {
            touchedIndex = index;
            if (letterListener != null) {
                letterListener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        // Returning true keeps the moves of this gesture coming to the bar.
        return true;
    }
}
