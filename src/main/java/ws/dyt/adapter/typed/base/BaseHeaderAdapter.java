/*
 * Adds only a constructor passing context and data to HeaderFooterAdapter, plus the empty
 * DataSource2 interface.
 */
package ws.dyt.adapter.typed.base;

import android.content.Context;

import java.util.List;

public abstract class BaseHeaderAdapter<T> extends HeaderFooterAdapter<T> implements DataSource2<T> {

    public BaseHeaderAdapter(Context context, List<T> data) {
        super(context, data);
    }
}
