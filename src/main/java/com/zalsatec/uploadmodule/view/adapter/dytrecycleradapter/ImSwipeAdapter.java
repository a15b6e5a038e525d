/*
 * Creates row view holders for a swipe-menu RecyclerView adapter. Each item type is used as a
 * layout resource id and inflated. When the subclass supplies swipe offsets for that type, the row
 * is wrapped in a SwipeLayout. createItemViewHolder asks collectMenus for the combined offsets,
 * then either returns the plain holder or builds a wrapped one. Binding and counting are left to
 * the library base class.
 */
package com.zalsatec.uploadmodule.view.adapter.dytrecycleradapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalsatec.uploadmodule.view.adapter.viewholder.ImBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import ws.dyt.adapter.adapter.swipe.SwipeOffsets;
import ws.dyt.adapter.adapter.swipe.SwipeAdapter;
import ws.dyt.adapter.adapter.swipe.SwipeLayout;
import ws.dyt.adapter.holder.BaseViewHolder;

public abstract class ImSwipeAdapter<T> extends SwipeAdapter<T> {
    public ImSwipeAdapter(Context context, List<T> list) {
        super(context, list);
    }

    public ImSwipeAdapter(Context context) {
        super(context, null);
    }

    public ImSwipeAdapter(Context context, List<T> list, int defaultRes) {
        super(context, list);
    }

    /**
     * Swaps the backing list reference only; this method sends no change notification.
     */
    public void setDate(List<T> t) {
        this.data = t;
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
        // A null or empty result means the row gets no swipe wrapper and keeps the plain holder.
        List<SwipeOffsets> menuItems = collectMenus(itemType);
        if (menuItems == null || menuItems.isEmpty()) {
            return onCreateViewHolderByItemType(itemType, parent);
        } else {
            BaseViewHolder holder = onCreateViewHolderByItemType(itemType, parent);
            SwipeLayout swipeLayout = new SwipeLayout(context);
            swipeLayout.setUpView(parent, holder.itemView, menuItems);
            swipeLayout.setIsCloseOtherItemsWhenThisWillOpen(isCloseOtherItemsWhenThisWillOpen());
            holder.itemView.setClickable(true);
            // The new holder takes the SwipeLayout as its root view and the inflated row as its
            // real item view, and copyFromTo uses the plain holder as the source.
            ImBaseViewHolder viewHolder = new ImBaseViewHolder(swipeLayout, holder.itemView);
            return viewHolder.copyFromTo(holder, viewHolder);
        }
    }

    public BaseViewHolder onCreateViewHolderByItemType(int itemType, ViewGroup parent) {
        View convertView = inflater.inflate(itemType, parent, false);
        return new ImBaseViewHolder(convertView);
    }

    /**
     * Marked final, together with getDataCount, so subclasses cannot replace the base class
     * binding and count logic.
     */
    @Override
    protected final void bindDataItem(BaseViewHolder holder, int position) {
        super.bindDataItem(holder, position);
    }

    @Override
    public final int getDataCount() {
        return super.getDataCount();
    }

    /**
     * Puts the single offset first, then the list entries, and returns null rather than an empty
     * list when neither has anything. For example, a null single offset with list [a, b] gives [a,
     * b].
     */
    private List<SwipeOffsets> collectMenus(int itemType) {
        SwipeOffsets singleMenu = getSwipeOffset(itemType);
        List<SwipeOffsets> multiMenus = getSwipeOffsetList(itemType);
        List<SwipeOffsets> menus = null;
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
