/*
 * Builds recent-file entries from server JSON or from a Favorite. It reuses Favorite's fields and
 * adds the recent type, id, access and modified times, and a text shown for deleted files. The
 * type decides extra parsing: image groups parse "subContent" recursively into child RecentFiles,
 * and link entries take a delivery file name, creator and URL. desc shows the deleted text, or the
 * modified time without seconds followed by the formatted size.
 */
package com.zalsatec.baselibrary.model;

import android.content.Context;

import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.baselibrary.util.StorageBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最近文件数据
 */
public class RecentFile extends Favorite {

    /**
     * 普通文件
     */
    public static final int RECENT_FILE_TYPE_FILE = 1;

    /**
     * 图片文件
     */
    public static final int RECENT_FILE_TYPE_IMAGE = 4;

    /**
     * 分享文件
     */
    public static final int RECENT_FILE_TYPE_LINK = 7;

    /**
     * 访问时间
     */
    private String mAccessTime;

    /**
     * 最近修改时间
     */
    private long mLastTime;

    /**
     * 文件已删除时的描述
     */
    private String mDeletedDesc;

    /**
     * 从json解析最近文件
     */
    public static RecentFile fromJson(JSONObject jsonObject, Context context) {

        RecentFile recentFile = new RecentFile();
        // The Favorite fields are copied first, so the assignments below replace whatever
        // fromRecentJson set, such as name for links.
        recentFile.updateFromFavorite(Favorite.fromRecentJson(jsonObject));
        recentFile.mDeletedDesc = context.getResources().getString(R.string.file_del_move_rename);
        recentFile.mRecentFileType = jsonObject.optInt("fileType");
        recentFile.mRecentId = jsonObject.optLong("recent_id");
        recentFile.mAccessTime = jsonObject.optString("recent_createtime");
        // latestTime takes the same access-time string, so code that reads latestTime sees the
        // recent_createtime value.
        recentFile.latestTime = recentFile.mAccessTime;

        recentFile.mLastTime = jsonObject.optLong("recent_mtime");
        recentFile.collection = 0;
        // A missing "nsid" gives "0" instead of optString's usual "".
        recentFile.nsid = jsonObject.optString("nsid", "0");
        // mImageList is set only here, so getImageList returns null for entries that are not
        // images. Each child is built with the same Context.
        if (recentFile.isImage()) {
            recentFile.mTotalImageCount = jsonObject.optInt("count");
            JSONArray imageListJson = jsonObject.optJSONArray("subContent");
            if (imageListJson == null)
                imageListJson = new JSONArray();
            recentFile.mImageList = new ArrayList<RecentFile>(imageListJson.length());
            for (int i = 0; i < imageListJson.length(); i++) {
                RecentFile imageJson = RecentFile
                        .fromJson(imageListJson.optJSONObject(i), context);
                recentFile.mImageList.add(imageJson);
            }
        } else if (recentFile.isLink()) {
            // Two type fields differ for links: the inherited recentFileType becomes 1, while
            // mRecentFileType stays 7, so isLink still holds.
            recentFile.recentFileType = RECENT_FILE_TYPE_FILE;
            recentFile.recentLinkDate = DateFormatUtils.formatDate(recentFile.mLastTime);
            recentFile.name = jsonObject.optString("deliveryfilename");
            recentFile.recentLinkPersion = jsonObject.optString("deliverycreator");
            recentFile.mDeliveryUrl = jsonObject.optString("deliveryUrl");

        }
        recentFile.protectionStatus = jsonObject.optString("protection_status");
        return recentFile;
    }

    /**
     * 由收藏生成外链类型的最近文件
     */
    public static RecentFile getLinkRecentFilefromFavorite(Favorite file, Context context) {
        RecentFile recentFile = new RecentFile();
        recentFile.updateFromFavorite(file);
        recentFile.recentFileType = RECENT_FILE_TYPE_FILE;
        recentFile.mRecentFileType = RecentFile.RECENT_FILE_TYPE_LINK;
        // For a link made from a Favorite, the favorite's path serves as the delivery URL.
        recentFile.mDeliveryUrl = recentFile.path;
        recentFile.mDeletedDesc = context.getResources().getString(R.string.file_del_move_rename);
        return recentFile;
    }

    /**
     * 获取描述
     */
    @Override
    public String desc(int mode) {
        // The regex keeps only "date hour:minute", so a time like "yyyy-MM-dd HH:mm:ss" becomes
        // "yyyy-MM-dd HH:mm". Two spaces and the size follow.
        if (this.isDelete)
            return this.mDeletedDesc;
        else {
            String desc = StorageBase.formatSize(this.bytes);
            String dateString = DateFormatUtils.formatDate(this.mLastTime);
            dateString = dateString
                    .replaceAll("(\\d{2,4}\\-\\d{2}\\-\\d{2}) (\\d{2}:\\d{2}):\\d{2}", "$1 $2");

            dateString += "  " + desc;
            return dateString;
        }
    }

    public String getAccessTime() {
        return mAccessTime;
    }

    public String getDeliveryUrl() {
        return mDeliveryUrl;
    }

    public List<RecentFile> getImageList() {
        return mImageList;
    }

    public long getLastTime() {
        return mLastTime;
    }

    public long getRecentId() {
        return mRecentId;
    }

    public int getTotalImageCount() {
        return mTotalImageCount;
    }

    /**
     * 是否为普通文件
     */
    public boolean isCommonFile() {
        return this.mRecentFileType == RECENT_FILE_TYPE_FILE;
    }

    /**
     * 是否为图片
     */
    public boolean isImage() {
        return this.mRecentFileType == RECENT_FILE_TYPE_IMAGE;
    }

    /**
     * 是否为分享文件
     */
    public boolean isLink() {
        return this.mRecentFileType == RECENT_FILE_TYPE_LINK;
    }

    private int mRecentFileType;

    private long mRecentId; // recent_id,不是neid

    private List<RecentFile> mImageList;

    private int mTotalImageCount;

    private String mDeliveryUrl;
}
