package ws.dyt.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Row holder that finds child views by id once and keeps them. A swipe row's itemView is the
 * SwipeLayout wrapper; eventItemView is the row content inside it, which takes the clicks.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public View eventItemView;
    private SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        this(itemView, itemView);
    }

    public BaseViewHolder(View itemView, View eventItemView) {
        super(itemView);
        this.eventItemView = eventItemView;
    }

    /**
     * The child view with this id inside the row content, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = eventItemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (T) view;
    }

    /**
     * Hands the views found through from to to, which then serves the same row; returns to.
     */
    public <H extends BaseViewHolder> H copyFromTo(BaseViewHolder from, H to) {
        for (int i = 0; i < from.views.size(); i++) {
            ((BaseViewHolder) to).views.put(from.views.keyAt(i), from.views.valueAt(i));
        }
        return to;
    }
}
