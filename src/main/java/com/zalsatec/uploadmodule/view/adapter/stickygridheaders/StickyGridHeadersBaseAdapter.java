package com.zalsatec.uploadmodule.view.adapter.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter specifically for StickyGridHeaders to use with {@link StickyGridHeadersGridView}
 *
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    /**
     * @return the number of unique headers
     */
    int getNumHeaders();

    /**
     * @return the number of items under the header of the given index
     */
    int getCountForHeader(int header);

    /**
     * our own implementation of {@link android.widget.Adapter#getView(int, View, android.view.ViewGroup)}
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
