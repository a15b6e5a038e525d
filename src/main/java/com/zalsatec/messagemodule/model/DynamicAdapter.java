/*
 * Shows activity entries in a list, each row bound from one DynamicInfo: its content as the title,
 * its own icon, and its creation time formatted as a date. Titles of certain actions are drawn in
 * a disabled color, based on membership in three DynamicAction maps or one literal action name.
 * Callers fill the private list with setDatas or addDatas, clear it with cleanData, and refresh
 * the list afterwards.
 */
package com.zalsatec.messagemodule.model;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.dynamic.DynamicAction;
import com.zalsatec.baselibrary.model.dynamic.DynamicInfo;
import com.zalsatec.baselibrary.util.DateTimeUtilBase;
import com.zalsatec.messagemodule.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {

    public static final String PRIVILEGE_PREVIEW = "3001";
    public static final String PRIVILEGE_UPLOAD = "3002";
    public static final String PRIVILEGE_DOWNLOAD = "3003";
    public static final String PRIVILEGE_UP_DOWNLOAD = "3004";
    public static final String PRIVILEGE_EDIT = "3005";
    public static final String PRIVILEGE_FORBIDDEN = "3006";
    public static final String PRIVILEGE_LIST = "3007";

    private Activity mParent;

    private List<DynamicInfo> mDynamicInfos = new ArrayList<>();

    public DynamicAdapter(Activity parent) {
        mParent = parent;
    }

    /**
     * Replaces the contents with a copy of the given elements; datas must not be null, since
     * ArrayList.addAll throws on null.
     */
    public void setDatas(List<DynamicInfo> datas) {
        mDynamicInfos.clear();
        mDynamicInfos.addAll(datas);
    }

    /**
     * Appends after the existing entries; duplicates are kept.
     */
    public void addDatas(List<DynamicInfo> datas) {
        mDynamicInfos.addAll(datas);
    }

    public void cleanData() {
        mDynamicInfos.clear();
    }

    @Override
    public int getCount() {
        return mDynamicInfos.size();
    }

    @Override
    public DynamicInfo getItem(int position) {
        return mDynamicInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DynamicInfo dynamicInfo = getItem(position);
        ViewHolder holder;
        // Inflates a row and caches its three views on first use; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            View v = View.inflate(mParent, R.layout.layout_messagefragment_item, null);
            holder.messageIcon = ((ImageView) v.findViewById(R.id.iv_icon));
            holder.messageName = ((TextView) v.findViewById(R.id.tv_name));
            holder.messageInfo = ((TextView) v.findViewById(R.id.tv_info));
            v.setTag(holder);
            convertView = v;
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }

        holder.messageName.setText(getDynamicTitle(dynamicInfo));
        Drawable drawable = mParent.getResources().getDrawable(dynamicInfo.icon());
        holder.messageIcon.setImageDrawable(drawable);
        holder.messageInfo.setText(DateTimeUtilBase.getDataTime(dynamicInfo.ctime));

        // The title color is set on both branches because a recycled row keeps its previous color.
        // action must be non-null, since the literal comparison calls equals on it.
        if (DynamicAction.accreditShareMap.containsKey(dynamicInfo.action) ||
                dynamicInfo.action.equals("smart_tag_error")||
                DynamicAction.deleteExchangeMap.containsKey(dynamicInfo.action)||
                DynamicAction.deleteGroupMap.containsKey(dynamicInfo.action)) {
            itemCanNotOnclick(holder.messageName);
        } else {
            itemCanOnclick(holder.messageName);
        }

        return convertView;
    }

    /**
     * Only greys the title text with the disabled color; it does not change whether the row
     * responds to clicks.
     */
    public void itemCanNotOnclick(TextView name) {
        name.setTextColor(mParent.getResources().getColor(R.color.text_disenable));
    }

    /**
     * Restores the normal list text color, undoing any grey left by an earlier binding of the same
     * recycled row.
     */
    public void itemCanOnclick(TextView name) {
        name.setTextColor(mParent.getResources().getColor(R.color.list_txt_color_1));
    }

    /**
     * A null info yields an empty title rather than a dereference.
     */
    private String getDynamicTitle(DynamicInfo info) {
        return info != null ? info.content : "";
    }

    /**
     * Caches one row's child views, so rebinding skips findViewById.
     */
    class ViewHolder {
        public ImageView messageIcon;
        public TextView messageName;

        public TextView messageInfo;

    }
}
