/*
 * Supplies the picker popup's rows: each shows an item's text, an optional icon and a check mark.
 * Rows are recycled with a ViewHolder stored in the view's tag. The check mark is read from the
 * ListView passed in, so check state lives in the list and not in the items.
 */
package com.zalsatec.commonview.menu.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatec.commonview.R;

import java.util.List;

/**
 * Adapter to adapt items for PopupWindow
 */
public class SpinnerAdapter extends BaseAdapter {
    private List<SpinnerItem> items;
    private LayoutInflater inflater;
    private ListView listView;

    public SpinnerAdapter(Context context, List<SpinnerItem> items, ListView listView) {
        this.items = items;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index it directly.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the popup matches selections by SpinnerItem id instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Child views are looked up only when a new row is inflated; a recycled row already
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popuwindow_spinner_item, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.text = (TextView) convertView.findViewById(R.id.tv_spinner);
            holder.check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Get info
        String value = (String) items.get(position).getValue();
        int iconResId = items.get(position).getIconResId();

        // Bind data to views
        holder.text.setText(value);
        // An icon id of 0 or less means no icon, and GONE lets the icon take no space.
        if (iconResId > 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setBackgroundResource(iconResId);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        // The check state is read while binding, so a row shows a change only when it is redrawn.
        if (listView.isItemChecked(position)) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {
        ImageView icon;
        TextView text;
        ImageView check;
    }
}
