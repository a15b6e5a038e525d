/*
 * Shows a fixed list of CountStats as rows of an icon and two text lines, using the list passed to
 * the constructor without copying it. getItem returns the entry at a position, and the item id is
 * the position itself. Views are reused through a holder stored as the row's tag.
 */
package com.zalsatec.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.model.CountStats;

import java.util.List;

public class FunctionIntroAdapter extends BaseAdapter {

    private List<CountStats> items;
    private Context context;

    public FunctionIntroAdapter(Context context, List<CountStats> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountStats item = (CountStats) getItem(position);
        FunctionIntroViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_function_introduce_item, null);
            viewHolder = new FunctionIntroViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_funcion_intro_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_function_intro_title);
            viewHolder.infoView = (TextView) convertView.findViewById(R.id.tv_function_intro_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FunctionIntroViewHolder) convertView.getTag();
        }
        // pendingCount is passed to setImageResource as a drawable resource id, so it must hold
        // one; doneCount and failedCount supply the two text lines.
        viewHolder.iconView.setImageResource(item.pendingCount);
        viewHolder.titleView.setText(item.doneCount);
        viewHolder.infoView.setText(item.failedCount);
        return convertView;
    }

    class FunctionIntroViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView infoView;

    }
}
