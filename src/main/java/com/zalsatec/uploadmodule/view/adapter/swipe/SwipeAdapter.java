/*
 * Extends the library swipe adapter so rows with swipe actions are wrapped in a SwipeLayout while
 * other rows get a plain holder. createItemViewHolder gathers the actions for the view type,
 * inflates the item using that type as its layout id, and, when actions exist, places the item
 * view inside a SwipeLayout held by a SwipeViewHolder. Subclasses provide the actions through
 * getSwipeOffset and getSwipeOffsetList, and items arrive through setDataList.
 */
package com.zalsatec.uploadmodule.view.adapter.swipe;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.zalsatec.uploadmodule.view.adapter.holder.SwipeViewHolder;

import ws.dyt.adapter.adapter.swipe.SwipeLayout;
import ws.dyt.adapter.adapter.swipe.SwipeOffsets;
import ws.dyt.adapter.holder.BaseViewHolder;

/**
 * Adapter with swipe support
 */
public abstract class SwipeAdapter<T> extends ws.dyt.adapter.adapter.swipe.SwipeAdapter<T> {

    public SwipeAdapter(Context context) {
        // null goes to the parent as the second argument; items are supplied later through
        // setDataList.
        super(context, null);
    }

    /**
     * Joins the results of getSwipeOffset(position) and getSwipeOffsetList(position) into one list,
     * single item first. Returns null when neither gives anything.
     */
    private List<SwipeOffsets> getSwipeActions(int position) {
        SwipeOffsets swipeOffset = getSwipeOffset(position);
        List<SwipeOffsets> swipeOffsetList = getSwipeOffsetList(position);
        List<SwipeOffsets> swipeActions = null;
        if (swipeOffset != null || (swipeOffsetList != null && !swipeOffsetList.isEmpty())) {
            swipeActions = new ArrayList<>();

            if (swipeOffset != null) {
                swipeActions.add(swipeOffset);
            }
            if (swipeOffsetList != null && !swipeOffsetList.isEmpty()) {
                swipeActions.addAll(swipeOffsetList);
            }
        }
        return swipeActions;
    }

    public void setDataList (List<T> list) {
        // Only the reference is replaced; no change notification is sent here.
        data = list;
    }

    @Override
    protected final void bindDataItem(BaseViewHolder holder, int position) {
        super.bindDataItem(holder, position);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The view type is passed where getSwipeActions expects a position, so actions are chosen
        // per view type, which is also the layout id.
        final List<SwipeOffsets> swipeActions = getSwipeActions(viewType);
        BaseViewHolder holder;

        if (swipeActions == null || swipeActions.isEmpty()) {
            holder = createItemHolder(viewType, parent);
            return holder;
        }

        // The inner holder is built first so its item view can be placed inside the SwipeLayout.
        BaseViewHolder itemViewHolder = createItemHolder(viewType, parent);
        SwipeLayout swipeLayout = new SwipeLayout(context);
        swipeLayout.setUpView(parent, itemViewHolder.itemView, swipeActions);
        swipeLayout.setIsCloseOtherItemsWhenThisWillOpen(isCloseOtherItemsWhenThisWillOpen());
        itemViewHolder.itemView.setClickable(true);

        holder = new SwipeViewHolder(swipeLayout, itemViewHolder.itemView);
        // copyFromTo carries state from the inner holder into the holder that wraps the swipe
        // layout.
        holder.copyFromTo(itemViewHolder, holder);
        return holder;
    }

    /**
     * The view type is used as the item's layout id.
     */
    public BaseViewHolder createItemHolder(int viewType, ViewGroup parent) {
        return new SwipeViewHolder(inflater.inflate(viewType, parent, false));
    }

    @Override
    public final int getDataCount() {
        return super.getDataCount();
    }
}
