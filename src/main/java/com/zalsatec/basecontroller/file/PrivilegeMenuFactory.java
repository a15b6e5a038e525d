/*
 * Builds the pull-down menu entries for a privilege item from string and image resources, through
 * a single instance created on first use.
 */
package com.zalsatec.basecontroller.file;

import android.content.Context;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.model.PullDownMenuItem;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeMenuFactory {
    private static PrivilegeMenuFactory instance;

    private PrivilegeMenuFactory() {
    }

    public static PrivilegeMenuFactory getInstance() {
        if (instance == null) {
            instance = new PrivilegeMenuFactory();
        }
        return instance;
    }

    public List<PullDownMenuItem> buildMenuItems(Context context, int pathType) {
        List<PullDownMenuItem> result = new ArrayList<>();
        result.add(new PullDownMenuItem(context.getResources().getString(R.string.define_privilege_retry), R.drawable.bottom_retry_img, 2));
        // The order is retry, then transfer, then delete, and transfer appears only for pathType
        // 1. For example, pathType 1 gives three items, while pathType 0 gives two: retry and
        // delete.
        if (pathType == 1) {
            result.add(new PullDownMenuItem(context.getResources().getString(R.string.define_privilege_transfer), R.drawable.bottom_transfer_img, 3));
        }
        result.add(new PullDownMenuItem(context.getResources().getString(R.string.define_privilege_delete), R.drawable.bottom_delete_img, 1));
        return result;
    }
}
