/*
 * Keeps an in-memory list of recent search keywords, newest first, and shows each keyword as a
 * one-line row. The list is filled from the SearchHistory singleton when the adapter is built.
 * addHistory changes only this list, so saveHistory must be called to write it back to the store.
 * clearHistory empties the list and the store at once.
 */
package com.zalsatec.searchmodule.adapter;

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

public class SearchHistoryAdapter extends BaseAdapter {
    /**
     * Index 0 holds the newest keyword, and addHistory caps the list at 8 entries.
     */
    private List<HistoryItem> historyList = new LinkedList<HistoryItem>();
    private Context context;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
        loadHistory();
    }

    private void loadHistory() {
        // The store is handed this same list instance rather than returning a new one, so
        // historyList keeps its identity.
        SearchHistory.getInstance().load(historyList);
    }

    /**
     * Matching ignores case, so adding "Foo" when "foo" exists removes the old entry and puts
     * "Foo" at the front with the current time.
     */
    public void addHistory(String keyword) {
        HistoryItem item = new HistoryItem();
        item.keyword = keyword;
        item.time = System.currentTimeMillis();
        int size = historyList.size();
        for(int i=0;i<size;i++){
            // The break is needed because removing shifts later items and would make the loop
            // bound stale.
            if(historyList.get(i).keyword.equalsIgnoreCase(keyword)){
                historyList.remove(i);
                break;
            }
        }
        historyList.add(0, item);

        // Keep at most 8 entries
        if (historyList.size() > 8) {
            // Trims from the tail: with 9 entries it removes index 8, leaving the newest 8. This
            // also shrinks a larger loaded list.
            for (int i = historyList.size(); i > 8; i--) {
                historyList.remove(i - 1);
            }
        }
    }

    public void clearHistory() {
        historyList.clear();
        // Clears the persisted history as well, so no saveHistory call is needed afterwards.
        SearchHistory.getInstance().clear();
    }

    public void saveHistory() {
        SearchHistory.getInstance().save(historyList);
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int i) {
        return historyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids move whenever addHistory reorders the list.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HistoryItem historyItem = historyList.get(position);
        HistoryViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.layout_search_history_item, null);
            viewHolder = new HistoryViewHolder();
            viewHolder.historyText = (TextView) view.findViewById(R.id.tv_search_history);

            view.setTag(viewHolder);

        } else {
            viewHolder = (HistoryViewHolder) view.getTag();
        }

        viewHolder.historyText.setText(historyItem.keyword);
        return view;
    }

    class HistoryViewHolder {
        TextView historyText;

    }
}
