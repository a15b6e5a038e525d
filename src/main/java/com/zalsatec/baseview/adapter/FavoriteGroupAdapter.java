/*
 * Fills a list of favorite groups with one row per FavoriteGroup, reusing row views through a
 * GroupViewHolder kept in each view's tag. Position 0 is drawn as the ungrouped entry with a fixed
 * icon and label. Later positions show the group's name and cycle through four icons. setGroups
 * replaces the data, and setMoreOptions decides whether rows after the first show a more icon
 * whose click goes to GroupMoreListener.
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

public class FavoriteGroupAdapter extends BaseAdapter {
	private ArrayList<FavoriteGroup> groups;
	private Context context;
	/**
	 * Indexed by position - 1 modulo 4, so position 1 and position 5 both get favorite_group_1.
	 */
	private static final int[] GROUP_ICONS = new int[] {
			R.drawable.favorite_group_1,
			R.drawable.favorite_group_2,
			R.drawable.favorite_group_3,
			R.drawable.favorite_group_4
	};

	public interface GroupMoreListener {
		void onGroupMoreClick(FavoriteGroup group);
	}

	class GroupViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView quantity;
		public ImageView moreIcon;
	}

	private boolean showMore = false;
	private GroupMoreListener moreListener;

	public FavoriteGroupAdapter(Context context) {
		this.context = context;
		this.groups = new ArrayList<FavoriteGroup>();
	}

	@Override
	public int getCount() {
		return this.groups.size();
	}

	@Override
	public FavoriteGroup getItem(int index) {
		return this.groups.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final FavoriteGroup group = groups.get(position);
		GroupViewHolder holder = null;

		if (view == null) {
			holder = new GroupViewHolder();
			view = View.inflate(this.context, R.layout.layout_favorite_group_item, null);
			holder.icon = (ImageView) view.findViewById(R.id.group_image);
			holder.name = (TextView) view.findViewById(R.id.group_name);
			holder.quantity = (TextView) view.findViewById(R.id.group_quantity);
			holder.moreIcon = (ImageView) view.findViewById(R.id.iv_item_more);

			view.setTag(holder);
		} else {
			holder = (GroupViewHolder) view.getTag();
		}

		// The more icon shows only when showMore is on and the row is not the first. Visibility is
		// set on every bind because recycled views keep their last visibility.
		if (showMore) {
			if (position == 0) {
				holder.moreIcon.setVisibility(View.GONE);
			} else {
				holder.moreIcon.setVisibility(View.VISIBLE);
			}
		} else {
			holder.moreIcon.setVisibility(View.GONE);
		}

		int iconId = R.drawable.favorite_group_0;
		if (position != 0) {
			iconId = GROUP_ICONS[(position - 1) % GROUP_ICONS.length];
			holder.name.setText(group.getName());
		} else {
			holder.name.setText(R.string.not_groupped);
		}

		holder.icon.setImageResource(iconId);
		// The count text comes from the group_count format string filled with the group's
		// quantity.
		holder.quantity.setText(String.format(this.context.getString(R.string.group_count), group.getQuantity()));

		holder.moreIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (moreListener != null) {
					moreListener.onGroupMoreClick(group);
				}
			}
		});

		return view;
	}

	public void setGroups(List<FavoriteGroup> groups) {
		// Copies into the adapter's own list, so later edits to the caller's list are not seen. No
		// change notification is sent here.
		this.groups.clear();
		this.groups.addAll(groups);
	}

	public void setMoreOptions(boolean showMore, GroupMoreListener moreListener) {
		this.showMore = showMore;
		this.moreListener = moreListener;
	}
}
