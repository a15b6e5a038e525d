/*
 * Feeds a grid of apps, one cell per AppInfo, showing its icon and label. A new cell is inflated
 * from the share-way layout, and its two views are found once and kept in a holder set as the
 * cell's tag. A recycled cell is refilled from that holder. Count and items are read from the
 * caller's list on each call, so changes to that list show after notifyDataSetChanged.
 */
package com.zalsatec.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.model.AppInfo;

import java.util.List;

/**
 * Grid of the ways a link can be shared: one cell per app, with the app's icon and label. Uses the
 * list passed in without copying it.
 */
public class ShareWayAdapter extends BaseAdapter {

    /**
     * The caller's list, held as passed in; getCount and getItem read it on every call.
     */
    private List<AppInfo> items;
    private Context context;

    public ShareWayAdapter(Context context, List<AppInfo> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the position, not the app, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfo item = (AppInfo) getItem(position);
        ShareWayViewHolder viewHolder;
        // A new cell is inflated without a parent and gets its holder as its tag. A recycled cell
        // already carries a holder from an earlier call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_item_share_way, null);
            viewHolder = new ShareWayViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.labelView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShareWayViewHolder) convertView.getTag();
        }
        // Both views are set on every bind, so a recycled cell keeps nothing of the app it showed
        // before.
        viewHolder.iconView.setImageDrawable(item.getIcon());
        viewHolder.labelView.setText(item.getLabel());
        return convertView;
    }

    class ShareWayViewHolder {
        public ImageView iconView;
        public TextView labelView;
    }
}
