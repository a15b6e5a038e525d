/*
 * Backs a list view of past search keywords, reading and writing them through the SearchHistory
 * singleton; each row shows only the keyword text.
 */
package com.zalsatec.searchmodule.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsatec.baselibrary.util.SearchHistory;
import com.zalsatec.baselibrary.util.SearchHistory.HistoryItem;
import com.zalsatec.searchmodule.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds up to 8 recent keywords, newest first. It is loaded from SearchHistory when created.
 * add() changes only memory, so save() must be called for the change to persist.
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private static final int LIST_ITEM_HEIGHT = 55;
    private static final int LIST_PADDING_LEFT = 20;
    private static final int LIST_TEXT_SIZE = 18;
    private List<HistoryItem> mSearchHistory = new LinkedList();
    private Context mContext;

    public SearchHistoryAdapter(Context context) {
        this.mContext = context;
        this.init();
    }

    private void init() {
        SearchHistory.getInstance().load(this.mSearchHistory);
    }

    /**
     * Moves or adds the keyword to the front with the current time. A case-insensitive match is
     * removed first, so entering "Foo" when "FOO" is stored leaves a single entry, now spelled
     * "Foo". The list is then cut back to 8 from the end: with 8 stored and a new keyword, the
     * size reaches 9 and the oldest entry, at index 8, is dropped.
     */
    public void add(String keyword) {
        HistoryItem history = new HistoryItem();
        history.keyword = keyword;
        history.time = System.currentTimeMillis();
        int nSize = this.mSearchHistory.size();

        for (int n = 0; n < nSize; ++n) {
            if (this.mSearchHistory.get(n).keyword.equalsIgnoreCase(keyword)) {
                this.mSearchHistory.remove(n);
                break;
            }
        }

        this.mSearchHistory.add(0, history);
        if (this.mSearchHistory.size() > 8) {
            for (nSize = this.mSearchHistory.size(); nSize > 8; --nSize) {
                this.mSearchHistory.remove(nSize - 1);
            }
        }

    }

    public void save() {
        SearchHistory.getInstance().save(this.mSearchHistory);
    }

    /**
     * Unlike add, this also clears the stored history right away, with no need to call save.
     */
    public void clear() {
        this.mSearchHistory.clear();
        SearchHistory.getInstance().clear();
    }

    public int getCount() {
        return this.mSearchHistory.size();
    }

    /**
     * Returns the HistoryItem itself, so callers can read both keyword and time.
     */
    public Object getItem(int position) {
        return this.mSearchHistory.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * A recycled row reuses the TextView cached in its tag, and the keyword text is set again on
     * every bind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryAdapter.ViewHolder holder = null;
        final HistoryItem record = this.mSearchHistory.get(position);
        View view;
        if (convertView == null) {
            view = View.inflate(this.mContext, R.layout.layout_search_history_item, (ViewGroup) null);
            holder = new SearchHistoryAdapter.ViewHolder();
            holder.searchHistory = (TextView) view.findViewById(R.id.tv_search_history);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SearchHistoryAdapter.ViewHolder) convertView.getTag();
        }

        holder.searchHistory.setText(record.keyword);
        return view;
    }

    class ViewHolder {
        TextView searchHistory;

        ViewHolder() {
        }
    }
}
