/*
 * Extends the favorites list adapter so that image-group entries show a strip of up to four
 * thumbnails with a badge for the remaining count, while other entries are drawn by the parent.
 * getView builds one holder per inflated row and shrinks the parent's file and action layouts to
 * nothing at that point. On every bind it then switches between the thumbnail strip and the
 * ordinary file fields. refreshBookmarks requests metadata for the common files in the list and,
 * back on the UI thread, rewrites each matching item's collection flag from the returned bookmark
 * id. Thumbnail taps go to the callback given at construction, and the more button goes to the
 * listener from setMoreListener.
 */
package com.zalsatec.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.RecentFile;
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.image.ImageLoader;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.FileMetadataTask;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.view.ImageCountView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏夹列表适配器
 */
public class CollectionAdapter2 extends CollectionAdapter {

    /**
     * Receives thumbnail taps; each ImageClickListener created in getView forwards to it.
     */
    private ImageClickCallback imageClickListener;

    public CollectionAdapter2(LDFragmentActivity context, ImageClickCallback imageClickListener) {
        super(context);
        this.imageClickListener = imageClickListener;
    }

    /**
     * 请求附加字段
     */
    public void refreshBookmarks() {
        List<Favorite> collections = getItems();
        // An empty list sends no request at all.
        if (collections.size() == 0) {
            return;
        }
        List<Long> ids = new ArrayList<>(collections.size());
        // The loop overwrites this on each common file, so the request carries the nsid of the
        // last common file for all ids.
        String nsid = "";
        for (Favorite file : collections) {
            // Every item is cast to RecentFile; items that are not common files are left out of
            // the id list.
            if (((RecentFile) file).isCommonFile()) {
                ids.add(file.neid);
                nsid = file.nsid;
            }
        }
        // Builds the metadata request for the collected ids; the reply that updates the list
        // arrives through onJsonResult.
        FileMetadataTask task = new FileMetadataTask(nsid, "", ids, true, new FileMetadataTask.FileListCallback() {

            @Override
            public void onFilesResult(int requestCode, List<FileEntity> files) {

            }

            @Override
            public void onJsonResult(final JSONObject json) {
                // Only a response code of 200 updates the items; any other reply changes nothing.
                if (json.optInt(HttpApi.responseCodeKey) == 200) {
                    // The items are changed on the UI thread, the same thread that draws the list
                    // from them.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONArray dataArray = json.optJSONArray("content");
                            if (dataArray == null) {
                                return;
                            }
                            int size = dataArray.length();
                            long neid;
                            JSONObject item;
                            // The items are read again when the reply arrives, so matching runs
                            // against the list as it is then, not the one the ids came from.
                            List<Favorite> collections = getItems();
                            for (int i = 0; i < size; i++) {
                                item = dataArray.optJSONObject(i);
                                // A missing or empty neid becomes 0, and any other text must parse
                                // as a long or parseLong throws; for example "1234" matches the
                                // item whose neid is 1234.
                                neid = StringUtils.isEmpty(item.optString("neid")) ? 0L : Long.parseLong(item.optString("neid"));
                                int bookmarkId = item.optInt("bookmark_id");
                                for (Favorite model : collections) {
                                    if (neid == model.neid) {
                                        // Any non-zero bookmark id marks the item collected (1)
                                        // and zero clears it; the break means only the first item
                                        // with that neid is updated.
                                        model.collection = bookmarkId == 0 ? 0 : 1;
                                        break;
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        RequestEngine.execute(task);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every item is assumed to be a RecentFile.
        final RecentFile recentFile = (RecentFile) getItem(position);
        CollectionViewHolder holder = null;

        if (convertView == null) {
            holder = new CollectionViewHolder();
            convertView = View.inflate(activity, R.layout.layout_collection_item, null);
            // The parent's initViews runs first on the same holder; the extra thumbnail-strip
            // views are bound to it afterwards.
            initViews(convertView, holder);
            holder.imageListLayout = (RelativeLayout) convertView.findViewById(R.id.rel_recent_image_list);
            holder.images = new ImageView[4];
            holder.images[0] = (ImageView) convertView.findViewById(R.id.iv_recent_image0);
            holder.images[1] = (ImageView) convertView.findViewById(R.id.iv_recent_image1);
            holder.images[2] = (ImageView) convertView.findViewById(R.id.iv_recent_image2);
            holder.images[3] = (ImageView) convertView.findViewById(R.id.iv_recent_image3);
            holder.description = (TextView) convertView.findViewById(R.id.tv_image_list_description);
            holder.imageCount = (ImageCountView) convertView.findViewById(R.id.iv_recent_image_count);
            holder.moreImage = (ImageView) convertView.findViewById(R.id.iv_item_more_image);

            /** 设置普通布局的尺寸占位为0 */
            ViewGroup.LayoutParams params = holder.fileLayout.getLayoutParams();
            // The normal file layout and the action layout are shrunk to 0x0 once, at inflation,
            // so they take no space in this row layout.
            params.width = 0;
            params.height = 0;
            holder.fileLayout.setLayoutParams(params);

            params = holder.actionLayout.getLayoutParams();
            params.width = 0;
            params.height = 0;
            holder.actionLayout.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }
        /*图片列表*/
        if (recentFile.isImage()) {
            // Image rows are always enabled, even if a reused view was disabled by a deleted file
            // row.
            convertView.setEnabled(true);
            holder.imageListLayout.setVisibility(View.VISIBLE);
            holder.infoText.setVisibility(View.GONE);
            holder.typeIcon.setVisibility(View.GONE);
            List<RecentFile> files = recentFile.getImageList();
            // With a null or empty image list, the slots, badge and click listeners keep whatever
            // the view last showed.
            if (files != null && files.size() > 0) {
                // All four slots are hidden first, so a reused view that showed four images shows
                // only as many as this item has.
                for (int i = 0; i < 4; i++) {
                    holder.images[i].setVisibility(View.GONE);
                }
                for (int i = 0; i < Math.min(files.size(), 4); i++) {
                    holder.images[i].setVisibility(View.VISIBLE);
                    ImageLoader.loadThumbnail(activity, files.get(i), 0, holder.images[i], null);
                    // Only the fourth slot gets showMore, and only when the total exceeds four;
                    // for example a total of 9 gives showMore true on index 3 and false on indexes
                    // 0 to 2.
                    final boolean showMore = (i == 3 && recentFile.getTotalImageCount() > 4);
                    holder.images[i].setOnClickListener(new ImageClickListener(imageClickListener, recentFile, i, showMore));
                    if (i + 1 == files.size()) {
                        break;
                    }
                }
                if (recentFile.getTotalImageCount() > 4) {
                    holder.imageCount.setVisibility(View.VISIBLE);
                    // The badge counts the images beyond the four slots, so a total of 9 shows 5.
                    holder.imageCount.setImageCount(recentFile.getTotalImageCount() - 4);
                    holder.imageCount.setBackgroundColor(Color.BLACK);
                    holder.imageCount.setAlpha(0.5f);
                } else {
                    holder.imageCount.setVisibility(View.GONE);
                }
            }
            // Drops the seconds from a "yyyy-MM-dd HH:mm:ss" string, leaving "yyyy-MM-dd HH:mm";
            // text that does not match the pattern is shown unchanged.
            String time = DateFormatUtils.formatTime(recentFile.getLastTime()).replaceAll("(\\d{2,4}\\-\\d{2}\\-\\d{2}) (\\d{2}:\\d{2}):\\d{2}", "$1 $2");
            holder.description.setText(time);
            // A new listener is set on every bind, so a tap reports this row's item and position,
            // not those of the row the view was recycled from.
            holder.moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreClickListener != null) {
                        moreClickListener.onMoreClick(recentFile, position);
                    }
                }
            });
        } else {
            // Deleted common files are drawn disabled; every other non-image row is enabled again,
            // because a reused view may have been disabled earlier.
            if(recentFile.isCommonFile() && recentFile.isDelete){
                convertView.setEnabled(false);
            }else{
                convertView.setEnabled(true);
            }
            holder.imageListLayout.setVisibility(View.GONE);
            // the image branch hides these; a file row drawn in a view an image row used shows them again
            holder.infoText.setVisibility(View.VISIBLE);
            holder.typeIcon.setVisibility(View.VISIBLE);
            // The parent fills the ordinary file fields; its return value is ignored and
            // convertView is returned.
            super.getView(position, convertView, parent);
        }
        return convertView;
    }

    public interface ImageClickCallback {
        void onImageClick(RecentFile file, int offset, boolean showMore);
    }


    /**
     * Captures the item, slot index and showMore flag at bind time and passes them to the callback
     * on each tap.
     */
    class ImageClickListener implements View.OnClickListener {
        private RecentFile recentFile;
        private int index;
        private ImageClickCallback listener;
        private boolean showMore = false;

        ImageClickListener(ImageClickCallback listener, RecentFile recentFile, int index, boolean showMore) {
            this.listener = listener;
            this.recentFile = recentFile;
            this.index = index;
            this.showMore = showMore;
        }

        @Override
        public void onClick(View v) {
            listener.onImageClick(recentFile, index, showMore);
        }
    }

    /**
     * Linear search that returns the first favorite whose path equals the file's path, or null if
     * none does; each favorite's path must be non-null.
     */
    public Favorite findFavorite(FileEntity file) {
        for (Favorite bookmark : getItems()) {
            if (bookmark.path.equals(file.path)) {
                return bookmark;
            }
        }
        return null;
    }

    /**
     * 扩展ViewHolder
     */
    class CollectionViewHolder extends FavoriteViewHolder {
        /**
         * Adds the thumbnail-strip views to the parent's holder; images always has exactly four
         * slots, created at inflation.
         */
        RelativeLayout imageListLayout;
        ImageView[] images;
        ImageCountView imageCount;
        TextView description;
        ImageView moreImage;
    }

    /**
     * Keeps its own reference besides passing the listener up, because the more button on image
     * rows is wired in this class.
     */
    @Override
    public void setMoreListener(OnMoreClickListener listener) {
        super.setMoreListener(listener);
        this.moreClickListener = listener;
    }
    private OnMoreClickListener moreClickListener;
}
