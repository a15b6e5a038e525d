/*
 * A FrameLayout that wraps one content view and lets a ViewDragHelper slide it sideways. setUpView
 * gives the content and its swipe offsets, and their largest values set how far it may move each
 * way. On release the content settles either closed or fully open to one side, and computeScroll
 * drives the settle frame by frame. SwipeDragHelperDelegate records the open row so that, with
 * closeOthers set, grabbing another row closes it. setUpView must come before any touch, since
 * only the content can be captured.
 */
package ws.dyt.adapter.adapter.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A row whose content slides sideways by the offsets of its swipe actions: to the left up to the
 * largest right offset, to the right up to the largest left offset. It settles open or closed.
 */
public class SwipeLayout extends FrameLayout {
    private View content;
    /**
     * Largest left offset among the actions; the content can move right by at most this many
     * pixels.
     */
    private int maxLeft;
    /**
     * Largest right offset among the actions; the content can move left by at most this many
     * pixels.
     */
    private int maxRight;
    private boolean closeOthers;
    private final ViewDragHelper dragHelper;

    public SwipeLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the content view can be dragged; nothing else in the layout moves.
                return child == content;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Clamps the left edge to the range from -maxRight to maxLeft. With maxLeft 0 and
                // maxRight 200, a drag to -250 stops at -200 and a drag to the right stays at 0.
                return Math.max(-maxRight, Math.min(maxLeft, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // The sum of both limits, for example 0 + 200 = 200. It is zero when no offset is
                // positive.
                return maxLeft + maxRight;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // Closes the row recorded as open, unless it is this one, as soon as this one is
                // grabbed.
                if (closeOthers) {
                    SwipeDragHelperDelegate.closeOpened(SwipeLayout.this);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int left = releasedChild.getLeft();
                int target = 0;
                // Opens only when the content has moved past half the limit. With maxRight 200, a
                // release at -101 settles at -200, while -100 settles back at 0. The release
                // velocity is not used.
                if (left < 0 && -left > maxRight / 2) {
                    target = -maxRight;
                } else if (left > 0 && left > maxLeft / 2) {
                    target = maxLeft;
                }
                // Starts the settle animation; computeScroll moves the content the rest of the
                // way.
                dragHelper.settleCapturedViewAt(target, releasedChild.getTop());
                // Records this row as open before the settle ends, or clears the record when it
                // settles closed.
                SwipeDragHelperDelegate.setOpened(target == 0 ? null : SwipeLayout.this);
                // Asks for a frame so computeScroll starts driving the settle.
                invalidate();
            }
        });
    }

    public void setUpView(ViewGroup parent, View content, List<SwipeOffsets> offsets) {
        this.content = content;
        for (SwipeOffsets offset : offsets) {
            // The limits only grow: each offset can widen them and none narrows them.
            maxLeft = Math.max(maxLeft, offset.getLeftOffset());
            maxRight = Math.max(maxRight, offset.getRightOffset());
        }
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        // The wrapper takes the content's layout params so it sits in the parent as the content
        // would have. Without params, it fills the width and wraps its height.
        setLayoutParams(lp != null ? lp : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIsCloseOtherItemsWhenThisWillOpen(boolean closeOthers) {
        this.closeOthers = closeOthers;
    }

    public boolean isOpened() {
        return content != null && content.getLeft() != 0;
    }

    public void close() {
        if (isOpened()) {
            // Moves the content back to 0 at once, without the settle animation.
            ViewCompat.offsetLeftAndRight(content, -content.getLeft());
        }
        // Clears the shared record, whichever row it names.
        SwipeDragHelperDelegate.setOpened(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper decide from the gesture whether a drag starts, so taps on the content
        // still reach it.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Claims every touch so the helper sees the whole gesture once it is underway.
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs on each frame of a settle and asks for another frame until the helper reports it is
        // done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
