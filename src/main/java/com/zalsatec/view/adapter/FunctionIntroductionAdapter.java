/*
 * Shows a list of feature introductions, one row per FunctionIntroduceInfo with an icon, a title
 * and a description. The row's content comes from resource ids stored in each info object. The
 * list passed in is kept as given, so later changes to it show up the next time rows are bound.
 */
package com.zalsatec.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.model.FunctionIntroduceInfo;

import java.util.List;

public class FunctionIntroductionAdapter extends BaseAdapter {

    private List<FunctionIntroduceInfo> mList;
    private Context mContext;

    public FunctionIntroductionAdapter(Context context, List<FunctionIntroduceInfo> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated only when no recycled view is given; its three child views are cached
     * in a ViewHolder kept in the tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FunctionIntroduceInfo info = (FunctionIntroduceInfo) getItem(position);
        ViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.layout_function_introduce_item, null);
            holder = new ViewHolder();
            holder.mFunctionIcon = (ImageView) convertView.findViewById(R.id.iv_funcion_intro_icon);
            holder.mFunctionTitle = (TextView) convertView.findViewById(R.id.tv_function_intro_title);
            holder.mFunctionInfo = (TextView) convertView.findViewById(R.id.tv_function_intro_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // All three values are resource ids, so the title and description use the int overload of
        // setText and are looked up as string resources.
        holder.mFunctionIcon.setImageResource(info.IconId);
        holder.mFunctionTitle.setText(info.titleId);
        holder.mFunctionInfo.setText(info.infoId);
        return convertView;
    }

    class ViewHolder{
        public ImageView mFunctionIcon;
        public TextView mFunctionTitle;
        public TextView mFunctionInfo;
    }

}
