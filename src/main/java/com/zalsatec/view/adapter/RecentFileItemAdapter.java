/*
 * Shows recent files on top of CollectionAdapter, whose item list holds RecentFile objects typed
 * as Favorite. Image-group rows show up to four thumbnails, an overflow count and a time stamp;
 * every other row hides the image strip and is drawn by the parent's getView into the same view.
 * updateExtraMetadata sends the ids of common files to the server in the background and, on the UI
 * thread, sets each matching item's collection flag to 0 or 1. Thumbnail taps go to the
 * OnRecentFileAdapterListener given to the constructor.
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
import com.zalsatec.baselibrary.util.DateTimeUtil;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baseutil.image.ImageLoader;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.GetExtraMetadataAO;
import com.zalsatec.sdklibrary.remote.api.RequestParser;
import com.zalsatec.view.ImageCountView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentFileItemAdapter extends CollectionAdapter {
    /**
     * Passed to each thumbnail click listener, which calls it without a null check.
     */
    private OnRecentFileAdapterListener mListener;

    public RecentFileItemAdapter(LDFragmentActivity pActivity, OnRecentFileAdapterListener pListener) {
        super(pActivity);
        mListener = pListener;
    }

    /**
     * 从最近文件列表中删除recentId = recentFileId的项
     * 
     * @param recentFileId
     */
    public void remove(long recentFileId) {
        // Casts every item to RecentFile, so another Favorite subtype in the list throws
        // ClassCastException; stopping after the first removal also avoids iterating further over
        // the changed list.
        for (Favorite f : getItems()) {
            RecentFile rf = (RecentFile) f;
            if (rf.getRecentId() == recentFileId) {
                removeItem(f);
                break;
            }
        }
    }

    /**
     * 从服务器批量获取扩展属性，更新最近文件列表各项的收藏状态
     */
    public void updateExtraMetadata() {
        List<Favorite> allItems = getItems();
        // An empty list sends no request at all.
        if (allItems.size() == 0) {
            return;
        }
        // 取普通文件项的nsid
        String nsid = "";
        // 获取各项的neid，用来调用获取扩展属性的接口
        List<Long> fileIds = new ArrayList<>(allItems.size());
        // Only common files add an id, and nsid ends as that of the last common file, so all ids
        // go out under one nsid; with no common files the request still goes out with an empty id
        // list and nsid at its initial value.
        for (Favorite f : allItems) {
            RecentFile recentFile = (RecentFile) f;
            if (recentFile.isCommonFile()) {
                fileIds.add(f.neid);
                nsid = f.nsid;
            }
        }

        AsyncOperationEngine.submitOperation(new GetExtraMetadataAO(nsid, "", fileIds, true,
                new GetExtraMetadataAO.OnGetExtraMetadataResultListener() {
                    @Override
                    public void onGetExtraMetadataResult(final JSONObject jsonObject) {
                        int responseCode = jsonObject.optInt(RequestParser.RESPONSE_CODE);
                        // Any code other than 200 is ignored, leaving the flags unchanged.
                        if (responseCode == 200) {
                            // The item changes are posted to the UI thread through runOnUiThread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONArray array = jsonObject.optJSONArray("content");
                                    if (array == null) {
                                        return;
                                    }

                                    int length = array.length();
                                    // Items are read again here, so the update applies to the list
                                    // as it is when the runnable runs.
                                    List<Favorite> allItems = getItems();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject item = array.optJSONObject(i);
                                        // An empty neid becomes 0; a non-numeric one makes
                                        // parseLong throw NumberFormatException.
                                        long neid = StringUtils.isEmpty(item.optString("neid")) ? 0 : Long
                                                .parseLong(item.optString("neid"));
                                        int collection = item.optInt("bookmark_id");

                                        for (Favorite f : allItems) {
                                            if (neid == f.neid) {
                                                // Any nonzero bookmark_id counts as collected, e.g.
                                                // 57 gives 1, while a missing one gives 0 through
                                                // optInt; the adapter is not told to redraw.
                                                f.collection = collection == 0 ? 0 : 1;
                                                break;
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onGetExtraMetadataResult(int code, List<FileEntity> data) {
                    }
                }));
    }

    /**
     * 找出fileEntity对应的Favorite项
     * 
     * @param fileEntity
     * @return
     */
    public Favorite getFavoriteFromFileEntity(FileEntity fileEntity) {
        // Matches by path equality and returns the first hit, or null when none matches.
        List<Favorite> allItems = getItems();
        for (Favorite f : allItems) {
            if (f.path.equals(fileEntity.path)) {
                return f;
            }
        }

        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecentFile file = (RecentFile) getItem(position);

            ViewHolder holder;
        // Views are looked up only on inflation; the parent's initViews fills the inherited holder
        // fields before this subclass adds its own.
        if (convertView == null) {
            holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.layout_collection_item, null);

            initViews(convertView, holder);

            holder.relImageList = (RelativeLayout) convertView.findViewById(R.id.rel_recent_image_list);
            holder.ivRecentImages = new ImageView[4];
            holder.ivRecentImages[0] = (ImageView) convertView.findViewById(R.id.iv_recent_image0);
            holder.ivRecentImages[1] = (ImageView) convertView.findViewById(R.id.iv_recent_image1);
            holder.ivRecentImages[2] = (ImageView) convertView.findViewById(R.id.iv_recent_image2);
            holder.ivRecentImages[3] = (ImageView) convertView.findViewById(R.id.iv_recent_image3);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_image_list_description);
            holder.ivImageCount = (ImageCountView) convertView.findViewById(R.id.iv_recent_image_count);

            // 隐藏展开按钮和链接选择框
                ViewGroup.LayoutParams params = holder.expandToggle.getLayoutParams();
                // The toggle and link box are shrunk to 0x0 rather than hidden, and only at
                // inflation, so recycled views keep that size.
                params.width = 0;
                params.height = 0;
                holder.expandToggle.setLayoutParams(params);

                params = holder.linkSelectBox.getLayoutParams();
                params.width = 0;
                params.height = 0;
                holder.linkSelectBox.setLayoutParams(params);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Image groups hide both the file and link layouts and show only the thumbnail strip.
            if (file.isImage()) {
                convertView.setEnabled(true);
                holder.relImageList.setVisibility(View.VISIBLE);
                holder.fileLayout.setVisibility(View.GONE);
                holder.linkLayout.setVisibility(View.GONE);
                // 图片列表
                List<RecentFile> imagePaths = file.getImageList();
                if (imagePaths != null && imagePaths.size() > 0) {
                    // All four are hidden first so a recycled row that showed four thumbnails
                    // shows only as many as this group has.
                    for (int i = 0; i < 4; i++) {
                        holder.ivRecentImages[i].setVisibility(View.GONE);
                    }

                    for (int i = 0, size = Math.min(imagePaths.size(), 4); i < size; i++) {
                        holder.ivRecentImages[i].setVisibility(View.VISIBLE);

                        // 加载图片
                        ImageLoader.loadImage(activity, imagePaths.get(i), 0, holder.ivRecentImages[i], null);

                        // Only the fourth thumbnail carries more = true, and only when the total
                        // exceeds four; e.g. a total of 7 sets it there and the badge shows 3.
                        boolean more = (i == 3 && file.getTotalImageCount() > 4) ? true : false;
                        holder.ivRecentImages[i].setOnClickListener(new OnImageViewClickListener(mListener, file, i, more));

                        // 已经循环完所有有图片的ImageView
                        if(i+1 == imagePaths.size()){
                            break;
                        }
                    }

                    // 如果图片总数超过4
                    if (file.getTotalImageCount() > 4) {
                        holder.ivImageCount.setVisibility(View.VISIBLE);
                        holder.ivImageCount.setImageCount(file.getTotalImageCount() - 4);
                        holder.ivImageCount.setBackgroundColor(Color.BLACK);
                        holder.ivImageCount.setAlpha(0.5f);
                    } else {
                        holder.ivImageCount.setVisibility(View.GONE);
                    }
                }

                String recentImageTime = DateTimeUtil.formatData(file.getLastTime());
                // Drops the seconds from a value formatted as date, hours:minutes:seconds; a
                // string that does not match is left unchanged.
                recentImageTime = recentImageTime.replaceAll("(\\d{2,4}\\-\\d{2}\\-\\d{2}) (\\d{2}:\\d{2}):\\d{2}", "$1 $2");
                holder.tvDescription.setText(recentImageTime);
            } else {
                // A common file marked deleted gets a disabled row.
                if (file.isCommonFile() && file.isDelete){
                    convertView.setEnabled(false);
                }else {
                    convertView.setEnabled(true);
                }
                holder.relImageList.setVisibility(View.GONE);
                // The parent binds the rest of the row into the same view and holder, which is why
                // ViewHolder extends FavoriteViewHolder.
                super.getView(position, convertView, parent);
            }
        return convertView;
    }

    /**
     * Adds the image-strip views to the parent's holder fields.
     */
    class ViewHolder extends CollectionAdapter.FavoriteViewHolder {
        // 整体图片列表
        RelativeLayout relImageList;
        // 图片列表
        ImageView[] ivRecentImages;
        // 描述
        TextView tvDescription;
        // 图片数量统计
        ImageCountView ivImageCount;
    }

    /**
     * 图片列表图片的ImageView点击监听器
     */
    class OnImageViewClickListener implements View.OnClickListener {
        /**
         * Each listener keeps the recent file, the thumbnail index 0 to 3 and whether it is the
         * overflow slot, all fixed at bind time.
         */
        private OnRecentFileAdapterListener mListener;
        private RecentFile mCurrentFile;
        private int mIndex;
        private boolean mMore = false;

        OnImageViewClickListener(OnRecentFileAdapterListener listener, RecentFile recentFile, int index, boolean more) {
            mListener = listener;
            mCurrentFile = recentFile;
            mIndex = index;
            mMore = more;
        }

        @Override
        public void onClick(View view) {
            mListener.onImageViewClick(mCurrentFile, mIndex, mMore);
        }
    }

    /**
     * 最近文件列表回调监听器
     */
    public interface OnRecentFileAdapterListener {
        /**
         * 某张图片被点击
         * 
         * @param recentFile
         * @param index
         * @param more
         */
        void onImageViewClick(RecentFile recentFile, int index, boolean more);
    }
}
