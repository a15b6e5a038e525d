/*
 * Backs a list of offline files kept in a private list and draws each row from a shared
 * collection-item layout, caching the row's views in a ViewHolder stored as the view's tag.
 * Callers replace, append or remove entries and read selection from each file's own check flag, so
 * the adapter keeps no separate selection set. The public mIsManage flag is read on every bind and
 * swaps the per-row "more" button for a selection checkbox. Taps on "more" go to the registered
 * OnItemMoreListener with the row's file and position. No mutator here notifies the list itself of
 * changes.
 */
package com.zalsatec.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.model.OfflineFile;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.basemodel.OfflineCreator;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.view.expandablelist.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class OfflineAdapter extends CommonAdapter {
    private LDFragmentActivity mActivity;
    /**
     * Owned by the adapter: set and addOfflineFiles copy entries into it rather than keeping the
     * caller's list.
     */
    private ArrayList<OfflineFile> data;
    /**
     * Read on each getView, so a change shows only once rows are bound again.
     */
    public boolean mIsManage = false;
    private OnItemMoreListener mItemMoreListener;

    public OfflineAdapter(LDFragmentActivity pActivity) {
        super();
        this.mActivity = pActivity;
        data = new ArrayList<OfflineFile>();
    }

    /**
     * Clears first, so a null argument throws from addAll after the old entries are already gone.
     */
    public void set(List<OfflineFile> pFiles) {
        data.clear();
        data.addAll(pFiles);
    }

    /**
     * Returns the live list, not a copy, so changes made through it change the rows.
     */
    public ArrayList<OfflineFile> getAllItems() {
        return data;
    }

    /**
     * Appends without checking for an entry with the same offlinePath, so duplicates are possible.
     */
    public void addOfflineFiles(List<OfflineFile> pFiles) {
        data.addAll(pFiles);
    }

    /**
     * Builds a new list on each call, in list order, from the entries whose check flag is set.
     */
    public ArrayList<OfflineFile> getSelectedItems() {
        ArrayList<OfflineFile> result = new ArrayList<OfflineFile>();
        for (OfflineFile file : data) {
            if (file.check) {
                result.add(file);
            }
        }
        return result;
    }

    public int getSelectedItemCount() {
        int count = 0;
        for (OfflineFile file : data) {
            if (file.check) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sets the flag on every entry, so rows bound afterwards show all checkboxes in that state.
     */
    public void markAllItem(boolean isChecked) {
        for (OfflineFile file : data) {
            file.check = isChecked;
        }
    }

    /**
     * True only when an entry is both checked and in refreshing state 1; an unchecked refreshing
     * entry does not count.
     */
    public boolean hasRefreshingItem() {
        for (OfflineFile file : data) {
            if (file.check && file.refreshing_state == 1) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        data.clear();
    }

    /**
     * Compares by offlinePath, not by reference, and removes only the first match; returning at
     * once keeps the loop from using the stale length after removal.
     */
    public void remove(OfflineFile pFile) {
        int len = data.size();
        for (int i = 0; i < len; i++) {
            if (data.get(i).offlinePath.equals(pFile.offlinePath)) {
                data.remove(i);
                return;
            }
        }
    }

    /**
     * 根据指定的item的position从数据集中移除Item
     * 
     * @param position
     */
    public void remove(int position) {
        // The position must lie in 0..size-1, or ArrayList throws IndexOutOfBoundsException.
        data.remove(position);
    }

    /**
     * For each given file, removes the first entry with the same offlinePath; the break matters
     * because len was read before removal, e.g. with 3 entries and index 1 removed, going on to i
     * = 2 would read past the 2 remaining entries and throw.
     */
    public void remove(List<OfflineFile> pFiles) {
        for (OfflineFile file : pFiles) {
            int len = data.size();
            for (int i = 0; i < len; i++) {
                if (data.get(i).offlinePath.equals(file.offlinePath)) {
                    data.remove(i);
                    break;
                }
            }
        }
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
        // The id is only the position, so ids shift when entries are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final OfflineFile fileinfo = data.get(position);
        // Inflates and looks up views only when no recycled view is given; otherwise the holder
        // comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.layout_collection_item, null);

            holder.rgCollection = (RadioGroup) convertView.findViewById(R.id.rg_collection);
            holder.rgOffline = (RadioGroup) convertView.findViewById(R.id.rg_offline);

            holder.name = (TextView) convertView.findViewById(R.id.file_or_folder_name);
            holder.info = (TextView) convertView.findViewById(R.id.file_info);
            holder.type = (ImageView) convertView.findViewById(R.id.type);
            holder.status = (ImageView) convertView.findViewById(com.zalreren.previewmudule.R.id.status);
            holder.update_icon = (ImageView) convertView.findViewById(R.id.update_icon);
            holder.lock = (ImageView) convertView.findViewById(com.valdenex.logan.R.id.icon_lock);
            holder.refreshing_icon = (ImageView) convertView.findViewById(R.id.offline_refresh_state);
            holder.item_select = (CheckBox) convertView.findViewById(R.id.item_select);
            holder.version = (TextView) convertView.findViewById(com.zalsatec.exchangemodule.R.id.tv_version);

            holder.expand = (ImageView) convertView.findViewById(com.valdenex.logan.R.id.expandable_toggle_button);

            holder.open = (RadioButton) convertView.findViewById(R.id.folder_show_bottom_open);
            holder.refreshOffline = (RadioButton) convertView.findViewById(R.id.folder_show_bottom_updateoffline);
            holder.cancelOffline = (RadioButton) convertView.findViewById(R.id.folder_show_bottom_canceloffline);
            holder.itemMore = (ImageView) convertView.findViewById(com.valdenex.logan.R.id.iv_item_more);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every view state is set on each bind because a recycled row still carries the previous
        // file's state.
        holder.expand.setVisibility(View.GONE);
        holder.itemMore.setVisibility(View.VISIBLE);
        holder.name.setText(fileinfo.name);

        holder.status.setImageResource(com.zalreren.previewmudule.R.drawable.img_none);
        holder.rgCollection.setVisibility(View.GONE);
        holder.rgOffline.setVisibility(View.VISIBLE);
        holder.lock.setVisibility(View.GONE);
        holder.version.setVisibility(View.GONE);

        // Directories get no open action; files do.
        if (fileinfo.isDir) {
            holder.open.setVisibility(View.GONE);
        } else {
            holder.open.setVisibility(View.VISIBLE);
        }

        // While an entry is refreshing (state 1) all three row actions are disabled, and they are
        // re-enabled for any other state.
        if (fileinfo.refreshing_state == 1) {// 正在刷新
            holder.open.setEnabled(false);
            holder.refreshOffline.setEnabled(false);
            holder.cancelOffline.setEnabled(false);
        } else {
            holder.open.setEnabled(true);
            holder.refreshOffline.setEnabled(true);
            holder.cancelOffline.setEnabled(true);
        }

        if (!mIsManage) {
            holder.item_select.setVisibility(View.GONE);
            holder.itemMore.setVisibility(View.VISIBLE);
        } else {
            holder.item_select.setVisibility(View.VISIBLE);
            holder.itemMore.setVisibility(View.GONE);
        }

        // State 1 and state 2 each show their own icon; any other value hides it.
        if (fileinfo.refreshing_state == 1) {// 正在刷新
            holder.refreshing_icon.setVisibility(View.VISIBLE);
            holder.refreshing_icon.setImageResource(R.drawable.offline_refreshing);
        } else if (fileinfo.refreshing_state == 2) {// 刷新失败
            holder.refreshing_icon.setVisibility(View.VISIBLE);
            holder.refreshing_icon.setImageResource(R.drawable.offline_refresh_failed);
        } else {
            holder.refreshing_icon.setVisibility(View.GONE);
        }

        // The type icon is set first and, for image files, then replaced by the local image loaded
        // from offlinePath.
        holder.type.setImageResource(OfflineCreator.iconRes(fileinfo));
        holder.info.setText(fileinfo.desc());

        if (FileTypeUtils.isImageExtension(fileinfo.offlinePath)) {
            // 加载图片
            mActivity.loadLocalImage(fileinfo.offlinePath, holder.type);
        }

        if (fileinfo.check) {
            holder.item_select.setChecked(true);
        } else {
            holder.item_select.setChecked(false);
        }

        convertView.setBackgroundResource(com.valdenex.logan.R.drawable.item_bg);

        // mCurrentExpandPosition comes from CommonAdapter; the drawable is still chosen although
        // the toggle was hidden above.
        if (mCurrentExpandPosition == position) {
            holder.expand.setImageDrawable(AppContext.getInstance().getResources()
                    .getDrawable(com.valdenex.logan.R.drawable.listview_collapse_img));
        } else {
            holder.expand.setImageDrawable(AppContext.getInstance().getResources()
                    .getDrawable(com.valdenex.logan.R.drawable.listview_expand_img));
        }

        // A new listener is attached on each bind so it captures this row's file and position;
        // with no listener registered a tap does nothing.
        holder.itemMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemMoreListener != null) {
                    mItemMoreListener.onItemMore(fileinfo, position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        public TextView name;
        public ImageView type;
        public TextView version;
        public TextView info;
        public ImageView lock;

        public ImageView update_icon;

        public ImageView status;// 星标和离线图标
        public RadioButton open;
        public RadioButton refreshOffline;
        public RadioButton cancelOffline;
        public ImageView refreshing_icon;

        public RadioGroup rgCollection;
        public RadioGroup rgOffline;
        public CheckBox item_select;
        public ImageView expand;
        public ImageView itemMore;
    }

    public class CustomOnClickListener implements View.OnClickListener {
        public int mPosition;

        public CustomOnClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Receives the file and adapter position of a row whose "more" button was tapped.
     */
    public interface OnItemMoreListener {
        void onItemMore(OfflineFile pItem, int position);
    }

    public void setOnItemMoreListener(OnItemMoreListener pListener) {
        mItemMoreListener = pListener;
    }
}
