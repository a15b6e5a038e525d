/*
 * A pull-to-refresh list built on RefreshListViewBase, which places the ListView in a FrameLayout
 * that fills the remaining height. The base class calls isReadyForPullDown and isReadyForPullUp.
 * These check whether the first or last child lies fully within the list's edge. This view is the
 * list's own scroll listener: it raises a load callback when the last item comes into view and
 * passes every scroll event on to the caller's listener.
 */
package com.zalsatec.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

public class RefreshListView extends RefreshListViewBase implements AbsListView.OnScrollListener {
    private FrameLayout listFrame;
    private int lastFirstVisible = -1;
    private OnScrollListener scrollListener;
    private OnLoadListener lastItemVisibleListener;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scrolling stays possible while a refresh is running.
        setDisableScrollingWhileRefreshing(false);
        // Callers set their listener through the overridden setOnScrollListener, which stores it
        // separately, so they cannot replace this one.
        listView.setOnScrollListener(this);
    }

    private boolean canPullDown() {
        int count = listView.getCount();
        // An empty list can be pulled in either direction.
        if (count == 0) {
            return true;
        } else if (listView.getFirstVisiblePosition() == 0) {
            View firstVisibleChild = listView.getChildAt(0);
            if (firstVisibleChild != null) {
                // Ready only when the first item is at position 0 and its top is not above the
                // list's top.
                return firstVisibleChild.getTop() >= listView.getTop();
            }
        }
        return false;
    }

    private boolean canPullUp() {
        int count = listView.getCount();
        if (count == 0) {
            return true;
        } else if (listView.getLastVisiblePosition() == count - 1) {
            // getChildAt counts only visible children, so the adapter position is turned into a
            // child index. Example: first visible 10 and last visible 14 give child 4.
            int listLastVisible = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
            View lastVisibleChild = listView.getChildAt(listLastVisible);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= listView.getBottom();
            }
        }
        return false;
    }

    @Override
    protected void initListView(Context context, ListView listView) {
        listFrame = new FrameLayout(context);
        listFrame.addView(listView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A height of 0 with weight 1 makes the frame take the space left in the base
        // LinearLayout.
        addView(listFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    @Override
    protected boolean isReadyForPullDown() {
        return canPullDown();
    }

    @Override
    protected boolean isReadyForPullUp() {
        return canPullUp();
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Fires when the last item is in view, once for each new first-visible position, so
        // repeated callbacks at the same spot do not load again. Example: 20 items, first 15, 5
        // visible gives 20 == 20 and fires; it fires again only after the first visible position
        // changes.
        if (lastItemVisibleListener != null && visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount
                && firstVisibleItem != lastFirstVisible) {
            lastFirstVisible = firstVisibleItem;
            lastItemVisibleListener.onLoad();
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Called when scrolling brings the end of the list into view.
     */
    public final void setOnLastItemVisibleListener(OnLoadListener listener) {
        lastItemVisibleListener = listener;
    }

    public final void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }
}
