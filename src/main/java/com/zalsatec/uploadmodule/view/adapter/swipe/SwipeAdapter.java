package com.zalsatec.uploadmodule.view.adapter.swipe;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.zalsatec.uploadmodule.view.adapter.holder.SwipeViewHolder;

import ws.dyt.adapter.adapter.swipe.SwipeLayout;
import ws.dyt.adapter.adapter.swipe.g;
import ws.dyt.adapter.adapter.swipe.h;
import ws.dyt.adapter.b.a_2;

/**
 * Adapter with swipe support
 */
public abstract class SwipeAdapter<T> extends h<T> {

    public SwipeAdapter(Context context) {
        super(context, null);
    }

    /**
     * Joins the results of j(position) and i(position) into one list, single item first. Returns
     * null when neither gives anything.
     */
    private List<g> getSwipeActions(int position) {
        g swipeOffset = j(position);
        List<g> swipeOffsetList = i(position);
        List<g> swipeActions = null;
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
        l = list;
    }

    @Override
    protected final void b_5(a_2 holder, int position) {
        super.b_5(holder, position);
    }

    @Override
    public a_2 c(ViewGroup parent, int viewType) {
        // The view type serves both as the key for swipe actions and as the layout id in
        // createItemHolder.
        final List<g> swipeActions = getSwipeActions(viewType);
        a_2 holder;

        // With no swipe actions the item holder is returned without a SwipeLayout.
        if (swipeActions == null || swipeActions.isEmpty()) {
            holder = createItemHolder(viewType, parent);
            return holder;
        }

        a_2 itemViewHolder = createItemHolder(viewType, parent);
        SwipeLayout swipeLayout = new SwipeLayout(e);
        swipeLayout.a(parent, itemViewHolder.c, swipeActions);
        swipeLayout.setIsCloseOtherItemsWhenThisWillOpen(l());
        // The item view is made clickable inside the SwipeLayout.
        itemViewHolder.c.setClickable(true);

        // The SwipeLayout is the holder's root, and the original item view is passed as its bind
        // view.
        holder = new SwipeViewHolder(swipeLayout, itemViewHolder.c);
        holder.a(itemViewHolder, holder);
        return holder;
    }

    /**
     * The view type is used as the item's layout id.
     */
    public a_2 createItemHolder(int viewType, ViewGroup parent) {
        return new SwipeViewHolder(f.inflate(viewType, parent, false));
    }

    @Override
    public final int d() {
        return super.d();
    }
}
