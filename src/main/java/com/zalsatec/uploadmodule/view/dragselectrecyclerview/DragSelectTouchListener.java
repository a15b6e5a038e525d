/*
 * Keeps the drag anchor start and the current end as state. Once startDragSelection sets active,
 * every touch in the RecyclerView is intercepted until the finger lifts or the gesture is
 * cancelled. Each move onto a new item reports only the difference between the old and new range
 * to the DragSelectionProcessor, as ranges to add or give back.
 */
package com.zalsatec.uploadmodule.view.dragselectrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Selects a range of grid items by dragging after a long press: startDragSelection(position)
 * begins at the pressed item, moving the finger extends or shrinks the range, lifting it ends.
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {
    private DragSelectionProcessor listener;
    private boolean active;
    private int start;
    private int end;

    public void setSelectListener(DragSelectionProcessor listener) {
        this.listener = listener;
    }

    public void startDragSelection(int position) {
        active = true;
        start = position;
        end = position;
        if (listener != null) {
            listener.onSelectionStarted(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // While active, the RecyclerView passes events here instead of scrolling or handing them
        // to its children.
        return active;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!active) {
            return;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                int position = child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
                // Moves over gaps between items, or over the item already at the end, change
                // nothing.
                if (position != RecyclerView.NO_POSITION && position != end) {
                    moveEnd(position);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                break;
            default:
                break;
        }
    }

    /**
     * Items that join the range are selected, items that leave it are given back.
     */
    private void moveEnd(int newEnd) {
        // Example: start 5, end 8, drag back to 3: the old range 5..8 becomes 3..5, so 3..4 are
        // added and 6..8 given back; each side is handled separately, so a range flipping across
        // start yields two calls.
        int oldMin = Math.min(start, end);
        int oldMax = Math.max(start, end);
        int newMin = Math.min(start, newEnd);
        int newMax = Math.max(start, newEnd);
        // end is updated even without a listener, so later differences are computed from the right
        // range.
        end = newEnd;
        if (listener == null) {
            return;
        }
        if (newMin < oldMin) {
            listener.onSelectChange(newMin, oldMin - 1, true);
        } else if (newMin > oldMin) {
            listener.onSelectChange(oldMin, newMin - 1, false);
        }
        if (newMax > oldMax) {
            listener.onSelectChange(oldMax + 1, newMax, true);
        } else if (newMax < oldMax) {
            listener.onSelectChange(newMax + 1, oldMax, false);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
