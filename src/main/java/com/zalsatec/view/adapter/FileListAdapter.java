/*
 * Backs a file list with an in-memory list of FileEntity and offers bulk add and set, replace and
 * remove by path, select-all, and queries for checked or image files. getView binds each row from
 * its entity: a version label, a type icon or thumbnail, markers for editing, lock, protection and
 * virus, the shortened name, and either a checkbox in edit mode or a more button. The editMode and
 * hideMore flags are read on every bind, so a change applies to rows drawn after it. None of the
 * methods here notify observers of data changes.
 */
package com.zalsatec.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.common.TextEllipsizer;
import com.zalsatec.controller.LDFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表控制器
 */
public class FileListAdapter extends com.zalsatec.view.expandablelist.ExpandableBaseAdapter {

    /**
     * getFiles returns this same instance, so changes made through it change the adapter's data
     * directly.
     */
    private ArrayList<FileEntity> files;
    public boolean editMode = false;
    private LDFragmentActivity context;

    public FileListAdapter(LDFragmentActivity context) {
        this.context = context;
        this.files = new ArrayList<FileEntity>();
        // Names are shortened to fit the width given by default_fileList_max_width.
        this.sizeHelper = new TextEllipsizer(context.getResources().getDimension(R.dimen.default_fileList_max_width));
    }

    public void addFiles(List<FileEntity> data) {
        if (data != null) {
            files.addAll(data);
        }
    }

    public void clear() {
        files.clear();
    }

    public void setFiles(List<FileEntity> data) {
        // The list is cleared before the null check, so null input leaves the adapter empty.
        files.clear();
        if (data != null) {
            files.addAll(data);
        }
    }

    private TextEllipsizer sizeHelper;

    /**
     * Selects images by the extension of the path only.
     */
    public ArrayList<FileEntity> getImageFiles() {
        ArrayList<FileEntity> imageFiles = new ArrayList<FileEntity>();
        for (FileEntity fileEntity : files) {
            if (FileTypeUtils.isImageExtension(fileEntity.path)) {
                imageFiles.add(fileEntity);
            }
        }
        return imageFiles;
    }

    public int getCheckedCount() {
        int count = 0;
        for (FileEntity fileEntity : files) {
            if (fileEntity.checked) {
                count++;
            }
        }
        return count;
    }

    public ArrayList<FileEntity> getCheckedFiles() {
        ArrayList<FileEntity> checkedFiles = new ArrayList<FileEntity>();
        for (FileEntity fileEntity : files) {
            if (fileEntity.checked) {
                checkedFiles.add(fileEntity);
            }
        }
        return checkedFiles;
    }


    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int index) {
        return files.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        final FileEntity entity = (FileEntity) getItem(index);
        FileListViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.layout_disk_item, null);
            holder = new FileListViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.link = (ImageView) view.findViewById(R.id.link);
            holder.iconLock = (ImageView) view.findViewById(R.id.icon_lock);
            holder.iconEditing = (ImageView) view.findViewById(R.id.icon_editing);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.info = (TextView) view.findViewById(R.id.info);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            holder.version = (TextView) view.findViewById(R.id.tv_version);
            holder.moreButton = (ImageView) view.findViewById(R.id.iv_item_more);
            holder.virusWarning = (TextView) view.findViewById(R.id.tv_warning_virus);
            ImageView iconComment = (ImageView) view.findViewById(R.id.icon_comment);
            TextView countComment = (TextView) view.findViewById(R.id.count_comment);
            holder.protectionStatus = (ImageView) view.findViewById(R.id.iv_protection_status);
            view.setTag(holder);
        } else {
            holder = (FileListViewHolder) view.getTag();
        }
        if (entity.isDir) {
            holder.version.setVisibility(View.GONE);
        } else {
            // Versions 0 and 1 show no label, and "3" shows "v3"; a version that is not a whole
            // number makes parseInt throw.
            if (StringUtils.isEmpty(entity.version) || Integer.parseInt(entity.version) <= 1) {
                holder.version.setVisibility(View.GONE);
            } else {
                holder.version.setVisibility(View.VISIBLE);
                holder.version.setText("v" + entity.version);
            }
        }
        // The type icon is set first, so an image row shows it until the thumbnail load replaces
        // it.
        holder.icon.setImageResource(FileEntityHelper.icon(entity));
        if (FileTypeUtils.isImageExtension(entity.path)) {
            context.loadImage(entity, holder.icon);
        }
        holder.link.setVisibility(View.GONE);

        if (entity.hasDocsLock) {
            holder.iconEditing.setVisibility(View.VISIBLE);
        } else {
            holder.iconEditing.setVisibility(View.GONE);
        }

        if (entity.isLocked()) {
            holder.iconLock.setVisibility(View.VISIBLE);
        } else {
            holder.iconLock.setVisibility(View.GONE);
        }
        /** 文件名称  */
        sizeHelper.ellipsize(holder.name, entity.name);

        holder.info.setVisibility(View.VISIBLE);
        holder.info.setText(entity.getDesc());

        // INVISIBLE rather than GONE keeps the hidden view's space in the row, so the layout does
        // not shift when edit mode toggles.
        if (!editMode) {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.moreButton.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.INVISIBLE);
        }
        // The checked state is set in both modes, so a reused checkbox never shows the previous
        // row's state.
        holder.checkBox.setChecked(entity.checked);
        // 病毒文件提示
        if (entity.isVirus) {
            holder.virusWarning.setVisibility(View.VISIBLE);
        } else {
            holder.virusWarning.setVisibility(View.GONE);
        }
        // 隐藏更多按钮
        if (hideMore)
            holder.moreButton.setVisibility(View.GONE);
        // 更多按钮的点击事件
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnItemMoreClickListener must
                // run before any tap.
                itemMoreListener.onItemMoreClick(entity);
            }
        });

        if (entity.isProtected()) {
            holder.protectionStatus.setVisibility(View.VISIBLE);
        } else {
            holder.protectionStatus.setVisibility(View.GONE);
        }
        return view;
    }

    public void setOnItemMoreClickListener(OnItemMoreClickListener click) {
        this.itemMoreListener = click;
    }

    public OnItemMoreClickListener itemMoreListener;

    public static interface OnItemMoreClickListener {
        void onItemMoreClick(FileEntity file);
    }

    /**
     * For each entry, removes the first file with the same path; the size is read again each time
     * because earlier removals shrink the list, and entries with no match are skipped.
     */
    public void removeFiles(List<FileEntity> removeFiles) {
        int filesCount = 0;
        for (FileEntity entity : removeFiles) {
            filesCount = files.size();
            for (int i = 0; i < filesCount; i++) {
                FileEntity fileEntity = files.get(i);
                if (fileEntity.path.equals(entity.path)) {
                    files.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * 全选
     */
    public void checkAll(boolean checked) {
        // Changes only the entities' flags; rows show the new state when they are next bound.
        for (FileEntity entity:files) {
            entity.checked = checked;
        }
    }

    public ArrayList<FileEntity> getFiles() {
        return files;
    }

    /**
     * 用一个文件替换列表中的另一个文件，若存在
     */
    public void replaceFile(FileEntity oldFile, FileEntity newFile) {
        // Puts the new file at the same index, so the order is kept; only the first path match is
        // replaced, and nothing changes if no path matches.
        int size = files.size();
        for (int i = 0; i < size; i++) {
            if (files.get(i).path.equals(oldFile.path)) {
                files.remove(i);
                files.add(i, newFile);
                break;
            }
        }
    }

    /**
     * Set to true by hideMoreButton; nothing in this class sets it back to false.
     */
    private boolean hideMore=false;
    public static class FileListViewHolder {
        public ImageView icon;
        public ImageView link;
        public ImageView iconLock;
        public ImageView iconEditing;
        public TextView name;
        public TextView info;
        public CheckBox checkBox;
        public TextView version;
        public ImageView moreButton;
        public TextView virusWarning;
        public ImageView protectionStatus;
    }

    /**
     * Sets hideMore, which hides the more button on all rows drawn from then on.
     */
    public void hideMoreButton(int position) {
        this.hideMore=true;
    }
}
