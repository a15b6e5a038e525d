package com.zalsatec.sdklibrary.remote.api;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.ExtractUrlInfo;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileItem;
import com.zalsatec.baselibrary.model.NoticeInfo;
import com.zalsatec.baselibrary.model.ServerConfig;
import com.zalsatec.baselibrary.model.comment.CommentInfo;
import com.zalsatec.baselibrary.model.dynamic.DynamicInfo;
import com.zalsatec.baselibrary.model.impower.ImPowerInfo;
import com.zalsatec.baselibrary.model.link.EodInfo;
import com.zalsatec.baselibrary.model.link.PrivateShareLinkInfo;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.model.trans.internal.RequestException;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.HTTP_REQUEST_CHOICE;
import com.zalsatec.baselibrary.util.RsaUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test.scheme.lenovodata.com.sdklibrary.R;

public class RemoteApiImpl implements RemoteApi {
    private Map<String, Object> buildBoxAuthParams(String userSlug, String password) {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("user_slug", userSlug);
        hashMap.put("password", password);
        return hashMap;
    }

    private Map<String, Object> buildBoxAuthPrivateParams(String userSlug, String password, String timesid) {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("user_slug", userSlug);
        hashMap.put("password", password);
        if (StringUtils.isEmpty(timesid)) {
            hashMap.put("bind_type", PreferenceStore.getInstance().getDomainLogin());
        } else {
            hashMap.put("bind_type", true);
        }
        hashMap.put("timesid", timesid);
        hashMap.put("device_bind_id", PreferenceStore.getInstance().getAndroidId());
        return hashMap;
    }

    private Map<String, Object> buildCheckFiles(List<FileEntity> list, String nsid) {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("nsid", nsid);
        String neids = "";
        for (FileEntity fileEntity : list) {
            neids = neids + fileEntity.neid + ",";
        }
        hashMap.put("neids", neids);
        return hashMap;
    }

    private Map<String, Object> buildCopyFilesParams(List<FileEntity> list, FileEntity target, boolean autoRename) {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("op", "copy");
        hashMap.put("auto_rename", autoRename);
        try {
            JSONObject info = new JSONObject();
            JSONObject item;
            JSONArray opInfo = new JSONArray();
            for (FileEntity fileEntity : list) {
                item = new JSONObject();
                item.put("neid", fileEntity.neid);
                opInfo.put(item);
            }
            info.put("op_info", opInfo);
            item = new JSONObject();
            item.put("neid", target.neid);
            info.put("to_info", item);
            hashMap.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    private Map<String, Object> buildCreateDirParams(FileEntity parent, int dcId) {
        Map<String, Object> hashMap = new HashMap();
        if (parent != null) {
            hashMap.put("path_type", parent.pathType);
            hashMap.put("from", parent.from);
            hashMap.put("neid", parent.neid);
            hashMap.put("prefix_neid", parent.prefix_neid);
            if (dcId != -100) {
                hashMap.put("dc_id", dcId);
            }
            hashMap.put("nsid", parent.nsid);
            hashMap.put("pid", parent.neid);
            hashMap.put("is_update", false);
        }
        return hashMap;
    }

    private Map<String, Object> buildCreateLinkParams(PrivateShareLinkInfo linkInfo) {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("mode", linkInfo.mode);
        hashMap.put("creator_remark", linkInfo.linkName);
        hashMap.put("is_checked_watermark", linkInfo.isCheckedWatermark);
        String password = linkInfo.password;
        try {
            password = RsaUtils.rsaEncrypt(password, PreferenceStore.getInstance().getRsaKeyString());
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(password)) {
                return null;
            }
        }
        hashMap.put("password", password);
        hashMap.put("expiration", linkInfo.expiration);
        hashMap.put("neid", linkInfo.neid);
        hashMap.put("nsid", linkInfo.nsid);
        hashMap.put("is_login_verify", linkInfo.isLoginVerify);
        hashMap.put("is_snapshot", linkInfo.isSnapshot);
        if (linkInfo.mode.contains("r")) {
            hashMap.put("limited_download", linkInfo.downloadTimes);
        }
        hashMap.put("delivery_id", linkInfo.deliverycode);
        hashMap.put("id", linkInfo.id);
        hashMap.put("approve_desc", linkInfo.approveDesc);
        hashMap.put("is_approval", linkInfo.isApproval);
        EodInfo eodInfo = linkInfo.eod;
        if (linkInfo.isOpenNativeControl) {
            JSONObject eodJson = new JSONObject();
            try {
                if (eodInfo.id != 0L) {
                    eodJson.put("id", eodInfo.id);
                }
                eodJson.put("eod_password", eodInfo.eod_password);
                eodJson.put("max_read_times", eodInfo.max_read_times);
                eodJson.put("max_read_duration", eodInfo.max_read_duration);
                eodJson.put("is_read_only", eodInfo.is_read_only);
                eodJson.put("is_print", eodInfo.is_print);
                eodJson.put("is_expired_delete", eodInfo.is_expired_delete);
                eodJson.put("is_file_recovery", eodInfo.is_file_recovery);
                eodJson.put("read_start_time", eodInfo.read_start_time);
                eodJson.put("read_end_time", eodInfo.read_end_time);
                eodJson.put("watermark_content", eodInfo.watermark_content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hashMap.put("eod", eodJson);
        }
        return hashMap;
    }

    private Map<String, Object> buildCreateShareParams(FileEntity fileEntity, String mode, String password, String expiration) {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("path_type", fileEntity.pathType);
        hashMap.put("from", fileEntity.from);
        hashMap.put("neid", fileEntity.neid);
        if (!TextUtils.isEmpty(fileEntity.prefix_neid)) {
            hashMap.put("prefix_neid", fileEntity.prefix_neid);
        }
        hashMap.put("permit_copy", "");
        hashMap.put("description", "");
        if (StringUtils.isEmpty(password)) {
            hashMap.put("password", "");
        } else {
            hashMap.put("password", password);
        }
        if (StringUtils.isEmpty(expiration)) {
            hashMap.put("expiration", "-1");
        } else {
            hashMap.put("expiration", expiration);
        }
        if (StringUtils.isEmpty(mode)) {
            // upload-only link when download links are not allowed but upload links are
            if (fileEntity.canDownLink() || !fileEntity.canUpLink()) {
                mode = "r";
            } else {
                mode = "w";
            }
        }
        hashMap.put("mode", mode);
        hashMap.put("nsid", fileEntity.nsid);
        return hashMap;
    }

    private Map<String, Object> buildDeleteFilesParams(List<FileEntity> list, boolean ignoreShare) {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("op", "delete");
        hashMap.put("ignore_share", ignoreShare);
        try {
            JSONObject info = new JSONObject();
            JSONArray opInfo = new JSONArray();
            for (FileEntity fileEntity : list) {
                JSONObject item = new JSONObject();
                item.put("neid", fileEntity.neid);
                opInfo.put(item);
            }
            info.put("op_info", opInfo);
            hashMap.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    private Map<String, Object> buildDeletePrivateFilesParams(List<FileEntity> list, boolean ignoreShare, boolean ignoreSpecial) {
        Map<String, Object> hashMap = new HashMap();
        try {
            JSONArray pathes = new JSONArray();
            String nsid = "";
            for (FileEntity fileEntity : list) {
                nsid = fileEntity.nsid;
                JSONObject item = new JSONObject();
                item.put("root", "databox");
                item.put("neid", fileEntity.neid);
                item.put("path", fileEntity.path);
                item.put("path_type", fileEntity.pathType);
                item.put("from", fileEntity.from);
                item.put("prefix_neid", fileEntity.prefix_neid);
                pathes.put(item);
            }
            hashMap.put("nsid", nsid);
            hashMap.put("json", "{\"pathes\":" + pathes.toString() + ",\"ignore_share\":" + ignoreShare + ",\"ignore_special\":" + ignoreSpecial + "}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    private Map<String, Object> buildDeltaParams(FileEntity fileEntity) {
        Map<String, Object> hashMap = new HashMap();
        if (!TextUtils.isEmpty(fileEntity.pathType)) {
            hashMap.put("path_type", fileEntity.pathType);
        }
        if (fileEntity != null) {
            hashMap.put("cursor", fileEntity.cursor);
            hashMap.put("from", fileEntity.from);
            hashMap.put("neid", fileEntity.neid);
            hashMap.put("prefix_neid", fileEntity.prefix_neid);
        }
        return hashMap;
    }

    private Map<String, Object> buildEnterpriseAuthParams(String username, String password) {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("username", username);
        hashMap.put("password", password);
        hashMap.put("uuid", PreferenceStore.getInstance().getAndroidId());
        hashMap.put("device_name", Build.MODEL);
        return hashMap;
    }

    private Map<String, Object> buildGetDeliveryInfoParams() {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("_", System.currentTimeMillis());
        hashMap.put("account_id", ContextBase.accountId);
        hashMap.put("uid", ContextBase.userId);
        return hashMap;
    }

    private Map<String, Object> buildGetDirInfoParams(FileEntity fileEntity) {
        Map<String, Object> hashMap = new HashMap();
        if (fileEntity != null) {
            hashMap.put("path_type", fileEntity.pathType);
            hashMap.put("from", fileEntity.from);
            hashMap.put("neid", fileEntity.neid);
            hashMap.put("prefix_neid", fileEntity.prefix_neid);
            hashMap.put("account_id", ContextBase.accountId);
            hashMap.put("uid", ContextBase.userId);
        }
        return hashMap;
    }

    private Map<String, Object> buildGetFileVersionParams(FileEntity fileEntity) {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("path_type", fileEntity.pathType);
        hashMap.put("from", fileEntity.from);
        hashMap.put("neid", fileEntity.neid);
        hashMap.put("prefix_neid", fileEntity.prefix_neid);
        hashMap.put("account_id", ContextBase.accountId);
        hashMap.put("uid", ContextBase.userId);
        return hashMap;
    }

    private static String buildMasterAbsoluteUrl(String path) {
        return DynamicUrlConfig.getInstance().getMasterURIForVersion().concat(path);
    }

    private Map<String, Object> buildMetadataParams(FileEntity fileEntity, Favorite favorite, String path, String pathType, int offset, int limit, int pageNum, int pageSize, String sort, String orderBy, boolean dirOnly) {
        FileEntity select = (fileEntity == null && path != null) ? FileEntity.select(path, pathType) : fileEntity;
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("include_deleted", false);
        hashMap.put("account_id", ContextBase.accountId);
        hashMap.put("uid", ContextBase.userId);
        if (select != null) {
            path = select.path;
            hashMap.put("path_type", select.pathType);
        } else if (favorite != null) {
            hashMap.put("path_type", favorite.pathType);
        } else {
            hashMap.put("path_type", pathType);
        }
        if (!"/".equals(path)) {
            if (select != null) {
                hashMap.put("from", select.from);
                if (select.neid != -1L) {
                    hashMap.put("neid", select.neid);
                }
                hashMap.put("prefix_neid", select.prefix_neid);
                hashMap.put("path", select.path);
                hashMap.put("nsid", select.nsid);
            } else if (favorite != null) {
                hashMap.put("from", favorite.from);
                hashMap.put("neid", favorite.neid);
                hashMap.put("prefix_neid", favorite.prefix_neid);
            }
        }
        if (offset != -1) {
            hashMap.put("offset", offset);
        }
        if (limit != -1) {
            hashMap.put("limit", limit);
        }
        hashMap.put("page_num", pageNum);
        hashMap.put("page_size", pageSize);
        if (!TextUtils.isEmpty(sort)) {
            hashMap.put("sort", sort);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            hashMap.put("orderby", orderBy);
        }
        if (dirOnly) {
            hashMap.put("content_type", "dir");
        }
        return hashMap;
    }

    private Map<String, Object> buildMoveFilesParams(List<FileEntity> list, FileEntity target, boolean ignoreShare, boolean autoRename) {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("op", "move");
        hashMap.put("ignore_share", ignoreShare);
        hashMap.put("auto_rename", autoRename);
        try {
            JSONObject info = new JSONObject();
            JSONObject item;
            JSONArray opInfo = new JSONArray();
            for (FileEntity fileEntity : list) {
                item = new JSONObject();
                item.put("neid", fileEntity.neid);
                opInfo.put(item);
            }
            info.put("op_info", opInfo);
            item = new JSONObject();
            item.put("neid", target.neid);
            info.put("to_info", item);
            hashMap.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    private Map<String, Object> buildMoveFilesParamsPrivate(List<FileEntity> list, FileEntity target, boolean ignoreShare, boolean ignoreSpecial) {
        Map<String, Object> hashMap = new HashMap();
        try {
            JSONArray from = new JSONArray();
            for (FileEntity fileEntity : list) {
                JSONObject item = new JSONObject();
                item.put("root", "databox");
                item.put("neid", fileEntity.neid);
                item.put("path", fileEntity.path);
                item.put("path_type", fileEntity.pathType);
                item.put("from", fileEntity.from);
                item.put("prefix_neid", fileEntity.prefix_neid);
                item.put("nsid", fileEntity.nsid);
                from.put(item);
            }
            JSONObject to = new JSONObject();
            to.put("root", "databox");
            to.put("neid", target.neid);
            to.put("path", target.path);
            to.put("path_type", target.pathType);
            to.put("from", target.from);
            to.put("prefix_neid", target.prefix_neid);
            to.put("nsid", target.nsid);
            hashMap.put("json", "{\"from\":" + from.toString() + ",\"to\":" + to.toString() + ",\"ignore_share\":" + ignoreShare + ",\"ignore_special\":" + ignoreSpecial + "}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    private Map<String, Object> buildNewBoxAuthParams(int loginType, String loginKey, String password, String captcha, String uuid, boolean autoLogin) {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("loginType", loginType);
        hashMap.put("loginkey", loginKey);
        hashMap.put("password", password);
        hashMap.put("captcha", captcha);
        hashMap.put("uuid", uuid);
        hashMap.put("device_name", Build.MODEL);
        hashMap.put("auto_login", autoLogin);
        return hashMap;
    }

    private Map<String, Object> buildPrivateRenameParams(boolean ignoreShare, String fromPath, String toPath, FileEntity fileEntity) {
        Map<String, Object> hashMap = new HashMap();
        if (fileEntity != null) {
            hashMap.put("root", "databox");
            hashMap.put("from_path", fromPath);
            hashMap.put("from_path_type", fileEntity.pathType);
            hashMap.put("from_from", fileEntity.from);
            hashMap.put("from_neid", fileEntity.neid);
            hashMap.put("from_prefix_neid", fileEntity.prefix_neid);
            hashMap.put("to_path", toPath);
            hashMap.put("to_path_type", fileEntity.pathType);
            hashMap.put("to_from", fileEntity.from);
            hashMap.put("to_neid", fileEntity.neid);
            hashMap.put("to_prefix_neid", fileEntity.prefix_neid);
            hashMap.put("ignore_share", ignoreShare);
            hashMap.put("from_nsid", fileEntity.nsid);
            hashMap.put("to_nsid", fileEntity.nsid);
        }
        return hashMap;
    }

    private Map<String, Object> buildRenameParams(boolean ignoreShare, String fileName, FileEntity fileEntity) {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("op", "rename");
        hashMap.put("ignore_share", ignoreShare);
        try {
            JSONObject info = new JSONObject();
            JSONObject opInfo = new JSONObject();
            opInfo.put("neid", fileEntity.neid);
            info.put("op_info", opInfo);
            info.put("fileName", fileName);
            hashMap.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    private Map<String, Object> buildSearchParams(FileEntity fileEntity, String query, int offset, int limit) {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("path_type", fileEntity.pathType);
        hashMap.put("from", fileEntity.from);
        hashMap.put("neid", fileEntity.neid);
        hashMap.put("prefix_neid", fileEntity.prefix_neid);
        hashMap.put("account_id", ContextBase.accountId);
        hashMap.put("uid", ContextBase.userId);
        hashMap.put("query", query);
        hashMap.put("offset", offset);
        hashMap.put("limit", limit);
        hashMap.put("include_deleted", "false");
        return hashMap;
    }

    private Map<String, Object> buildgetSpaceParams() {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("account_id", ContextBase.accountId);
        hashMap.put("uid", ContextBase.userId);
        return hashMap;
    }

    private void handleError(String errorCode) {
        if (errorCode.equals("ERROR_1004")) {
            showErrorMsg(R.string.request_faile);
        } else if (!errorCode.equals("ERROR_1003")) {
            if (errorCode.equals("ERROR_1002")) {
                showErrorMsg(R.string.request_timeout);
                return;
            }
            showErrorMsg(R.string.request_faile);
        }
    }

    private void showErrorMsg(final int messageRes) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextBase.getInstance(), messageRes, 0).show();
            }
        });
    }

    @Override
    public JSONObject GetPublicKeyRSA() {
        Map hashMap = new HashMap();
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/system/get_publickey");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject QryUpgrade(String neid, String nsid, String accountId, String folderId, String pathType) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/preview/qry_upgrade");
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("nsid", nsid);
        hashMap.put("accountId", accountId);
        hashMap.put("folderId", folderId);
        hashMap.put("version", "new");
        hashMap.put("path_type", pathType);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject accountGetsess() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/account/getsess");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject addItemToRecentList(int fileType, long[] neids, String nsid, String prefixNeid, String fromUid, String deliveryUrl, String deliveryDescription) {
        Map hashMap = new HashMap();
        hashMap.put("fileType", fileType);
        if (neids != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < neids.length; i++) {
                stringBuilder.append(neids[i]);
                if (i != neids.length - 1) {
                    stringBuilder.append(",");
                }
            }
            hashMap.put("neids[]", stringBuilder.toString());
        }
        hashMap.put("nsid", nsid);
        hashMap.put("prefix_neid", prefixNeid);
        hashMap.put("from_uid", fromUid);
        if (deliveryUrl != null) {
            hashMap.put("deliveryUrl", deliveryUrl);
        }
        if (deliveryDescription != null) {
            hashMap.put("deliverydescription", deliveryDescription);
        }
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/recent/create");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject addToFavoriteGroup(long neid, int favoriteId) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.ADD_TO_FAVORITE_GROUP.getRequestKey());
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("favorite_id", favoriteId);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject allSearchPrivate(FileEntity fileEntity, String query, boolean withContent, int nextIndex, int limit) {
        Map hashMap = new HashMap();
        hashMap.put("path_type", fileEntity.pathType);
        hashMap.put("prefix_neid", fileEntity.neid);
        hashMap.put("query", query);
        hashMap.put("with_content", withContent);
        hashMap.put("next_index", nextIndex);
        hashMap.put("limit", limit);
        hashMap.put("is_exact_path", "true");
        hashMap.put("prefix_nsid", fileEntity.nsid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/search_fulltext/databox/" + StringUtils.encodePathSegments(fileEntity.path));
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject allsearch(FileEntity fileEntity, String query, int offset, boolean withFts) {
        Map hashMap = new HashMap();
        hashMap.put("path", fileEntity.path);
        hashMap.put("neid", fileEntity.neid);
        hashMap.put("path_type", fileEntity.pathType);
        hashMap.put("prefix_neid", fileEntity.prefix_neid);
        hashMap.put("from", fileEntity.from);
        hashMap.put("with_fts", withFts);
        hashMap.put("query", query);
        hashMap.put("offset", offset);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.FTSSEARCH.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject allsearchGoto(String url) {
        String requestUrl = url + "&";
        try {
            return HttpApi.requestJson(requestUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            if (e.getErrorCode().equals("ERROR_1002") || e.getErrorCode().equals(HttpApi.errorPrefix + "ERROR_1003")) {
                try {
                    JSONObject timeoutResult = new JSONObject();
                    timeoutResult.put("search_errorCode", "SocketTimeout");
                    return timeoutResult;
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
            return null;
        }
    }

    @Override
    public JSONObject approveCreateDeleteTask(String nsid, long[] neids, String applyDesc) {
        String neidList = "";
        for (long neid : neids) {
            neidList = neidList.concat(neid + ",");
        }
        neidList = neidList.substring(0, neidList.length() - 1);
        Map hashMap = new HashMap();
        hashMap.put("neids", neidList);
        hashMap.put("apply_desc", applyDesc);
        hashMap.put("nsid", nsid);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/create_deletion_task"), hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject approveCreateDownloadTask(String nsid, long[] neids, String applyDesc, String revision) {
        String neidList = "";
        for (long neid : neids) {
            neidList = neidList.concat(neid + ",");
        }
        neidList = neidList.substring(0, neidList.length() - 1);
        Map hashMap = new HashMap();
        hashMap.put("neids", neidList);
        hashMap.put("apply_desc", applyDesc);
        hashMap.put("revision", revision);
        hashMap.put("nsid", nsid);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/create_download_task"), hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject approveCreateUploadTask(FileEntity fileEntity) {
        Map hashMap = new HashMap();
        hashMap.put("neid", fileEntity.neid);
        hashMap.put("nsid", fileEntity.nsid);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/create_upload_task"), hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject approveGetTaskInfo(int taskId) {
        Map hashMap = new HashMap();
        hashMap.put("task_id", taskId);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/get_task_info"), hashMap, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject approveGetUsers(long policyId, int taskType) {
        Map hashMap = new HashMap();
        hashMap.put("policy_id", policyId);
        hashMap.put("task_type", taskType);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/get_policy_approver"), hashMap, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject approveIsExistPolicy(FileEntity fileEntity) {
        Map hashMap = new HashMap();
        hashMap.put("nsid", fileEntity.nsid);
        hashMap.put("path", fileEntity.path);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/is_exist_policy"), hashMap, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject approveUpdateTaskCommit(long taskId, String applyDesc) {
        Map hashMap = new HashMap();
        hashMap.put("task_id", taskId);
        hashMap.put("apply_desc", applyDesc);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/update_task_commit"), hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject asyncQuery(String taskId) {
        Map hashMap = new HashMap();
        hashMap.put("task_id", taskId);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/async/query");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject batchCreate(FileEntity fileEntity, List<ImPowerInfo> list, List<ImPowerInfo> deleteList) {
        JSONArray entryInfos = new JSONArray();
        try {
            for (ImPowerInfo imPowerInfo : list) {
                JSONObject entry = new JSONObject();
                entry.put("agent_id", imPowerInfo.type);
                entry.put("agent_type", imPowerInfo.remark);
                entry.put("allowed_mask", imPowerInfo.maxCount);
                entry.put("denied_mask", imPowerInfo.flags);
                entry.put("is_subteam_inheritable", imPowerInfo.enabled);
                if (imPowerInfo.checked) {
                    entry.put("privilege_id", -1);
                } else {
                    entry.put("privilege_id", imPowerInfo.level);
                }
                if ("ent".equals(fileEntity.pathType)) {
                    if (!fileEntity.isGroupFolder) {
                        entry.put("grant_type", 0);
                    } else {
                        entry.put("grant_type", 3);
                    }
                } else {
                    entry.put("grant_type", 1);
                }
                entryInfos.put(entry);
            }
            Map hashMap = new HashMap();
            hashMap.put("neid", fileEntity.neid);
            hashMap.put("nsid", fileEntity.nsid);
            hashMap.put("path_type", fileEntity.pathType);
            hashMap.put("entry_infos", entryInfos);
            if (deleteList.size() > 0) {
                JSONArray deleteJson = new JSONArray();
                for (ImPowerInfo imPowerInfo : deleteList) {
                    JSONObject item = new JSONObject();
                    item.put("auth_id", imPowerInfo.count);
                    deleteJson.put(item);
                }
                hashMap.put("delete_json", deleteJson);
            }
            return HttpApi.requestJson(buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.AUTH_BATCH_CREATE_DATABOX.getRequestKey()).concat(StringUtils.encodePathSegments(fileEntity.path)), hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject batchDelete(long neid) {
        Map hashMap = new HashMap();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("neid", neid);
            item.put("grant_type", 1);
            jsonArray.put(item);
            hashMap.put("json", jsonArray);
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/auth/batch_delete"), hashMap, 2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject batchDeleteExchangeTasks(Map<String, Object> map) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_TASK_BATCH_DELETE.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, map, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject batchLog(int category, int action, String entityStr, int pathType) {
        Map hashMap = new HashMap();
        hashMap.put("category", category);
        hashMap.put("action", action);
        hashMap.put("entityStr1[]", entityStr);
        hashMap.put("pathType", pathType);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/log/batch_logging");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject boxAuth(String userSlug, String password) {
        Log.e("LOGIN", "in boxAuth");
        Map hashMap = buildBoxAuthParams(userSlug, password);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat(HTTP_REQUEST_CHOICE.BOXAUTH.getRequestKey()), hashMap, 2);
        } catch (BoxServerException e) {
            if (e.getErrorCode().equals(HttpApi.errorPrefix + "ERROR_1008")) {
                JSONObject errorResult = new JSONObject();
                try {
                    errorResult.put(HttpApi.responseCodeKey, e.getErrorCode());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                return errorResult;
            }
            return null;
        }
    }

    @Override
    public JSONObject boxAuthPrivate(String userSlug, String password, String timesid) {
        Map buildBoxAuthPrivateParams = buildBoxAuthPrivateParams(userSlug, password, timesid);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat(HTTP_REQUEST_CHOICE.BOXAUTH.getRequestKey()), buildBoxAuthPrivateParams, 2);
        } catch (BoxServerException e) {
            if (e.getErrorCode().equals(HttpApi.errorPrefix + "ERROR_1008")) {
                JSONObject errorResult = new JSONObject();
                try {
                    errorResult.put(HttpApi.responseCodeKey, e.getErrorCode());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                return errorResult;
            }
            return null;
        }
    }

    @Override
    public JSONObject boxLogout(String userSlug) {
        Map hashMap = new HashMap();
        hashMap.put("user_slug", userSlug);
        hashMap.put("device_bind_id", PreferenceStore.getInstance().getAndroidId());
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/user/logout");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject checkBeginPlayBoxParam(String email, String mobile, String captcha, String password, String userName, String company) {
        Map hashMap = new HashMap();
        hashMap.put("user_slug", "email:" + email);
        hashMap.put("mobile", mobile);
        hashMap.put("captcha", captcha);
        hashMap.put("user_name", userName);
        hashMap.put("password", password);
        hashMap.put("company", company);
        hashMap.put("promo_code", "");
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/account/register_ex");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject checkMessage(String userSlug, String token, String captcha) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CHECK_MESSAGE.getRequestKey());
        Map hashMap = new HashMap();
        hashMap.put("user_slug", userSlug);
        hashMap.put("lenovo_token", token);
        hashMap.put("captcha", captcha);
        hashMap.put("device_bind_id", PreferenceStore.getInstance().getAndroidId());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject checkRegistParam(String email, String mobile, String captcha) {
        Map hashMap = new HashMap();
        hashMap.put("email", email);
        hashMap.put("mobile", mobile);
        hashMap.put("captcha", captcha);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/account/validate_mobile");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject checkUserAuthable(String nsid, int pushId, long neid) {
        Map hashMap = new HashMap();
        hashMap.put("pushId", pushId);
        hashMap.put("neid", neid);
        hashMap.put("nsid", nsid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CHECK_USER_AUTH.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject checkVideoState(FileEntity fileEntity) {
        Map hashMap = new HashMap();
        hashMap.put("path", fileEntity.path);
        hashMap.put("path_type", fileEntity.pathType);
        hashMap.put("from", fileEntity.from);
        hashMap.put("neid", fileEntity.neid);
        hashMap.put("prefix_neid", fileEntity.prefix_neid);
        hashMap.put("rev", fileEntity.rev);
        hashMap.put("type", "av");
        hashMap.put("root", "databox");
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/video_stat");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject checkVideoStatePrivate(FileEntity fileEntity) {
        Map hashMap = new HashMap();
        hashMap.put("neid", fileEntity.neid);
        hashMap.put("hash", fileEntity.hash);
        hashMap.put("rev", fileEntity.rev);
        hashMap.put("nsid", fileEntity.nsid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/av_stat");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject clearAllMark(String accountId, String uid, String info) {
        Map hashMap = new HashMap();
        hashMap.put("account_id", accountId);
        hashMap.put("uid", uid);
        hashMap.put("op", "delete");
        hashMap.put("ignore_share", false);
        hashMap.put("auto_rename", false);
        hashMap.put("info", info);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/recent/clear");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject clearMark(String accountId, String uid, String ids) {
        Map hashMap = new HashMap();
        hashMap.put("account_id", accountId);
        hashMap.put("uid", uid);
        hashMap.put("ids[]", ids);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/recent/delete");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject collectBehavior(JSONArray featureInfo) {
        String url = "https://analytics.example".concat("/action");
        Map hashMap = new HashMap();
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("aid", ContextBase.accountId);
            userInfo.put("uid", ContextBase.userId);
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("system", "android_" + Build.VERSION.SDK_INT);
            deviceInfo.put("device_id", Settings.Secure.getString(ContextBase.getInstance().getContentResolver(), "android_id"));
            deviceInfo.put("version", CommonUtils.getAppVersionName(ContextBase.getInstance()));
            hashMap.put("user_info", userInfo);
            hashMap.put("feature_info", featureInfo);
            hashMap.put("device_info", deviceInfo);
            return HttpApi.requestJson(url, hashMap, 2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HttpResponse2 commitUpload(String url, Map<String, Object> map, Map<String, String> headers) throws IOException {
        return HttpApi.requestWithHeaders(url, map, headers);
    }

    @Override
    public JSONObject copyFiles(List<FileEntity> list, FileEntity target, boolean autoRename) {
        Map buildCopyFilesParams = buildCopyFilesParams(list, target, autoRename);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/fileops/manage"), buildCopyFilesParams, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject creatLink(long neid, long nsid) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("nsid", nsid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CREAT_FILELINK.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject createComment(long neid, String content, String atList, long replyId, String replyName) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("content", content);
        hashMap.put("a_list", atList);
        if (!StringUtils.isEmpty(replyName)) {
            hashMap.put("reply_name", replyName);
        }
        if (replyId != -1L) {
            hashMap.put("reply_id", replyId);
        }
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CREATE_COMMENT.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject createCommentPrivate(String nsid, String pathType, long neid, int commType, String commIcon, String commTos, String words, int id) {
        Map hashMap = new HashMap();
        hashMap.put("path_type", pathType);
        hashMap.put("neid", neid);
        hashMap.put("comm_type", commType);
        hashMap.put("comm_icon", commIcon);
        hashMap.put("commTos", commTos);
        hashMap.put("words", words);
        if (id > 0) {
            hashMap.put("id", id);
        }
        hashMap.put("nsid", nsid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CREATE_COMMENT_PRIVATE.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject createDir(FileEntity parent, String name, int dcId) {
        Map buildCreateDirParams = buildCreateDirParams(parent, dcId);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CREAT_DIR.getRequestKey() + "/" + StringUtils.encodePathSegments(parent.path + (parent.path.equals("/") ? "" : "/") + name)), buildCreateDirParams, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject createFavoriteGroup(String name) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.FAVORITE_GROUP_CREATE.getRequestKey());
        Map hashMap = new HashMap();
        hashMap.put("name", name);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject createFileByTemplate(String accountId, String userId, String templateId, String folderNeid, String filePath, String regionId) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/template/file/create_file");
        Map hashMap = new HashMap();
        hashMap.put("account_id", accountId);
        hashMap.put("user_id", userId);
        hashMap.put("templateid", templateId);
        hashMap.put("folderNeid", folderNeid);
        hashMap.put("filepath", filePath);
        hashMap.put("regionId", regionId);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject createLink(ShareLinkInfo shareLinkInfo) {
        Map hashMap = new HashMap();
        hashMap.put("neid", shareLinkInfo.neid);
        hashMap.put("mode", shareLinkInfo.mode);
        hashMap.put("password", shareLinkInfo.password);
        hashMap.put("expiration", shareLinkInfo.expiration);
        hashMap.put("name", shareLinkInfo.linkName);
        hashMap.put("dl_limit", shareLinkInfo.downloadTimes);
        if (shareLinkInfo.isMirrorVer) {
            hashMap.put("mirror_ver", Integer.valueOf(0));
        } else {
            hashMap.put("mirror_ver", Integer.valueOf(1));
        }
        if (shareLinkInfo.isStaffOnly) {
            hashMap.put("staff_only", Integer.valueOf(1));
        } else {
            hashMap.put("staff_only", Integer.valueOf(0));
        }
        hashMap.put("security", shareLinkInfo.isSecurity);
        hashMap.put("security_setting", shareLinkInfo.securitySetting);
        hashMap.put("applicant_reas", shareLinkInfo.applicantReas);
        hashMap.put("request_approval", shareLinkInfo.requestApproval);
        hashMap.put("is_smartshare", shareLinkInfo.is_smartshare);
        hashMap.put("receiver_setting", shareLinkInfo.receiver_setting);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/delivery/create_ex");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject createShare(String mode, String password, String expiration, FileEntity fileEntity) {
        Map buildCreateShareParams = buildCreateShareParams(fileEntity, mode, password, expiration);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/delivery/create/databox/") + StringUtils.encodePathSegments(fileEntity.path) + String.format("?account_id=%1$s&uid=%2$s", ContextBase.accountId, ContextBase.userId), buildCreateShareParams, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject deleteComment(long neid, long commentId) {
        Map hashMap = new HashMap();
        hashMap.put("comment_id", commentId);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.DELETE_COMMENT.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject deleteCommentPrivate(String nsid, long neid, long id) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("id", id);
        hashMap.put("nsid", nsid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.DELETE_COMMENT_PRIVATE.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject deleteFavoriteGroup(long id) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.FAVORITE_GROUP_DELETE.getRequestKey());
        Map hashMap = new HashMap();
        hashMap.put("id", id);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject deleteFiles(List<FileEntity> list, boolean ignoreShare) {
        Map buildDeleteFilesParams = buildDeleteFilesParams(list, ignoreShare);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/fileops/manage"), buildDeleteFilesParams, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject deleteItemFromRecentList(long[] ids) {
        Map hashMap = new HashMap();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            stringBuilder.append(ids[i]);
            if (i != ids.length - 1) {
                stringBuilder.append(",");
            }
        }
        hashMap.put("ids[]", stringBuilder.toString());
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/recent/delete");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject deleteOnLineCollectionFile(String ids) {
        Map hashMap = new HashMap();
        hashMap.put("ids[]", ids);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/bookmark/delete");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject deletePrivateCollectionFile(List<Favorite> list) {
        String ids = "";
        if (list.size() == 0) {
            return null;
        }
        if (list.size() == 1) {
            ids = "" + list.get(0).online_id;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (i != list.size() - 1) {
                    ids = ids + list.get(i).online_id + ",";
                } else {
                    ids = ids + list.get(i).online_id;
                }
            }
        }
        Map hashMap = new HashMap();
        hashMap.put("id", ids);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/user/bookmark/delete");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject deletePrivateFiles(List<FileEntity> list, boolean ignoreShare, boolean ignoreSpecial) {
        Map buildDeletePrivateFilesParams = buildDeletePrivateFilesParams(list, ignoreShare, ignoreSpecial);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/fileops/batch_delete"), buildDeletePrivateFilesParams, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject deliveryDownloadRouter(String url) {
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public HttpResponse2 downloadFile(String url, long start, long end) throws IOException, KeyManagementException, NoSuchAlgorithmException, RequestException {
        return HttpApi.downloadRange(url, start, end);
    }

    @Override
    public JSONObject downloadRouter(FileEntity fileEntity) {
        long neid = fileEntity.neid;
        String path = fileEntity.path;
        String pathType = fileEntity.pathType;
        String rev = fileEntity.rev;
        String from = fileEntity.from;
        String prefixNeid = fileEntity.prefix_neid;
        String masterURIForVersion = DynamicUrlConfig.getInstance().getMasterURIForVersion();
        String url;
        if (FileTypeUtils.isCadExtension(path)) {
            // CAD files are routed to preview with a signed timestamp
            long currentTimeMillis = System.currentTimeMillis();
            String checkSign = FileHashUtils.md5Hex(currentTimeMillis + "_" + neid + "_" + ContextBase.userId + "_SIGN_SALT");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(masterURIForVersion);
            stringBuilder.append("/dl_router/databox/");
            stringBuilder.append(StringUtils.encodePathSegments(path));
            stringBuilder.append("?path_type=");
            stringBuilder.append(pathType);
            stringBuilder.append("&rev=");
            stringBuilder.append(rev);
            stringBuilder.append("&from=");
            stringBuilder.append(from);
            stringBuilder.append("&neid=");
            stringBuilder.append(neid);
            stringBuilder.append("&prefix_neid=");
            stringBuilder.append(prefixNeid);
            stringBuilder.append("&timestamp=");
            stringBuilder.append(currentTimeMillis);
            stringBuilder.append("&checksign=");
            stringBuilder.append(checkSign);
            stringBuilder.append("&op=preview&probe=1");
            url = stringBuilder.toString();
        } else {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(masterURIForVersion);
            stringBuilder2.append("/dl_router/databox/");
            stringBuilder2.append(StringUtils.encodePathSegments(path));
            stringBuilder2.append("?path_type=");
            stringBuilder2.append(pathType);
            stringBuilder2.append("&rev=");
            stringBuilder2.append(rev);
            stringBuilder2.append("&from=");
            stringBuilder2.append(from);
            stringBuilder2.append("&neid=");
            stringBuilder2.append(neid);
            stringBuilder2.append("&prefix_neid=");
            stringBuilder2.append(prefixNeid);
            stringBuilder2.append("&probe=1");
            url = stringBuilder2.toString();
        }
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject enterpriseAuth(String username, String password) {
        Log.e("LOGIN", "in enterpriseAuth");
        Map buildEnterpriseAuthParams = buildEnterpriseAuthParams(username, password);
        try {
            if (DynamicUrlConfig.getInstance().getEnterpriseAuthIsAddress()) {
                return HttpApi.requestJson(DynamicUrlConfig.getInstance().getEnterpriseAuthURIFull(), buildEnterpriseAuthParams, 2);
            }
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getEnterpriseCodeAuthUriFull(), buildEnterpriseAuthParams, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject exchangeDetail(int type, String id) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_DETAIL.getRequestKey() + "/" + type + "/" + id);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject exchangeLaunch(String sendId, String neid, String nsid, String receiver, String approveDesc) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_LAUNCH.getRequestKey());
        Map hashMap = new HashMap();
        hashMap.put("send_id", sendId);
        hashMap.put("neid", neid);
        hashMap.put("nsid", nsid);
        hashMap.put("receiver", receiver);
        hashMap.put("approve_desc", approveDesc);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject exchangeLaunchBatch(Map<String, Object> map) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_LAUNCH_BATCH.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, map, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject exchangeTimerCancel(String sendId, String neid, String nsid) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_TIMER_CANCEL.getRequestKey());
        Map hashMap = new HashMap();
        hashMap.put("send_id", sendId);
        hashMap.put("neid", neid);
        hashMap.put("nsid", nsid);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject exchangeTimerSet(String sendId, String neid, String nsid) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_TIMER_SET.getRequestKey());
        Map hashMap = new HashMap();
        hashMap.put("send_id", sendId);
        hashMap.put("neid", neid);
        hashMap.put("nsid", nsid);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject expandedMenus(long neid, String nsid, String path, int type) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.FILEOPS_EXPANDED_MENUS.getRequestKey());
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("nsid", nsid);
        hashMap.put("path", StringUtils.urlEncode(path));
        hashMap.put("type", type);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject extractToCloud(String paths, String pathType, String password, long neid, String nsid, long unused, long pkgId, String taskId) {
        Map hashMap = new HashMap();
        hashMap.put("nsid", nsid);
        hashMap.put("neid", neid);
        hashMap.put("pkg_id", pkgId);
        hashMap.put("path_type", pathType);
        if (!TextUtils.isEmpty(password)) {
            try {
                password = RsaUtils.rsaEncrypt(password, PreferenceStore.getInstance().getRsaKeyString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            hashMap.put("password", password);
        }
        if (!TextUtils.isEmpty(taskId)) {
            hashMap.put("task_id", taskId);
        }
        hashMap.put("paths", paths);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.PKG_CREATE_EXTRACT.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject extractToLocal(String prefixNeid, long pkgId, long[] entryIds, String password, String taskId, long neid, String nsid, String pathType) {
        Map hashMap = new HashMap();
        hashMap.put("nsid", nsid);
        hashMap.put("neid", neid);
        hashMap.put("pkg_id", pkgId);
        StringBuilder stringBuilder = new StringBuilder();
        if (entryIds.length != 0) {
            for (int i = 0; i < entryIds.length; i++) {
                stringBuilder.append(entryIds[i]);
                if (i != entryIds.length - 1) {
                    stringBuilder.append(",");
                }
            }
            hashMap.put("entry_id", stringBuilder.toString());
        }
        if (!TextUtils.isEmpty(password)) {
            try {
                password = RsaUtils.rsaEncrypt(password, PreferenceStore.getInstance().getRsaKeyString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            hashMap.put("password", password);
        }
        if (!TextUtils.isEmpty(taskId)) {
            hashMap.put("task_id", taskId);
        }
        hashMap.put("path_type", pathType);
        if (TextUtils.equals(pathType, "share_in")) {
            hashMap.put("prefix_neid", prefixNeid);
        }
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.PKG_CREATE_DL.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getAccessPeopleNum(List<ShareLinkInfo> list) {
        String[] bindIds = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bindIds[i] = list.get(i).deliverycode;
        }
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/smart/list/deliverylist");
        Map hashMap = new HashMap();
        hashMap.put("bindId", bindIds);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getAccountInfo() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/account/info/get");
        Map hashMap = new HashMap();
        hashMap.put("accountId", ContextBase.accountId);
        hashMap.put("uid", ContextBase.userId);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getConfig(long id) {
        try {
            String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.QR_CODE_CONFIG.getRequestKey());
            Map hashMap = new HashMap();
            hashMap.put("mapView", "true");
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getConfigInfo(String configType, String configId, String name) {
        // resolved by reflection to the getConfigParams variant for the current edition
        Map map = (Map) ActivityLauncher.invokeMethod(this, "getConfigParams", configType, configId == null ? "" : configId, name);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/config/get");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, map, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Map<String, Object> getConfigParamsprivate60(String configType, String configId, String name) {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("config_type", configType);
        return hashMap;
    }

    public Map<String, Object> getConfigParamspublic(String configType, String configId, String name) {
        Map<String, Object> hashMap = new HashMap();
        hashMap.put("config_type", configType);
        hashMap.put("config_id", configId);
        hashMap.put("name", name);
        return hashMap;
    }

    @Override
    public JSONObject getDcList() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/dc/clouddc/getDcList");
        Map hashMap = new HashMap();
        hashMap.put("accountId", ContextBase.accountId);
        hashMap.put("uid", ContextBase.userId);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getDeliveryGet(FileEntity fileEntity) {
        Map hashMap = new HashMap();
        hashMap.put("neid", fileEntity.neid);
        hashMap.put("nsid", fileEntity.nsid);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/delivery/get/databox/") + StringUtils.encodePathSegments(fileEntity.path), hashMap, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getDeliveryHistory(long neid, int offset, int limit, int type) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("offset", offset);
        hashMap.put("limit", limit);
        hashMap.put("type", type);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/delivery/history");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getDeliveryInfo(String deliveryCode) {
        Map buildGetDeliveryInfoParams = buildGetDeliveryInfoParams();
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/delivery/info/").concat(deliveryCode), buildGetDeliveryInfoParams, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getDeliveryManagementRule(int security, long neid) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/deliverymanagementsetting/rule/detail");
        Map hashMap = new HashMap();
        hashMap.put("security", security);
        hashMap.put("neid", neid);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getDeliveryStatus(long neid) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/delivery/status");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getDirInfo(FileEntity fileEntity) {
        Map buildGetDirInfoParams = buildGetDirInfoParams(fileEntity);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/info/databox/") + StringUtils.encodePathSegments(fileEntity.path), buildGetDirInfoParams, 1, true);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getEntLoginAddr(String entCode) {
        Map hashMap = new HashMap();
        hashMap.put("ent_code", entCode);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/sso/get_ent_login_addr");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getExchangeContent(Map<String, Object> map) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_CONTENT_LIST.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, map, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getExchangeReceiveRules(Map<String, Object> map) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_RULE_RECEIVES_LIST.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, map, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getExchangeTasks(Map<String, Object> map) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_TASK_LIST_GET.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, map, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getExtraMetadata(String neids) {
        Map hashMap = new HashMap();
        hashMap.put("neids", neids);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_EXTRA_METADATA.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getExtractPreview(String prefixNeid, long pkgId, long entryId, String password, String taskId, String pathType, String nsid, long neid) {
        Map hashMap = new HashMap();
        hashMap.put("nsid", nsid);
        hashMap.put("neid", neid);
        hashMap.put("pkg_id", pkgId);
        hashMap.put("entry_id", entryId);
        if (!TextUtils.isEmpty(password)) {
            try {
                password = RsaUtils.rsaEncrypt(password, PreferenceStore.getInstance().getRsaKeyString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            hashMap.put("password", password);
        }
        hashMap.put("path_type", pathType);
        if (!TextUtils.isEmpty(taskId)) {
            hashMap.put("task_id", taskId);
        }
        if (TextUtils.equals(pathType, "share_in")) {
            hashMap.put("prefix_neid", prefixNeid);
        }
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_EXTRACT_PREVIEW.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getFavoriteGroupList() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.FAVORITE_GROUP_LIST.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getFileComments(long neid, int limit, int page) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("offset", page * limit);
        hashMap.put("limit", limit);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_FILE_COMMENTS.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getFileCommentsPrivate(String nsid, long neid, int numEachPage, int pageNum) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("page_num", pageNum);
        hashMap.put("num_each_page", numEachPage);
        hashMap.put("nsid", nsid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_FILE_COMMENTS_PRIVATE.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getFileExtractProgress(List<FileItem> list, FileEntity fileEntity, boolean download, String password) {
        String taskPath = download ? "/v2/pkg/task/create/" + "dl" : "/v2/pkg/task/create/" + "extract";
        ExtractUrlInfo serverConfig = ExtractUrlInfo.getInstance();
        String url = serverConfig.getHost().concat(taskPath).concat("?pkg_t=" + serverConfig.getPkg_t()).concat("&language=" + serverConfig.getLanguage());
        Map hashMap = new HashMap();
        String[] paths = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            paths[i] = list.get(i).path;
        }
        hashMap.put("paths", paths);
        if (fileEntity != null) {
            hashMap.put("neid", fileEntity.neid);
            hashMap.put("path_type", fileEntity.pathType);
            hashMap.put("prefix_neid", fileEntity.prefix_neid);
        }
        if (!TextUtils.isEmpty(password)) {
            hashMap.put("password", password);
        }
        try {
            return HttpApi.requestJson(url, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public HttpResponse2 getFileLength(String url) throws IOException, FileNotFoundException, KeyManagementException, NoSuchAlgorithmException, RequestException {
        return HttpApi.downloadRange(url, 0L, 0L);
    }

    @Override
    public JSONObject getFileVersion(FileEntity fileEntity) {
        Map buildGetFileVersionParams = buildGetFileVersionParams(fileEntity);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/revisions/databox/").concat(StringUtils.encodePathSegments(fileEntity.path)), buildGetFileVersionParams, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getForceNotice() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/notice/force/get");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getFunctions() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.ACCOUNt_FUNS_GET.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getImagePreviewRouter(FileEntity fileEntity, int width, int height) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.PREVIEW_ROUTER.getRequestKey());
        Map hashMap = new HashMap();
        hashMap.put("type", "pic");
        hashMap.put("root", "databox");
        hashMap.put("path", fileEntity.path);
        hashMap.put("pathtype", fileEntity.pathType);
        hashMap.put("neid", fileEntity.neid);
        hashMap.put("from", fileEntity.from);
        hashMap.put("hash", fileEntity.hash);
        hashMap.put("rev", fileEntity.rev);
        hashMap.put("width", width);
        hashMap.put("height", height);
        hashMap.put("nsid", fileEntity.nsid);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getIsNotApplicatinLicen() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/functionSet/dczSwitch?accountId=" + ContextBase.accountId);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getLinkStatistics(String bindId) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/smart/list/total");
        Map hashMap = new HashMap();
        hashMap.put("bindId", bindId);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getListByResource(FileEntity fileEntity) {
        Map hashMap = new HashMap();
        hashMap.put("neid", fileEntity.neid);
        hashMap.put("path_type", fileEntity.pathType);
        hashMap.put("from", fileEntity.from);
        hashMap.put("prefix_neid", fileEntity.prefix_neid);
        hashMap.put("nsid", fileEntity.nsid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.AUTH_LIST_BY_RESOURCE.getRequestKey()).concat(StringUtils.encodePathSegments(fileEntity.path));
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getLoginFrameCaches(String sys, String feature, String language, String resolution) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/gl/brandctrl/loginframe/caches");
        Map hashMap = new HashMap();
        hashMap.put("sys", sys);
        hashMap.put("feature", feature);
        hashMap.put("language", language);
        hashMap.put("resolution", resolution);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getLoginFrameShow(String sys, String feature, String language, String resolution) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/gl/brandctrl/loginframe/show");
        Map hashMap = new HashMap();
        hashMap.put("sys", sys);
        hashMap.put("feature", feature);
        hashMap.put("language", language);
        hashMap.put("resolution", resolution);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getNotice(int limit, int offset, String sort) {
        Map hashMap = new HashMap();
        hashMap.put("account_id", ContextBase.accountId);
        hashMap.put("uid", ContextBase.userId);
        hashMap.put("limit", limit);
        hashMap.put("offset", offset);
        hashMap.put("sort", sort);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/notice/pull"), hashMap, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getOldVersions(String path, long neid) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/revisions/databox/" + StringUtils.encodePathSegments(path)), hashMap, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getOldVersionsPrivate(String path, long neid, int pageNum, int numEachPage) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("page_num", pageNum);
        hashMap.put("num_each_page", numEachPage);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/revisions_for_page/databox/" + StringUtils.encodePathSegments(path)), hashMap, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getOnlineCollectionList(int offset, int limit, int favoriteId) {
        Map hashMap = new HashMap();
        hashMap.put("offset", offset);
        hashMap.put("limit", limit);
        hashMap.put("favorite_id", favoriteId);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/bookmark/list");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getPkgMeta(String prefixNeid, String nsid, long neid, String sort, String orderBy, int limit, int offset, String password, String pathType, String dirPath, String taskId) {
        Map hashMap = new HashMap();
        hashMap.put("nsid", nsid);
        hashMap.put("neid", neid);
        hashMap.put("sort", sort);
        hashMap.put("order_by", orderBy);
        hashMap.put("limit", limit);
        hashMap.put("offset", offset);
        if (!TextUtils.isEmpty(password)) {
            try {
                password = RsaUtils.rsaEncrypt(password, PreferenceStore.getInstance().getRsaKeyString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            hashMap.put("password", password);
        }
        hashMap.put("path_type", pathType);
        if (!TextUtils.isEmpty(taskId)) {
            hashMap.put("task_id", taskId);
        }
        if (!TextUtils.isEmpty(dirPath)) {
            hashMap.put("dir_path", dirPath);
        }
        if (TextUtils.equals(pathType, "share_in")) {
            hashMap.put("prefix_neid", prefixNeid);
        }
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_EXTRACT_META.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getPreViewLimit(long neid, String nsid) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("nsid", nsid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_PREVIEW_LIMIT.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getPrivateCollectionList(int type, int page, int count) {
        Map hashMap = new HashMap();
        hashMap.put("p", page);
        hashMap.put("n", count);
        hashMap.put("sort", "desc");
        hashMap.put("order", "ctime");
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/user/bookmark/list");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getPrivilegeList(int offset, int limit) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_PRIVILEGE_LIST.getRequestKey());
        Map hashMap = new HashMap();
        hashMap.put("limit", limit);
        hashMap.put("offset", offset);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getRecentImageList(long id, int offset, int limit) {
        Map hashMap = new HashMap();
        hashMap.put("id", id);
        hashMap.put("offset", offset);
        hashMap.put("limit", limit);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/recent/sub_list");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getRecentList() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/recent/list");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getRegInit() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/account/regInit");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getRegion() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/region/get");
        JSONObject result = null;
        try {
            result = HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public JSONObject getReplyComments(long neid, int limit, int page, long commentId) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("offset", page * limit);
        hashMap.put("limit", limit);
        hashMap.put("commentId", commentId);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_REPLY_COMMENT.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getSecurityInfo(String deliveryCode) {
        Map hashMap = new HashMap();
        hashMap.put("delivery_code", deliveryCode);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/delivery/security_info");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getSecurityOpen(String accountId, String uid) {
        Map hashMap = new HashMap();
        hashMap.put("account_id", accountId);
        hashMap.put("uid", uid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/security/switch/get");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getSpace() {
        Map buildgetSpaceParams = buildgetSpaceParams();
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/user/info/get"), buildgetSpaceParams, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getSpecialFile(String accountId, String uid, String json) {
        Map hashMap = new HashMap();
        hashMap.put("account_id", accountId);
        hashMap.put("uid", uid);
        hashMap.put("json", json);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/fileops/special_status");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getSplashCountdown() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/gl/std/countdown");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getTaskState(String taskId) {
        Map hashMap = new HashMap();
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_TASK_STATE.getRequestKey() + taskId);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getTemplateFiles(int regionId) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/template/file/infos") + "?regionId=" + regionId;
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getUrlInfo(String url, int offset, boolean withChild, String password) {
        new HashMap();
        if (offset != -1) {
            url = url.concat("&offset=" + offset);
        }
        String requestUrl;
        if (withChild) {
            requestUrl = url;
        } else {
            requestUrl = url.concat("&with_child=false");
        }
        if (!StringUtils.isEmpty(password)) {
            requestUrl = requestUrl.concat("&password=" + StringUtils.encode(password));
        }
        try {
            return HttpApi.requestJson(requestUrl, null, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getUserAbility() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/user/get/ability/" + ContextBase.userId);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getUserInitInfo() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.USER_INIT_INFO.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getVideoState(String url) {
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getWpsUrl(long neid, String thirdPartyUid) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("third_party_uid", thirdPartyUid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/third_party/edit");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject isApproval(String nsid, long[] neids, int actionType) {
        String neidList = "";
        for (long neid : neids) {
            neidList = neidList.concat(neid + ",");
        }
        neidList = neidList.substring(0, neidList.length() - 1);
        Map hashMap = new HashMap();
        hashMap.put("neids", neidList);
        hashMap.put("action_type", actionType);
        hashMap.put("nsid", nsid);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/is_approval"), hashMap, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject isCanDelete(List<FileEntity> list, String nsid) {
        Map buildCheckFiles = buildCheckFiles(list, nsid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_DELETE_ENABLE.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, buildCheckFiles, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject isDeviceRegistered(String deviceId, String uid) {
        Map hashMap = new HashMap();
        hashMap.put("device_id", deviceId);
        hashMap.put("uid", uid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.TFA_REGISTERED.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject isThirdApprove(String accountId, String uid) {
        Map hashMap = new HashMap();
        hashMap.put("account_id", accountId);
        hashMap.put("uid", uid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_APPROVE_ENABLE.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject letNoticeViewed(int noticeId) {
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/notice/viewed/" + noticeId), null, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject listUsers(long neid, int type, String query, int limit, int page) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("query", query);
        hashMap.put("limit", limit);
        hashMap.put("offset", page * limit);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.LIST_USERS.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject listUsersPrivate(long neid, String nsid, int limit, int offset) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("nsid", nsid);
        hashMap.put("limit", limit);
        hashMap.put("offset", offset);
        hashMap.put("account_id", ContextBase.accountId);
        hashMap.put("uid", ContextBase.userId);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.LIST_AUTH_USERS_PRIVATE.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject messageUrl(String url) {
        String requestUrl = url + "&";
        try {
            return HttpApi.requestJson(requestUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject moveFiles(List<FileEntity> list, FileEntity target, boolean ignoreShare, boolean autoRename) {
        Map buildMoveFilesParams = buildMoveFilesParams(list, target, ignoreShare, autoRename);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/fileops/manage"), buildMoveFilesParams, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject moveFilesPrivate(List<FileEntity> list, FileEntity target, boolean ignoreShare, boolean ignoreSpecial) {
        Map buildMoveFilesParamsPrivate = buildMoveFilesParamsPrivate(list, target, ignoreShare, ignoreSpecial);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/fileops/batch_move"), buildMoveFilesParamsPrivate, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject msgList(int limit, int offset) {
        Map hashMap = new HashMap();
        hashMap.put("limit", limit);
        hashMap.put("offset", offset);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.MSG_LIST.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject msgUnread() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.MSG_UNREAD.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject newboxAuth(int loginType, String loginKey, String password, String captcha, String uuid, boolean autoLogin) {
        Log.e("LOGIN", "in newboxAuth");
        Map buildNewBoxAuthParams = buildNewBoxAuthParams(loginType, loginKey, password, captcha, uuid, autoLogin);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat(HTTP_REQUEST_CHOICE.NEWBOXAUTH.getRequestKey()), buildNewBoxAuthParams, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject oauthlogin() {
        Map hashMap = new HashMap();
        hashMap.put("terminal", "android");
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.OAUTH_LOGIN.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject offlineCheck(String deviceId, String sessionId) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/user/offline_check");
        Map hashMap = new HashMap();
        hashMap.put("uid", ContextBase.userId);
        hashMap.put("device_id", deviceId);
        hashMap.put("sessionId", sessionId);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onCancelLink(List<FileEntity> list) {
        String[] codes = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            codes[i] = list.get(i).deliveryCode;
        }
        Map hashMap = new HashMap();
        hashMap.put("codes[]", codes);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/delivery/batch_delete");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onCheckCaptcha(String checkKey, String verifyCode, int opType) {
        Map hashMap = new HashMap();
        hashMap.put("check_key", checkKey);
        hashMap.put("verify_code", verifyCode);
        hashMap.put("op_type", opType);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CHECKCAPTCHA.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onCleanCommentList() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/comment/clear_comment");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onCleanDynamicList() {
        Map hashMap = new HashMap();
        hashMap.put("uid", ContextBase.userId);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/message/clear_msg");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onDeleteLink(String code) {
        String[] codes = new String[]{code};
        Map hashMap = new HashMap();
        hashMap.put("codes[]", codes);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/delivery/batch_delete");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onDelivertDelete(List<String> list) {
        String[] codes = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            codes[i] = list.get(i);
        }
        Map hashMap = new HashMap();
        hashMap.put("codes[]", codes);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/delivery/batch_delete");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onDeliveryGetCreatePrecondition(long neid, boolean isCreate) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("is_create", isCreate);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/delivery/get_create_precondition");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onGetCommentList(int pageNum, int numEachPage) {
        Map hashMap = new HashMap();
        hashMap.put("page_num", pageNum);
        hashMap.put("num_each_page", numEachPage);
        hashMap.put("is_need_total", true);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/comment/list_comment");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onGetDomains() {
        Map hashMap = new HashMap();
        hashMap.put("isPhoneLogin", 1);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/ad/get_domains");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onGetDynamicList(int pageNum, int pageSize) {
        Map hashMap = new HashMap();
        hashMap.put("uid", ContextBase.userId);
        hashMap.put("page_num", pageNum);
        hashMap.put("page_size", pageSize);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/message/list_msg");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onGetRedPoint() {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/comment/get_redpoint");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onLineCollectionFile(FileEntity fileEntity, int type) {
        Map hashMap = new HashMap();
        hashMap.put("neid", fileEntity.neid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/bookmark/create");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onLineCollectionFiles(List<FileEntity> list) {
        JSONArray bookmarks = new JSONArray();
        Map hashMap = new HashMap();
        try {
            for (FileEntity fileEntity : list) {
                JSONObject bookmark = new JSONObject();
                bookmark.put("uid", ContextBase.userId);
                bookmark.put("type", 1);
                bookmark.put("neid", fileEntity.neid);
                bookmark.put("title", fileEntity.path);
                bookmark.put("desc", "");
                bookmark.put("snapshot", fileEntity.snapshot);
                bookmarks.put(bookmark);
            }
            hashMap.put("json", bookmarks.toString());
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/user/bookmark/batch_create"), hashMap, 2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (BoxServerException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onPrivateCollectionFile(FileEntity fileEntity, int type, String snapshot) {
        JSONObject bookmark = new JSONObject();
        Map hashMap = new HashMap();
        try {
            bookmark.put("uid", ContextBase.userId);
            bookmark.put("type", type);
            bookmark.put("neid", fileEntity.neid);
            bookmark.put("title", fileEntity.path);
            bookmark.put("desc", "");
            bookmark.put("snapshot", snapshot);
            bookmark.put("nsid", fileEntity.nsid);
            hashMap.put("json", bookmark.toString());
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/user/bookmark/create"), hashMap, 2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (BoxServerException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onSendEmail(String email, int opType) {
        Map hashMap = new HashMap();
        hashMap.put("email", email);
        hashMap.put("op_type", opType);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.SENDEMAIL.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onSendSms(String mobile, int opType) {
        Map hashMap = new HashMap();
        hashMap.put("mobile", mobile);
        hashMap.put("op_type", opType);
        long currentTimeMillis = System.currentTimeMillis();
        hashMap.put("timestamp", currentTimeMillis);
        hashMap.put("sig", FileHashUtils.md5Hex(mobile + "SIGN_SALT" + currentTimeMillis + new StringBuffer(mobile).reverse().toString()));
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.SENDSMS.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject onSetComment(int id) {
        Map hashMap = new HashMap();
        hashMap.put("id", id);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/comment/set_comment");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onTFASms(String verifyCode) {
        Map hashMap = new HashMap();
        hashMap.put("verify_code", verifyCode);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.TFASMS.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onUserManaged(long[] neids) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/odc/user/managed");
        Map hashMap = new HashMap();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        for (int i = 0; i < neids.length; i++) {
            stringBuilder.append(neids[i]);
            if (i != neids.length - 1) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append("]");
        hashMap.put("neid", stringBuilder.toString());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject opLog(int category, int action, String entityStr1, String entityStr2, String unused, int pathType, String neid, String nsid) {
        Map hashMap = new HashMap();
        hashMap.put("category", category);
        hashMap.put("action", action);
        hashMap.put("entityStr1", entityStr1);
        hashMap.put("entityStr2", entityStr2);
        hashMap.put("pathType", pathType);
        hashMap.put("neid", neid);
        hashMap.put("nsid", nsid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/log/logging");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject openLink(String code) {
        new HashMap();
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.OPEN_FILELINK.getRequestKey() + "/" + code);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, null, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject packerRouter(String json, String path) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/packer_router/databox/" + StringUtils.encodePathSegments(path));
        Map hashMap = new HashMap();
        hashMap.put("account_id", ContextBase.accountId);
        hashMap.put("user_id", ContextBase.userId);
        hashMap.put("json", json);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject passwordModify(String token, String oldPassword, String password) {
        Map hashMap = new HashMap();
        hashMap.put("token", token);
        hashMap.put("old_password", oldPassword);
        hashMap.put("password", password);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/user/password/modify");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject pkgRouter(FileEntity fileEntity) {
        Map hashMap = new HashMap();
        hashMap.put("neid", fileEntity.neid);
        hashMap.put("path_type", fileEntity.pathType);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/pkg/router");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject previewArouter(FileEntity fileEntity, String type, String neid, String nsid, String rev, String unused, String wopiSrc) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/preview/router");
        Map hashMap = new HashMap();
        hashMap.put("type", type);
        hashMap.put("neid", neid);
        hashMap.put("nsid", nsid);
        hashMap.put("rev", rev);
        String pathType = fileEntity.pathType;
        if (!TextUtils.equals(pathType, "approval")) {
            hashMap.put("wopisrc", wopiSrc);
        }
        hashMap.put("path", StringUtils.encodePathSegments(fileEntity.path));
        hashMap.put("path_type", pathType);
        hashMap.put("prefix_neid", fileEntity.prefix_neid);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject previewFiles(String url, String previewType) {
        if (!TextUtils.isEmpty(previewType)) {
            if (url.contains("?")) {
                url = url + "&previewType=" + previewType;
            } else {
                url = url + "?previewType=" + previewType;
            }
        }
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject previewStat(String url) {
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject previewTemplateFile(String accountId, String userId, String templateId) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/template/file/preview");
        Map hashMap = new HashMap();
        hashMap.put("account_id", accountId);
        hashMap.put("user_id", userId);
        hashMap.put("templateid", templateId);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject privateRenameFile(boolean ignoreShare, String fromPath, String toPath, FileEntity fileEntity) {
        Map buildPrivateRenameParams = buildPrivateRenameParams(ignoreShare, fromPath, toPath, fileEntity);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/fileops/move"), buildPrivateRenameParams, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject pushCodeConfirm(String sid, String challenge, String option) {
        Map hashMap = new HashMap();
        hashMap.put("sid", sid);
        hashMap.put("challenge", challenge);
        hashMap.put("option", option);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.LOGIN_CONFIRM.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject qrCodeLogin(long id, String code, boolean client, String clientType) {
        try {
            String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.QR_CODE_LOGIN.getRequestKey() + "/" + id);
            Map hashMap = new HashMap();
            hashMap.put("code", code);
            hashMap.put("client", client);
            hashMap.put("clientType", clientType);
            hashMap.put("device_bind_id", PreferenceStore.getInstance().getAndroidId());
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject qrcodeConfirm(String sid, String challenge, String option) {
        Map hashMap = new HashMap();
        hashMap.put("sid", sid);
        hashMap.put("challenge", challenge);
        hashMap.put("option", option);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.QRCODE_CONFIRM.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject qrcodeScanNotify(String sid, String challenge) {
        Map hashMap = new HashMap();
        hashMap.put("sid", sid);
        hashMap.put("challenge", challenge);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.QRCODE_SCAN_NOTIFY.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject recordBI(String category, String action, String content, String resolution) {
        Map hashMap = new HashMap();
        hashMap.put("ca", category);
        hashMap.put("ac", action);
        hashMap.put("co", content);
        hashMap.put("uid", ContextBase.userId);
        hashMap.put("aid", ContextBase.accountId);
        hashMap.put("resolution", resolution);
        try {
            return HttpApi.requestJson("https://stats.example/st.gif", hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject recordTrans(String state, String path, String size, String speed, String errorState, String errorCode) {
        Map hashMap = new HashMap();
        hashMap.put("state", state);
        hashMap.put("path", path);
        hashMap.put("size", size);
        hashMap.put("speed", speed);
        hashMap.put("er_state", errorState);
        hashMap.put("er_code", errorCode);
        hashMap.put("uid", ContextBase.userId);
        hashMap.put("aid", ContextBase.accountId);
        try {
            return HttpApi.requestJson("https://stats.example/st.gif", hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject registerDevice(String deviceId, String uid, String token) {
        Map hashMap = new HashMap();
        hashMap.put("device_id", deviceId);
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.TFA_REGISTER.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject removeFromFavorites(long neid) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.REMOVE_FROM_FAVORITES.getRequestKey());
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject renameFile(boolean ignoreShare, String fileName, FileEntity fileEntity) {
        Map buildRenameParams = buildRenameParams(ignoreShare, fileName, fileEntity);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/fileops/manage"), buildRenameParams, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    public HttpResponse2 requestSpace(String url) throws IOException {
        return HttpApi.openDownload(url);
    }

    @Override
    public JSONObject restoreOldVersion(String path, long neid, String rev) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("rev", rev);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/restore/databox/" + StringUtils.encodePathSegments(path)), hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    public HttpResponse2 retrieveBlockHash(String url, Map<String, Object> map) throws IOException {
        return HttpApi.requestWithHeaders(url, map, null);
    }

    @Override
    public JSONObject retrieveMetadata(FileEntity fileEntity, int offset, int limit, int pageNum, int pageSize, String sort, String orderBy, boolean dirOnly) {
        return retrieveMetadata(fileEntity, null, null, null, offset, limit, pageNum, pageSize, sort, orderBy, dirOnly);
    }

    @Override
    public JSONObject retrieveMetadataPage(FileEntity fileEntity) {
        Map hashMap = new HashMap();
        hashMap.put("neid", fileEntity.neid);
        hashMap.put("nsid", fileEntity.nsid);
        hashMap.put("path_type", fileEntity.pathType);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/metadata_page/databox"), hashMap, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    public HttpResponse2 retrieveRevision(String url) throws IOException {
        return HttpApi.openDownload(url);
    }

    @Override
    public JSONObject retryReceiverExchangeTask(Map<String, Object> map) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_TASK_RECEIVE_RETRY.getRequestKey() + "/" + map.get("serial_number"));
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, map, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject retrySendExchangeTask(Map<String, Object> map) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_TASK_SEND_RETRY.getRequestKey() + "/" + map.get("serial_number"));
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, map, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject search(FileEntity fileEntity, String query, int offset, int limit) {
        Map buildSearchParams = buildSearchParams(fileEntity, query, offset, limit);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/search/databox/" + StringUtils.encodePathSegments(fileEntity.path));
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, buildSearchParams, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject searchContacts(String keyword, int numEachPage, int pageNum, String type, boolean filterMaster) {
        Map hashMap = new HashMap();
        hashMap.put("keyword", keyword);
        hashMap.put("num_each_page", numEachPage);
        hashMap.put("page_num", pageNum);
        hashMap.put("type", type);
        hashMap.put("is_filter_master", filterMaster);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.SEARCH_CONTACTS.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject sendLogSahara(String data) {
        // resolved by reflection to the sendLogSahara variant for the current edition
        return (JSONObject) ActivityLauncher.invokeMethod(this, "sendLogSahara", data);
    }

    public JSONObject sendLogSaharapublic(String data) {
        try {
            return HttpApi.requestJson("https://stats.example/stat?data=".concat(StringUtils.encodePathSegments(data)), null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject sendMessage(String userSlug, String token) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.SEND_MESSAGE.getRequestKey());
        Map hashMap = new HashMap();
        hashMap.put("user_slug", userSlug);
        hashMap.put("lenovo_token", token);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject sentMessage(String mobile, String smsToken, String captcha) {
        Map hashMap = new HashMap();
        hashMap.put("mobile", mobile);
        hashMap.put("sms_token", smsToken);
        hashMap.put("captcha", captcha);
        String url = DynamicUrlConfig.getInstance().getMasterURI() + "/captcha/sendSMS";
        try {
            return HttpApi.requestJson(url, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject sentRegisterPush(String uid, String clientType, String imei) {
        Map hashMap = new HashMap();
        hashMap.put("uid", uid);
        hashMap.put("clientType", clientType);
        hashMap.put("imei", imei);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/mobile/add");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject sentUnregisterPush(String uid, String imei) {
        Map hashMap = new HashMap();
        hashMap.put("uid", uid);
        hashMap.put("imei", imei);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/mobile/delete");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject setCommentDataRead(CommentInfo commentInfo) {
        Map hashMap = new HashMap();
        hashMap.put("latestId", commentInfo.id);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/comment/batch_update");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject setDynamicDataRead(DynamicInfo dynamicInfo) {
        Map hashMap = new HashMap();
        hashMap.put("logId", dynamicInfo.id);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/message/set_msg_status");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject setNoticeDataRead(NoticeInfo noticeInfo) {
        Map hashMap = new HashMap();
        hashMap.put("latestId", noticeInfo.getNoticeId());
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/notice/batch_modify");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject syncDelta(FileEntity fileEntity) {
        Map buildDeltaParams = buildDeltaParams(fileEntity);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat(HTTP_REQUEST_CHOICE.SYNC_DELTA.getRequestKey() + "/" + StringUtils.encodePathSegments(fileEntity.path)), buildDeltaParams, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject systemGetWaterMark() {
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/system/getWaterMark"), null, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject unRegisterDevice(String deviceId, String uid) {
        Map hashMap = new HashMap();
        hashMap.put("device_id", deviceId);
        hashMap.put("uid", uid);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.TFA_UNREGISTER.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject updateFavoriteGroup(long id, String name) {
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.FAVORITE_GROUP_UPDATE.getRequestKey());
        Map hashMap = new HashMap();
        hashMap.put("id", id);
        hashMap.put("name", name);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject updateLink(ShareLinkInfo shareLinkInfo) {
        Map hashMap = new HashMap();
        hashMap.put("delivery_code", shareLinkInfo.deliverycode);
        hashMap.put("mode", shareLinkInfo.mode);
        hashMap.put("password", shareLinkInfo.password);
        hashMap.put("expiration", shareLinkInfo.expiration);
        hashMap.put("name", shareLinkInfo.linkName);
        hashMap.put("dl_limit", shareLinkInfo.downloadTimes);
        if (shareLinkInfo.isMirrorVer) {
            hashMap.put("mirror_ver", Integer.valueOf(0));
        } else {
            hashMap.put("mirror_ver", Integer.valueOf(1));
        }
        if (shareLinkInfo.isStaffOnly) {
            hashMap.put("staff_only", Integer.valueOf(1));
        } else {
            hashMap.put("staff_only", Integer.valueOf(0));
        }
        hashMap.put("security", shareLinkInfo.isSecurity);
        hashMap.put("security_setting", shareLinkInfo.securitySetting);
        hashMap.put("applicant_reas", shareLinkInfo.applicantReas);
        hashMap.put("request_approval", shareLinkInfo.requestApproval);
        hashMap.put("is_smartshare", shareLinkInfo.is_smartshare);
        hashMap.put("receiver_setting", shareLinkInfo.receiver_setting);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/delivery/update");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject updateOnlineCollectionFile(Favorite favorite, String snapshot) {
        JSONObject bookmark = new JSONObject();
        Map hashMap = new HashMap();
        try {
            bookmark.put("id", favorite.online_id);
            bookmark.put("uid", favorite.getUid());
            bookmark.put("type", favorite.type);
            bookmark.put("neid", favorite.neid);
            bookmark.put("title", favorite.getName());
            bookmark.put("desc", "");
            bookmark.put("snapshot", snapshot);
            hashMap.put("json", bookmark.toString());
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/user/bookmark/update"), hashMap, 2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (BoxServerException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject updateVersionMilestone(long neid, String rev, String milestoneDesc) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("rev", rev);
        hashMap.put("op", "op_milestone");
        if (StringUtils.isEmpty(milestoneDesc)) {
            hashMap.put("milestone", Integer.valueOf(0));
        } else {
            hashMap.put("milestone", Integer.valueOf(1));
        }
        hashMap.put("milestone_desc", milestoneDesc);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.UPDATE_REV_MILESTONE.getRequestKey()), hashMap, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    public HttpResponse2 uploadBlock(String url, Map<String, String> headers) throws IOException {
        return HttpApi.requestWithHeaders(url, null, headers);
    }

    @Override
    public JSONObject userTeamSeatch(String keyword, String type) {
        Map hashMap = new HashMap();
        hashMap.put("keyword", keyword);
        hashMap.put("type", type);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.USER_TEAM_SEARCH.getRequestKey());
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject retrieveMetadata(String path, String pathType, int offset, int limit, int pageNum, int pageSize, String sort, String orderBy, boolean dirOnly) {
        return retrieveMetadata(null, null, path, pathType, offset, limit, pageNum, pageSize, sort, orderBy, dirOnly);
    }

    @Override
    public JSONObject retrieveMetadata(Favorite favorite) {
        return retrieveMetadata(null, favorite, null, null, -1, -1, 0, 0, null, null, false);
    }

    private JSONObject retrieveMetadata(FileEntity fileEntity, Favorite favorite, String path, String pathType, int offset, int limit, int pageNum, int pageSize, String sort, String orderBy, boolean dirOnly) {
        Map buildMetadataParams = buildMetadataParams(fileEntity, favorite, path, pathType, offset, limit, pageNum, pageSize, sort, orderBy, dirOnly);
        try {
            if (fileEntity != null) {
                path = fileEntity.path;
            } else if (favorite != null) {
                path = favorite.path;
            }
            return HttpApi.requestJson(buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.RETRIEVE_METADATA.getRequestKey() + "/" + StringUtils.encodePathSegments(path)), buildMetadataParams, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject copyFiles(List<FileEntity> list, FileEntity target) {
        Map buildCopyFilesParams = buildCopyFilesParams(list, target);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/fileops/batch_copy"), buildCopyFilesParams, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getExtraMetadata(String unused, List<Long> list) {
        JSONArray neidArray = new JSONArray();
        try {
            for (Long neidValue : list) {
                long neid = neidValue;
                JSONObject item = new JSONObject();
                item.put("neid", neid);
                neidArray.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map hashMap = new HashMap();
        hashMap.put("json", neidArray.toString());
        hashMap.put("account_id", ContextBase.accountId);
        hashMap.put("uid", ContextBase.userId);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/extra_metadata");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 2);
        } catch (BoxServerException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public JSONObject getDeliveryHistory(long neid, int offset, int limit) {
        Map hashMap = new HashMap();
        hashMap.put("neid", neid);
        hashMap.put("offset", offset);
        hashMap.put("limit", limit);
        String buildMasterAbsoluteUrl = buildMasterAbsoluteUrl("/delivery/history");
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl, hashMap, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Map<String, Object> buildCopyFilesParams(List<FileEntity> list, FileEntity target) {
        Map<String, Object> hashMap = new HashMap();
        try {
            JSONArray from = new JSONArray();
            for (FileEntity fileEntity : list) {
                JSONObject item = new JSONObject();
                item.put("root", "databox");
                item.put("neid", fileEntity.neid);
                item.put("path", fileEntity.path);
                item.put("path_type", fileEntity.pathType);
                item.put("from", fileEntity.from);
                item.put("prefix_neid", fileEntity.prefix_neid);
                item.put("nsid", fileEntity.nsid);
                from.put(item);
            }
            JSONObject to = new JSONObject();
            to.put("root", "databox");
            to.put("neid", target.neid);
            to.put("path", target.path);
            to.put("path_type", target.pathType);
            to.put("from", target.from);
            to.put("prefix_neid", target.prefix_neid);
            JSONObject json = new JSONObject();
            json.put("from", from.toString());
            json.put("to", to.toString());
            String exchangeTaskId = target.exchangeTaskId;
            if (!TextUtils.isEmpty(exchangeTaskId)) {
                JSONObject otherData = new JSONObject();
                otherData.put("task_id", exchangeTaskId);
                json.put("other_data", otherData.toString());
            }
            hashMap.put("json", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    @Override
    public JSONObject createLink(PrivateShareLinkInfo privateShareLinkInfo) {
        Map buildCreateLinkParams = buildCreateLinkParams(privateShareLinkInfo);
        if (buildCreateLinkParams == null) {
            return null;
        }
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/delivery/create/databox/") + StringUtils.encodePathSegments(privateShareLinkInfo.shareFile.path), buildCreateLinkParams, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject sendLogSaharaprivate60(String data) {
        return null;
    }
}
