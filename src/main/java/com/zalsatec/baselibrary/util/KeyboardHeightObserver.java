package com.zalsatec.baselibrary.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from how much of the window's content view the
 * visible frame leaves uncovered.
 */
public class KeyboardHeightObserver {

    public interface KeyboardListener {
        void onKeyboardOpen(int keyboardHeight);

        void onKeyboardClose(int keyboardHeightInPx);
    }

    /**
     * A covered part of more than a quarter of the screen counts as an open keyboard.
     */
    public static void attach(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int screenHeight = root.getRootView().getHeight();
                int keyboardHeight = screenHeight - visible.bottom;
                boolean open = keyboardHeight > screenHeight / 4;
                if (open && lastHeight == 0) {
                    listener.onKeyboardOpen(keyboardHeight);
                } else if (!open && lastHeight != 0) {
                    listener.onKeyboardClose(lastHeight);
                }
                lastHeight = open ? keyboardHeight : 0;
            }
        });
    }
}
