/*
 * Lists exchange content entries, each row showing a file icon, the file name taken from its path,
 * a normalized modified date and, for non-directories, the size. Entries are copied into the
 * adapter's own ArrayList through setContents (replace), addContents (append) or clear. Later
 * changes to the caller's list therefore do not reach the adapter. None of these methods calls
 * notifyDataSetChanged, so the caller must do it. getView builds a FileEntity from the entry's
 * fields, which picks the icon through FileEntityHelper and decides whether the size is shown.
 */
package com.zalsatec.exchangemodule.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.exchange.ExchangeContent;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.DateUtils;
import com.zalsatec.exchangemodule.R;

import java.util.ArrayList;
import java.util.List;

public class ExchangeContentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Overwritten on every getView call, so it only holds the entity of the row bound most
     * recently.
     */
    FileEntity fileEntity;
    /**
     * Created here and only ever cleared or appended to, never reassigned.
     */
    private ArrayList<ExchangeContent.ContentDTO> contents = new ArrayList<ExchangeContent.ContentDTO>();

    public ExchangeContentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends after the existing rows, so 20 entries plus 20 more gives 40 rows. A null list is
     * ignored.
     */
    public void addContents(List<ExchangeContent.ContentDTO> list) {
        if (list != null) {
            this.contents.addAll(list);
        }
    }

    /**
     * Clearing comes first, so passing null leaves the adapter empty.
     */
    public void setContents(List<ExchangeContent.ContentDTO> contents) {
        this.contents.clear();
        if (contents != null) {
            this.contents.addAll(contents);
        }
    }

    @Override
    public int getCount() {
        return contents != null ? contents.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check is made, so the position must lie in 0..getCount()-1.
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentHolder holder;
        View contentView = null;
        ExchangeContent.ContentDTO content = (ExchangeContent.ContentDTO) getItem(position);

        ExchangeContent.ContentDTO contentDTO = contents.get(position);
        // A new row is inflated and its four views are cached in a ContentHolder tag. Otherwise
        // the recycled row's holder is reused.
        if (convertView == null) {
            holder = new ContentHolder();
            contentView = View.inflate(context, R.layout.list_item_exchange, null);
            holder.nameText = contentView
                    .findViewById(R.id.tv_name);
            holder.dataText = contentView
                    .findViewById(R.id.tv_data);
            holder.icon = contentView
                    .findViewById(R.id.image_user);
            holder.sizeText = contentView
                    .findViewById(R.id.tv_size);
            contentView.setTag(holder);
        } else {
            holder = (ContentHolder) convertView.getTag();
            contentView = convertView;
        }

        // The entity's directory type, team flag, path type, path and directory flag are copied
        // from the entry, and FileEntityHelper chooses the icon from them.
        fileEntity = new FileEntity();
        fileEntity.dirType = content.getDir_type();
        fileEntity.isTeam = content.getIs_team();
        fileEntity.pathType = content.getPath_type();
        fileEntity.path = content.getPath();
        fileEntity.isDir = content.getIs_dir();
        holder.icon.setImageResource(
                FileEntityHelper.icon(fileEntity));
        if (contentDTO != null) {
            String path = contentDTO.getPath();
            // The name is the result of CommonUtils.getFileName on the path. An empty or null path
            // skips setting the name.
            if (!TextUtils.isEmpty(path)) {
                String fileName = CommonUtils.getFileName(path);
                holder.nameText.setText(fileName);
            }
            // The raw modified value goes through DateUtils.normalizeIsoDate before it is shown.
            String timeString = DateUtils.normalizeIsoDate(contentDTO
                    .getModified());

            holder.dataText.setText(timeString);
            // Visibility is set in both branches because a recycled row may still show the size of
            // a previous file.
            if (!fileEntity.isDir) {//not a directory
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText
                        .setText(contentDTO.getSize());
            } else {
                holder.sizeText.setVisibility(View.GONE);
            }

        }
        return contentView;
    }

    /**
     * Only empties the list. The caller still has to refresh the view.
     */
    public void clear() {
        this.contents.clear();
    }

    class ContentHolder {
        public TextView nameText;
        public TextView dataText;
        public TextView sizeText;
        public ImageView icon;
    }
}
