/*
 * Shows comment entries in a list, each row bound from one CommentPrivate. A row shows an icon
 * chosen from the comment's file, a title formatted from the commenter's name and the file path,
 * and a formatted date. Callers fill the private list with setDatas or addDatas, empty it with
 * cleanData, and then refresh the list themselves.
 */
package com.zalsatec.messagemodule.model;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityCreator;
import com.zalsatec.baselibrary.model.comment.CommentPrivate;
import com.zalsatec.baselibrary.util.DateTimeUtilBase;
import com.zalsatec.messagemodule.R;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Activity mParent;
    private List<CommentPrivate> mCommentInfos = new ArrayList<>();

    public CommentAdapter(Activity parent) {
        mParent = parent;
    }

    /**
     * Replaces the contents with a copy of the given elements; datas must not be null, since
     * ArrayList.addAll throws NullPointerException on null.
     */
    public void setDatas(List<CommentPrivate> datas) {
        mCommentInfos.clear();
        mCommentInfos.addAll(datas);
    }

    /**
     * Appends without checking for duplicates; the same non-null rule as setDatas applies.
     */
    public void addDatas(List<CommentPrivate> datas) {
        mCommentInfos.addAll(datas);
    }

    public void cleanData() {
        mCommentInfos.clear();
    }

    @Override
    public int getCount() {
        return mCommentInfos.size();
    }

    @Override
    public CommentPrivate getItem(int position) {
        return mCommentInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentPrivate commentInfo = getItem(position);
        ViewHolder holder;
        // Each row is inflated once and its views are cached in a tagged ViewHolder. Recycled rows
        // reuse that holder, and all three views are rebound on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            View v = View.inflate(mParent, R.layout.layout_messagefragment_item, null);
            holder.messageIcon = ((ImageView) v.findViewById(R.id.iv_icon));
            holder.messageName = ((TextView) v.findViewById(R.id.tv_name));
            holder.messageInfo = ((TextView) v.findViewById(R.id.tv_info));
            v.setTag(holder);
            convertView = v;
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }
        Drawable drawable = mParent.getResources().getDrawable(FileEntityCreator.icon(commentInfo.mFile));
        holder.messageIcon.setImageDrawable(drawable);
        holder.messageName.setText(getCommentTitle(commentInfo));
        String date = DateTimeUtilBase.getDataTime(commentInfo.mDateTime);
        holder.messageInfo.setText(date);

        return convertView;
    }

    /**
     * Fills the two placeholders of the title string with the user name and then the file path;
     * mFile must be a FileEntity or the cast throws ClassCastException.
     */
    private String getCommentTitle(CommentPrivate cp) {
        return String.format(mParent.getString(R.string.text_comment_type_title), cp.mUserName,
                ((FileEntity) (cp.mFile)).path);
    }

    /**
     * Caches one row's three child views, so rebinding skips findViewById.
     */
    class ViewHolder {
        public ImageView messageIcon;
        public TextView messageName;

        public TextView messageInfo;
    }
}
