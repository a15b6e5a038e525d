/*
 * Keeps recent search keywords and their search times in a private SharedPreferences file, one
 * long entry per keyword. load merges the stored entries into a caller's list ordered newest
 * first, save rewrites the file from the head of a list, and clear empties it.
 */
package com.zalsatec.baselibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsatec.baselibrary.ContextBase;

import java.util.List;
import java.util.Map;

public class SearchHistory {
    public static final int MAX_STORE_SIZE = 8;
    private static final String PREFERENCES_NAME = "searching_history";

    public static class HistoryItem {
        public String keyword;
        public long time;
    }

    private SharedPreferences mPrefes;

    private static SearchHistory mInstances;

    public static SearchHistory getInstance() {
        synchronized (SearchHistory.class) {
            if (mInstances == null) return new SearchHistory();
            else return mInstances;
        }
    }

    private SearchHistory() {
        mPrefes = ContextBase.getInstance().
                getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void load(List<HistoryItem> histories) {
        if (histories == null) return;

        // Each value is cast to Long, which holds as long as only save writes this file.
        Map<String, ?> histortys = mPrefes.getAll();
        for (String keyword : histortys.keySet()) {
            Long time = (Long)histortys.get(keyword);
            // keep the list ordered by searching time, newest first
            int pos = 0;
            // Steps past items at least as new, so ties go after existing ones: with times 30 and
            // 10 already listed, an entry at 20 lands at index 1. Keywords already in the list are
            // not merged.
            while (pos < histories.size() &&
                    histories.get(pos).time >= time) pos++;

            HistoryItem history = new HistoryItem();
            history.keyword = keyword;
            history.time = time;
            histories.add(pos, history);
        }
    }

    public void save(List<HistoryItem> histories) {
        if (histories == null) return;

        // Keeps at most the first eight items, so the list should be newest first; a repeated
        // keyword keeps one key, holding the later item's time.
        int size = Math.min(histories.size(), MAX_STORE_SIZE);

        SharedPreferences.Editor edit = mPrefes.edit();
        // Clearing first drops stored keywords that are absent from the list.
        edit.clear();
        for (int pos = 0; pos < size; pos++) {
            HistoryItem history = histories.get(pos);
            edit.putLong(history.keyword, history.time);
        }
        edit.commit();
    }

    public void clear() {
        SharedPreferences.Editor edit = mPrefes.edit();
        edit.clear();
        edit.commit();
    }
}
