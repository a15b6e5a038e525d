/*
 * Backs a list of favorites. getView inflates or reuses a row, then fills either a compact link
 * row or a full file row with name, icon, status markers and an expandable action bar whose
 * buttons are enabled from the item's privilege bits and deleted flag. The viewMode field (0 or 1)
 * changes the collection button, the info text of missing items and the delete rule. setItems,
 * addItems, updateItem, removeItem and removeEntities edit the item list in place. Check marks
 * live on the Favorite objects, so getCheckedItems and setAllChecked read and write the same
 * instances that getView draws. Clicks on the more icons are forwarded to listeners set after
 * construction.
 */
package com.zalsatec.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.basemodel.FavoriteCreator;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.view.expandablelist.ExpandableItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends ExpandableItemAdapter {

    /**
     * The single list every method reads and mutates; getItems hands out this same instance, so
     * changes made through it show up in the adapter.
     */
    private ArrayList<Favorite> items;

    protected LDFragmentActivity activity;

    /**
     * getView acts only on the values 0 and 1; any other value skips both the collection-button
     * and the delete-button setup.
     */
    private int viewMode = 0;

    /**
     * Read on every getView call to show or hide the row checkboxes and the more icon.
     */
    public boolean showCheckBoxes = false;

    private OnMoreClickListener moreListener;

    private OnShareClickListener shareListener;

    public CollectionAdapter(LDFragmentActivity activity) {
        super();
        this.activity = activity;
        this.items = new ArrayList<Favorite>();
    }

    /**
     * Replaces the contents while keeping the same list object.
     */
    public void setItems(List<? extends Favorite> files) {
        items.clear();
        items.addAll(files);
    }

    /**
     * Returns a new list of the items whose check flag is set, in list order; it is empty when
     * none are checked.
     */
    public ArrayList<Favorite> getCheckedItems() {
        ArrayList<Favorite> checkFiles = new ArrayList<Favorite>();
        for (Favorite item : items) {
            if (item.check) {
                checkFiles.add(item);
            }
        }
        return checkFiles;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Favorite favorite = items.get(position);
        FavoriteViewHolder holder;
        if (convertView == null) {
            holder = new FavoriteViewHolder();
            convertView = View.inflate(activity, R.layout.layout_collection_item, null);
            initViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) convertView.getTag();
        }

        // The listener is reattached on every call so a reused row reports the current favorite
        // and position; the listener field is read at click time, so a listener set later still
        // takes effect.
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    moreListener.onMoreClick(favorite, position);
                }
            }
        });

        // recentFileType 1 marks a saved link, drawn with the link layout; every other value uses
        // the file layout.
        if (favorite.recentFileType == 1) {
            holder.linkLayout.setVisibility(View.VISIBLE);
            holder.fileLayout.setVisibility(View.GONE);
            holder.linkText.setText(favorite.name);
            holder.sharePersonText.setText(activity.getString(R.string.text_link_save_share_person, favorite.recentLinkPersion));
            // Drops the seconds from a YYYY-MM-DD hh:mm:ss timestamp, keeping the date and hh:mm;
            // strings that do not match are shown unchanged.
            String dateFormat = favorite.recentLinkDate.replaceAll("(\\d{2,4}\\-\\d{2}\\-\\d{2}) (\\d{2}:\\d{2}):\\d{2}", "$1 $2");
            holder.dateText.setText(dateFormat);

            //show select box
            if (!showCheckBoxes) {
                // INVISIBLE rather than GONE keeps the checkbox's space, so the row content does
                // not shift when select mode toggles.
                holder.linkSelectBox.setVisibility(View.INVISIBLE);
            } else {
                holder.linkSelectBox.setVisibility(View.VISIBLE);
            }
            //set item checked
            if (favorite.check) {
                holder.linkSelectBox.setChecked(true);
            } else {
                holder.linkSelectBox.setChecked(false);
            }

            holder.moreLinkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareListener != null) {
                        shareListener.onShareClick(favorite, position);
                    }
                }
            });
        } else {
            holder.moreIcon.setVisibility(View.VISIBLE);
            //expand toggle
            holder.expandToggle.setVisibility(View.GONE);
            //link
            holder.linkLayout.setVisibility(View.GONE);
            holder.fileLayout.setVisibility(View.VISIBLE);
            //show collection button
            if (this.viewMode == 1) {
                showCancelCollection(holder);
            } else if (this.viewMode == 0) {
                if (favorite.collection == 1) {
                    showCancelCollection(holder);
                } else {
                    showCollectButton(holder);
                }
            }

            //show file or folder version
            if (favorite.getIsDir()) {
                holder.versionText.setVisibility(View.GONE);
            } else {
                // The version badge appears only for files whose version is above 1, for example
                // "v3"; the version must be a decimal integer, because Integer.parseInt throws
                // NumberFormatException otherwise.
                if (StringUtils.isEmpty(favorite.version) || (Integer.parseInt(favorite.version) <= 1)) {
                    holder.versionText.setVisibility(View.GONE);
                } else {
                    holder.versionText.setVisibility(View.VISIBLE);
                    holder.versionText.setText("v" + favorite.version);
                }
            }
            //file info
            holder.nameText.setText(favorite.getName());
            //show select box
            if (!showCheckBoxes) {
                holder.selectBox.setVisibility(View.INVISIBLE);
                holder.moreIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectBox.setVisibility(View.VISIBLE);
                holder.moreIcon.setVisibility(View.GONE);
            }
            //data convert
            Favorite fav = new Favorite();
            fav.folderDcType = favorite.folderDcType;
            fav.isDir = favorite.isDir;
            fav.isTeam = favorite.isTeam;
            fav.isShared = favorite.isShared;
            fav.path = favorite.path;
            fav.dirType = favorite.dirType;
            fav.pathType = favorite.pathType;
            //show different formats images
            holder.typeIcon.setImageResource(FavoriteCreator.iconRes(fav));
            // For image extensions the activity also loads a picture into the same icon view,
            // after the type icon has been set.
            if (FileTypeUtils.isImageExtension(favorite.path)) {
                activity.loadImage(FileEntityHelper.fromFavorite(favorite), holder.typeIcon);
            }
            //show share status
            if (favorite.hasLink()) {
                holder.statusIcon.setImageResource(R.drawable.status_shared);
            } else {
                holder.statusIcon.setImageResource(R.drawable.img_none);

            }
            //show lock status
            if (favorite.isLocked()) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }
            //show deleted file or folder status
            if (favorite.isDelete || favorite.accessMode == 0) {
                if (this.viewMode == 0) {
                    holder.infoText.setText(R.string.text_file_not_exist);
                } else {
                    holder.infoText.setText(favorite.desc(viewMode));
                }
                holder.nameText.setTextColor(activity.getResources().getColor(R.color.list_txt_color_2));
                holder.typeIcon.setAlpha(0.4f);
            } else {
                holder.infoText.setText(favorite.desc(viewMode));
                holder.nameText.setTextColor(activity.getResources().getColor(R.color.list_txt_color_1));
                holder.typeIcon.setAlpha(1f);
            }
            //set item checked
            if (favorite.check) {
                holder.selectBox.setChecked(true);
            } else {
                holder.selectBox.setChecked(false);
            }
            //show isShowFlag
            if (favorite.isShowFlag()) {
                holder.infoText.setText(R.string.file_del_move_rename);
                holder.updateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.updateIcon.setVisibility(View.GONE);
            }
            //enable bottom bar buttons
            int mode = 0xFFFF & favorite.getAccessMode();
            boolean deleted = favorite.isDelete;

            // In mode 1 deleting needs the delete privilege and a non-deleted item; in mode 0 the
            // button is always enabled.
            if (this.viewMode == 1) {
                if (PrivilegeFlags.isDelete(mode) && !deleted) {
                    holder.deleteButton.setEnabled(true);
                } else {
                    holder.deleteButton.setEnabled(false);
                }
            } else if (this.viewMode == 0) {
                holder.deleteButton.setEnabled(true);
            }

            // Comments are enabled only on non-deleted files whose pathType is "ent".
            if (favorite.isDir || deleted || !favorite.pathType.equals("ent")) {
                holder.commentButton.setEnabled(false);
            } else {
                holder.commentButton.setEnabled(true);
            }

            if (PrivilegeFlags.isDownload(mode) && !deleted) {
                holder.downloadButton.setEnabled(true);
            } else {
                holder.downloadButton.setEnabled(false);
            }

            // Share is enabled when either the link or the share privilege is present and the item
            // is not deleted.
            if ((PrivilegeFlags.isLinkEnabled(mode) || PrivilegeFlags.isShareEnabled(mode)) && !deleted) {
                holder.shareButton.setEnabled(true);
            } else {
                holder.shareButton.setEnabled(false);
            }

            //toggle expand
            if (expandedPosition == position) {
                holder.expandToggle.setImageDrawable(AppContext.getInstance().getResources().getDrawable(R.drawable.listview_collapse_img));
            } else {
                holder.expandToggle.setImageDrawable(AppContext.getInstance().getResources().getDrawable(R.drawable.listview_expand_img));
            }

            //show virus warning
            if (favorite.isVirus) {
                holder.virusWarning.setVisibility(View.VISIBLE);
            } else {
                holder.virusWarning.setVisibility(View.GONE);
            }

            //show protection status
            if (favorite.isProtected()) {
                holder.protectionIcon.setVisibility(View.VISIBLE);
            } else {
                holder.protectionIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Appends without checking for items already present.
     */
    public void addItems(List<? extends Favorite> files) {
        items.addAll(files);
    }

    /**
     * Matches by neid and acts on the first match only. An incoming favorite marked deleted
     * removes that item; otherwise its data is copied onto the existing object. With no match the
     * list is unchanged.
     */
    public void updateItem(Favorite favorite) {
        int index = -1;
        for (int i = 0, sz = items.size(); i < sz; i++) {
            Favorite item = items.get(i);
            if (item.neid == favorite.neid) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            if (favorite.isDelete) {
                items.remove(index);
            } else {
                items.get(index).updateFromFavorite(favorite);
            }
        }
    }

    /**
     * 设置所有item，选择状态。
     */
    public void setAllChecked(boolean select) {
        // Writes the check flag on every Favorite, so getCheckedItems then returns all items or
        // none.
        for (Favorite item : items) {
            item.check = select;
        }
    }

    /**
     * Collects only the items whose path has an image extension, converted to FileEntity, in list
     * order.
     */
    public ArrayList<FileEntity> getImageFiles() {
        ArrayList<FileEntity> files = new ArrayList<FileEntity>();
        for (Favorite favorite : items) {
            if (FileTypeUtils.isImageExtension(favorite.getPath())) {
                files.add(FileEntityHelper.fromFavorite(favorite));
            }
        }

        return files;
    }

    /**
     * Removes only the first item with an equal path; the break also matters because sz is cached
     * and the list shrinks after remove.
     */
    public void removeItem(Favorite fav) {
        for (int i = 0, sz = items.size(); i < sz; i++) {
            if (items.get(i).getPath().equals(fav.getPath())) {
                items.remove(i);
                break;
            }
        }
    }

    public void setViewMode(int mode) {
        this.viewMode = mode;
    }

    public ArrayList<Favorite> getItems() {
        return items;
    }

    /**
     * Each entity removes at most one item, the first with an equal path; without the break the
     * loop would run on to the cached size after the list shrank and go out of bounds.
     */
    public void removeEntities(List<FileEntity> entitys) {
        for (FileEntity e : entitys) {
            for (int i = 0, sz = items.size(); i < sz; i++) {
                if (items.get(i).getPath().equals(e.path)) {
                    items.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Holds the looked-up child views of one row; getView stores it as the row's tag.
     */
    class FavoriteViewHolder {
        public ImageView typeIcon;
        public ImageView statusIcon;
        public TextView nameText;
        public TextView infoText;
        public CheckBox selectBox;
        public ImageView expandToggle;
        public RadioButton shareButton,
                collectionButton,
                downloadButton,
                deleteButton,
                commentButton;
        public TextView versionText;
        public ImageView updateIcon;
        public ImageView lockIcon;
        public RelativeLayout linkLayout;
        public LinearLayout fileLayout;
        public TextView linkText;
        public TextView dateText;
        public TextView sharePersonText;
        public CheckBox linkSelectBox;
        public ImageView moreIcon;
        public TextView virusWarning;
        public ImageView protectionIcon;
        public ImageView moreLinkIcon;
        public LinearLayout actionLayout;

    }

    /**
     * Receives the item and its position when a file row's more icon is clicked.
     */
    public interface OnMoreClickListener {
        void onMoreClick(Favorite favorite, int position);
    }

    public void setMoreListener(OnMoreClickListener listener) {
        this.moreListener = listener;
    }

    /**
     * Receives the item and its position when a link row's more icon is clicked.
     */
    public interface OnShareClickListener {
        void onShareClick(Favorite favorite, int position);
    }

    public void setShareListener(OnShareClickListener listener) {
        this.shareListener = listener;
    }

    /**
     * Looks up every child view of a row inflated from layout_collection_item into the holder;
     * getView calls it once per new row before storing the holder as the tag.
     */
    protected static void initViews(View view, FavoriteViewHolder holder) {
        holder.nameText = (TextView) view.findViewById(R.id.file_or_folder_name);
        holder.infoText = (TextView) view.findViewById(R.id.file_info);
        holder.typeIcon = (ImageView) view.findViewById(R.id.type);
        holder.statusIcon = (ImageView) view.findViewById(R.id.status);
        holder.updateIcon = (ImageView) view.findViewById(R.id.update_icon);
        holder.lockIcon = (ImageView) view.findViewById(R.id.icon_lock);
        holder.selectBox = (CheckBox) view.findViewById(R.id.item_select);
        holder.expandToggle = (ImageView) view.findViewById(R.id.expandable_toggle_button);
        holder.shareButton = (RadioButton) view.findViewById(R.id.folder_show_bottom_share);
        holder.collectionButton = (RadioButton) view.findViewById(R.id.folder_show_bottom_collection);
        holder.downloadButton = (RadioButton) view.findViewById(R.id.folder_show_bottom_download);
        holder.deleteButton = (RadioButton) view.findViewById(R.id.folder_show_bottom_delete);
        holder.commentButton = (RadioButton) view.findViewById(R.id.folder_show_bottom_comment);
        holder.versionText = (TextView) view.findViewById(R.id.tv_version);
        holder.linkLayout = (RelativeLayout) view.findViewById(R.id.rel_favorite_link);
        holder.fileLayout = (LinearLayout) view.findViewById(R.id.ll_favorite_file);
        holder.linkText = (TextView) view.findViewById(R.id.tv_favorite_link);
        holder.dateText = (TextView) view.findViewById(R.id.tv_favorite_date);
        holder.sharePersonText = (TextView) view.findViewById(R.id.tv_favorite_share_person);
        holder.linkSelectBox = (CheckBox) view.findViewById(R.id.item_select_link);
        holder.moreIcon = (ImageView) view.findViewById(R.id.iv_item_more);
        holder.virusWarning = (TextView) view.findViewById(R.id.tv_warning_virus);
        holder.protectionIcon = (ImageView) view.findViewById(R.id.iv_protection_status);
        holder.moreLinkIcon = (ImageView) view.findViewById(R.id.iv_item_more_link);
        holder.actionLayout = (LinearLayout) view.findViewById(R.id.expandable);
    }

    /**
     * setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
     * size first; without that the icon could have empty bounds and not appear.
     */
    private void showCollectButton(FavoriteViewHolder holder) {
        holder.collectionButton.setText(activity.getString(R.string.file_attention));
        Drawable drawableTop = activity.getResources().getDrawable(R.drawable.bottom_collection_img);
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        holder.collectionButton.setCompoundDrawables(null, drawableTop, null, null);
    }

    /**
     * Same steps as showCollectButton with the cancel label and image; used for every item in mode
     * 1 and for collected items in mode 0.
     */
    private void showCancelCollection(FavoriteViewHolder holder) {
        holder.collectionButton.setText(activity.getString(R.string.file_dis_attention));
        Drawable drawableTop = activity.getResources().getDrawable(R.drawable.bottom_calcel_collection_img);
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        holder.collectionButton.setCompoundDrawables(null, drawableTop, null, null);
    }
}
