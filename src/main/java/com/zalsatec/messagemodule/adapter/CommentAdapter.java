/*
 * Backs a list view with comment rows held in an internal list that addItems extends, setItems
 * replaces and clear empties. getView reuses recycled rows through a tag-cached holder, then fills
 * each row with an icon chosen from the comment's file, a title built from the user name and file
 * path, and the formatted time. None of the list mutators refresh the view, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.zalsatec.messagemodule.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.comment.CommentInfo;
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.messagemodule.R;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    /**
     * The adapter owns this list; addAll copies the element references, so later changes to the
     * caller's list do not reach it.
     */
    private List<CommentInfo> items = new ArrayList<CommentInfo>();
    private Activity activity;

    public CommentAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Appends in order and keeps duplicates.
     */
    public void addItems(List<CommentInfo> items) {
        this.items.addAll(items);
    }

    public void setItems(List<CommentInfo> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CommentInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are replaced or cleared.
        return position;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView info;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentInfo entry = getItem(position);
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse, so a new row is inflated
        // without a parent.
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
            // Recycled rows always come from this method, so the tag is always a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        // FileEntityHelper maps the file to a drawable resource id; entry.file must be non-null
        // here and in formatTitle.
        holder.icon.setImageDrawable(activity.getResources().getDrawable(FileEntityHelper.icon(entry.file)));
        holder.name.setText(formatTitle(entry));
        holder.info.setText(DateFormatUtils.formatTime(entry.time));
        return convertView;
    }


    public void clear() {
        items.clear();
    }

    private String formatTitle(CommentInfo entry) {

        // The format string receives two arguments, the user name first and the file path second.
        String header = String.format(
                activity.getString(R.string.text_comment_type_title),
                entry.userName,
                entry.file.path
        );

        return header;

    }
}
