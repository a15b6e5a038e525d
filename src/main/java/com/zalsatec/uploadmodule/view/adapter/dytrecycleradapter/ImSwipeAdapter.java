package com.zalsatec.uploadmodule.view.adapter.dytrecycleradapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalsatec.uploadmodule.view.adapter.viewholder.ImBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import ws.dyt.adapter.adapter.swipe.MenuItem;
import ws.dyt.adapter.adapter.swipe.SwipeAdapter;
import ws.dyt.adapter.adapter.swipe.SwipeLayout;
import ws.dyt.adapter.holder.BaseViewHolder;

public abstract class ImSwipeAdapter<T> extends SwipeAdapter<T> {
    public ImSwipeAdapter(Context context, List<T> list) {
        super(context, list);
    }

    /**
     * Starts with no data list, so setDate must supply one later.
     */
    public ImSwipeAdapter(Context context) {
        super(context, null);
    }

    public ImSwipeAdapter(Context context, List<T> list, int defaultRes) {
        super(context, list, defaultRes);
    }

    /**
     * Swaps the list by reference without notifying, so the caller must refresh the view.
     */
    public void setDate(List<T> t) {
        this.realData = t;
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int itemType) {
        List<MenuItem> menuItems = collectMenus(itemType);
        // Without any menu the row is returned unwrapped and cannot swipe.
        if (menuItems == null || menuItems.isEmpty()) {
            return onCreateViewHolderByItemType(itemType, parent);
        } else {
            // The plain holder is built first so its itemView can become the SwipeLayout content.
            BaseViewHolder holder = onCreateViewHolderByItemType(itemType, parent);
            SwipeLayout swipeLayout = new SwipeLayout(mContext);
            swipeLayout.setUpView(parent, holder.itemView, menuItems);
            swipeLayout.setIsCloseOtherItemsWhenThisWillOpen(isCloseOtherItemsWhenThisWillOpen());
            holder.itemView.setClickable(true);
            ImBaseViewHolder viewHolder = new ImBaseViewHolder(swipeLayout, holder.itemView);
            // Carries state from the plain holder into the wrapper-backed holder, which is the one
            // returned.
            return viewHolder.copyFromTo(holder, viewHolder);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolderByItemType(int itemType, ViewGroup parent) {
        // itemType is used directly as the layout resource id to inflate.
        View convertView = mInflater.inflate(itemType, parent, false);
        return new ImBaseViewHolder(convertView);
    }

    /**
     * Final so subclasses cannot change how rows are bound.
     */
    @Override
    protected final void onBindHolder(BaseViewHolder holder, int position) {
        super.onBindHolder(holder, position);
    }

    /**
     * Final so subclasses cannot change the data item count.
     */
    @Override
    public final int getDataSectionItemCount() {
        return super.getDataSectionItemCount();
    }

    /**
     * Single menu goes first, then the multi menus; null when neither yields any, which means no
     * swipe.
     */
    private List<MenuItem> collectMenus(int itemType) {
        MenuItem singleMenu = onCreateSingleMenuItem(itemType);
        List<MenuItem> multiMenus = onCreateMultiMenuItem(itemType);
        List<MenuItem> menus = null;
        if (singleMenu != null || multiMenus != null && !multiMenus.isEmpty()) {
            menus = new ArrayList<>();
            if (singleMenu != null) {
                menus.add(singleMenu);
            }
            if (multiMenus != null && !multiMenus.isEmpty()) {
                menus.addAll(multiMenus);
            }
        }
        return menus;
    }
}
