/*
 * Binds a list of log file names to rows that show the name, with a share button on rows whose
 * name ends in .zip. Rows reuse inflated views through a ViewHolder stored in the view tag. When
 * shared, each name is resolved against the zip directory from LoganPaths, so the items must be
 * names of files in that directory.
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

public class LoganHistoryAdapter extends BaseAdapter {

private Context context;

    public LoganHistoryAdapter(Context context) {
        this.context = context;
    }

    class ViewHolder {

        public TextView titleView;
        public Button shareButton;
        public LinearLayout rootLayout;
    }

 /**
  * Replaced wholesale by setItems; getCount and getView read whatever list was set last.
  */
 ArrayList<String> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder = null;
        if(convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.logan_history, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) v.findViewById(R.id.textView);
            holder.shareButton = (Button) v.findViewById(R.id.button_share);
            holder.rootLayout = (LinearLayout) v.findViewById(R.id.ll_bg);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }


        // Both branches set a background because a recycled view keeps the one from its previous
        // row; row 0 is shaded only while HistLoganActivity.highlightFirst is true.
        if(HistLoganActivity.highlightFirst && position == 0) {
            holder.rootLayout.setBackground(context.getResources().getDrawable(R.color.dark_gray));
        } else {
            holder.rootLayout.setBackgroundColor(Color.WHITE);
        }
        if(getItem(position).endsWith(".zip")) {
            holder.shareButton.setVisibility(View.VISIBLE);
        } else {
            holder.shareButton.setVisibility(View.GONE);
        }
        holder.titleView.setText(getItem(position));

        // The listener is set on every bind, so a recycled button shares the file at its current
        // position, not the row it was first built for.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();


                intent.setAction(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

// 添加分享内容
                intent.putExtra(Intent.EXTRA_STREAM, CommonUtils.getUriForFile(context,new File(LoganPaths.getZipPath(context, getItem(position)))));
                intent.setType("application/zip");
                context.startActivity(intent);
            }
        });

        return v;
    }





    /**
     * Stores the given list itself, not a copy, so later changes by the caller show up here; it
     * does not call notifyDataSetChanged.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }
}
