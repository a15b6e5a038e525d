/*
 * Sits on the typed adapter so that a click or long click on a row whose item view is an open
 * SwipeLayout only closes that row and does not reach the item listeners. Data view types still
 * come from getViewType, and this class makes that path final. Clearing also calls
 * SwipeDragHelperDelegate.clear, and detaching from the RecyclerView clears everything.
 */
package ws.dyt.adapter.adapter.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import ws.dyt.adapter.typed.TypedAdapter;
import ws.dyt.adapter.holder.BaseViewHolder;

public abstract class SwipeAdapter<T> extends TypedAdapter<T> implements SwipeStateful, SwipeHelperHost, SwipeViewHolderSource, SwipeCloseable {

    public SwipeAdapter(Context context, List<T> data) {
        super(context, data);
    }

    public SwipeOffsets getSwipeOffset(int position) {
        return null;
    }

    // Closes the item's swipe layout if it is open; returns true when the event was consumed that way
    private boolean closeSwipeIfOpened(BaseViewHolder holder) {
        View v = holder.itemView;
        if (v instanceof SwipeLayout) {
            final SwipeLayout sl = (SwipeLayout) v;
            if (sl.isOpened()) {
                sl.close();
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void notifyItemClick(BaseViewHolder holder, View v) {
        // On an open row the click only closes it; the listener gets clicks on closed rows only.
        boolean result = closeSwipeIfOpened(holder);
        if (!result) super.notifyItemClick(holder, v);
    }

    @Override
    protected final boolean notifyItemLongClick(BaseViewHolder holder, View v) {
        // When the row was open it is closed, the listener is skipped and false is returned;
        // otherwise the listener's result is returned.
        boolean result = closeSwipeIfOpened(holder);
        return !result && super.notifyItemLongClick(holder, v);
    }

    @Override
    protected final int resolveViewType(int position) {
        return super.resolveViewType(position);
    }

    public List<SwipeOffsets> getSwipeOffsetList(int position) {
        return null;
    }

    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Opening one row's swipe closes the row that was open.
     */
    public boolean isCloseOtherItemsWhenThisWillOpen() {
        return true;
    }

    @Override
    public void clearAll() {
        super.clearAll();

        SwipeDragHelperDelegate.clear();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // The super call already nulls recyclerView and calls clearAll, which dispatches to this
        // class, so everything is cleared twice.
        this.clearAll();
    }
}
