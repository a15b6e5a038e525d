/*
 * Shows media thumbnails in a grid, where each row holds an image filled by the supplied
 * ImageLoader, a checkbox and a video marker. Rows are PreviewFileInfo items that getView and
 * removeFavorite cast to MediaFile, so items added through addItems must also be MediaFile
 * instances. Check state lives in each item's isChecked field, which getCheckedItems,
 * getCheckedCount and setAllChecked read or write. Checkbox clicks are only reported to
 * ItemCheckListener with the row position. The selectable flag and the mode decide whether the
 * checkbox is shown.
 */
package com.zalsatec.baseview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.PreviewFileInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MediaAdapter extends BaseAdapter {
	public static int MODE_NORMAL = 1;
	public static int MODE_VIEW = 2;
	private Activity context;
	private int mode = MODE_NORMAL;
	private ImageLoader imageLoader;
	private ItemCheckListener itemCheckListener;
	private List<PreviewFileInfo> items = new ArrayList<PreviewFileInfo>();
	private boolean selectable = false;

	public MediaAdapter(Activity context, ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public List<PreviewFileInfo> getCheckedItems() {
		List<PreviewFileInfo> result = new ArrayList<PreviewFileInfo>();
		for (PreviewFileInfo item : items) {
			if (item.isChecked) {
				result.add(item);
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		public ImageView image;
		public CheckBox checkBox;
		public ImageView typeIcon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PreviewFileInfo item = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_media_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.CB_isSelect);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.media_type_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The placeholder is set before loading so that a recycled row does not keep showing the
		// previous item's image while the loader runs.
		holder.image.setImageResource(R.drawable.empty_photo);
		imageLoader.loadImage(item, holder.image);

		if (selectable) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// A row last bound to another item must not play the check animation.
			if (holder.checkBox.getTag() != item) {
				holder.checkBox.setOnCheckedChangeListener(null);
			}
			// Setting the checked state from the item keeps a recycled checkbox from showing the
			// previous row's state.
			holder.checkBox.setChecked(item.isChecked);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// The tag records which item this checkbox was last bound to, for the comparison above on
		// the next bind.
		holder.checkBox.setTag(item);

    if(((MediaFile)item).isVideo()){
      holder.typeIcon.setVisibility(View.VISIBLE);
    }else {
      holder.typeIcon.setVisibility(View.INVISIBLE);
    }
		// This check runs after the selectable branch, so MODE_VIEW hides the checkbox even when
		// selectable is on.
		if (mode == MODE_VIEW) {
			holder.checkBox.setVisibility(View.GONE);
		}
    // Only reports the click with the bind-time position. Within this adapter, only setAllChecked
    // writes isChecked.
    holder.checkBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (null != itemCheckListener)
          itemCheckListener.checkItem(position, item);
      }
    });
    final ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(context, R.anim.anim_amplification);

		final ViewHolder checkedHolder = holder;
    // The listener is attached after setChecked, so the animation plays only for later changes,
    // such as the user checking the box.
    checkedHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
          checkedHolder.checkBox.startAnimation(animation);
      }
    });
		return convertView;
	}

	public interface ImageLoader {
		void loadImage(PreviewFileInfo item, ImageView img);
	}

	public interface ItemCheckListener {
		void checkItem(int position, PreviewFileInfo item);
	}

	public void addItem(MediaFile item) {
		items.add(item);
	}

	public void clearItems() {
		items.clear();
	}

	public int getCheckedCount() {
		int count = 0;
		for (PreviewFileInfo item : items) {
			if (item.isChecked)
				count++;
		}
		return count;
	}

	@Override
	public PreviewFileInfo getItem(int position) {
		return items.get(position);
	}

	public void addItems(Collection<? extends PreviewFileInfo> mItems) {
		items.addAll(mItems);
	}

	public static class MediaFile extends PreviewFileInfo {
		public MediaFile(String path, int type) {
			this.path = path;
			this.mType = type;
		}

		@Override
		public Object getTag() {
			return mTag;
		}

		/**
		 * mType is compared with fixed codes: 1 for isImage and 3 for isVideo.
		 */
		public boolean isImage() {
			return (1 == mType);
		}

		public boolean isVideo() {
			return (3 == mType);
		}

		@Override
		public void setTag(Object mTag) {
			this.mTag = mTag;
		}

		@Override
		public String toString() {
			return path;
		}

	}

	public void removeFavorites(List<FileEntity> items) {
		// Each entity removes at most one matching item, so duplicate entities remove one item
		// each.
		for (FileEntity entity : items) {
			removeFavorite(entity);
		}
	}

	// Removes the first item whose Favorite tag has the entity's path.
	private void removeFavorite(FileEntity entity) {
		// The raw cast lets the loop use MediaFile. Every item's tag must be a Favorite, or the
		// cast below fails.
		for (MediaFile item : (List<MediaFile>) (List) items) {
			Favorite tag = (Favorite) item.getTag();
			if (entity.path.equals(tag.path)) {
				items.remove(item);
				// Breaking right after remove keeps the for-each iterator from advancing on a
				// modified list, which would throw ConcurrentModificationException.
				break;
			}
		}
	}

	public void setAllChecked(boolean checked) {
		// Only changes the data; the views show it once the adapter is refreshed.
		for (PreviewFileInfo item : items) {
			item.isChecked = checked;
		}
	}

	public void setItemCheckListener(ItemCheckListener itemCheckListener) {
		this.itemCheckListener = itemCheckListener;
	}
}
