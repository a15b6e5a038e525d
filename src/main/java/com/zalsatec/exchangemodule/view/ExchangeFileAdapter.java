/*
 * Shows a caller-owned list of FileEntity items, each row with a file icon, the file name and a
 * delete icon. The delete icon appears only while the list holds more than one file, so the last
 * remaining file offers no delete action. A tap on the icon passes the row's entity to the
 * listener set with setOnFileDeleteListener. The adapter never changes the list itself; removing
 * the item and refreshing are left to the listener's side.
 */
package com.zalsatec.exchangemodule.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.exchangemodule.R;

import java.util.List;

public class ExchangeFileAdapter extends BaseAdapter {

    /**
     * Kept by reference, so a listener that removes from the same list changes what getCount
     * returns after the next redraw.
     */
    private List<FileEntity> files;
    private Activity activity;
    private OnFileDeleteListener listener;

    public ExchangeFileAdapter(Activity activity, List<FileEntity> files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public FileEntity getItem(int position) {
        // A null list yields a null item, which getView tolerates when setting the name.
        return files == null ? null : files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FileHolder holder;
        View view;

        final FileEntity entity = getItem(position);

        // The holder caches the name, delete and icon views in the row's tag so that recycled rows
        // skip the lookups.
        if (convertView == null) {
            holder = new FileHolder();
            view = View.inflate(activity, R.layout.layout_exchange_file_item, null);
            holder.nameText = view.findViewById(R.id.tv_exchange_file);
            holder.deleteIcon = view.findViewById(R.id.iv_exchange_file_delete);
            holder.icon = view.findViewById(R.id.image_user);
            view.setTag(holder);
        } else {
            holder = (FileHolder) convertView.getTag();
            view = convertView;
        }

        holder.icon.setImageResource(FileEntityHelper.icon(entity));

        if (entity != null) {
            String fileName = CommonUtils.getFileName(entity.path);
            holder.nameText.setText(fileName);
        }

        // Uses the current list size. With two files both rows show delete; once one is removed
        // and the list is redrawn, the single remaining row hides it.
        if (files.size() > 1) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            // A fresh click listener is set on each bind. This replaces the one left by a recycled
            // row, so a tap reports the entity for this position.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the rows were drawn
                    // still receives taps. Without one, taps do nothing.
                    if (listener != null) {
                        listener.onFileDelete(entity);
                    }
                }
            });
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }

        return view;
    }

    public void setOnFileDeleteListener(OnFileDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnFileDeleteListener {
        void onFileDelete(FileEntity entity);
    }

    class FileHolder {
        TextView nameText;
        ImageView deleteIcon;
        ImageView icon;
    }
}
