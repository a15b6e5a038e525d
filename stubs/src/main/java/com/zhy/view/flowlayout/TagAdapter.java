package com.zhy.view.flowlayout;

import android.view.View;

/**
 * Stand-in for zhy's TagAdapter (com.zhy.view.flowlayout.TagAdapter, served by no registry): the
 * tags a TagFlowLayout shows, one view per item.
 */
public abstract class TagAdapter<T> {
    private final T[] datas;

    public TagAdapter(T[] datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.length;
    }

    public T getItem(int position) {
        return datas[position];
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
