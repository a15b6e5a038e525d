/*
 * Backs a file list with FileEntity items and turns each one into a row view. Callers fill the
 * list with set, append, replace and remove, matching items by path. Selection is kept in each
 * entity's checked flag, which markAllItem writes and getSelectedItems and getSelectedItemCount
 * read. getView reuses rows through ViewHolder and reads mIsManage and mToSelectFile on each bind,
 * so those flags apply to rows drawn after they change.
 */
package com.zalsatec.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityCreator;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.tools.EllipsizeHelper;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.view.expandablelist.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiskAdapter extends CommonAdapter {
    /**
     * Backing list, created once and never reassigned, so the list returned by getAllItems stays
     * the adapter's live data.
     */
    private ArrayList<FileEntity> data;
    private LDFragmentActivity mParent;
    /**
     * Read on each click of a row's more button, so it must be set before the user can tap one.
     */
    public OnItemMoreClickListener mListener;
    /**
     * When true, rows show the checkbox in place of the more button.
     */
    public boolean mIsManage = false;
    private EllipsizeHelper ellipsizeHelper;
    /**
     * Once any call to setSelectFileType sets this to true, the more button is hidden on every row
     * bound afterwards; nothing here sets it back to false.
     */
    private boolean mToSelectFile = false;

    public DiskAdapter(LDFragmentActivity parent) {
        mParent = parent;
        data = new ArrayList<FileEntity>();
        ellipsizeHelper = new EllipsizeHelper(parent.getResources().getDimension(R.dimen.default_fileList_max_width));
    }

    /**
     * Replaces the whole contents; a null list simply leaves the adapter empty.
     */
    public void set(List<FileEntity> items) {
        data.clear();

        if (items != null) {
            data.addAll(items);
        }
    }

    public void append(List<FileEntity> items) {
        if (items != null) {
            data.addAll(items);
        }
    }

    public void setOnItemMoreListener(
            OnItemMoreClickListener onItemMoreClickListener) {
        mListener = onItemMoreClickListener;
    }

    public ArrayList<FileEntity> getAllItems() {
        return data;
    }

    /**
     * Keeps only entries whose path has an image extension, in list order, for example for paging
     * through photos.
     */
    public ArrayList<FileEntity> getPhotoItems() {
        ArrayList<FileEntity> items = new ArrayList<FileEntity>();
        for (FileEntity item : data) {
            if (FileTypeUtils.isImageExtension(item.path)) {
                items.add(item);
            }
        }
        return items;
    }

    public ArrayList<FileEntity> getSelectedItems() {
        ArrayList<FileEntity> items = new ArrayList<FileEntity>();
        for (FileEntity fileinfo : data) {
            if (fileinfo.checked) {
                items.add(fileinfo);
            }
        }
        return items;
    }

    public int getSelectedItemCount() {
        int count = 0;
        for (FileEntity fileinfo : data) {
            if (fileinfo.checked) {
                count += 1;
            }
        }
        return count;
    }

    public void markAllItem(boolean checked) {
        for (FileEntity fileinfo : data) {
            fileinfo.checked = checked;
        }
    }

    public void clear() {
        data.clear();
    }

    /**
     * Matches by path rather than by identity and swaps in the new entity at the same index, so
     * the row keeps its place. Only the first match is replaced, and nothing changes if no path
     * matches.
     */
    public void replace(FileEntity oldFileEntity, FileEntity newFileEntity) {
        for (int i = 0, len = data.size(); i < len; i++) {
            if (data.get(i).path.equals(oldFileEntity.path)) {
                data.remove(i);
                data.add(i, newFileEntity);
                return;
            }
        }
    }

    /**
     * For each requested item, removes only the first entry with an equal path. The inner loop
     * stops right after a removal, so the size read before it stays valid.
     */
    public void remove(List<FileEntity> items) {
        for (FileEntity item : items) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                if (data.get(i).path.equals(item.path)) {
                    data.remove(i);
                    break;
                }
            }
        }
    }

    public void setSelectFileType(int mSelectFileType) {
        mToSelectFile = true;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever items are inserted or removed.
        return position;
    }

    public static class ViewHolder {
        public TextView name;
        public TextView info;
        public ImageView icon;
        public ImageView link;
        public ImageView lock;
        public ImageView editing;
        public CheckBox check;
        public TextView version;
        public ImageView itemMore;
        public TextView virus;
        public ImageView comment;
        public TextView commentNum;
        public ImageView mIVProtection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FileEntity file = (FileEntity) getItem(position);

        // A new row is inflated and its views looked up once, then cached in the tag; recycled
        // rows reuse that holder.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mParent, R.layout.layout_disk_item, null);
            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.link = (ImageView) convertView.findViewById(com.valdenex.logan.R.id.link);
            holder.lock = (ImageView) convertView.findViewById(com.valdenex.logan.R.id.icon_lock);
            holder.editing = (ImageView) convertView.findViewById(R.id.icon_editing);
            holder.name = (TextView) convertView.findViewById(com.valdenex.logan.R.id.name);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            holder.check = (CheckBox) convertView.findViewById(com.valdenex.logan.R.id.checkBox);
            holder.version = (TextView) convertView.findViewById(com.zalsatec.exchangemodule.R.id.tv_version);
            holder.itemMore = (ImageView) convertView.findViewById(com.valdenex.logan.R.id.iv_item_more);
            holder.virus = (TextView) convertView.findViewById(R.id.tv_warning_virus);
            holder.comment = (ImageView) convertView.findViewById(R.id.icon_comment);
            holder.commentNum = (TextView) convertView.findViewById(R.id.count_comment);
            holder.mIVProtection = (ImageView) convertView.findViewById(R.id.iv_protection_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (file.isDir) {
            holder.version.setVisibility(View.GONE);
        } else {
            // The version must be numeric text. For example "3" shows "v3", while "1", or an empty
            // or null version, hides the label.
            if (!StringUtils.isEmpty(file.version) && Integer.parseInt(file.version) > 1) {
                holder.version.setVisibility(View.VISIBLE);
                holder.version.setText("v" + file.version);
            } else {
                holder.version.setVisibility(View.GONE);
            }
        }

        // The type icon is set for every row first, so a recycled view does not keep the previous
        // file's image. Image files then also hand the same view to loadImage.
        holder.icon.setImageResource(FileEntityCreator.icon(file));

        if (FileTypeUtils.isImageExtension(file.path)) {
            mParent.loadImage(file, holder.icon);
        }

        // 共享标识始终隐藏.
        holder.link.setVisibility(View.GONE);

        if (file.hasDocsLock) {
            holder.editing.setVisibility(View.VISIBLE);
        } else {
            holder.editing.setVisibility(View.GONE);
        }

        if (file.isLocked()) {
            holder.lock.setVisibility(View.VISIBLE);
        } else {
            holder.lock.setVisibility(View.GONE);
        }

        // 名称太长时省略显示.
        ellipsizeHelper.ellipsize(holder.name, file.name);

        holder.info.setVisibility(View.VISIBLE);
        holder.info.setText(file.getDesc());

        // 批量选中状态.
        if (mIsManage) {
            holder.check.setVisibility(View.VISIBLE);
            holder.itemMore.setVisibility(View.INVISIBLE);
        } else {
            holder.check.setVisibility(View.INVISIBLE);
            holder.itemMore.setVisibility(View.VISIBLE);
        }

        holder.check.setChecked(file.checked);

        if (file.isVirus) {
            holder.virus.setVisibility(View.VISIBLE);
        } else {
            holder.virus.setVisibility(View.GONE);
        }

        // Runs after the mode branch, so in file-selection mode the more button is removed even
        // when the manage branch made it visible.
        if (mToSelectFile) {
            holder.itemMore.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind because it captures this position's file.
        // Otherwise a recycled row would report the file it showed before.
        holder.itemMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemMoreClick(file);
            }
        });

        if (file.isProtected()) {
            holder.mIVProtection.setVisibility(View.VISIBLE);
        } else {
            holder.mIVProtection.setVisibility(View.GONE);
        }

        return convertView;
    }

    public interface OnItemMoreClickListener {
        void onItemMoreClick(FileEntity fileEntity);
    }
}
