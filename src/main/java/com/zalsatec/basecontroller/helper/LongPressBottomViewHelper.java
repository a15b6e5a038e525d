/*
 * A lazily created single instance that builds the bottom menu items for a long-pressed entry.
 * Type 0 adds a retry item, type 1 adds a transfer item, and every list ends with a delete item.
 */
package com.zalsatec.basecontroller.helper;

import android.content.Context;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.model.PullDownMenuItem;

import java.util.ArrayList;
import java.util.List;

public class LongPressBottomViewHelper {

    private LongPressBottomViewHelper() {
    }

    private static LongPressBottomViewHelper instance;

    public static LongPressBottomViewHelper getInstance() {
        if (instance == null) {
            instance = new LongPressBottomViewHelper();
        }
        return instance;
    }

    public List<PullDownMenuItem> getExchangeBottomMenus(Context context, int type) {
        List<PullDownMenuItem> rlt = new ArrayList<>();
        // For example, type 0 gives [retry, delete], type 1 gives [transfer, delete], and any
        // other type gives only [delete].
        switch (type) {
            case 0:
                rlt.add(new PullDownMenuItem(context.getResources().getString(R.string.define_privilege_retry), R.drawable.bottom_retry_img, TYPE_RETRY));
                break;
            case 1:
                rlt.add(new PullDownMenuItem(context.getResources().getString(R.string.define_privilege_transfer), R.drawable.bottom_transfer_img, TYPE_TRANSFER));
                break;
        }
        rlt.add(new PullDownMenuItem(context.getResources().getString(R.string.define_privilege_delete), R.drawable.bottom_delete_img, TYPE_DELETE));
        return rlt;
    }

    /**
     * These ids are stored on each PullDownMenuItem and are distinct from one another.
     */
    public static final int TYPE_RETRY = 2;
    public static final int TYPE_TRANSFER = 3;
    public static final int TYPE_DELETE = 1;
}
