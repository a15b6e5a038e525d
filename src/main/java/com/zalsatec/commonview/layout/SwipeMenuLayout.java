/*
 * Lays the first child out as the row's content and the other children side by side to its right,
 * then reveals them by scrolling the row left. Touch handling works in raw screen coordinates:
 * onInterceptTouchEvent records the down point and takes the gesture once a horizontal drag passes
 * the touch slop, and onTouchEvent scrolls by the finger's travel, clamped to the menu width. On
 * release the row animates fully open or shut. The static openedView is shared by every instance,
 * so in iOS mode a touch on any other row first closes the open one.
 */
package com.zalsatec.commonview.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose other children are menu buttons laid out
 * to the right of it. Swiping left reveals the buttons. In iOS mode only one row is open at a
 * time: touching another row first closes the open one.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Shared by every instance: the row that is open, or is animating open.
     */
    private static SwipeMenuLayout openedView;

    private boolean swipeEnable = true;
    private boolean ios = true;
    private int menuWidth;
    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging;
    private boolean blocked;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuLayout setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        return this;
    }

    public SwipeMenuLayout setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    /**
     * Closes the menu at once, without animation.
     */
    public void quickClose() {
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
        if (openedView == this) {
            openedView = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Being clickable makes the base onTouchEvent accept ACTION_DOWN, so the rest of the
        // gesture keeps arriving at this view.
        setClickable(true);
        int width = 0, height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            } else {
                // Menu children get their natural width and exactly the content's height; their
                // widths add up to menuWidth, e.g. buttons of 80 and 100 px give 180.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                menuWidth += child.getMeasuredWidth();
            }
        }
        // Only the content's width counts, so the menu buttons lie outside the row's bounds until
        // it scrolls.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children sit edge to edge from x = 0, so the first menu button begins at the
            // content's right edge and stays off-view while scrollX is 0.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because scrolling the row would shift coordinates local
                // to it.
                downX = lastX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                blocked = false;
                if (ios && openedView != null && openedView != this) {
                    // The touch only closes the row that is open.
                    openedView.smoothScrollTo(0);
                    // blocked makes onTouchEvent swallow the rest of this gesture, so it neither
                    // drags nor clicks this row.
                    blocked = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                // Only a drag that passes the slop and is more horizontal than vertical is taken;
                // the parent is told not to intercept, so a scrolling list cannot steal it.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getRawY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row closes it instead of clicking it.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    smoothScrollTo(0);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable || blocked) {
            // While blocked, true is returned for every event, so the gesture is consumed.
            return blocked || super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = ev.getRawX();
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger left raises the scroll: lastX 300 to x 280 adds 20 px; the
                    // result is held between 0 and menuWidth.
                    int scroll = (int) (getScrollX() + lastX - x);
                    scrollTo(Math.max(0, Math.min(menuWidth, scroll)), 0);
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Snaps open past half the menu: with menuWidth 180, scrollX 91 opens it and
                    // 90 shuts it.
                    smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                    dragging = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothScrollTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        // openedView changes when the animation starts, not when it ends, so a touch on another
        // row during the animation already sees this row as open.
        openedView = target > 0 ? this : (openedView == this ? null : openedView);
        animator = ValueAnimator.ofInt(getScrollX(), target);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.setDuration(200).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A row leaving the window is shut at once so the static field does not keep pointing to
        // it.
        if (openedView == this) {
            quickClose();
        }
        super.onDetachedFromWindow();
    }
}
