/*
 * A RecyclerView adapter that places ready-made View instances (top, header and footer lists plus
 * one footerView) around a list of data items. getItemViewType gives each fixed position its
 * View's hashCode, and onCreateViewHolder searches the lists with that number to wrap the same
 * View again. Data positions are created, wired for clicks and bound through the abstract hooks
 * createItemViewHolder, onBindItemView and isItemEnabled. Attaching stores the RecyclerView and
 * may wrap a grid span lookup, and each holder attached to a window may be set full span under a
 * staggered grid. Clicks are reported as data indexes, and detaching clears every list.
 */
package ws.dyt.adapter.typed.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ws.dyt.adapter.holder.BaseViewHolder;

/**
 * Positions run: top views, header views, data items, footer views, then the single footerView.
 * With 1 top, 2 headers, 5 items, 1 footer and a footerView, getItemCount() is 10. Data sits at 3..7, the
 * footer at 8 and footerView at 9.
 */
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<BaseViewHolder>
        implements HeaderAware, FooterAware, GridSpanAware, ViewDetachable, ItemClickable, ItemLongClickable {

    protected List<T> data;

    /**
     * List order is on-screen order; each View is reused as its row's item view instead of being
     * inflated.
     */
    protected List<View> headerViews = new ArrayList<>();
    protected List<View> footerViews = new ArrayList<>();

    protected RecyclerView recyclerView;

    protected LayoutInflater inflater;
    protected Context context;
    /**
     * When set, it takes the single last position, after footerViews.
     */
    private View footerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public HeaderFooterAdapter(Context context, List<T> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty ArrayList; a given list is held by reference, so clearAll
        // and detaching also empty the caller's list.
        this.data = (data == null) ? new ArrayList<T>() : data;
    }

    private View findFooterView(int viewType) {
        return findViewInList(footerViews, viewType);
    }

    /**
     * Acts only for a GridLayoutManager. It wraps the lookup returned by glm.getSpanSizeLookup(), captured once
     * here. Other layout managers, or none, are left alone.
     */
    private void setupGridSpanLookup() {
        // Runs only from onAttachedToRecyclerView, so a layout manager set after attaching is not
        // wrapped.
        RecyclerView.LayoutManager lm = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (lm == null) return;
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup originLookup = glm.getSpanSizeLookup();
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // isFullSpanPosition is true only for disabled data items, so those keep the
                    // original lookup's span; every other position takes glm.getSpanCount()
                    // columns.
                    if (isFullSpanPosition(position)) {
                        return originLookup.getSpanSize(position);
                    } else {
                        return glm.getSpanCount();
                    }
                }
            });
        }
    }

    public final int getFooterCount() {
        return footerViews.size();
    }

    public final int getHeaderCount() {
        return headerViews.size();
    }

    public final int getFooterViewCount() {
        return footerView == null ? 0 : 1;
    }

    public final int getTopCount() {
        return topViews.size();
    }

    @Deprecated
    protected final boolean isDataEmpty() {
        return data == null || data.isEmpty();
    }

    /**
     * Leaves footerView in place and calls no notify method, so an attached RecyclerView is not
     * told about the change here.
     */
    public void clearAll() {
        if (topViews != null) topViews.clear();
        if (headerViews != null) headerViews.clear();
        if (data != null) data.clear();
        if (footerViews != null) footerViews.clear();
    }

    /**
     * Called as each holder attaches to the window; under a StaggeredGridLayoutManager every
     * position except disabled data items is set full span, and a holder whose getAdapterPosition
     * is -1 falls outside the data range and is set full span too.
     */
    private void setFullSpan(BaseViewHolder holder) {
        RecyclerView.LayoutManager lm = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (lm == null) return;
        if (lm instanceof StaggeredGridLayoutManager) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            int position = holder.getAdapterPosition();
            if (lp != null && (lp instanceof StaggeredGridLayoutManager.LayoutParams) && !isFullSpanPosition(position)) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    private View findHeaderView(int viewType) {
        return findViewInList(headerViews, viewType);
    }

    private View findTopView(int viewType) {
        return findViewInList(topViews, viewType);
    }


    private List<View> topViews = new ArrayList<>();

    /**
     * True only for an in-range data position whose isItemEnabled(index) is false; with 1 top, 2
     * headers and 5 items, position 4 checks index 1, while positions 2 or 8 return false at once.
     */
    private boolean isFullSpanPosition(int position) {
        int headerTopCount = getTopCount() + getHeaderCount();
        int dataCount = getDataCount();

        final boolean isDataPosition = position >= 0 && position >= headerTopCount &&
                position < (dataCount + headerTopCount);

        if (!isDataPosition) return isDataPosition;

        int index = position - headerTopCount;

        return !isItemEnabled(index);
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        // Top, header and footer views are built once and held as Views, so they are never bound;
        // only data positions reach bindDataItem.
        int headerTopCount = getTopCount();
        if (headerTopCount != 0 && position < headerTopCount) { // topView
            return;
        }

        int headerCount = getHeaderCount();
        int headerViewEndIndex = headerCount + headerTopCount;
        if (headerCount != 0 && (position < headerViewEndIndex)) { // headerView
            return;
        }

        int footerViewCount = getFooterCount();
        int dataCount = getDataCount();
        int footerViewStartIndex = headerViewEndIndex //  headerTopCount + headerCount;
                + dataCount;

        if (footerViewCount != 0 &&
                (position >= footerViewStartIndex) &&
                (position < (footerViewStartIndex + footerViewCount))
                ) {
            return;
        }

        // 如果 FooterView 有效且处于 FootView 位置 就不显示
        int pFooterViewCount = getFooterViewCount();

        // Every position from getItemCount() minus one onward is the footerView; in the
        // ten-position layout, position 9 returns here.
        if (pFooterViewCount != 0 &&
                (getItemCount() - pFooterViewCount <= position)) {
            return;
        }

        // H + D
        int index = position - headerViewEndIndex;

        bindDataItem(holder, index);
    }

    /**
     * Takes a data index, not an adapter position; returns null when data is empty and otherwise
     * passes the index to data.get unchecked.
     */
    public final T getItem(int position) {
        return isDataEmpty() ? null : data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public final int getItemCount() {
        return getTopCount() + getHeaderCount() + getDataCount()
                + getFooterCount()
                + getFooterViewCount();
    }

    public int getDataCount() {
        return isDataEmpty() ? 0 : data.size();
    }


    /**
     * Data positions use getDataViewType. Every other view's type is its own hashCode, which
     * onCreateViewHolder matches to find that view again. Data types must not equal those
     * hashCodes, because the view lists are searched first there.
     */
    @Override
    public final int getItemViewType(int position) {
        // The data range is tested first, so data positions always get getDataViewType; with 1 top
        // and 2 headers, position 5 asks for index 2.
        int headerCount = getTopCount() + getHeaderCount();
        int dataCount = getDataCount();

        if (position >= headerCount &&
                (position < (headerCount + dataCount))) {
            int index = position - headerCount;
            return getDataViewType(index);
        }

        int topViewCount = getTopCount();
        if (topViewCount > 0 && (position < topViewCount)) {
            View topView = topViews.get(position);
            return topView.hashCode();
        }

        int pHeaderCount = getHeaderCount();
        if (pHeaderCount > 0 && (position >= topViewCount) && (position < (topViewCount + pHeaderCount))
                ) {
            return headerViews.get(position - topViewCount).hashCode();
        }

        int pFooterCount = getFooterCount();
        // The footer list starts right after the data, and position minus that start indexes
        // footerViews.
        int footerCountStart = headerCount + dataCount;
        if (pFooterCount > 0 && (position >= footerCountStart) && position < (footerCountStart + pFooterCount)) {
            int index = position - footerCountStart;
            return footerViews.get(index).hashCode();
        }

        int footerViewCount = getFooterViewCount();
        if (footerViewCount > 0 &&
                (getItemCount() - footerViewCount <= position)) {
            return footerView.hashCode();
        }

        // Reached only for positions outside every range, where RecyclerView.Adapter's default
        // yields 0.
        return super.getItemViewType(position);
    }

    /**
     * Default type for data items; TypedAdapter overrides it and uses this 0 only when data is
     * empty.
     */
    protected int getDataViewType(int position) {
        return 0;
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Linear scan by hashCode in which the first match wins; a null list or no match gives null.
     */
    private View findViewInList(List<View> views, int viewType) {
        if (views == null) return null;

        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v.hashCode() == viewType) return v;
        }

        return null;
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    protected void attachClickListeners(final BaseViewHolder holder) {
        if (holder == null) return;
        // Both listeners capture the holder and read its adapter position at event time, not at
        // creation.
        holder.eventItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick(holder, v);
            }
        });
        holder.eventItemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return notifyItemLongClick(holder, v);
            }
        });
    }

    /**
     * Reports a data index, the adapter position minus the top and header counts, so position 3 in
     * the 1-top, 2-header layout is reported as 0.
     */
    protected void notifyItemClick(BaseViewHolder holder, View v) {
        if (itemClickListener == null) return;
        int headerCount = getHeaderCount() + getTopCount();
        itemClickListener.onItemClick(v, holder.getAdapterPosition() - headerCount);
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView.Adapter's version forwards to onBindViewHolder(holder, position), so
        // payloads are ignored, and being final, subclasses cannot change that.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        View cachedView;
        // Fixed views are wrapped as they are, without click wiring; only holders from
        // createItemViewHolder get click and long-click listeners.
        if ((cachedView = findTopView(viewType)) != null) {
            holder = new BaseViewHolder(cachedView);
        } else if ((cachedView = findHeaderView(viewType)) != null) {
            holder = new BaseViewHolder(cachedView);
        } else if ((cachedView = findFooterView(viewType)) != null) {
            holder = new BaseViewHolder(cachedView);
        } else if (footerView != null && (viewType == footerView.hashCode())) {
            return new BaseViewHolder(footerView);
        } else {
            holder = createItemViewHolder(parent, viewType);
            attachClickListeners(holder);
        }
        return holder;
    }

    public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Attaching to the same RecyclerView again returns here, so the grid span lookup is
        // wrapped only once.
        if (this.recyclerView == recyclerView) return;

        this.recyclerView = recyclerView;
        this.recyclerView.getLayoutManager();
        this.setupGridSpanLookup();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        this.itemLongClickListener = l;
    }

    protected boolean notifyItemLongClick(BaseViewHolder holder, View v) {
        if (itemLongClickListener == null) return false;
        int headerCount = getHeaderCount() + getTopCount();
        // With a listener set the long click is consumed by returning true; without one it returns
        // false.
        itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition() - headerCount);
        return true;
    }

    /**
     * Hook between position mapping and onBindItemView; index is already a data index.
     */
    protected void bindDataItem(BaseViewHolder holder, int index) {
        onBindItemView(holder, index);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Dropping the reference means setFullSpan finds no layout manager afterwards; the lists,
        // including the caller's data list, are then cleared.
        this.recyclerView = null;
        this.clearAll();
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        this.setFullSpan(holder);
    }

    public abstract void onBindItemView(BaseViewHolder holder, int index);

    /**
     * Called with data indexes only, and its result decides the span used under grid and staggered
     * layouts.
     */
    public abstract boolean isItemEnabled(int index);

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }
}
