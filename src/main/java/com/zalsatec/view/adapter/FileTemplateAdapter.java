/*
 * Shows file templates as rows holding the template name and an icon chosen from that name's
 * extension. setTemplates stores the caller's list reference, and every count and bind reads it,
 * so it must be non-null. getItem and getItemId return null and 0, so click handlers take the
 * template from getTemplates by position.
 */
package com.zalsatec.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.model.FileTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件模板列表适配器
 */
public class FileTemplateAdapter extends BaseAdapter {

    private Context context;
    private List<FileTemplate> templates;

    public FileTemplateAdapter(Context context) {
        this.context = context;
        this.templates = new ArrayList<>();
    }

    public void setTemplates(List<FileTemplate> templates) {
        this.templates = templates;
    }

    public List<FileTemplate> getTemplates() {
        return templates;
    }

    @Override
    public int getCount() {
        return templates.size();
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
        TemplateViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TemplateViewHolder();
            convertView = View.inflate(context, R.layout.item_file_template, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TemplateViewHolder) convertView.getTag();
        }
        // Bind always looks the template up by position in the current list, so a reused row takes
        // the new item's name and icon.
        viewHolder.nameView.setText(templates.get(position).getName());
        /*设置图标*/
        String extension = FileTypeUtils.getFileExtension(templates.get(position).getName());
        // The icon comes from the extension of the template name, not from any type field.
        viewHolder.iconView.setImageResource(ResourceUtil.getIconByExtension(extension));
        return convertView;
    }

    /**
     * 模板列表项的viewholder
     */
    class TemplateViewHolder {
        TextView nameView;
        ImageView iconView;
    }
}
