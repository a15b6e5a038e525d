/*
 * Backs a list view with activity-feed rows, using the same holder and recycling pattern and the
 * same add, set and clear operations as the comment list. Each row shows the entry's content, an
 * icon resource supplied by the entry itself, and its formatted creation time. The text colour is
 * chosen per row from the entry's action: actions listed in the disabled, error or expired maps,
 * or the single action "smart_tag_error", are drawn greyed out. Callers must call
 * notifyDataSetChanged after changing the items.
 */
package com.zalsatec.messagemodule.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.dynamic.DynamicActionTypes;
import com.zalsatec.baselibrary.model.dynamic.DynamicInfo;
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.messagemodule.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; setItems clears it before copying the new entries in.
     */
    private List<DynamicInfo> items = new ArrayList<DynamicInfo>();
    private Activity activity;

    public DynamicAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    public void addItems(List<DynamicInfo> items) {
        this.items.addAll(items);
    }

    public void setItems(List<DynamicInfo> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DynamicInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across setItems.
        return position;
    }

    class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView info;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicInfo entry = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View
                    .inflate(activity, R.layout.layout_messagefragment_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.info = (TextView) convertView
                    .findViewById(R.id.tv_info);
            convertView.setTag(holder);
        } else {
            // The tag is always the ViewHolder set when this row was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(contentOf(entry));
        // entry.icon() returns a drawable resource id.
        holder.icon.setImageDrawable(activity.getResources().getDrawable(entry.icon()));
        holder.info.setText(DateFormatUtils.formatTime(entry.ctime));

        // Actions in these groups are shown greyed out
        if (DynamicActionTypes.disabledActions.containsKey(entry.action) || entry.action.equals("smart_tag_error") || DynamicActionTypes.errorActions.containsKey(entry.action)
                || DynamicActionTypes.expiredActions.containsKey(entry.action) ) {
            // entry.action must be non-null, because equals is called on it.
            setDisabledTextColor(holder.name);
        } else {
            // The normal colour is set explicitly because a recycled row may still carry the grey
            // colour from the entry it showed before.
            setNormalTextColor(holder.name);
        }

        return convertView;
    }

    public void setNormalTextColor(TextView holder) {
        holder.setTextColor(activity.getResources().getColor(R.color.list_txt_color_1));
    }

    public void setDisabledTextColor(TextView holder) {
        holder.setTextColor(activity.getResources().getColor(R.color.text_disenable));
    }

    /**
     * Returns an empty string in place of a null entry.
     */
    private String contentOf(DynamicInfo entry) {
        if (entry != null) {
            return entry.content;
        } else {
            return "";
        }
    }

    public void clear() {
        items.clear();
    }
}
