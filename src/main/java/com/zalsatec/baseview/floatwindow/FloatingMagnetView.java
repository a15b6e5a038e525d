package com.zalsatec.baseview.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zalsatec.baseview.floatwindow.util.ScreenUtil;

/**
 * A floating view that follows the finger and, when let go, moves to the nearer side of the
 * screen. A tap (no drag) goes to the MagnetViewListener.
 */
public class FloatingMagnetView extends FrameLayout {

    /** Sides passed to setBackgroundByEdge: 0 while dragging, 1 right, 2 left. */
    public static final int SIDE_NONE = 0;
    public static final int SIDE_RIGHT = 1;
    public static final int SIDE_LEFT = 2;

    private MagnetViewListener magnetViewListener;
    private float downRawX, downRawY;
    private float downX, downY;
    private boolean dragging;
    private final int touchSlop;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.magnetViewListener = magnetViewListener;
    }

    /**
     * Called when the side the view sticks to changes; subclasses change their look here.
     */
    protected void setBackgroundByEdge(int mNearestMarginSide) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    break;
                }
                if (!dragging) {
                    dragging = true;
                    setBackgroundByEdge(SIDE_NONE);
                }
                setX(downX + dx);
                setY(Math.max(0, downY + dy));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    moveToEdge();
                } else if (event.getAction() == MotionEvent.ACTION_UP && magnetViewListener != null) {
                    magnetViewListener.onClick(this);
                }
                dragging = false;
                break;
        }
        return true;
    }

    /**
     * Slides to the left or right screen edge, whichever is nearer to the view's centre.
     */
    public void moveToEdge() {
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        boolean left = getX() + getWidth() / 2f < screenWidth / 2f;
        // The view is laid out at the top right; translation moves it from there.
        float target = left ? -getLeft() : screenWidth - getWidth() - getLeft();
        animate().translationX(target).setDuration(200).start();
        setBackgroundByEdge(left ? SIDE_LEFT : SIDE_RIGHT);
    }
}
