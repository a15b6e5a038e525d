/*
 * Shows a list of ExchangeChannel names as rows of a ListView. Each row is a single text view
 * whose checkbox drawable follows the ListView's checked state for that position. The adapter asks
 * the ListView it was given for that state, so it must be the same ListView that this adapter
 * serves. The drawable changes only when getView runs again for that row.
 */
package com.zalsatec.exchangemodule.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.exchange.ExchangeChannel;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.specialfile.CheckboxDrawableHelper;

import java.util.List;

public class ExchangeChannelAdapter extends BaseAdapter {
    private Activity activity;
    private ListView listView;
    /**
     * Held by reference, so changes the caller makes to this list appear once the list view is
     * redrawn.
     */
    private List<ExchangeChannel> channels;

    public ExchangeChannelAdapter(Activity activity, ListView listView, List<ExchangeChannel> list) {
        this.activity = activity;
        this.listView = listView;
        this.channels = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no rows are built.
        if (channels == null) {
            return 0;
        }
        return channels.size();
    }

    @Override
    public ExchangeChannel getItem(int position) {
        if (channels == null) {
            return null;
        }
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelHolder holder;
        View contentView = null;
        ExchangeChannel exchangeChannel = getItem(position);
        // A new row is inflated and its TextView is cached in the tag. A reused row depends on
        // having been built by this branch, because its tag must be a ChannelHolder.
        if (convertView == null) {
            holder = new ChannelHolder();
            contentView = View.inflate(activity, R.layout.layout_exchange_channel_item, null);
            holder.nameText = contentView.findViewById(R.id.tv_exchange_channel);
            contentView.setTag(holder);
        } else {
            holder = (ChannelHolder) convertView.getTag();
            contentView = convertView;
        }
        // Both drawables are set on every bind because a recycled row still carries the drawable
        // of the position it showed before.
        if (listView.isItemChecked(position)) {
            CheckboxDrawableHelper.getInstance().applySelectedCheckbox(holder.nameText);
        } else {
            CheckboxDrawableHelper.getInstance().applyNormalCheckbox(holder.nameText);
        }
        if (exchangeChannel != null) {
            holder.nameText.setText(exchangeChannel.getName());
        }
        return contentView;
    }

    class ChannelHolder {
        public TextView nameText;
    }
}
