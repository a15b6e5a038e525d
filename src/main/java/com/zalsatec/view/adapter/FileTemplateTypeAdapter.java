/*
 * Lists template groups by description and highlights one chosen row. setSelectedPosition only
 * stores the index, and getView paints that row's container gray and every other row transparent,
 * so the list must be redrawn after the selection changes. types has no default value, so setTypes
 * must run before the list asks for a count.
 */
package com.zalsatec.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.model.TemplateGroup;

import java.util.List;

/**
 * 模板类型列表适配器
 */
public class FileTemplateTypeAdapter extends BaseAdapter {

    private List<TemplateGroup> types;
    private LayoutInflater inflater;
    /*选中项的背景色*/
    private int defaultColor = Color.GRAY;
    /**
     * Starts at -1, which matches no row, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public FileTemplateTypeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setTypes(List<TemplateGroup> types) {
        this.types = types;
    }

    public List<TemplateGroup> getTypes() {
        return types;
    }

    public String getTypeName(int position) {
        return types.get(position).getDescription();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return types.size();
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
        TemplateTypeViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TemplateTypeViewHolder();
            // Inflating against the parent without attaching lets the row use the layout
            // parameters from its XML.
            convertView = inflater.inflate(R.layout.item_file_template_type, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.employeesquery);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TemplateTypeViewHolder) convertView.getTag();
        }
        if (selectedPosition == position) {
            viewHolder.container.setBackgroundColor(defaultColor);
        } else {
            // Resetting to 0, which is transparent, clears a highlight that a reused view may
            // still carry.
            viewHolder.container.setBackgroundColor(0);
        }
        viewHolder.nameView.setText(types.get(position).getDescription());
        return convertView;
    }


    class TemplateTypeViewHolder {
        TextView nameView;
        LinearLayout container;
    }
}
