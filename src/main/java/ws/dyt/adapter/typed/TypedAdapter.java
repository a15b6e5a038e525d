/*
 * Routes each data position's view type through the overridable resolveViewType hook to the
 * abstract getViewType. When the data list is empty it falls back to the base default of 0.
 */
package ws.dyt.adapter.typed;

import android.content.Context;

import java.util.List;

import ws.dyt.adapter.typed.base.BaseHeaderAdapter;

public abstract class TypedAdapter<T> extends BaseHeaderAdapter<T> implements ViewTypeProvider {

    public TypedAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public final int getDataViewType(int position) {
        if (isDataEmpty()) {
            return super.getDataViewType(position);
        } else {
            return resolveViewType(position);
        }
    }

    /**
     * A subclass may override this to wrap getViewType; SwipeAdapter makes it final.
     */
    protected int resolveViewType(int position) {
        return getViewType(position);
    }

    public abstract int getViewType(int position);
}
