/*
 * Lists special files as rows showing the name, a location line, an icon chosen from the
 * extension, and lock, editing and protection markers. The list from the constructor or
 * setSpecialFiles is used as is and read on every bind. getItem and getItemId return null and 0,
 * so callers find items by position in their own copy of the list. Every marker's visibility is
 * set on each bind, so a reused row never keeps the previous file's markers.
 */
package com.zalsatec.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.basemodel.SpecialFileInfo;

import java.util.ArrayList;
import java.util.List;

public class SpecialFileAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor overwrites this empty default, so the list passed to it must be non-null.
     */
    private List<SpecialFileInfo> specialFiles = new ArrayList<>();

    public SpecialFileAdapter(Context context, List<SpecialFileInfo> specialFiles) {
        this.context = context;
        this.specialFiles = specialFiles;
    }

    public void setSpecialFiles(List<SpecialFileInfo> specialFiles) {
        this.specialFiles = specialFiles;
    }

    @Override
    public int getCount() {
        return specialFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read by position from the current list before any view work, so a reused row
        // always shows this position's file.
        final SpecialFileInfo item = specialFiles.get(position);
        SpecialFileViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new SpecialFileViewHolder();
            convertView = View.inflate(context, R.layout.layout_open_special_file_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.rightView = (RelativeLayout) convertView.findViewById(R.id.right_view);
            /** 协作编辑 */
            viewHolder.editingIcon = (ImageView) convertView.findViewById(R.id.icon_editing);
            /** 锁定状态 */
            viewHolder.lockIcon = (ImageView) convertView.findViewById(R.id.icon_lock);
            /** 保护状态 */
            viewHolder.protectionIcon = (ImageView) convertView.findViewById(R.id.iv_protection_status);

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.infoView = (TextView) convertView.findViewById(R.id.info);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (SpecialFileViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(item.name);
        /*设置路径*/
        String info = item.path;
        // When path_type is "ent" the path is prefixed with the spacename_ent string; any other
        // type, including null, shows the bare path because TextUtils.equals accepts null.
        if (TextUtils.equals(item.path_type, "ent")) {
            info = context.getString(R.string.spacename_ent) + info;
        }
        viewHolder.infoView.setText(info);
        /*设置图标*/
        String extension = FileTypeUtils.getFileExtension(item.name);

        // The icon is chosen only from the extension of the file name.
        viewHolder.icon.setImageResource(ResourceUtil.getIconByExtension(extension));

        // Visibility is set in both branches, here and for the two markers below, so a recycled
        // view cannot keep the previous file's marker.
        if (item.fileLock) {
            viewHolder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lockIcon.setVisibility(View.GONE);
        }

        if (item.beingEdited) {
            viewHolder.editingIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.editingIcon.setVisibility(View.GONE);
        }
        if (item.protectionLock) {
            viewHolder.protectionIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.protectionIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 文件列表项的viewHolder
     */
    class SpecialFileViewHolder {
        /** 文件类型图标 */
        private ImageView icon;
        private RelativeLayout rightView;
        /** 文件名称 */
        private TextView nameView;
        /** 文件路径 */
        private TextView infoView;
        /** 锁定图标 */
        private ImageView lockIcon;
        /** 协作编辑 */
        private ImageView editingIcon;
        /** 保护图标 */
        private ImageView protectionIcon;
    }
}
