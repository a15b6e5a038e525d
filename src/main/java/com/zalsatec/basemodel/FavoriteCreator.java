/*
 * Maps Favorite records to list icons and records recently viewed files. For directories the icon
 * depends on the team and shared flags plus the data-center type or dirType; for files it depends
 * on the lower-cased extension, resolved by ResourceUtil.getResId. Server-side recent entries are
 * queued as AddItemToRecentListAO operations on AsyncOperationEngine with an empty result
 * listener. addPrivateRecentBrowsedFile instead writes the recent mark into the local Favorite
 * store and keeps fields already saved there.
 */
package com.zalsatec.basemodel;

import android.webkit.MimeTypeMap;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.RecentFile;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.recentlist.AddItemToRecentListAO;

import java.util.Collection;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FavoriteCreator {

    /**
     * 目录类型 2=共享目录 4=个人目录
     */
    public static final int DIR_TYPE_SHARE = 2;
    /**
     * Compared with Favorite.dirType in iconResprivate60.
     */
    public static final int DIR_TYPE_NORMAL = 4;

    /**
     * 根据Favorite返回icon
     *
     * @param favorite 文件对象
     * @return icon id
     */
    public static int iconRes(Favorite favorite) {
        // Passes the favorite to RouterController.methodRouter under the name "iconRes" and
        // unboxes the returned object, so what runs there must return an Integer.
        return (int) RouterController.methodRouter(FavoriteCreator.class, "iconRes", new Object[]{favorite});
    }

    /**
     * Directories pick one of three families (team, shared but not team, plain folder), then a
     * variant by folderDcType; the two OUTSIDE types and any unknown type fall back to the
     * family's base icon, and a null isTeam always gives a plain folder.
     */
    public static int iconRespublic(Favorite favorite) {
        int dcType = favorite.folderDcType;
        if (favorite.isDir) {
            if (favorite.isTeam != null && favorite.isTeam) {
                if (dcType == FileEntity.FOLDER_DC_TYPE_TEAM) {
                    return R.drawable.img_team;
                } else if (dcType == FileEntity.FOLDER_DC_TYPE_NATIVE) {
                    return R.drawable.img_team_native;
                } else if (dcType == FileEntity.FOLDER_DC_TYPE_OUTSIDE_1 || dcType == FileEntity.FOLDER_DC_TYPE_OUTSIDE_2) {//主备 去掉云
                    return R.drawable.img_team;
                } else if (dcType == FileEntity.FOLDER_DC_TYPE_RONGHE) {
                    return R.drawable.img_team_ronghe;
                } else {
                    return R.drawable.img_team;
                }
            } else if ((favorite.isTeam != null && favorite.isShared != null
                    && favorite.isShared && !favorite.isTeam)) {
                if (dcType == FileEntity.FOLDER_DC_TYPE_TEAM) {
                    return R.drawable.img_shared;
                } else if (dcType == FileEntity.FOLDER_DC_TYPE_NATIVE) {
                    return R.drawable.img_shared_native;
                } else if (dcType == FileEntity.FOLDER_DC_TYPE_OUTSIDE_1 || dcType == FileEntity.FOLDER_DC_TYPE_OUTSIDE_2) {//主备 去掉云
                    return R.drawable.img_shared;
                }
                else if (dcType == FileEntity.FOLDER_DC_TYPE_RONGHE) {
                    return R.drawable.img_share_ronghe;
                }
                else {
                    return R.drawable.img_shared;
                }
            } else {
                if (dcType == FileEntity.FOLDER_DC_TYPE_TEAM) {
                    return R.drawable.img_folder;
                } else if (dcType == FileEntity.FOLDER_DC_TYPE_NATIVE) {
                    return R.drawable.img_folder_native;
                } else if (dcType == FileEntity.FOLDER_DC_TYPE_OUTSIDE_1 || dcType == FileEntity.FOLDER_DC_TYPE_OUTSIDE_2) {//主备 去掉云
                    return R.drawable.img_folder;
                } else if (dcType == FileEntity.FOLDER_DC_TYPE_RONGHE) {
                    return R.drawable.img_floder_ronghe;
                } else {
                    return R.drawable.img_folder;
                }
            }
        } else {
            // The path gets a leading "/" and is lower-cased before MimeTypeMap takes the text
            // after the last dot; a name with no usable extension yields an empty string.
            String extension = MimeTypeMap.getFileExtensionFromUrl("/" + StringUtils.encodePath(favorite.path).toLowerCase(Locale.getDefault()));
            // An all-digit extension without a leading zero, such as the "2" in "report.2",
            // matches and sends the whole encoded path, not lower-cased, to getResId; an empty
            // extension does not match because at least one digit is required.
            Pattern pattern = Pattern.compile("^[1-9]\\d*");
            Matcher matcher = pattern.matcher(extension);
            if (matcher.matches()) {
                return ResourceUtil.getResId("/" + StringUtils.encodePath(favorite.path));
            }
            return ResourceUtil.getResId(extension);
        }
    }

    /**
     * dirType 2 or 4 wins over every other flag; otherwise the team icon needs pathType "ent" as
     * well as isTeam, and a team folder under another path type ends as a plain folder because the
     * shared check needs isTeam false. Files skip the numeric-extension case of iconRespublic.
     */
    public static int iconResprivate60(Favorite favorite) {
        if (favorite.isDir) { // 目录
            if (favorite.dirType == FavoriteCreator.DIR_TYPE_SHARE) {   // 共享目录，返回自定义图标
                return R.drawable.img_yun_share;
            } else if (favorite.dirType == FavoriteCreator.DIR_TYPE_NORMAL) { // 我的空间根目录
                return R.drawable.img_yun_normal;
            } else {
                if ("ent".equals(favorite.pathType)) {
                    if (favorite.isTeam != null && favorite.isTeam)
                        return R.drawable.img_team;
                }
                if (favorite.isTeam != null && favorite.isShared != null
                        && favorite.isShared && !favorite.isTeam) {
                    return R.drawable.img_shared;
                } else {
                    return R.drawable.img_folder;
                }
            }
        } else {
            // 文件，返回类型对应的图标
            String extension = MimeTypeMap.getFileExtensionFromUrl("/" + StringUtils.encodePath(favorite.path).toLowerCase(Locale.getDefault()));
            return ResourceUtil.getResId(extension);
        }
    }

    /**
     * 添加一个"最近浏览"文件。只需要传一个 FileEntity 参数，其他参数都能从 FileEntity 中或者
     * neid, userId 等登录信息拿到。
     *
     * @param file 文件类。
     */
    public static void addRecentBrowsedFile(FileEntity file) {
        // Converts with Favorite.fromFileEntity and continues in the Favorite overload.
        addRecentBrowsedFile(Favorite.fromFileEntity(file));
    }

    public static void addRecentBrowsedFile(Favorite favorite) {
        String fileExt = null;
        String recentPath = null;
        // Starts as a single-neid array; the link case below replaces it with null.
        long[] neids = new long[]{favorite.neid};
        String nsid = favorite.nsid;
        int recentType;
        // Links are sent by path with null neids and an empty extension; other items are classed
        // as image or file by the name's extension and keep recentPath and fileExt null.
        if (favorite.recentFileType == Favorite.RECENT_FILE_TYPE_LINK) {
            recentType = RecentFile.RECENT_FILE_TYPE_LINK;
            recentPath = favorite.path;
            neids = null;
            fileExt = "";

        } else if (FileTypeUtils.isImageExtension(favorite.name)) {
            recentType = RecentFile.RECENT_FILE_TYPE_IMAGE;  // 图片浏览
        } else {
            recentType = RecentFile.RECENT_FILE_TYPE_FILE;  // 文件浏览
        }
        addRecentBrowsedFile(recentType, neids, nsid, favorite.prefix_neid, favorite.from, recentPath, fileExt);
    }

    /**
     * 添加图片的最近浏览列表
     */
    public static void addRecentBrowsedImageFiles(Collection<FileEntity> newImageFiles) {
        // Starting empty means an empty collection still submits one image request with an empty
        // neid array.
        String nsid = "";
        String prefix_neid = "";
        String from = "";

        // 构造neids
        int i = 0;
        long[] neids = new long[newImageFiles.size()];
        // neids follow the collection's iteration order, while nsid, prefix_neid and from are
        // overwritten on each pass, so the request carries the last file's values.
        for (FileEntity entity : newImageFiles) {
            nsid = entity.nsid;
            neids[i++] = entity.neid;
            prefix_neid = entity.prefix_neid;
            from = entity.from;
        }
        addRecentBrowsedFile(RecentFile.RECENT_FILE_TYPE_IMAGE, neids, nsid, prefix_neid, from, null, null);
    }

    private static void addRecentBrowsedFile(
            int recentType, long[] neids, String nsid, String prefix_neid, String from, String recentPath, String fileExt) {

        // The operation is handed to AsyncOperationEngine and this method returns at once; the
        // listener ignores result and data, so a failed add is not reported to the caller.
        AsyncOperationEngine.submitOperation(
                new AddItemToRecentListAO(recentType, neids, nsid,
                        prefix_neid, from, recentPath, fileExt, new AddItemToRecentListAO.OnAddItemToRecentListListener() {

                    @Override
                    public void onAddItemToRecentListReuslt(int result, JSONObject data) {
                    }

                }));
    }

    /**
     * 添加一个"最近浏览"文件。只需要传一个 FileEntity 参数，其他参数都能从 FileEntity 中或者
     * path，pathType 等中拿到。
     *
     * @param file 文件。
     */
    public static void addPrivateRecentBrowsedFile(FileEntity file) {
        //把从服务器获取recentBrowse信息刷新到本地的recentBrowse字段中
        Favorite favorite = Favorite.fromFileEntity(file);
        // When a local record exists, it is read by neid and the current user, and its kept fields
        // are copied over so saveOrUpdate does not replace them with values built from the
        // FileEntity.
        if (favorite.exists()) {
            Favorite updateFavorite = Favorite.select(favorite.neid, ContextBase.userId);
            //更新措施
            favorite.collection = updateFavorite.collection;
            favorite.ctime = updateFavorite.ctime;
            favorite.online_id = updateFavorite.online_id;
            favorite.title = updateFavorite.title;
            favorite.type = updateFavorite.type;
        }
        // Marks the record as recently browsed and stamps it with the current time in seconds,
        // formatted by AppUtils.timeStamp2Date.
        favorite.recentBrowse = 1;
        favorite.latestTime = AppUtils.timeStamp2Date(String.valueOf(System.currentTimeMillis() / 1000), "");
        favorite.saveOrUpdate();
    }
}
