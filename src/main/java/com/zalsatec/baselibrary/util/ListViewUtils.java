package com.zalsatec.baselibrary.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Heights of list views whose rows are all laid out, for sizing a list inside a popup.
 */
public class ListViewUtils {

    public static int getListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        return getListViewHeightForItems(listView, adapter == null ? 0 : adapter.getCount());
    }

    /**
     * The height of the first count rows plus the dividers between them.
     */
    public static int getListViewHeightForItems(ListView listView, int count) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        count = Math.min(count, adapter.getCount());
        int height = 0;
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        return height + listView.getDividerHeight() * Math.max(count - 1, 0);
    }

    public static int getTotalHeight(ListView listView) {
        return getListViewHeight(listView);
    }

    public static int getItemsHeight(ListView listView, int count) {
        return getListViewHeightForItems(listView, count);
    }
}
