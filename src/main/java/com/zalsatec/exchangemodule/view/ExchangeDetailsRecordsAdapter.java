/*
 * Lists the files of an exchange, each row showing a type icon, the file name taken from the path,
 * the modified date, and the size for anything that is not a directory. Callers fill the adapter
 * through set, append or clear, all of which work on an internal list. getPhotoItems picks the
 * image entries out of that same list. None of these calls notifies the list view, so callers must
 * trigger the refresh themselves.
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
import com.zalsatec.baselibrary.model.FileEntityCreator;
import com.zalsatec.baselibrary.model.exchange.ExchangeContent;
import com.zalsatec.baselibrary.util.DateTimeUtilBase;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.exchangemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 交换文件列表适配器
 */
public class ExchangeDetailsRecordsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter owns this list. Entries are copied in from the caller's list, so later changes
     * to that list do not show up here.
     */
    private ArrayList<ExchangeContent.ContentDTO> data = new ArrayList<ExchangeContent.ContentDTO>();
    /**
     * Overwritten on every getView call, so it only ever describes the row bound last.
     */
    FileEntity mFileEnty;


    /**
     * @param context 上下文
     */
    public ExchangeDetailsRecordsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clears first, so a null argument leaves the adapter empty instead of keeping old rows.
     */
    public void set(List<ExchangeContent.ContentDTO> dataList) {
        data.clear();

        if (dataList != null) {
            data.addAll(dataList);
        }
    }

    public void clear() {
        data.clear();
    }

    /**
     * Adds after the current entries; a null argument changes nothing.
     */
    public void append(List<ExchangeContent.ContentDTO> dataList) {
        if (dataList != null) {
            data.addAll(dataList);
        }
    }

    /**
     * Returns the entries whose path has an image extension, in list order. Each entry is checked
     * by its path alone, so directories are not filtered out separately.
     */
    public ArrayList<FileEntity> getPhotoItems() {
        ArrayList<FileEntity> items = new ArrayList<FileEntity>();
        for (FileEntity fileEntity : data) {
            if (FileTypeUtils.isImageExtension(fileEntity.path)) {
                items.add(fileEntity);
            }
        }

        return items;
    }

    @Override
    public int getCount() {
        return (data != null) ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExchangeDetailsRecordsAdapter.ViewHolder holder = null;
        final ExchangeContent.ContentDTO item = (ExchangeContent.ContentDTO) getItem(position);
        View row;
        ExchangeContent.ContentDTO contentDTO = data.get(position);
        if (convertView == null) {
            holder = new ExchangeDetailsRecordsAdapter.ViewHolder();
            row = View.inflate(mContext, R.layout.list_item_exchange, null);
            holder.mName = (TextView) row.findViewById(R.id.tv_name);
            holder.mData = (TextView) row.findViewById(R.id.tv_data);
            holder.image_user = (ImageView) row.findViewById(R.id.image_user);
            holder.mSize = (TextView) row.findViewById(R.id.tv_size);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ExchangeDetailsRecordsAdapter.ViewHolder) row.getTag();
        }
        // Copies the item's directory, team, path-type, path and is-dir fields into a FileEntity,
        // since FileEntityCreator.icon picks the row icon from that type.
        mFileEnty = new FileEntity();
        mFileEnty.dirType = item.getDir_type();
        mFileEnty.isTeam = item.getIs_team();
        mFileEnty.pathType = item.getPath_type();
        mFileEnty.path = item.getPath();
        mFileEnty.isDir = item.getIs_dir();

        holder.image_user.setImageResource(FileEntityCreator.icon(mFileEnty));
        if (contentDTO != null) {
            String filePath = contentDTO.getPath();
            // With an empty path the name is cleared, so a recycled row does not keep the name it
            // showed before.
            if (!TextUtils.isEmpty(filePath)) {
                String fName = CommonUtils.getFileName(filePath);
                holder.mName.setText(fName);
            } else {
                holder.mName.setText("");
            }
            String date = DateTimeUtilBase.formatDataString(contentDTO.getModified());
            holder.mData.setText(date);
            // Both branches set the visibility because rows are recycled. A file row that follows
            // a directory row must show the size view again, and a directory row must hide it.
            if (!mFileEnty.isDir) {
                holder.mSize.setVisibility(View.VISIBLE);
                holder.mSize.setText(contentDTO.getSize());
            } else {
                holder.mSize.setVisibility(View.GONE);
            }
        }
        return row;
    }

    class ViewHolder {
        public TextView mName;
        public TextView mImage;
        public TextView mData;
        public TextView mSize;
        public ImageView image_user;
    }


}
