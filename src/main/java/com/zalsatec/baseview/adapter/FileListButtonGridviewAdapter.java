/*
 * Shows one page of a shared list of PullDownMenuItem buttons in a grid, each cell being a text
 * label with the item's icon drawn above it. The index chooses the page and the page size is fixed
 * at eight, so every adapter position is offset by index times eight into the full list. A tap on
 * a cell passes the underlying item to the listener given to setOnItemClickListener, which must be
 * set before any cell can be tapped.
 */
package com.zalsatec.baseview.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.PullDownMenuItem;

import java.util.List;

public class FileListButtonGridviewAdapter extends BaseAdapter {

    private List<PullDownMenuItem> mDatas;
    private LayoutInflater mLayoutInflater;
    /**
     * Fixed at eight by both constructors; getCount, getItem, getItemId and getView all use it to
     * find the page's slice.
     */
    private int mPageSize;

    private int mIndex;
    private Context context;
    private int columnWidth;

    private OnItemClickListener mListener;

    public FileListButtonGridviewAdapter(Context context, List<PullDownMenuItem> datas, int index) {
        this.context = context;
        this.mDatas = datas;
        mLayoutInflater = LayoutInflater.from(context);
        mIndex = index;
        mPageSize = 8;
    }

    public FileListButtonGridviewAdapter(Context context,
                                         List<PullDownMenuItem> datas,
                                         int columnWidth, int index) {
        this.context = context;
        this.mDatas = datas;
        mLayoutInflater = LayoutInflater.from(context);
        mIndex = index;
        mPageSize = 8;
        this.columnWidth = columnWidth;
    }


    @Override
    public int getCount() {
        //理论上每页的条数
        //如果是每页最后一组数据，数目不够一页了
        int count = mPageSize;
        // The index must name a page inside the list. With 19 items, pages 0 and 1 return 8 and
        // page 2 returns 19 - 16 = 3.
        if (mDatas.size() <= (mIndex + 1) * mPageSize) {
            count = mDatas.size() - mIndex * mPageSize;
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Position i on page 2 maps to list element i + 16.
        int pos = i + mIndex * mPageSize;
        return mDatas.get(pos);
    }

    @Override
    public long getItemId(int i) {
        return i + mIndex * mPageSize;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Log.i("TAG", "position:" + position);

        FileListButtonGridviewAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_filelist_button_gradview_item, viewGroup, false);
            holder = new FileListButtonGridviewAdapter.ViewHolder();
            holder.fileListButton = (TextView) convertView.findViewById(R.id.tv_file_list_button);
            convertView.setTag(holder);
        } else {
            holder = (FileListButtonGridviewAdapter.ViewHolder) convertView.getTag();
        }

        // Kept final so the click listener below captures this cell's list position.
        final int pos = position + mIndex * mPageSize;
        holder.fileListButton.setText(mDatas.get(pos).text);

        // The icon is loaded through the ContextBase resources rather than the adapter's context;
        // setBounds to the drawable's minimum size is needed because setCompoundDrawables draws
        // nothing for a drawable without bounds.
        Drawable drawable = ContextBase.getInstance().getResources().getDrawable(mDatas.get(pos).iconId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.fileListButton.setCompoundDrawables(null, drawable, null, null);


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at click time, so the listener receives whatever
                // sits at that list position when the tap happens.
                mListener.onClick(mDatas.get(pos));
            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView fileListButton;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(PullDownMenuItem baseButtonBean);
    }
}
