package com.zalsatec.uploadmodule.view.adapter.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter specifically for StickyGridHeaders that groups items by header id.
 *
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    /**
     * @param position the position in the adapter
     * @return the id of the header for a given position
     */
    long getHeaderId(int position);

    /**
     * our own implementation of {@link android.widget.Adapter#getView(int, View, android.view.ViewGroup)}
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
