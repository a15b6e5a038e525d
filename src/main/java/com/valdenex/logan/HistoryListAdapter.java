/*
 * Feeds a ListView with a list of log file names, one row per string. Rows are recycled through a
 * ViewHolder. The first row is shaded when HistLoganActivity.highlightFirst is set. Entries ending
 * in ".zip" get a share button that sends that file from the zip directory of LoganConstant
 * through a system send intent.
 */
package com.valdenex.logan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsatec.baselibrary.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

public class HistoryListAdapter extends BaseAdapter {

    /**
     * setData swaps in the caller's list itself, without copying it; nothing here calls
     * notifyDataSetChanged, so the caller must.
     */
    ArrayList<String> date = new ArrayList<>();
    private Context mContext;

    class ViewHolder {

        public LinearLayout llBg;
        public TextView pathName;
        public Button shareButton;
    }

    public HistoryListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The raw type accepts any list, but every element must be a String or getItem fails when a
     * row is bound; a null list makes getCount throw.
     */
    public void setData(ArrayList data) {
        this.date = data;
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public String getItem(int i) {
        return date.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // A null view means no recycled row is available, so one is inflated and its holder is
        // stored in the tag for later reuse.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.logan_history, null);
            viewHolder = new ViewHolder();
            viewHolder.pathName = view.findViewById(R.id.textView);
            viewHolder.shareButton = view.findViewById(R.id.button_share);
            viewHolder.llBg = view.findViewById(R.id.ll_bg);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ///如果是最新的日志 并且用户产生过行为  则需要显示选中色
        if (HistLoganActivity.highlightFirst && i == 0) {
            viewHolder.llBg.setBackground(mContext.getResources().getDrawable(R.color.dark_gray));
        } else {
            viewHolder.llBg.setBackgroundColor(Color.WHITE);
        }
        if (getItem(i).endsWith(".zip")) {
            viewHolder.shareButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shareButton.setVisibility(View.GONE);
        }
        viewHolder.pathName.setText(getItem(i));

        // The listener is replaced on every bind, so a recycled button captures the current
        // position i and not the one it was first built for.
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent();
                it.setAction(Intent.ACTION_SEND);
                // mContext may not be an Activity, and starting an activity from a non-Activity
                // context needs NEW_TASK.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra(Intent.EXTRA_STREAM,
                        CommonUtils.getFileUri(mContext, new File(LoganConstant.getZipFileName(mContext, getItem(i)))));
                it.setType("application/zip");
                mContext.startActivity(it);
            }
        });

        return view;
    }

}
