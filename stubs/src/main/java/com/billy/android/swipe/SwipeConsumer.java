package com.billy.android.swipe;

import android.view.View;

import com.billy.android.swipe.internal.SwipeHelper;
import com.billy.android.swipe.listener.SwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SmartSwipe's SwipeConsumer (served by no registry): the settings and state of one
 * swipe behaviour. Since the stand-in tracks no gestures, the swipe callbacks only keep the state
 * and tell the listeners.
 */
public abstract class SwipeConsumer {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;

    protected SmartSwipeWrapper mWrapper;
    protected SwipeHelper mSwipeHelper;
    protected final List<SwipeListener> mListeners = new ArrayList<>();
    /** The direction being swiped. */
    protected int mDirection;
    protected int mEnabledDirection;
    protected int mWidth;
    protected int mHeight;
    /** How far the swipe has gone, 0 to 1. */
    protected float mProgress;
    protected int mEdgeSize;

    public void onAttachToWrapper(SmartSwipeWrapper wrapper, SwipeHelper swipeHelper) {
        mWrapper = wrapper;
        mSwipeHelper = swipeHelper;
        mWidth = wrapper.getWidth();
        mHeight = wrapper.getHeight();
    }

    public void onDetachFromWrapper() {
        mWrapper = null;
        mSwipeHelper = null;
    }

    public void addListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void enableDirection(int direction) {
        enableDirection(direction, true);
    }

    public void enableDirection(int direction, boolean enable) {
        if (enable) {
            mEnabledDirection |= direction;
        } else {
            mEnabledDirection &= ~direction;
        }
    }

    public boolean isLeftEnable() {
        return (mEnabledDirection & DIRECTION_LEFT) != 0;
    }

    public boolean isRightEnable() {
        return (mEnabledDirection & DIRECTION_RIGHT) != 0;
    }

    public void setEdgeSize(int edgeSize) {
        mEdgeSize = edgeSize;
    }

    public boolean tryAcceptMoving(int direction, float downX, float downY, float dx, float dy) {
        return (mEnabledDirection & direction) != 0;
    }

    /**
     * Always false in this stub, so a swipe that is still settling is never taken over, whereas
     * SmartSwipe can catch one again.
     */
    public boolean tryAcceptSettling(int pointerId, float downX, float downY) {
        return false;
    }

    public void onSwipeAccepted(int activePointerId, boolean settling, float initialMotionX, float initialMotionY) {
        for (SwipeListener listener : mListeners) {
            listener.onSwipeStart(mWrapper, this, mDirection);
        }
    }

    public void onSwipeReleased(float xVelocity, float yVelocity) {
    }

    public int clampDistanceHorizontal(int distanceX, int dx) {
        return Math.max(-mWidth, Math.min(mWidth, distanceX));
    }

    public int clampDistanceVertical(int distanceY, int dy) {
        return Math.max(-mHeight, Math.min(mHeight, distanceY));
    }

    protected void onDisplayDistanceChanged(int distanceXToDisplay, int distanceYToDisplay, int dx, int dy) {
    }

    protected void onOpened() {
        mProgress = 1;
        for (SwipeListener listener : mListeners) {
            listener.onSwipeOpened(mWrapper, this, mDirection);
        }
    }

    protected void onClosed() {
        mProgress = 0;
    }

    protected void layoutContentView(View contentView) {
    }
}
