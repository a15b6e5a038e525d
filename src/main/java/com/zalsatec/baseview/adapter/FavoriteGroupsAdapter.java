/*
 * Backs a list view of favorite groups, inflating one row per FavoriteGroup with an icon, a name
 * and a count line. Callers replace or extend the backing list with set and append and remove
 * entries by group id; none of these call notifyDataSetChanged, so the caller must do that to
 * refresh the view. Position 0 is treated as the ungrouped entry: it gets its own icon and a fixed
 * label, and never shows the more button. setIsFavoriteList turns the more button on for the other
 * rows and supplies the listener that receives the tapped group.
 */
package com.zalsatec.baseview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.model.FavoriteGroup;

import java.util.ArrayList;
import java.util.List;

public class FavoriteGroupsAdapter extends BaseAdapter {

    /**
     * Icons for every row after the first, reused in a cycle of four.
     */
    private static final int[] sGroupImageList = {
            R.drawable.favorite_group_1,
            R.drawable.favorite_group_2,
            R.drawable.favorite_group_3,
            R.drawable.favorite_group_4
    };
    private Context mContext;
    private ArrayList<FavoriteGroup> mFavoriteGroups;
    private ItemMoreOnclickListener itemMoreOnclickListener;
    /**
     * Defaults to false, so until setIsFavoriteList(true, ...) is called no row shows the more
     * button.
     */
    private boolean misFavoriteList = false;

    public FavoriteGroupsAdapter(Context context) {
        mContext = context;
        mFavoriteGroups = new ArrayList<FavoriteGroup>();
    }
    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * do not show up; a null argument throws from addAll.
     */
    public void set(List<FavoriteGroup> favoriteGroups) {
        mFavoriteGroups.clear();
        mFavoriteGroups.addAll(favoriteGroups);
    }

    public void setIsFavoriteList(boolean isFavoriteList, ItemMoreOnclickListener onclickListener){
        this.misFavoriteList = isFavoriteList;
        this.itemMoreOnclickListener=onclickListener;
    }

    public void append(List<FavoriteGroup> favoriteGroups) {
        mFavoriteGroups.addAll(favoriteGroups);
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it change what the
     * adapter shows.
     */
    public ArrayList<FavoriteGroup> getAllItems() {
        return mFavoriteGroups;
    }

    @Override
    public int getCount() {
        return mFavoriteGroups.size();
    }

    @Override
    public FavoriteGroup getItem(int position) {
        return mFavoriteGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Matches on group id rather than object identity and removes only the first match; the break
     * is needed because continuing a for-each loop after removing from an ArrayList throws
     * ConcurrentModificationException.
     */
    public void remove(FavoriteGroup favoriteGroup) {
        for (FavoriteGroup favoriteGroup1 : mFavoriteGroups) {
            if (favoriteGroup1.getGroupId() == favoriteGroup.getGroupId()) {
                mFavoriteGroups.remove(favoriteGroup1);
                break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final FavoriteGroup favoriteGroup=mFavoriteGroups.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_favorite_group_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.group_image);
            holder.name = (TextView) convertView.findViewById(R.id.group_name);
            holder.quantity = (TextView) convertView.findViewById(R.id.group_quantity);
            holder.itemMore = (ImageView) convertView.findViewById(R.id.iv_item_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(misFavoriteList){
            if(position!=0) {
                holder.itemMore.setVisibility(View.VISIBLE);
            } else {
                holder.itemMore.setVisibility(View.GONE);
            }
        } else {
            holder.itemMore.setVisibility(View.GONE);
        }
        int res = R.drawable.favorite_group_0;
        if (position != 0) {
            // Row 1 gets favorite_group_1, row 4 favorite_group_4, and row 5 wraps back to
            // favorite_group_1 since (5 - 1) % 4 is 0.
            res = sGroupImageList[(position - 1) % sGroupImageList.length];
            holder.name.setText(favoriteGroup.getName());
        } else {
            holder.name.setText(R.string.not_groupped);
        }
        holder.image.setImageResource(res);
        // The group_count string is used as a format pattern with the quantity as its single
        // argument.
        holder.quantity.setText(String.format(mContext.getString(R.string.group_count), favoriteGroup.getQuantity()));
        // A new listener is attached on every bind so a recycled row reports the group of its
        // current position; the adapter's listener field is read at click time, so a later
        // setIsFavoriteList call still takes effect.
        holder.itemMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemMoreOnclickListener!=null)itemMoreOnclickListener.onItemMoreOnclick(favoriteGroup);
            }
        });
        return convertView;
    }

    /**
     * Kept as the row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView quantity;
        public ImageView itemMore;
    }

    public interface ItemMoreOnclickListener {
        void onItemMoreOnclick(FavoriteGroup favoriteGroup);
    }
}
