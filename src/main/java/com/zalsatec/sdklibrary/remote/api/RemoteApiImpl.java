/*
 * Builds the HTTP calls that the client makes to its file-sharing server and returns each server
 * reply as a parsed JSONObject. Most public methods follow one pattern: fill a parameter map,
 * often through a private build*Params helper, form the URL with buildMasterAbsoluteUrl or
 * DynamicUrlConfig directly, and call HttpApi.requestJson. On BoxServerException they print the
 * trace and return null; some first pass the error code to handleError, which posts a toast on the
 * main thread. Identity values come from the static ContextBase fields, device and key values from
 * PreferenceStore, and base URLs from DynamicUrlConfig, all read at call time. A few methods pick
 * an edition-specific variant by reflection, and the raw download and upload calls return
 * HttpResponse2 and throw instead of catching.
 */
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

/**
 * Has no fields of its own, so the only state it shares between calls is what ContextBase,
 * PreferenceStore and DynamicUrlConfig hold when each method runs. A call made before login or
 * before the base URL is configured sends whatever those singletons contain at that moment.
 */
public class RemoteApiImpl implements RemoteApi {
    /**
     * Puts the user slug and password into the map exactly as given, with no encoding or
     * encryption. boxAuth is the only caller and sends this map to the BOXAUTH request key.
     */
    private Map<String, Object> buildBoxAuthParams(String userSlug, String password) {
        Map<String, Object> params = new HashMap();
        params.put("user_slug", userSlug);
        params.put("password", password);
        return params;
    }

    /**
     * Extends the plain box-auth parameters with device-binding values. The bind_type flag depends
     * on timesid, and device_bind_id is the Android id held in PreferenceStore.
     */
    private Map<String, Object> buildBoxAuthPrivateParams(String userSlug, String password, String timesid) {
        Map<String, Object> params = new HashMap();
        params.put("user_slug", userSlug);
        params.put("password", password);
        // With an empty timesid, bind_type takes the stored domain-login setting. With any
        // non-empty timesid it is forced to true. Example: timesid "" and a stored value of false
        // sends bind_type=false, while timesid "abc" sends bind_type=true whatever is stored.
        if (StringUtils.isEmpty(timesid)) {
            params.put("bind_type", PreferenceStore.getInstance().getDomainLogin());
        } else {
            params.put("bind_type", true);
        }
        // timesid is put even when it is empty or null, so the key is present in every private
        // auth request.
        params.put("timesid", timesid);
        params.put("device_bind_id", PreferenceStore.getInstance().getAndroidId());
        return params;
    }

    /**
     * Joins the neid of each entity with a comma after every id, trailing comma included. Example:
     * neids 12 and 34 give "12,34,". An empty list gives "". The server receives this string
     * together with the nsid.
     */
    private Map<String, Object> buildCheckFiles(List<FileEntity> list, String nsid) {
        Map<String, Object> params = new HashMap();
        params.put("nsid", nsid);
        String neids = "";
        for (FileEntity fileEntity : list) {
            neids = neids + fileEntity.neid + ",";
        }
        params.put("neids", neids);
        return params;
    }

    /**
     * Builds the body for the fileops/manage copy operation: op and auto_rename at the top level,
     * plus an info object whose op_info array holds one {neid} per source and whose to_info holds
     * the target's {neid}. If a JSONException occurs, the trace is printed and the map is returned
     * without its info entry.
     */
    private Map<String, Object> buildCopyFilesParams(List<FileEntity> list, FileEntity target, boolean autoRename) {
        Map<String, Object> params = new HashMap();
        params.put("op", "copy");
        params.put("auto_rename", autoRename);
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
            // The item variable is reused here for the target. It is a new object, so the last
            // source entry already in opInfo is not overwritten.
            item = new JSONObject();
            item.put("neid", target.neid);
            info.put("to_info", item);
            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Returns an empty map when parent is null. Otherwise neid and pid both carry the parent's
     * neid, and is_update is always false. A dcId of -100 leaves dc_id out of the map, and any
     * other value is sent unchanged.
     */
    private Map<String, Object> buildCreateDirParams(FileEntity parent, int dcId) {
        Map<String, Object> params = new HashMap();
        if (parent != null) {
            params.put("path_type", parent.pathType);
            params.put("from", parent.from);
            params.put("neid", parent.neid);
            params.put("prefix_neid", parent.prefix_neid);
            if (dcId != -100) {
                params.put("dc_id", dcId);
            }
            params.put("nsid", parent.nsid);
            params.put("pid", parent.neid);
            params.put("is_update", false);
        }
        return params;
    }

    /**
     * Returns null only when a non-empty password cannot be encrypted, and
     * createLink(PrivateShareLinkInfo) then returns null without sending anything. In every other
     * case the returned map holds all the link settings, with the eod block included only when
     * native control is on.
     */
    private Map<String, Object> buildCreateLinkParams(PrivateShareLinkInfo linkInfo) {
        Map<String, Object> params = new HashMap();
        params.put("mode", linkInfo.mode);
        params.put("creator_remark", linkInfo.linkName);
        params.put("is_checked_watermark", linkInfo.isCheckedWatermark);
        String password = linkInfo.password;
        // The password is RSA-encrypted with the key string kept in PreferenceStore. If encryption
        // throws for an empty or null password, the exception is swallowed and that unencrypted
        // empty value is sent. If it throws for a real password, the whole build is abandoned by
        // returning null.
        try {
            password = RsaUtils.rsaEncrypt(password, PreferenceStore.getInstance().getRsaKeyString());
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(password)) {
                return null;
            }
        }
        params.put("password", password);
        params.put("expiration", linkInfo.expiration);
        params.put("neid", linkInfo.neid);
        params.put("nsid", linkInfo.nsid);
        params.put("is_login_verify", linkInfo.isLoginVerify);
        params.put("is_snapshot", linkInfo.isSnapshot);
        // limited_download is added only when mode contains the letter r. Example: mode "rw"
        // includes the download limit and mode "w" leaves it out. Calling contains on it means
        // mode must not be null.
        if (linkInfo.mode.contains("r")) {
            params.put("limited_download", linkInfo.downloadTimes);
        }
        params.put("delivery_id", linkInfo.deliverycode);
        params.put("id", linkInfo.id);
        params.put("approve_desc", linkInfo.approveDesc);
        params.put("is_approval", linkInfo.isApproval);
        EodInfo eodInfo = linkInfo.eod;
        // The eod object is built only when isOpenNativeControl is true, and in that case
        // linkInfo.eod must not be null. An eod id of 0 leaves the id key out, and every other eod
        // setting is copied across as is.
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
            params.put("eod", eodJson);
        }
        return params;
    }

    /**
     * Fills defaults for the public share request. An empty password becomes "" and an empty
     * expiration becomes "-1". permit_copy and description are always sent as empty strings.
     * prefix_neid is added only when the entity has a non-empty one.
     */
    private Map<String, Object> buildCreateShareParams(FileEntity fileEntity, String mode, String password, String expiration) {
        Map<String, Object> params = new HashMap();
        params.put("path_type", fileEntity.pathType);
        params.put("from", fileEntity.from);
        params.put("neid", fileEntity.neid);
        if (!TextUtils.isEmpty(fileEntity.prefix_neid)) {
            params.put("prefix_neid", fileEntity.prefix_neid);
        }
        params.put("permit_copy", "");
        params.put("description", "");
        if (StringUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", password);
        }
        if (StringUtils.isEmpty(expiration)) {
            params.put("expiration", "-1");
        } else {
            params.put("expiration", expiration);
        }
        // Worked cases for the default mode: canDownLink true gives "r" whatever canUpLink is.
        // canDownLink false with canUpLink false also gives "r". Only canDownLink false with
        // canUpLink true gives "w". A non-empty mode from the caller is never replaced.
        if (StringUtils.isEmpty(mode)) {
            // upload-only link when download links are not allowed but upload links are
            if (fileEntity.canDownLink() || !fileEntity.canUpLink()) {
                mode = "r";
            } else {
                mode = "w";
            }
        }
        params.put("mode", mode);
        params.put("nsid", fileEntity.nsid);
        return params;
    }

    /**
     * Builds the body for the fileops/manage delete operation. It has the same info/op_info shape
     * as copy and move, but with no to_info and with an ignore_share flag. A JSON failure leaves
     * the map without info.
     */
    private Map<String, Object> buildDeleteFilesParams(List<FileEntity> list, boolean ignoreShare) {
        Map<String, Object> params = new HashMap();
        params.put("op", "delete");
        params.put("ignore_share", ignoreShare);
        try {
            JSONObject info = new JSONObject();
            JSONArray opInfo = new JSONArray();
            for (FileEntity fileEntity : list) {
                JSONObject item = new JSONObject();
                item.put("neid", fileEntity.neid);
                opInfo.put(item);
            }
            info.put("op_info", opInfo);
            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Each entry carries root "databox" and the entity's path, type, from and prefix values. The
     * nsid sent is the one from the last entity in the list, so callers are expected to pass
     * entities that share one namespace; an empty list sends nsid "" and an empty pathes array.
     */
    private Map<String, Object> buildDeletePrivateFilesParams(List<FileEntity> list, boolean ignoreShare, boolean ignoreSpecial) {
        Map<String, Object> params = new HashMap();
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
            params.put("nsid", nsid);
            // The json value is assembled by string concatenation around the serialised array.
            // Example: one item with ignoreShare true and ignoreSpecial false gives
            // {"pathes":[{...}],"ignore_share":true,"ignore_special":false}.
            params.put("json", "{\"pathes\":" + pathes.toString() + ",\"ignore_share\":" + ignoreShare + ",\"ignore_special\":" + ignoreSpecial + "}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * pathType is read before the null check further down, so callers must pass a non-null entity.
     * path_type is sent only when non-empty. The entity's cursor is passed to the sync delta
     * request with its identity fields.
     */
    private Map<String, Object> buildDeltaParams(FileEntity fileEntity) {
        Map<String, Object> params = new HashMap();
        if (!TextUtils.isEmpty(fileEntity.pathType)) {
            params.put("path_type", fileEntity.pathType);
        }
        if (fileEntity != null) {
            params.put("cursor", fileEntity.cursor);
            params.put("from", fileEntity.from);
            params.put("neid", fileEntity.neid);
            params.put("prefix_neid", fileEntity.prefix_neid);
        }
        return params;
    }

    /**
     * Adds the stored Android id as uuid and the device model from Build.MODEL as device_name to
     * the credentials. The username and password go in unmodified.
     */
    private Map<String, Object> buildEnterpriseAuthParams(String username, String password) {
        Map<String, Object> params = new HashMap();
        params.put("username", username);
        params.put("password", password);
        params.put("uuid", PreferenceStore.getInstance().getAndroidId());
        params.put("device_name", Build.MODEL);
        return params;
    }

    private Map<String, Object> buildGetDeliveryInfoParams() {
        Map<String, Object> params = new HashMap();
        // The underscore key carries the current time in milliseconds, so the parameters differ on
        // every call.
        params.put("_", System.currentTimeMillis());
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        return params;
    }

    /**
     * A null entity yields an empty map. Otherwise the entity's location fields are sent together
     * with the current account and user ids from ContextBase.
     */
    private Map<String, Object> buildGetDirInfoParams(FileEntity fileEntity) {
        Map<String, Object> params = new HashMap();
        if (fileEntity != null) {
            params.put("path_type", fileEntity.pathType);
            params.put("from", fileEntity.from);
            params.put("neid", fileEntity.neid);
            params.put("prefix_neid", fileEntity.prefix_neid);
            params.put("account_id", ContextBase.accountId);
            params.put("uid", ContextBase.userId);
        }
        return params;
    }

    /**
     * Unlike buildGetDirInfoParams, there is no null check here, so fileEntity must be non-null.
     */
    private Map<String, Object> buildGetFileVersionParams(FileEntity fileEntity) {
        Map<String, Object> params = new HashMap();
        params.put("path_type", fileEntity.pathType);
        params.put("from", fileEntity.from);
        params.put("neid", fileEntity.neid);
        params.put("prefix_neid", fileEntity.prefix_neid);
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        return params;
    }

    /**
     * Concatenates the versioned master base URI with the given path and adds no separator, so
     * every path passed in starts with a slash. Because it asks DynamicUrlConfig on each call, a
     * change to the base URI applies to the next request built.
     */
    private static String buildMasterAbsoluteUrl(String path) {
        return DynamicUrlConfig.getInstance().getMasterURIForVersion().concat(path);
    }

    /**
     * Merges three possible sources of location: an explicit FileEntity, a Favorite, or a raw path
     * with its type. An entity resolved from the path takes the first role. Paging, sorting and
     * the dir-only filter are added the same way for all three.
     */
    private Map<String, Object> buildMetadataParams(FileEntity fileEntity, Favorite favorite, String path, String pathType, int offset, int limit, int pageNum, int pageSize, String sort, String orderBy, boolean dirOnly) {
        // When no entity is given but a path is, FileEntity.select turns the path and type into an
        // entity. When both are null the favorite, if any, supplies the fields instead.
        FileEntity select = (fileEntity == null && path != null) ? FileEntity.select(path, pathType) : fileEntity;
        Map<String, Object> params = new HashMap();
        params.put("include_deleted", false);
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        if (select != null) {
            // The local path is overwritten with the resolved entity's path, so the root test
            // below checks the path the entity actually holds.
            path = select.path;
            params.put("path_type", select.pathType);
        } else if (favorite != null) {
            params.put("path_type", favorite.pathType);
        } else {
            params.put("path_type", pathType);
        }
        // At the root path "/", none of the identity fields are sent, only the type, paging and
        // sort values. On the favorite route the path argument is null, so this test is true and
        // the favorite's from, neid and prefix_neid are added.
        if (!"/".equals(path)) {
            if (select != null) {
                params.put("from", select.from);
                // A neid of -1 leaves the key out, while path and nsid are still sent.
                if (select.neid != -1L) {
                    params.put("neid", select.neid);
                }
                params.put("prefix_neid", select.prefix_neid);
                params.put("path", select.path);
                params.put("nsid", select.nsid);
            } else if (favorite != null) {
                params.put("from", favorite.from);
                params.put("neid", favorite.neid);
                params.put("prefix_neid", favorite.prefix_neid);
            }
        }
        // An offset or limit of -1 leaves that key out, as retrieveMetadata(Favorite) relies on.
        // page_num and page_size are always sent, even when they are 0.
        if (offset != -1) {
            params.put("offset", offset);
        }
        if (limit != -1) {
            params.put("limit", limit);
        }
        params.put("page_num", pageNum);
        params.put("page_size", pageSize);
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            params.put("orderby", orderBy);
        }
        if (dirOnly) {
            params.put("content_type", "dir");
        }
        return params;
    }

    /**
     * Same body shape as the copy helper, with op "move" and an extra ignore_share flag beside
     * auto_rename. A JSONException is printed and the map is returned without info.
     */
    private Map<String, Object> buildMoveFilesParams(List<FileEntity> list, FileEntity target, boolean ignoreShare, boolean autoRename) {
        Map<String, Object> params = new HashMap();
        params.put("op", "move");
        params.put("ignore_share", ignoreShare);
        params.put("auto_rename", autoRename);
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
            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Sources and target are full JSON objects, each carrying root "databox" and its nsid. They
     * are joined into the json string by concatenation, with the two boolean flags written as
     * literal true or false.
     */
    private Map<String, Object> buildMoveFilesParamsPrivate(List<FileEntity> list, FileEntity target, boolean ignoreShare, boolean ignoreSpecial) {
        Map<String, Object> params = new HashMap();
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
            params.put("json", "{\"from\":" + from.toString() + ",\"to\":" + to.toString() + ",\"ignore_share\":" + ignoreShare + ",\"ignore_special\":" + ignoreSpecial + "}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Passes the login key, password, captcha and uuid as given, and adds the device model and the
     * auto_login flag. loginType is sent as a number under the key loginType.
     */
    private Map<String, Object> buildNewBoxAuthParams(int loginType, String loginKey, String password, String captcha, String uuid, boolean autoLogin) {
        Map<String, Object> params = new HashMap();
        params.put("loginType", loginType);
        params.put("loginkey", loginKey);
        params.put("password", password);
        params.put("captcha", captcha);
        params.put("uuid", uuid);
        params.put("device_name", Build.MODEL);
        params.put("auto_login", autoLogin);
        return params;
    }

    /**
     * The from and to fields take their type, from, neid, prefix and nsid values from the same
     * entity, so only the path changes between the two sides. A null entity returns an empty map,
     * and the request is then sent with no parameters.
     */
    private Map<String, Object> buildPrivateRenameParams(boolean ignoreShare, String fromPath, String toPath, FileEntity fileEntity) {
        Map<String, Object> params = new HashMap();
        if (fileEntity != null) {
            params.put("root", "databox");
            params.put("from_path", fromPath);
            params.put("from_path_type", fileEntity.pathType);
            params.put("from_from", fileEntity.from);
            params.put("from_neid", fileEntity.neid);
            params.put("from_prefix_neid", fileEntity.prefix_neid);
            params.put("to_path", toPath);
            params.put("to_path_type", fileEntity.pathType);
            params.put("to_from", fileEntity.from);
            params.put("to_neid", fileEntity.neid);
            params.put("to_prefix_neid", fileEntity.prefix_neid);
            params.put("ignore_share", ignoreShare);
            params.put("from_nsid", fileEntity.nsid);
            params.put("to_nsid", fileEntity.nsid);
        }
        return params;
    }

    /**
     * Builds the fileops/manage rename operation. op_info here is a single object rather than an
     * array, and the new name travels inside info as fileName.
     */
    private Map<String, Object> buildRenameParams(boolean ignoreShare, String fileName, FileEntity fileEntity) {
        Map<String, Object> params = new HashMap();
        params.put("op", "rename");
        params.put("ignore_share", ignoreShare);
        try {
            JSONObject info = new JSONObject();
            JSONObject opInfo = new JSONObject();
            opInfo.put("neid", fileEntity.neid);
            info.put("op_info", opInfo);
            info.put("fileName", fileName);
            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * All fields are read from fileEntity, so it must be non-null. include_deleted is sent as the
     * string "false", not as a boolean.
     */
    private Map<String, Object> buildSearchParams(FileEntity fileEntity, String query, int offset, int limit) {
        Map<String, Object> params = new HashMap();
        params.put("path_type", fileEntity.pathType);
        params.put("from", fileEntity.from);
        params.put("neid", fileEntity.neid);
        params.put("prefix_neid", fileEntity.prefix_neid);
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        params.put("query", query);
        params.put("offset", offset);
        params.put("limit", limit);
        params.put("include_deleted", "false");
        return params;
    }

    /**
     * Carries only the current account and user ids from ContextBase.
     */
    private Map<String, Object> buildgetSpaceParams() {
        Map<String, Object> params = new HashMap();
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        return params;
    }

    /**
     * Maps server error codes to toasts. ERROR_1004 shows the request-failed message, ERROR_1003
     * shows nothing, ERROR_1002 shows the timeout message, and any other code shows the
     * request-failed message. Example: "ERROR_1002" shows the timeout text and "ERROR_9999" the
     * generic failure. errorCode must be non-null.
     */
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

    /**
     * Toast must be shown from a thread with a Looper, so the message is posted to the main
     * looper. That way handleError can be called from whatever thread ran the request. The toast
     * uses the application context from ContextBase.
     */
    private void showErrorMsg(final int messageRes) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextBase.getInstance(), messageRes, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends an empty parameter map to system/get_publickey and returns the server's reply, or null
     * if the request fails.
     */
    @Override
    public JSONObject GetPublicKeyRSA() {
        Map params = new HashMap();
        String url = buildMasterAbsoluteUrl("/system/get_publickey");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always sends version "new" alongside the given ids and path type. Failures return null
     * without a toast.
     */
    public JSONObject QryUpgrade(String neid, String nsid, String accountId, String folderId, String pathType) {
        String url = buildMasterAbsoluteUrl("/preview/qry_upgrade");
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("nsid", nsid);
        params.put("accountId", accountId);
        params.put("folderId", folderId);
        params.put("version", "new");
        params.put("path_type", pathType);
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes null parameters, so the request is just the account/getsess URL.
     */
    @Override
    public JSONObject accountGetsess() {
        String url = buildMasterAbsoluteUrl("/account/getsess");
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * neids are joined with commas and no trailing comma. Example: {5, 7, 9} gives "5,7,9" under
     * the key "neids[]". A null array leaves that key out, and deliveryUrl and deliveryDescription
     * are added only when non-null.
     */
    @Override
    public JSONObject addItemToRecentList(int fileType, long[] neids, String nsid, String prefixNeid, String fromUid, String deliveryUrl, String deliveryDescription) {
        Map params = new HashMap();
        params.put("fileType", fileType);
        if (neids != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < neids.length; i++) {
                stringBuilder.append(neids[i]);
                if (i != neids.length - 1) {
                    stringBuilder.append(",");
                }
            }
            params.put("neids[]", stringBuilder.toString());
        }
        params.put("nsid", nsid);
        params.put("prefix_neid", prefixNeid);
        params.put("from_uid", fromUid);
        if (deliveryUrl != null) {
            params.put("deliveryUrl", deliveryUrl);
        }
        if (deliveryDescription != null) {
            params.put("deliverydescription", deliveryDescription);
        }
        String url = buildMasterAbsoluteUrl("/recent/create");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the neid and favorite group id to the ADD_TO_FAVORITE_GROUP request key. A failure
     * returns null with no toast.
     */
    @Override
    public JSONObject addToFavoriteGroup(long neid, int favoriteId) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.ADD_TO_FAVORITE_GROUP.getRequestKey());
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("favorite_id", favoriteId);
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The entity's neid is sent as prefix_neid and its nsid as prefix_nsid, while its path goes
     * into the URL after encodePathSegments. is_exact_path is always the string "true". Failures
     * go through handleError before null is returned.
     */
    @Override
    public JSONObject allSearchPrivate(FileEntity fileEntity, String query, boolean withContent, int nextIndex, int limit) {
        Map params = new HashMap();
        params.put("path_type", fileEntity.pathType);
        params.put("prefix_neid", fileEntity.neid);
        params.put("query", query);
        params.put("with_content", withContent);
        params.put("next_index", nextIndex);
        params.put("limit", limit);
        params.put("is_exact_path", "true");
        params.put("prefix_nsid", fileEntity.nsid);
        String url = buildMasterAbsoluteUrl("/search_fulltext/databox/" + StringUtils.encodePathSegments(fileEntity.path));
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes the entity's full location plus the query, offset and with_fts flag to the FTSSEARCH
     * request key. A failure returns null without a toast.
     */
    @Override
    public JSONObject allsearch(FileEntity fileEntity, String query, int offset, boolean withFts) {
        Map params = new HashMap();
        params.put("path", fileEntity.path);
        params.put("neid", fileEntity.neid);
        params.put("path_type", fileEntity.pathType);
        params.put("prefix_neid", fileEntity.prefix_neid);
        params.put("from", fileEntity.from);
        params.put("with_fts", withFts);
        params.put("query", query);
        params.put("offset", offset);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.FTSSEARCH.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject allsearchGoto(String url) {
        // An ampersand is appended, so the given url is expected to carry a query string already.
        String requestUrl = url + "&";
        try {
            return HttpApi.requestJson(requestUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            // When the error code matches either compared value, the method returns a small object
            // whose search_errorCode is "SocketTimeout" instead of null. Callers can then show a
            // timeout state apart from other failures.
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

    /**
     * Joins the ids with a comma after each, then cuts the last character. Example: {3, 4} gives
     * "3,4," and then "3,4". At least one id is needed, because an empty array makes substring(0,
     * -1) throw.
     */
    @Override
    public JSONObject approveCreateDeleteTask(String nsid, long[] neids, String applyDesc) {
        String neidList = "";
        for (long neid : neids) {
            neidList = neidList.concat(neid + ",");
        }
        neidList = neidList.substring(0, neidList.length() - 1);
        Map params = new HashMap();
        params.put("neids", neidList);
        params.put("apply_desc", applyDesc);
        params.put("nsid", nsid);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/create_deletion_task"), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same id joining as the deletion task, so neids must hold at least one value. The revision
     * and apply description are sent with them.
     */
    @Override
    public JSONObject approveCreateDownloadTask(String nsid, long[] neids, String applyDesc, String revision) {
        String neidList = "";
        for (long neid : neids) {
            neidList = neidList.concat(neid + ",");
        }
        neidList = neidList.substring(0, neidList.length() - 1);
        Map params = new HashMap();
        params.put("neids", neidList);
        params.put("apply_desc", applyDesc);
        params.put("revision", revision);
        params.put("nsid", nsid);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/create_download_task"), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends only the entity's neid and nsid to approve/create_upload_task. Failures are shown
     * through handleError.
     */
    @Override
    public JSONObject approveCreateUploadTask(FileEntity fileEntity) {
        Map params = new HashMap();
        params.put("neid", fileEntity.neid);
        params.put("nsid", fileEntity.nsid);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/create_upload_task"), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up one approval task by its numeric id, with handleError on failure.
     */
    @Override
    public JSONObject approveGetTaskInfo(int taskId) {
        Map params = new HashMap();
        params.put("task_id", taskId);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/get_task_info"), params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the policy id and task type to approve/get_policy_approver and returns its reply.
     */
    @Override
    public JSONObject approveGetUsers(long policyId, int taskType) {
        Map params = new HashMap();
        params.put("policy_id", policyId);
        params.put("task_type", taskType);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/get_policy_approver"), params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks whether an approval policy covers the entity, identified by nsid and path.
     */
    @Override
    public JSONObject approveIsExistPolicy(FileEntity fileEntity) {
        Map params = new HashMap();
        params.put("nsid", fileEntity.nsid);
        params.put("path", fileEntity.path);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/is_exist_policy"), params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the task id and a new apply description to approve/update_task_commit.
     */
    @Override
    public JSONObject approveUpdateTaskCommit(long taskId, String applyDesc) {
        Map params = new HashMap();
        params.put("task_id", taskId);
        params.put("apply_desc", applyDesc);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/update_task_commit"), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Polls async/query with the given task id. A failure returns null with no toast.
     */
    public JSONObject asyncQuery(String taskId) {
        Map params = new HashMap();
        params.put("task_id", taskId);
        String url = buildMasterAbsoluteUrl("/async/query");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one permission entry per ImPowerInfo and sends them, plus an optional list of ids to
     * remove, to the AUTH_BATCH_CREATE_DATABOX request key. Both lists must be non-null. A
     * JSONException or server error returns null.
     */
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
                // A checked entry sends privilege_id -1. Otherwise the entry's level value is
                // sent.
                if (imPowerInfo.checked) {
                    entry.put("privilege_id", -1);
                } else {
                    entry.put("privilege_id", imPowerInfo.level);
                }
                // grant_type depends on the entity: path type "ent" gives 0 for a normal folder
                // and 3 for a group folder, and any other path type gives 1. Example: an "ent"
                // group folder gives 3 and a "self" folder gives 1.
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
            Map params = new HashMap();
            params.put("neid", fileEntity.neid);
            params.put("nsid", fileEntity.nsid);
            params.put("path_type", fileEntity.pathType);
            params.put("entry_infos", entryInfos);
            // delete_json is added only when deleteList has at least one entry. Each item carries
            // the entry's count value as auth_id.
            if (deleteList.size() > 0) {
                JSONArray deleteJson = new JSONArray();
                for (ImPowerInfo imPowerInfo : deleteList) {
                    JSONObject item = new JSONObject();
                    item.put("auth_id", imPowerInfo.count);
                    deleteJson.put(item);
                }
                params.put("delete_json", deleteJson);
            }
            // The encoded path is concatenated directly after the request key with no separator
            // added.
            return HttpApi.requestJson(buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.AUTH_BATCH_CREATE_DATABOX.getRequestKey()).concat(StringUtils.encodePathSegments(fileEntity.path)), params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Sends a one-element array holding the neid with grant_type 1. It catches Exception, so JSON
     * and server errors both return null.
     */
    @Override
    public JSONObject batchDelete(long neid) {
        Map params = new HashMap();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("neid", neid);
            item.put("grant_type", 1);
            jsonArray.put(item);
            params.put("json", jsonArray);
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/auth/batch_delete"), params, 2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the caller's map unchanged to the batch-delete request key.
     */
    @Override
    public JSONObject batchDeleteExchangeTasks(Map<String, Object> map) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_TASK_BATCH_DELETE.getRequestKey());
        try {
            return HttpApi.requestJson(url, map, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The single entity string is sent under the key "entityStr1[]". Failures go through
     * handleError.
     */
    @Override
    public JSONObject batchLog(int category, int action, String entityStr, int pathType) {
        Map params = new HashMap();
        params.put("category", category);
        params.put("action", action);
        params.put("entityStr1[]", entityStr);
        params.put("pathType", pathType);
        String url = buildMasterAbsoluteUrl("/log/batch_logging");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Logs entry under the LOGIN tag and sends the plain credentials. Only the prefixed ERROR_1008
     * code produces a non-null reply on failure; any other failure returns null without printing a
     * trace.
     */
    public JSONObject boxAuth(String userSlug, String password) {
        Log.e("LOGIN", "in boxAuth");
        Map params = buildBoxAuthParams(userSlug, password);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat(HTTP_REQUEST_CHOICE.BOXAUTH.getRequestKey()), params, 2);
        } catch (BoxServerException e) {
            // For this one code the method returns an object holding the error code under
            // HttpApi.responseCodeKey. The caller can then read it the same way as a normal reply
            // instead of getting null.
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

    /**
     * Same error handling as boxAuth, but the parameters include timesid and the device-binding
     * fields from buildBoxAuthPrivateParams.
     */
    @Override
    public JSONObject boxAuthPrivate(String userSlug, String password, String timesid) {
        Map params = buildBoxAuthPrivateParams(userSlug, password, timesid);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat(HTTP_REQUEST_CHOICE.BOXAUTH.getRequestKey()), params, 2);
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

    /**
     * Logs the user out on the server, identifying this device with the Android id stored in
     * PreferenceStore.
     */
    @Override
    public JSONObject boxLogout(String userSlug) {
        Map params = new HashMap();
        params.put("user_slug", userSlug);
        params.put("device_bind_id", PreferenceStore.getInstance().getAndroidId());
        String url = buildMasterAbsoluteUrl("/user/logout");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The email is sent as "email:" followed by the address. Example: "a@b" becomes "email:a@b".
     * promo_code is always empty.
     */
    public JSONObject checkBeginPlayBoxParam(String email, String mobile, String captcha, String password, String userName, String company) {
        Map params = new HashMap();
        params.put("user_slug", "email:" + email);
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        params.put("user_name", userName);
        params.put("password", password);
        params.put("company", company);
        params.put("promo_code", "");
        String url = buildMasterAbsoluteUrl("/account/register_ex");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the user slug, token and captcha with the stored device bind id to the CHECK_MESSAGE
     * request key.
     */
    @Override
    public JSONObject checkMessage(String userSlug, String token, String captcha) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CHECK_MESSAGE.getRequestKey());
        Map params = new HashMap();
        params.put("user_slug", userSlug);
        params.put("lenovo_token", token);
        params.put("captcha", captcha);
        params.put("device_bind_id", PreferenceStore.getInstance().getAndroidId());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the email, mobile number and captcha to account/validate_mobile as given.
     */
    public JSONObject checkRegistParam(String email, String mobile, String captcha) {
        Map params = new HashMap();
        params.put("email", email);
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        String url = buildMasterAbsoluteUrl("/account/validate_mobile");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends pushId, neid and nsid to the CHECK_USER_AUTH request key. A failure returns null.
     */
    @Override
    public JSONObject checkUserAuthable(String nsid, int pushId, long neid) {
        Map params = new HashMap();
        params.put("pushId", pushId);
        params.put("neid", neid);
        params.put("nsid", nsid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CHECK_USER_AUTH.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always sends type "av" and root "databox", plus the entity's location and revision, to
     * video_stat.
     */
    @Override
    public JSONObject checkVideoState(FileEntity fileEntity) {
        Map params = new HashMap();
        params.put("path", fileEntity.path);
        params.put("path_type", fileEntity.pathType);
        params.put("from", fileEntity.from);
        params.put("neid", fileEntity.neid);
        params.put("prefix_neid", fileEntity.prefix_neid);
        params.put("rev", fileEntity.rev);
        params.put("type", "av");
        params.put("root", "databox");
        String url = buildMasterAbsoluteUrl("/video_stat");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Identifies the file by neid, hash, rev and nsid instead of by path, and queries av_stat.
     */
    @Override
    public JSONObject checkVideoStatePrivate(FileEntity fileEntity) {
        Map params = new HashMap();
        params.put("neid", fileEntity.neid);
        params.put("hash", fileEntity.hash);
        params.put("rev", fileEntity.rev);
        params.put("nsid", fileEntity.nsid);
        String url = buildMasterAbsoluteUrl("/av_stat");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends fixed values op delete, ignore_share false and auto_rename false, plus the caller's
     * info string, to recent/clear.
     */
    @Override
    public JSONObject clearAllMark(String accountId, String uid, String info) {
        Map params = new HashMap();
        params.put("account_id", accountId);
        params.put("uid", uid);
        params.put("op", "delete");
        params.put("ignore_share", false);
        params.put("auto_rename", false);
        params.put("info", info);
        String url = buildMasterAbsoluteUrl("/recent/clear");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The ids string is sent under "ids[]" as given, so the caller does any comma joining.
     */
    @Override
    public JSONObject clearMark(String accountId, String uid, String ids) {
        Map params = new HashMap();
        params.put("account_id", accountId);
        params.put("uid", uid);
        params.put("ids[]", ids);
        String url = buildMasterAbsoluteUrl("/recent/delete");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject collectBehavior(JSONArray featureInfo) {
        // Uses a fixed analytics host, not the master base URI.
        String url = "https://analytics.example".concat("/action");
        Map params = new HashMap();
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("aid", ContextBase.accountId);
            userInfo.put("uid", ContextBase.userId);
            JSONObject deviceInfo = new JSONObject();
            // The system field is "android_" followed by the SDK level. Example: level 30 gives
            // "android_30". The device id is read from Settings.Secure, and any exception, not
            // only JSON or server errors, returns null.
            deviceInfo.put("system", "android_" + Build.VERSION.SDK_INT);
            deviceInfo.put("device_id", Settings.Secure.getString(ContextBase.getInstance().getContentResolver(), "android_id"));
            deviceInfo.put("version", CommonUtils.getAppVersionName(ContextBase.getInstance()));
            params.put("user_info", userInfo);
            params.put("feature_info", featureInfo);
            params.put("device_info", deviceInfo);
            return HttpApi.requestJson(url, params, 2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the raw HttpResponse2 and lets IOException reach the caller rather than catching it.
     */
    public HttpResponse2 commitUpload(String url, Map<String, Object> map, Map<String, String> headers) throws IOException {
        return HttpApi.requestWithHeaders(url, map, headers);
    }

    /**
     * Sends the copy body from buildCopyFilesParams to fileops/manage. Failures go through
     * handleError.
     */
    @Override
    public JSONObject copyFiles(List<FileEntity> list, FileEntity target, boolean autoRename) {
        Map params = buildCopyFilesParams(list, target, autoRename);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/fileops/manage"), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Here nsid is a long, unlike the String nsid in most other methods. Both values go to the
     * CREAT_FILELINK request key.
     */
    @Override
    public JSONObject creatLink(long neid, long nsid) {
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("nsid", nsid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CREAT_FILELINK.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * reply_name is added only when non-empty and reply_id only when it is not -1. Example:
     * replyId -1 with replyName "" sends just neid, content and a_list.
     */
    @Override
    public JSONObject createComment(long neid, String content, String atList, long replyId, String replyName) {
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("content", content);
        params.put("a_list", atList);
        if (!StringUtils.isEmpty(replyName)) {
            params.put("reply_name", replyName);
        }
        if (replyId != -1L) {
            params.put("reply_id", replyId);
        }
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CREATE_COMMENT.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * id is sent only when it is greater than 0, so 0 or a negative value leaves it out.
     */
    @Override
    public JSONObject createCommentPrivate(String nsid, String pathType, long neid, int commType, String commIcon, String commTos, String words, int id) {
        Map params = new HashMap();
        params.put("path_type", pathType);
        params.put("neid", neid);
        params.put("comm_type", commType);
        params.put("comm_icon", commIcon);
        params.put("commTos", commTos);
        params.put("words", words);
        if (id > 0) {
            params.put("id", id);
        }
        params.put("nsid", nsid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CREATE_COMMENT_PRIVATE.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the new directory path by joining parent path and name. Example: parent "/" and name
     * "a" give "/a", and parent "/x" gives "/x/a". parent.path is read here, so a null parent is
     * not accepted even though the params helper allows it.
     */
    @Override
    public JSONObject createDir(FileEntity parent, String name, int dcId) {
        Map params = buildCreateDirParams(parent, dcId);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CREAT_DIR.getRequestKey() + "/" + StringUtils.encodePathSegments(parent.path + (parent.path.equals("/") ? "" : "/") + name)), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates a favorite group with only a name.
     */
    @Override
    public JSONObject createFavoriteGroup(String name) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.FAVORITE_GROUP_CREATE.getRequestKey());
        Map params = new HashMap();
        params.put("name", name);
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes the account, user, template, folder, file path and region as given to
     * template/file/create_file.
     */
    @Override
    public JSONObject createFileByTemplate(String accountId, String userId, String templateId, String folderNeid, String filePath, String regionId) {
        String url = buildMasterAbsoluteUrl("/template/file/create_file");
        Map params = new HashMap();
        params.put("account_id", accountId);
        params.put("user_id", userId);
        params.put("templateid", templateId);
        params.put("folderNeid", folderNeid);
        params.put("filepath", filePath);
        params.put("regionId", regionId);
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the share link settings onto delivery/create_ex. mirror_ver and staff_only are sent as
     * integers, and the remaining fields are copied as they are.
     */
    @Override
    public JSONObject createLink(ShareLinkInfo shareLinkInfo) {
        Map params = new HashMap();
        params.put("neid", shareLinkInfo.neid);
        params.put("mode", shareLinkInfo.mode);
        params.put("password", shareLinkInfo.password);
        params.put("expiration", shareLinkInfo.expiration);
        params.put("name", shareLinkInfo.linkName);
        params.put("dl_limit", shareLinkInfo.downloadTimes);
        // isMirrorVer true sends mirror_ver 0 and false sends 1. staff_only follows isStaffOnly
        // directly, with true as 1 and false as 0.
        if (shareLinkInfo.isMirrorVer) {
            params.put("mirror_ver", Integer.valueOf(0));
        } else {
            params.put("mirror_ver", Integer.valueOf(1));
        }
        if (shareLinkInfo.isStaffOnly) {
            params.put("staff_only", Integer.valueOf(1));
        } else {
            params.put("staff_only", Integer.valueOf(0));
        }
        params.put("security", shareLinkInfo.isSecurity);
        params.put("security_setting", shareLinkInfo.securitySetting);
        params.put("applicant_reas", shareLinkInfo.applicantReas);
        params.put("request_approval", shareLinkInfo.requestApproval);
        params.put("is_smartshare", shareLinkInfo.is_smartshare);
        params.put("receiver_setting", shareLinkInfo.receiver_setting);
        String url = buildMasterAbsoluteUrl("/delivery/create_ex");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The encoded path goes into the URL followed by a query string with account_id and uid from
     * ContextBase, while the share settings travel in the parameter map.
     */
    public JSONObject createShare(String mode, String password, String expiration, FileEntity fileEntity) {
        Map params = buildCreateShareParams(fileEntity, mode, password, expiration);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/delivery/create/databox/") + StringUtils.encodePathSegments(fileEntity.path) + String.format("?account_id=%1$s&uid=%2$s", ContextBase.accountId, ContextBase.userId), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends only comment_id to the DELETE_COMMENT request key.
     */
    @Override
    public JSONObject deleteComment(long neid, long commentId) {
        Map params = new HashMap();
        params.put("comment_id", commentId);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.DELETE_COMMENT.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends neid, comment id and nsid to the private delete-comment request key.
     */
    @Override
    public JSONObject deleteCommentPrivate(String nsid, long neid, long id) {
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("id", id);
        params.put("nsid", nsid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.DELETE_COMMENT_PRIVATE.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes a favorite group by its numeric id.
     */
    @Override
    public JSONObject deleteFavoriteGroup(long id) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.FAVORITE_GROUP_DELETE.getRequestKey());
        Map params = new HashMap();
        params.put("id", id);
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the delete body from buildDeleteFilesParams to fileops/manage. Failures go through
     * handleError.
     */
    @Override
    public JSONObject deleteFiles(List<FileEntity> list, boolean ignoreShare) {
        Map params = buildDeleteFilesParams(list, ignoreShare);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/fileops/manage"), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Joins ids with commas and no trailing comma under "ids[]". An empty array sends "". ids must
     * be non-null.
     */
    @Override
    public JSONObject deleteItemFromRecentList(long[] ids) {
        Map params = new HashMap();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            stringBuilder.append(ids[i]);
            if (i != ids.length - 1) {
                stringBuilder.append(",");
            }
        }
        params.put("ids[]", stringBuilder.toString());
        String url = buildMasterAbsoluteUrl("/recent/delete");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the given ids string to bookmark/delete unchanged.
     */
    @Override
    public JSONObject deleteOnLineCollectionFile(String ids) {
        Map params = new HashMap();
        params.put("ids[]", ids);
        String url = buildMasterAbsoluteUrl("/bookmark/delete");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An empty list returns null without sending a request.
     */
    @Override
    public JSONObject deletePrivateCollectionFile(List<Favorite> list) {
        String ids = "";
        if (list.size() == 0) {
            return null;
        }
        // Both branches give the same result. Example: online ids 8 and 9 give "8,9", and a single
        // id 8 gives "8".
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
        Map params = new HashMap();
        params.put("id", ids);
        String url = buildMasterAbsoluteUrl("/user/bookmark/delete");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the private delete json to fileops/batch_delete rather than fileops/manage.
     */
    @Override
    public JSONObject deletePrivateFiles(List<FileEntity> list, boolean ignoreShare, boolean ignoreSpecial) {
        Map params = buildDeletePrivateFilesParams(list, ignoreShare, ignoreSpecial);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/fileops/batch_delete"), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requests a fully formed URL given by the caller, with no parameters added.
     */
    public JSONObject deliveryDownloadRouter(String url) {
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes the byte range to HttpApi.downloadRange and lets its exceptions reach the caller.
     */
    @Override
    public HttpResponse2 downloadFile(String url, long start, long end) throws IOException, KeyManagementException, NoSuchAlgorithmException, RequestException {
        return HttpApi.downloadRange(url, start, end);
    }

    /**
     * Builds a dl_router URL with every value in the query string and no parameter map. Only the
     * path is encoded; pathType, rev, from and prefix_neid are appended as they are.
     */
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
        // For CAD files the URL also carries a timestamp, a checksign and op=preview. checksign is
        // md5Hex of the millisecond time, neid and user id joined by underscores with "_SIGN_SALT"
        // after them. Example: time 1000, neid 42 and user 7 hash "1000_42_7_SIGN_SALT".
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
            // The branch for other file types has the same location fields and probe=1, without
            // timestamp, checksign or op.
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
            stringBuilder.append("&probe=1");
            url = stringBuilder.toString();
        }
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Logs entry under the LOGIN tag, then picks the full enterprise-auth URI when
     * getEnterpriseAuthIsAddress is true and the enterprise-code URI otherwise. Neither URL goes
     * through buildMasterAbsoluteUrl.
     */
    @Override
    public JSONObject enterpriseAuth(String username, String password) {
        Log.e("LOGIN", "in enterpriseAuth");
        Map params = buildEnterpriseAuthParams(username, password);
        try {
            if (DynamicUrlConfig.getInstance().getEnterpriseAuthIsAddress()) {
                return HttpApi.requestJson(DynamicUrlConfig.getInstance().getEnterpriseAuthURIFull(), params, 2);
            }
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getEnterpriseCodeAuthUriFull(), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject exchangeDetail(int type, String id) {
        // type and id become path segments after the request key. Example: type 2 and id "x"
        // append "/2/x".
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_DETAIL.getRequestKey() + "/" + type + "/" + id);
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the launch fields as given to the EXCHANGE_LAUNCH request key.
     */
    @Override
    public JSONObject exchangeLaunch(String sendId, String neid, String nsid, String receiver, String approveDesc) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_LAUNCH.getRequestKey());
        Map params = new HashMap();
        params.put("send_id", sendId);
        params.put("neid", neid);
        params.put("nsid", nsid);
        params.put("receiver", receiver);
        params.put("approve_desc", approveDesc);
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes the caller's map unchanged to the batch launch request key.
     */
    @Override
    public JSONObject exchangeLaunchBatch(Map<String, Object> map) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_LAUNCH_BATCH.getRequestKey());
        try {
            return HttpApi.requestJson(url, map, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels a scheduled send, identified by send id, neid and nsid.
     */
    @Override
    public JSONObject exchangeTimerCancel(String sendId, String neid, String nsid) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_TIMER_CANCEL.getRequestKey());
        Map params = new HashMap();
        params.put("send_id", sendId);
        params.put("neid", neid);
        params.put("nsid", nsid);
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets a scheduled send, using the same three identifiers as the cancel call.
     */
    @Override
    public JSONObject exchangeTimerSet(String sendId, String neid, String nsid) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_TIMER_SET.getRequestKey());
        Map params = new HashMap();
        params.put("send_id", sendId);
        params.put("neid", neid);
        params.put("nsid", nsid);
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject expandedMenus(long neid, String nsid, String path, int type) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.FILEOPS_EXPANDED_MENUS.getRequestKey());
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("nsid", nsid);
        // The path is URL-encoded as a parameter value here, rather than by path segments as in
        // URLs elsewhere.
        params.put("path", StringUtils.urlEncode(path));
        params.put("type", type);
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the archive extraction request. pkg_id, neid, nsid and path_type are always present,
     * while password and task_id are added only when non-empty.
     */
    @Override
    public JSONObject extractToCloud(String paths, String pathType, String password, long neid, String nsid, long unused, long pkgId, String taskId) {
        Map params = new HashMap();
        params.put("nsid", nsid);
        params.put("neid", neid);
        params.put("pkg_id", pkgId);
        params.put("path_type", pathType);
        // A non-empty password is RSA-encrypted with the key from PreferenceStore. If encryption
        // fails the method returns null before any request is made.
        if (!TextUtils.isEmpty(password)) {
            try {
                password = RsaUtils.rsaEncrypt(password, PreferenceStore.getInstance().getRsaKeyString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            params.put("password", password);
        }
        if (!TextUtils.isEmpty(taskId)) {
            params.put("task_id", taskId);
        }
        params.put("paths", paths);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.PKG_CREATE_EXTRACT.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requests an archive download task. Selected entry ids and the encrypted password are
     * optional, and prefix_neid is included only for share_in items.
     */
    @Override
    public JSONObject extractToLocal(String prefixNeid, long pkgId, long[] entryIds, String password, String taskId, long neid, String nsid, String pathType) {
        Map params = new HashMap();
        params.put("nsid", nsid);
        params.put("neid", neid);
        params.put("pkg_id", pkgId);
        StringBuilder stringBuilder = new StringBuilder();
        // Entry ids are joined with commas and no trailing comma, for example {1, 2} gives "1,2".
        // An empty array leaves entry_id out, so the whole archive is requested.
        if (entryIds.length != 0) {
            for (int i = 0; i < entryIds.length; i++) {
                stringBuilder.append(entryIds[i]);
                if (i != entryIds.length - 1) {
                    stringBuilder.append(",");
                }
            }
            params.put("entry_id", stringBuilder.toString());
        }
        if (!TextUtils.isEmpty(password)) {
            try {
                password = RsaUtils.rsaEncrypt(password, PreferenceStore.getInstance().getRsaKeyString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            params.put("password", password);
        }
        if (!TextUtils.isEmpty(taskId)) {
            params.put("task_id", taskId);
        }
        params.put("path_type", pathType);
        // prefix_neid is sent only when pathType is exactly "share_in". TextUtils.equals treats a
        // null pathType as not equal.
        if (TextUtils.equals(pathType, "share_in")) {
            params.put("prefix_neid", prefixNeid);
        }
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.PKG_CREATE_DL.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getAccessPeopleNum(List<ShareLinkInfo> list) {
        // Collects the delivery code of each link into an array sent under bindId, one slot per
        // link, in list order.
        String[] bindIds = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bindIds[i] = list.get(i).deliverycode;
        }
        String url = buildMasterAbsoluteUrl("/smart/list/deliverylist");
        Map params = new HashMap();
        params.put("bindId", bindIds);
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getAccountInfo() {
        // Uses camelCase accountId here while other calls use account_id, so the key must match
        // what this endpoint expects.
        String url = buildMasterAbsoluteUrl("/account/info/get");
        Map params = new HashMap();
        params.put("accountId", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getConfig(long id) {
        try {
            // Sends only mapView "true" to the QR_CODE_CONFIG request key.
            String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.QR_CODE_CONFIG.getRequestKey());
            Map params = new HashMap();
            params.put("mapView", "true");
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getConfigInfo(String configType, String configId, String name) {
        // resolved by reflection to the getConfigParams variant for the current edition
        Map params = (Map) ActivityLauncher.invokeMethod(this, "getConfigParams", configType, configId == null ? "" : configId, name);
        String url = buildMasterAbsoluteUrl("/config/get");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Variant that sends only config_type.
     */
    public Map<String, Object> getConfigParamsprivate60(String configType, String configId, String name) {
        Map<String, Object> params = new HashMap();
        params.put("config_type", configType);
        return params;
    }

    /**
     * Variant that sends config_type, config_id and name.
     */
    public Map<String, Object> getConfigParamspublic(String configType, String configId, String name) {
        Map<String, Object> params = new HashMap();
        params.put("config_type", configType);
        params.put("config_id", configId);
        params.put("name", name);
        return params;
    }

    /**
     * Sends the current account and user ids from ContextBase to dc/clouddc/getDcList.
     */
    @Override
    public JSONObject getDcList() {
        String url = buildMasterAbsoluteUrl("/dc/clouddc/getDcList");
        Map params = new HashMap();
        params.put("accountId", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The encoded path goes into the URL, and neid and nsid are sent as parameters.
     */
    @Override
    public JSONObject getDeliveryGet(FileEntity fileEntity) {
        Map params = new HashMap();
        params.put("neid", fileEntity.neid);
        params.put("nsid", fileEntity.nsid);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/delivery/get/databox/") + StringUtils.encodePathSegments(fileEntity.path), params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds a type filter to the paged history query. The three-argument overload below sends the
     * same request without it.
     */
    @Override
    public JSONObject getDeliveryHistory(long neid, int offset, int limit, int type) {
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("offset", offset);
        params.put("limit", limit);
        params.put("type", type);
        String url = buildMasterAbsoluteUrl("/delivery/history");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getDeliveryInfo(String deliveryCode) {
        Map params = buildGetDeliveryInfoParams();
        try {
            // The delivery code is concatenated into the URL without encoding.
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/delivery/info/").concat(deliveryCode), params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks for the delivery rule matching the security level and neid.
     */
    @Override
    public JSONObject getDeliveryManagementRule(int security, long neid) {
        String url = buildMasterAbsoluteUrl("/deliverymanagementsetting/rule/detail");
        Map params = new HashMap();
        params.put("security", security);
        params.put("neid", neid);
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks for the delivery status of one neid.
     */
    @Override
    public JSONObject getDeliveryStatus(long neid) {
        Map params = new HashMap();
        params.put("neid", neid);
        String url = buildMasterAbsoluteUrl("/delivery/status");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The only call here that uses the four-argument requestJson, passing true as the last
     * argument.
     */
    @Override
    public JSONObject getDirInfo(FileEntity fileEntity) {
        Map params = buildGetDirInfoParams(fileEntity);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/info/databox/") + StringUtils.encodePathSegments(fileEntity.path), params, 1, true);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up the enterprise login address for an enterprise code.
     */
    @Override
    public JSONObject getEntLoginAddr(String entCode) {
        Map params = new HashMap();
        params.put("ent_code", entCode);
        String url = buildMasterAbsoluteUrl("/sso/get_ent_login_addr");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes the caller's map unchanged to the exchange content list request key.
     */
    @Override
    public JSONObject getExchangeContent(Map<String, Object> map) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_CONTENT_LIST.getRequestKey());
        try {
            return HttpApi.requestJson(url, map, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes the caller's map unchanged to the receive-rules list request key.
     */
    @Override
    public JSONObject getExchangeReceiveRules(Map<String, Object> map) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_RULE_RECEIVES_LIST.getRequestKey());
        try {
            return HttpApi.requestJson(url, map, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes the caller's map unchanged to the exchange task list request key.
     */
    @Override
    public JSONObject getExchangeTasks(Map<String, Object> map) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_TASK_LIST_GET.getRequestKey());
        try {
            return HttpApi.requestJson(url, map, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the neids string as given. The overload near the end of the class builds a JSON array
     * instead.
     */
    @Override
    public JSONObject getExtraMetadata(String neids) {
        Map params = new HashMap();
        params.put("neids", neids);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_EXTRA_METADATA.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches a preview of one archive entry. Password encryption and the share_in prefix rule are
     * the same as for extraction.
     */
    @Override
    public JSONObject getExtractPreview(String prefixNeid, long pkgId, long entryId, String password, String taskId, String pathType, String nsid, long neid) {
        Map params = new HashMap();
        params.put("nsid", nsid);
        params.put("neid", neid);
        params.put("pkg_id", pkgId);
        params.put("entry_id", entryId);
        if (!TextUtils.isEmpty(password)) {
            try {
                password = RsaUtils.rsaEncrypt(password, PreferenceStore.getInstance().getRsaKeyString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            params.put("password", password);
        }
        params.put("path_type", pathType);
        if (!TextUtils.isEmpty(taskId)) {
            params.put("task_id", taskId);
        }
        if (TextUtils.equals(pathType, "share_in")) {
            params.put("prefix_neid", prefixNeid);
        }
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_EXTRACT_PREVIEW.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends no parameters and returns the list of favorite groups.
     */
    @Override
    public JSONObject getFavoriteGroupList() {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.FAVORITE_GROUP_LIST.getRequestKey());
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getFileComments(long neid, int limit, int page) {
        Map params = new HashMap();
        params.put("neid", neid);
        // offset is page times limit, with pages counted from 0. Example: page 2 and limit 20 give
        // offset 40.
        params.put("offset", page * limit);
        params.put("limit", limit);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_FILE_COMMENTS.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses page_num and num_each_page instead of offset and limit, so the server does the paging.
     */
    @Override
    public JSONObject getFileCommentsPrivate(String nsid, long neid, int numEachPage, int pageNum) {
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("page_num", pageNum);
        params.put("num_each_page", numEachPage);
        params.put("nsid", nsid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_FILE_COMMENTS_PRIVATE.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getFileExtractProgress(List<FileItem> list, FileEntity fileEntity, boolean download, String password) {
        // Picks the dl or extract task path. The host, pkg_t and language come from the
        // ExtractUrlInfo singleton instead of the master base URI.
        String taskPath = download ? "/v2/pkg/task/create/" + "dl" : "/v2/pkg/task/create/" + "extract";
        ExtractUrlInfo serverConfig = ExtractUrlInfo.getInstance();
        String url = serverConfig.getHost().concat(taskPath).concat("?pkg_t=" + serverConfig.getPkg_t()).concat("&language=" + serverConfig.getLanguage());
        Map params = new HashMap();
        // Collects one path per FileItem into the paths array. Entity fields are added only when
        // fileEntity is non-null.
        String[] paths = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            paths[i] = list.get(i).path;
        }
        params.put("paths", paths);
        if (fileEntity != null) {
            params.put("neid", fileEntity.neid);
            params.put("path_type", fileEntity.pathType);
            params.put("prefix_neid", fileEntity.prefix_neid);
        }
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Calls downloadRange with start and end both 0 and returns the response for the caller to
     * read, letting its exceptions through.
     */
    @Override
    public HttpResponse2 getFileLength(String url) throws IOException, FileNotFoundException, KeyManagementException, NoSuchAlgorithmException, RequestException {
        return HttpApi.downloadRange(url, 0L, 0L);
    }

    /**
     * Combines the entity's location and ids in the parameters with the encoded path in the
     * revisions URL.
     */
    @Override
    public JSONObject getFileVersion(FileEntity fileEntity) {
        Map params = buildGetFileVersionParams(fileEntity);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/revisions/databox/").concat(StringUtils.encodePathSegments(fileEntity.path)), params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends no parameters to notice/force/get.
     */
    @Override
    public JSONObject getForceNotice() {
        String url = buildMasterAbsoluteUrl("/notice/force/get");
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends no parameters to the account functions request key.
     */
    @Override
    public JSONObject getFunctions() {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.ACCOUNt_FUNS_GET.getRequestKey());
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The path type is sent under "pathtype" with no underscore, together with fixed type "pic",
     * root "databox" and the requested width and height.
     */
    public JSONObject getImagePreviewRouter(FileEntity fileEntity, int width, int height) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.PREVIEW_ROUTER.getRequestKey());
        Map params = new HashMap();
        params.put("type", "pic");
        params.put("root", "databox");
        params.put("path", fileEntity.path);
        params.put("pathtype", fileEntity.pathType);
        params.put("neid", fileEntity.neid);
        params.put("from", fileEntity.from);
        params.put("hash", fileEntity.hash);
        params.put("rev", fileEntity.rev);
        params.put("width", width);
        params.put("height", height);
        params.put("nsid", fileEntity.nsid);
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getIsNotApplicatinLicen() {
        // The account id is placed in the query string of the path, not in the parameters.
        String url = buildMasterAbsoluteUrl("/functionSet/dczSwitch?accountId=" + ContextBase.accountId);
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends one bind id to smart/list/total.
     */
    @Override
    public JSONObject getLinkStatistics(String bindId) {
        String url = buildMasterAbsoluteUrl("/smart/list/total");
        Map params = new HashMap();
        params.put("bindId", bindId);
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The encoded path is concatenated directly after the request key, as in batchCreate.
     */
    @Override
    public JSONObject getListByResource(FileEntity fileEntity) {
        Map params = new HashMap();
        params.put("neid", fileEntity.neid);
        params.put("path_type", fileEntity.pathType);
        params.put("from", fileEntity.from);
        params.put("prefix_neid", fileEntity.prefix_neid);
        params.put("nsid", fileEntity.nsid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.AUTH_LIST_BY_RESOURCE.getRequestKey()).concat(StringUtils.encodePathSegments(fileEntity.path));
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends system, feature, language and resolution to the login-frame caches path.
     */
    @Override
    public JSONObject getLoginFrameCaches(String sys, String feature, String language, String resolution) {
        String url = buildMasterAbsoluteUrl("/gl/brandctrl/loginframe/caches");
        Map params = new HashMap();
        params.put("sys", sys);
        params.put("feature", feature);
        params.put("language", language);
        params.put("resolution", resolution);
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same four parameters as getLoginFrameCaches, sent to the show path instead.
     */
    public JSONObject getLoginFrameShow(String sys, String feature, String language, String resolution) {
        String url = buildMasterAbsoluteUrl("/gl/brandctrl/loginframe/show");
        Map params = new HashMap();
        params.put("sys", sys);
        params.put("feature", feature);
        params.put("language", language);
        params.put("resolution", resolution);
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pulls notices by limit, offset and sort for the current account and user. Failures go
     * through handleError.
     */
    @Override
    public JSONObject getNotice(int limit, int offset, String sort) {
        Map params = new HashMap();
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        params.put("limit", limit);
        params.put("offset", offset);
        params.put("sort", sort);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/notice/pull"), params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The encoded path goes into the revisions URL, with only neid as a parameter.
     */
    @Override
    public JSONObject getOldVersions(String path, long neid) {
        Map params = new HashMap();
        params.put("neid", neid);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/revisions/databox/" + StringUtils.encodePathSegments(path)), params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Paged version of getOldVersions using the revisions_for_page path.
     */
    @Override
    public JSONObject getOldVersionsPrivate(String path, long neid, int pageNum, int numEachPage) {
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("page_num", pageNum);
        params.put("num_each_page", numEachPage);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/revisions_for_page/databox/" + StringUtils.encodePathSegments(path)), params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pages the online bookmark list by offset and limit within one favorite group.
     */
    @Override
    public JSONObject getOnlineCollectionList(int offset, int limit, int favoriteId) {
        Map params = new HashMap();
        params.put("offset", offset);
        params.put("limit", limit);
        params.put("favorite_id", favoriteId);
        String url = buildMasterAbsoluteUrl("/bookmark/list");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads archive contents page by page. dir_path and task_id are optional, and the password and
     * share_in rules are the same as for extraction.
     */
    @Override
    public JSONObject getPkgMeta(String prefixNeid, String nsid, long neid, String sort, String orderBy, int limit, int offset, String password, String pathType, String dirPath, String taskId) {
        Map params = new HashMap();
        params.put("nsid", nsid);
        params.put("neid", neid);
        params.put("sort", sort);
        params.put("order_by", orderBy);
        params.put("limit", limit);
        params.put("offset", offset);
        if (!TextUtils.isEmpty(password)) {
            try {
                password = RsaUtils.rsaEncrypt(password, PreferenceStore.getInstance().getRsaKeyString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            params.put("password", password);
        }
        params.put("path_type", pathType);
        if (!TextUtils.isEmpty(taskId)) {
            params.put("task_id", taskId);
        }
        if (!TextUtils.isEmpty(dirPath)) {
            params.put("dir_path", dirPath);
        }
        if (TextUtils.equals(pathType, "share_in")) {
            params.put("prefix_neid", prefixNeid);
        }
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_EXTRACT_META.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends neid and nsid to the GET_PREVIEW_LIMIT request key. Failures go through handleError.
     */
    @Override
    public JSONObject getPreViewLimit(long neid, String nsid) {
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("nsid", nsid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_PREVIEW_LIMIT.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getPrivateCollectionList(int type, int page, int count) {
        // Sends page and count under the short keys p and n, always sorted desc by ctime.
        Map params = new HashMap();
        params.put("p", page);
        params.put("n", count);
        params.put("sort", "desc");
        params.put("order", "ctime");
        String url = buildMasterAbsoluteUrl("/user/bookmark/list");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pages the privilege list by offset and limit.
     */
    @Override
    public JSONObject getPrivilegeList(int offset, int limit) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_PRIVILEGE_LIST.getRequestKey());
        Map params = new HashMap();
        params.put("limit", limit);
        params.put("offset", offset);
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pages the items of one recent-list entry by its id.
     */
    @Override
    public JSONObject getRecentImageList(long id, int offset, int limit) {
        Map params = new HashMap();
        params.put("id", id);
        params.put("offset", offset);
        params.put("limit", limit);
        String url = buildMasterAbsoluteUrl("/recent/sub_list");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends no parameters to recent/list.
     */
    @Override
    public JSONObject getRecentList() {
        String url = buildMasterAbsoluteUrl("/recent/list");
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends no parameters to account/regInit.
     */
    public JSONObject getRegInit() {
        String url = buildMasterAbsoluteUrl("/account/regInit");
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses a single exit: result stays null when the request throws.
     */
    @Override
    public JSONObject getRegion() {
        String url = buildMasterAbsoluteUrl("/region/get");
        JSONObject result = null;
        try {
            result = HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public JSONObject getReplyComments(long neid, int limit, int page, long commentId) {
        Map params = new HashMap();
        params.put("neid", neid);
        // Same paging as getFileComments, offset page times limit, with the parent commentId
        // added.
        params.put("offset", page * limit);
        params.put("limit", limit);
        params.put("commentId", commentId);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_REPLY_COMMENT.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends one delivery code to delivery/security_info.
     */
    @Override
    public JSONObject getSecurityInfo(String deliveryCode) {
        Map params = new HashMap();
        params.put("delivery_code", deliveryCode);
        String url = buildMasterAbsoluteUrl("/delivery/security_info");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes account and user ids as arguments rather than reading ContextBase.
     */
    @Override
    public JSONObject getSecurityOpen(String accountId, String uid) {
        Map params = new HashMap();
        params.put("account_id", accountId);
        params.put("uid", uid);
        String url = buildMasterAbsoluteUrl("/security/switch/get");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the ids from buildgetSpaceParams to user/info/get.
     */
    @Override
    public JSONObject getSpace() {
        Map params = buildgetSpaceParams();
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/user/info/get"), params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes the caller's json string unchanged to fileops/special_status.
     */
    @Override
    public JSONObject getSpecialFile(String accountId, String uid, String json) {
        Map params = new HashMap();
        params.put("account_id", accountId);
        params.put("uid", uid);
        params.put("json", json);
        String url = buildMasterAbsoluteUrl("/fileops/special_status");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends no parameters to gl/std/countdown.
     */
    public JSONObject getSplashCountdown() {
        String url = buildMasterAbsoluteUrl("/gl/std/countdown");
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getTaskState(String taskId) {
        Map params = new HashMap();
        // The task id is appended directly after the request key with no separator.
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_TASK_STATE.getRequestKey() + taskId);
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getTemplateFiles(int regionId) {
        // The region id is put in the query string rather than a parameter map.
        String url = buildMasterAbsoluteUrl("/template/file/infos") + "?regionId=" + regionId;
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Extends a URL that already has a query string. offset is appended unless it is -1,
     * with_child=false is added when withChild is false, and an encoded password is added when
     * non-empty. Example: offset 0 with withChild false gives url&offset=0&with_child=false.
     */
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
        // The current user id from ContextBase becomes the last path segment.
        String url = buildMasterAbsoluteUrl("/user/get/ability/" + ContextBase.userId);
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends no parameters to the USER_INIT_INFO request key.
     */
    @Override
    public JSONObject getUserInitInfo() {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.USER_INIT_INFO.getRequestKey());
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requests the caller's URL unchanged.
     */
    @Override
    public JSONObject getVideoState(String url) {
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends neid and a third-party uid to third_party/edit. Failures go through handleError.
     */
    @Override
    public JSONObject getWpsUrl(long neid, String thirdPartyUid) {
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("third_party_uid", thirdPartyUid);
        String url = buildMasterAbsoluteUrl("/third_party/edit");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same id joining as the approval task calls, so at least one neid is needed. The action type
     * and nsid are sent with them.
     */
    @Override
    public JSONObject isApproval(String nsid, long[] neids, int actionType) {
        String neidList = "";
        for (long neid : neids) {
            neidList = neidList.concat(neid + ",");
        }
        neidList = neidList.substring(0, neidList.length() - 1);
        Map params = new HashMap();
        params.put("neids", neidList);
        params.put("action_type", actionType);
        params.put("nsid", nsid);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/approve/is_approval"), params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses buildCheckFiles, so the neids string ends with a comma, for example "12,34,".
     */
    @Override
    public JSONObject isCanDelete(List<FileEntity> list, String nsid) {
        Map params = buildCheckFiles(list, nsid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_DELETE_ENABLE.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the device id and uid to the TFA_REGISTERED request key.
     */
    public JSONObject isDeviceRegistered(String deviceId, String uid) {
        Map params = new HashMap();
        params.put("device_id", deviceId);
        params.put("uid", uid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.TFA_REGISTERED.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes account and user ids as arguments and sends them to the GET_APPROVE_ENABLE request
     * key.
     */
    @Override
    public JSONObject isThirdApprove(String accountId, String uid) {
        Map params = new HashMap();
        params.put("account_id", accountId);
        params.put("uid", uid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_APPROVE_ENABLE.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject letNoticeViewed(int noticeId) {
        try {
            // The notice id is the last path segment, and no parameters are sent.
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/notice/viewed/" + noticeId), null, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject listUsers(long neid, int type, String query, int limit, int page) {
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("query", query);
        params.put("limit", limit);
        // offset is page times limit, as in getFileComments. Example: page 1 and limit 50 give
        // offset 50.
        params.put("offset", page * limit);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.LIST_USERS.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes offset directly rather than a page number, and adds the current account and user ids.
     */
    @Override
    public JSONObject listUsersPrivate(long neid, String nsid, int limit, int offset) {
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("nsid", nsid);
        params.put("limit", limit);
        params.put("offset", offset);
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.LIST_AUTH_USERS_PRIVATE.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject messageUrl(String url) {
        // Appends an ampersand as allsearchGoto does, so the given url must already carry a query
        // string.
        String requestUrl = url + "&";
        try {
            return HttpApi.requestJson(requestUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the manage-style move body to fileops/manage. Failures go through handleError.
     */
    @Override
    public JSONObject moveFiles(List<FileEntity> list, FileEntity target, boolean ignoreShare, boolean autoRename) {
        Map params = buildMoveFilesParams(list, target, ignoreShare, autoRename);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/fileops/manage"), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the private move json to fileops/batch_move.
     */
    @Override
    public JSONObject moveFilesPrivate(List<FileEntity> list, FileEntity target, boolean ignoreShare, boolean ignoreSpecial) {
        Map params = buildMoveFilesParamsPrivate(list, target, ignoreShare, ignoreSpecial);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/fileops/batch_move"), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pages messages by limit and offset.
     */
    public JSONObject msgList(int limit, int offset) {
        Map params = new HashMap();
        params.put("limit", limit);
        params.put("offset", offset);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.MSG_LIST.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends no parameters to the unread-message request key.
     */
    @Override
    public JSONObject msgUnread() {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.MSG_UNREAD.getRequestKey());
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Logs entry under the LOGIN tag. Unlike boxAuth it returns null on every failure, with no
     * special error reply.
     */
    @Override
    public JSONObject newboxAuth(int loginType, String loginKey, String password, String captcha, String uuid, boolean autoLogin) {
        Log.e("LOGIN", "in newboxAuth");
        Map params = buildNewBoxAuthParams(loginType, loginKey, password, captcha, uuid, autoLogin);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat(HTTP_REQUEST_CHOICE.NEWBOXAUTH.getRequestKey()), params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always sends terminal "android".
     */
    @Override
    public JSONObject oauthlogin() {
        Map params = new HashMap();
        params.put("terminal", "android");
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.OAUTH_LOGIN.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the current user id with the given device and session ids.
     */
    @Override
    public JSONObject offlineCheck(String deviceId, String sessionId) {
        String url = buildMasterAbsoluteUrl("/user/offline_check");
        Map params = new HashMap();
        params.put("uid", ContextBase.userId);
        params.put("device_id", deviceId);
        params.put("sessionId", sessionId);
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Collects each entity's deliveryCode into the "codes[]" array sent to delivery/batch_delete.
     */
    @Override
    public JSONObject onCancelLink(List<FileEntity> list) {
        String[] codes = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            codes[i] = list.get(i).deliveryCode;
        }
        Map params = new HashMap();
        params.put("codes[]", codes);
        String url = buildMasterAbsoluteUrl("/delivery/batch_delete");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends check key, code and operation type to the CHECKCAPTCHA request key.
     */
    @Override
    public JSONObject onCheckCaptcha(String checkKey, String verifyCode, int opType) {
        Map params = new HashMap();
        params.put("check_key", checkKey);
        params.put("verify_code", verifyCode);
        params.put("op_type", opType);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CHECKCAPTCHA.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends no parameters to comment/clear_comment.
     */
    @Override
    public JSONObject onCleanCommentList() {
        String url = buildMasterAbsoluteUrl("/comment/clear_comment");
        try {
            return HttpApi.requestJson(url, null, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends only the current user id.
     */
    @Override
    public JSONObject onCleanDynamicList() {
        Map params = new HashMap();
        params.put("uid", ContextBase.userId);
        String url = buildMasterAbsoluteUrl("/message/clear_msg");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onDeleteLink(String code) {
        // Wraps the single code in a one-element array so it uses the same batch_delete request as
        // onCancelLink.
        String[] codes = new String[]{code};
        Map params = new HashMap();
        params.put("codes[]", codes);
        String url = buildMasterAbsoluteUrl("/delivery/batch_delete");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the given codes into an array for the same batch_delete request.
     */
    @Override
    public JSONObject onDelivertDelete(List<String> list) {
        String[] codes = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            codes[i] = list.get(i);
        }
        Map params = new HashMap();
        params.put("codes[]", codes);
        String url = buildMasterAbsoluteUrl("/delivery/batch_delete");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the neid and is_create flag to delivery/get_create_precondition.
     */
    @Override
    public JSONObject onDeliveryGetCreatePrecondition(long neid, boolean isCreate) {
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("is_create", isCreate);
        String url = buildMasterAbsoluteUrl("/delivery/get_create_precondition");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always sends is_need_total true with the page values.
     */
    @Override
    public JSONObject onGetCommentList(int pageNum, int numEachPage) {
        Map params = new HashMap();
        params.put("page_num", pageNum);
        params.put("num_each_page", numEachPage);
        params.put("is_need_total", true);
        String url = buildMasterAbsoluteUrl("/comment/list_comment");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always sends isPhoneLogin 1.
     */
    @Override
    public JSONObject onGetDomains() {
        Map params = new HashMap();
        params.put("isPhoneLogin", 1);
        String url = buildMasterAbsoluteUrl("/ad/get_domains");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pages the current user's message list.
     */
    @Override
    public JSONObject onGetDynamicList(int pageNum, int pageSize) {
        Map params = new HashMap();
        params.put("uid", ContextBase.userId);
        params.put("page_num", pageNum);
        params.put("page_size", pageSize);
        String url = buildMasterAbsoluteUrl("/message/list_msg");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends no parameters to comment/get_redpoint.
     */
    @Override
    public JSONObject onGetRedPoint() {
        String url = buildMasterAbsoluteUrl("/comment/get_redpoint");
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends only the entity's neid to bookmark/create.
     */
    @Override
    public JSONObject onLineCollectionFile(FileEntity fileEntity, int type) {
        Map params = new HashMap();
        params.put("neid", fileEntity.neid);
        String url = buildMasterAbsoluteUrl("/bookmark/create");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one bookmark per entity with type 1, the path as title, an empty desc and the
     * entity's snapshot. They are sent as one JSON string, and an empty list sends "[]".
     */
    @Override
    public JSONObject onLineCollectionFiles(List<FileEntity> list) {
        JSONArray bookmarks = new JSONArray();
        Map params = new HashMap();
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
            params.put("json", bookmarks.toString());
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/user/bookmark/batch_create"), params, 2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (BoxServerException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Same bookmark fields as the batch call, but with the caller's type and snapshot and the
     * entity's nsid, sent to the single-create path.
     */
    @Override
    public JSONObject onPrivateCollectionFile(FileEntity fileEntity, int type, String snapshot) {
        JSONObject bookmark = new JSONObject();
        Map params = new HashMap();
        try {
            bookmark.put("uid", ContextBase.userId);
            bookmark.put("type", type);
            bookmark.put("neid", fileEntity.neid);
            bookmark.put("title", fileEntity.path);
            bookmark.put("desc", "");
            bookmark.put("snapshot", snapshot);
            bookmark.put("nsid", fileEntity.nsid);
            params.put("json", bookmark.toString());
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/user/bookmark/create"), params, 2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (BoxServerException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the email and operation type to the SENDEMAIL request key.
     */
    @Override
    public JSONObject onSendEmail(String email, int opType) {
        Map params = new HashMap();
        params.put("email", email);
        params.put("op_type", opType);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.SENDEMAIL.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onSendSms(String mobile, int opType) {
        Map params = new HashMap();
        params.put("mobile", mobile);
        params.put("op_type", opType);
        long currentTimeMillis = System.currentTimeMillis();
        params.put("timestamp", currentTimeMillis);
        // sig is md5Hex of the mobile number, the fixed text "SIGN_SALT", the timestamp and the
        // reversed mobile number, in that order. Example: mobile "123" at time 1000 hashes
        // "123SIGN_SALT1000321". The same timestamp is sent so the server can rebuild it.
        params.put("sig", FileHashUtils.md5Hex(mobile + "SIGN_SALT" + currentTimeMillis + new StringBuffer(mobile).reverse().toString()));
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.SENDSMS.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends one comment id to comment/set_comment.
     */
    public JSONObject onSetComment(int id) {
        Map params = new HashMap();
        params.put("id", id);
        String url = buildMasterAbsoluteUrl("/comment/set_comment");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the verification code to the TFASMS request key.
     */
    @Override
    public JSONObject onTFASms(String verifyCode) {
        Map params = new HashMap();
        params.put("verify_code", verifyCode);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.TFASMS.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject onUserManaged(long[] neids) {
        String url = buildMasterAbsoluteUrl("/odc/user/managed");
        Map params = new HashMap();
        StringBuilder stringBuilder = new StringBuilder();
        // Writes the ids as a bracketed list without spaces. Example: {4, 5} gives "[4,5]" and an
        // empty array gives "[]".
        stringBuilder.append("[");
        for (int i = 0; i < neids.length; i++) {
            stringBuilder.append(neids[i]);
            if (i != neids.length - 1) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append("]");
        params.put("neid", stringBuilder.toString());
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends both entity strings, path type, neid and nsid to log/logging. Failures go through
     * handleError.
     */
    @Override
    public JSONObject opLog(int category, int action, String entityStr1, String entityStr2, String unused, int pathType, String neid, String nsid) {
        Map params = new HashMap();
        params.put("category", category);
        params.put("action", action);
        params.put("entityStr1", entityStr1);
        params.put("entityStr2", entityStr2);
        params.put("pathType", pathType);
        params.put("neid", neid);
        params.put("nsid", nsid);
        String url = buildMasterAbsoluteUrl("/log/logging");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject openLink(String code) {
        new HashMap();
        // The code becomes the last path segment without encoding, and no parameters are sent.
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.OPEN_FILELINK.getRequestKey() + "/" + code);
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The caller's json goes in as given together with account and user ids. The path is encoded
     * into the URL.
     */
    @Override
    public JSONObject packerRouter(String json, String path) {
        String url = buildMasterAbsoluteUrl("/packer_router/databox/" + StringUtils.encodePathSegments(path));
        Map params = new HashMap();
        params.put("account_id", ContextBase.accountId);
        params.put("user_id", ContextBase.userId);
        params.put("json", json);
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The old and new passwords are sent as given, with no encryption here.
     */
    @Override
    public JSONObject passwordModify(String token, String oldPassword, String password) {
        Map params = new HashMap();
        params.put("token", token);
        params.put("old_password", oldPassword);
        params.put("password", password);
        String url = buildMasterAbsoluteUrl("/user/password/modify");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends only neid and path type to pkg/router.
     */
    public JSONObject pkgRouter(FileEntity fileEntity) {
        Map params = new HashMap();
        params.put("neid", fileEntity.neid);
        params.put("path_type", fileEntity.pathType);
        String url = buildMasterAbsoluteUrl("/pkg/router");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the caller's ids and revision with the entity's path and prefix to preview/router.
     */
    @Override
    public JSONObject previewArouter(FileEntity fileEntity, String type, String neid, String nsid, String rev, String unused, String wopiSrc) {
        String url = buildMasterAbsoluteUrl("/preview/router");
        Map params = new HashMap();
        params.put("type", type);
        params.put("neid", neid);
        params.put("nsid", nsid);
        params.put("rev", rev);
        String pathType = fileEntity.pathType;
        // wopisrc is left out when the path type is "approval" and sent for every other type.
        if (!TextUtils.equals(pathType, "approval")) {
            params.put("wopisrc", wopiSrc);
        }
        params.put("path", StringUtils.encodePathSegments(fileEntity.path));
        params.put("path_type", pathType);
        params.put("prefix_neid", fileEntity.prefix_neid);
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject previewFiles(String url, String previewType) {
        // Adds previewType with the right separator. Example: "u?a=1" becomes
        // "u?a=1&previewType=x" and "u" becomes "u?previewType=x". An empty previewType leaves the
        // url unchanged.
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

    /**
     * Requests the caller's URL unchanged.
     */
    @Override
    public JSONObject previewStat(String url) {
        try {
            return HttpApi.requestJson(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends account, user and template ids to template/file/preview.
     */
    public JSONObject previewTemplateFile(String accountId, String userId, String templateId) {
        String url = buildMasterAbsoluteUrl("/template/file/preview");
        Map params = new HashMap();
        params.put("account_id", accountId);
        params.put("user_id", userId);
        params.put("templateid", templateId);
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the rename as a move between fromPath and toPath within the same entity.
     */
    @Override
    public JSONObject privateRenameFile(boolean ignoreShare, String fromPath, String toPath, FileEntity fileEntity) {
        Map params = buildPrivateRenameParams(ignoreShare, fromPath, toPath, fileEntity);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/fileops/move"), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends sid, challenge and option to the LOGIN_CONFIRM request key.
     */
    @Override
    public JSONObject pushCodeConfirm(String sid, String challenge, String option) {
        Map params = new HashMap();
        params.put("sid", sid);
        params.put("challenge", challenge);
        params.put("option", option);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.LOGIN_CONFIRM.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Appends the QR id to the request key as a path segment and adds the stored device bind id.
     */
    @Override
    public JSONObject qrCodeLogin(long id, String code, boolean client, String clientType) {
        try {
            String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.QR_CODE_LOGIN.getRequestKey() + "/" + id);
            Map params = new HashMap();
            params.put("code", code);
            params.put("client", client);
            params.put("clientType", clientType);
            params.put("device_bind_id", PreferenceStore.getInstance().getAndroidId());
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends sid, challenge and option to the QRCODE_CONFIRM request key.
     */
    @Override
    public JSONObject qrcodeConfirm(String sid, String challenge, String option) {
        Map params = new HashMap();
        params.put("sid", sid);
        params.put("challenge", challenge);
        params.put("option", option);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.QRCODE_CONFIRM.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends sid and challenge to the QRCODE_SCAN_NOTIFY request key.
     */
    @Override
    public JSONObject qrcodeScanNotify(String sid, String challenge) {
        Map params = new HashMap();
        params.put("sid", sid);
        params.put("challenge", challenge);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.QRCODE_SCAN_NOTIFY.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reports an event to a fixed stats host using the short keys ca, ac and co, plus the current
     * user and account.
     */
    public JSONObject recordBI(String category, String action, String content, String resolution) {
        Map params = new HashMap();
        params.put("ca", category);
        params.put("ac", action);
        params.put("co", content);
        params.put("uid", ContextBase.userId);
        params.put("aid", ContextBase.accountId);
        params.put("resolution", resolution);
        try {
            return HttpApi.requestJson("https://stats.example/st.gif", params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reports transfer state, size, speed and error values as given, to the same fixed stats host.
     */
    public JSONObject recordTrans(String state, String path, String size, String speed, String errorState, String errorCode) {
        Map params = new HashMap();
        params.put("state", state);
        params.put("path", path);
        params.put("size", size);
        params.put("speed", speed);
        params.put("er_state", errorState);
        params.put("er_code", errorCode);
        params.put("uid", ContextBase.userId);
        params.put("aid", ContextBase.accountId);
        try {
            return HttpApi.requestJson("https://stats.example/st.gif", params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends device id, uid and token to the TFA_REGISTER request key.
     */
    @Override
    public JSONObject registerDevice(String deviceId, String uid, String token) {
        Map params = new HashMap();
        params.put("device_id", deviceId);
        params.put("uid", uid);
        params.put("token", token);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.TFA_REGISTER.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends one neid to the REMOVE_FROM_FAVORITES request key.
     */
    @Override
    public JSONObject removeFromFavorites(long neid) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.REMOVE_FROM_FAVORITES.getRequestKey());
        Map params = new HashMap();
        params.put("neid", neid);
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the rename operation body to fileops/manage. Failures go through handleError.
     */
    @Override
    public JSONObject renameFile(boolean ignoreShare, String fileName, FileEntity fileEntity) {
        Map params = buildRenameParams(ignoreShare, fileName, fileEntity);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/fileops/manage"), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the raw response from openDownload and lets IOException reach the caller.
     */
    public HttpResponse2 requestSpace(String url) throws IOException {
        return HttpApi.openDownload(url);
    }

    /**
     * Sends neid and the revision to restore, with the encoded path in the URL.
     */
    @Override
    public JSONObject restoreOldVersion(String path, long neid, String rev) {
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("rev", rev);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/restore/databox/" + StringUtils.encodePathSegments(path)), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the map with no extra headers and returns the raw response.
     */
    public HttpResponse2 retrieveBlockHash(String url, Map<String, Object> map) throws IOException {
        return HttpApi.requestWithHeaders(url, map, null);
    }

    /**
     * Delegates with the favorite, path and path type left null, so buildMetadataParams uses the
     * entity directly.
     */
    @Override
    public JSONObject retrieveMetadata(FileEntity fileEntity, int offset, int limit, int pageNum, int pageSize, String sort, String orderBy, boolean dirOnly) {
        return retrieveMetadata(fileEntity, null, null, null, offset, limit, pageNum, pageSize, sort, orderBy, dirOnly);
    }

    /**
     * Sends neid, nsid and path type to metadata_page/databox.
     */
    @Override
    public JSONObject retrieveMetadataPage(FileEntity fileEntity) {
        Map params = new HashMap();
        params.put("neid", fileEntity.neid);
        params.put("nsid", fileEntity.nsid);
        params.put("path_type", fileEntity.pathType);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/metadata_page/databox"), params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the raw response from openDownload and lets IOException reach the caller.
     */
    public HttpResponse2 retrieveRevision(String url) throws IOException {
        return HttpApi.openDownload(url);
    }

    @Override
    public JSONObject retryReceiverExchangeTask(Map<String, Object> map) {
        // The map must carry serial_number, which is appended as the last path segment. The whole
        // map, that key included, is also sent as parameters.
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_TASK_RECEIVE_RETRY.getRequestKey() + "/" + map.get("serial_number"));
        try {
            return HttpApi.requestJson(url, map, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject retrySendExchangeTask(Map<String, Object> map) {
        // Same construction as the receive retry, using the send-retry request key.
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.EXCHANGE_TASK_SEND_RETRY.getRequestKey() + "/" + map.get("serial_number"));
        try {
            return HttpApi.requestJson(url, map, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the parameters from buildSearchParams, with the encoded entity path in the search URL.
     */
    public JSONObject search(FileEntity fileEntity, String query, int offset, int limit) {
        Map params = buildSearchParams(fileEntity, query, offset, limit);
        String url = buildMasterAbsoluteUrl("/search/databox/" + StringUtils.encodePathSegments(fileEntity.path));
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends keyword, paging, type and is_filter_master to the SEARCH_CONTACTS request key.
     */
    @Override
    public JSONObject searchContacts(String keyword, int numEachPage, int pageNum, String type, boolean filterMaster) {
        Map params = new HashMap();
        params.put("keyword", keyword);
        params.put("num_each_page", numEachPage);
        params.put("page_num", pageNum);
        params.put("type", type);
        params.put("is_filter_master", filterMaster);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.SEARCH_CONTACTS.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 1);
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
            // The data goes into the query string of a fixed stats URL after encodePathSegments.
            return HttpApi.requestJson("https://stats.example/stat?data=".concat(StringUtils.encodePathSegments(data)), null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the user slug and token to the SEND_MESSAGE request key.
     */
    @Override
    public JSONObject sendMessage(String userSlug, String token) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.SEND_MESSAGE.getRequestKey());
        Map params = new HashMap();
        params.put("user_slug", userSlug);
        params.put("lenovo_token", token);
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject sentMessage(String mobile, String smsToken, String captcha) {
        Map params = new HashMap();
        params.put("mobile", mobile);
        params.put("sms_token", smsToken);
        params.put("captcha", captcha);
        // Built on getMasterURI rather than the versioned base that buildMasterAbsoluteUrl uses.
        String url = DynamicUrlConfig.getInstance().getMasterURI() + "/captcha/sendSMS";
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Registers the device for push with uid, client type and imei.
     */
    public JSONObject sentRegisterPush(String uid, String clientType, String imei) {
        Map params = new HashMap();
        params.put("uid", uid);
        params.put("clientType", clientType);
        params.put("imei", imei);
        String url = buildMasterAbsoluteUrl("/mobile/add");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes the device's push registration using uid and imei.
     */
    public JSONObject sentUnregisterPush(String uid, String imei) {
        Map params = new HashMap();
        params.put("uid", uid);
        params.put("imei", imei);
        String url = buildMasterAbsoluteUrl("/mobile/delete");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the comment's id as latestId to comment/batch_update.
     */
    @Override
    public JSONObject setCommentDataRead(CommentInfo commentInfo) {
        Map params = new HashMap();
        params.put("latestId", commentInfo.id);
        String url = buildMasterAbsoluteUrl("/comment/batch_update");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the item's id as logId to message/set_msg_status.
     */
    @Override
    public JSONObject setDynamicDataRead(DynamicInfo dynamicInfo) {
        Map params = new HashMap();
        params.put("logId", dynamicInfo.id);
        String url = buildMasterAbsoluteUrl("/message/set_msg_status");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the notice id as latestId to notice/batch_modify.
     */
    @Override
    public JSONObject setNoticeDataRead(NoticeInfo noticeInfo) {
        Map params = new HashMap();
        params.put("latestId", noticeInfo.getNoticeId());
        String url = buildMasterAbsoluteUrl("/notice/batch_modify");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The encoded path follows the SYNC_DELTA key after a slash. The cursor and identity fields
     * come from buildDeltaParams.
     */
    @Override
    public JSONObject syncDelta(FileEntity fileEntity) {
        Map params = buildDeltaParams(fileEntity);
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat(HTTP_REQUEST_CHOICE.SYNC_DELTA.getRequestKey() + "/" + StringUtils.encodePathSegments(fileEntity.path)), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends no parameters to system/getWaterMark. Failures go through handleError.
     */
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

    /**
     * Sends the device id and uid to the TFA_UNREGISTER request key.
     */
    @Override
    public JSONObject unRegisterDevice(String deviceId, String uid) {
        Map params = new HashMap();
        params.put("device_id", deviceId);
        params.put("uid", uid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.TFA_UNREGISTER.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Renames a favorite group by id.
     */
    @Override
    public JSONObject updateFavoriteGroup(long id, String name) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.FAVORITE_GROUP_UPDATE.getRequestKey());
        Map params = new HashMap();
        params.put("id", id);
        params.put("name", name);
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same field mapping as createLink(ShareLinkInfo), with mirror_ver inverted and staff_only
     * direct. The link is identified by delivery_code instead of neid and sent to delivery/update.
     */
    @Override
    public JSONObject updateLink(ShareLinkInfo shareLinkInfo) {
        Map params = new HashMap();
        params.put("delivery_code", shareLinkInfo.deliverycode);
        params.put("mode", shareLinkInfo.mode);
        params.put("password", shareLinkInfo.password);
        params.put("expiration", shareLinkInfo.expiration);
        params.put("name", shareLinkInfo.linkName);
        params.put("dl_limit", shareLinkInfo.downloadTimes);
        if (shareLinkInfo.isMirrorVer) {
            params.put("mirror_ver", Integer.valueOf(0));
        } else {
            params.put("mirror_ver", Integer.valueOf(1));
        }
        if (shareLinkInfo.isStaffOnly) {
            params.put("staff_only", Integer.valueOf(1));
        } else {
            params.put("staff_only", Integer.valueOf(0));
        }
        params.put("security", shareLinkInfo.isSecurity);
        params.put("security_setting", shareLinkInfo.securitySetting);
        params.put("applicant_reas", shareLinkInfo.applicantReas);
        params.put("request_approval", shareLinkInfo.requestApproval);
        params.put("is_smartshare", shareLinkInfo.is_smartshare);
        params.put("receiver_setting", shareLinkInfo.receiver_setting);
        String url = buildMasterAbsoluteUrl("/delivery/update");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds the bookmark from the Favorite, with its online id as id, and replaces only the
     * snapshot with the given value.
     */
    public JSONObject updateOnlineCollectionFile(Favorite favorite, String snapshot) {
        JSONObject bookmark = new JSONObject();
        Map params = new HashMap();
        try {
            bookmark.put("id", favorite.online_id);
            bookmark.put("uid", favorite.getUid());
            bookmark.put("type", favorite.type);
            bookmark.put("neid", favorite.neid);
            bookmark.put("title", favorite.getName());
            bookmark.put("desc", "");
            bookmark.put("snapshot", snapshot);
            params.put("json", bookmark.toString());
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/user/bookmark/update"), params, 2);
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
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("rev", rev);
        params.put("op", "op_milestone");
        // milestone is 1 when a description is given and 0 when it is empty. Example: "v1 final"
        // sends 1 and "" sends 0, and the description itself is always sent.
        if (StringUtils.isEmpty(milestoneDesc)) {
            params.put("milestone", Integer.valueOf(0));
        } else {
            params.put("milestone", Integer.valueOf(1));
        }
        params.put("milestone_desc", milestoneDesc);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.UPDATE_REV_MILESTONE.getRequestKey()), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends only headers, with no parameter map, and returns the raw response.
     */
    public HttpResponse2 uploadBlock(String url, Map<String, String> headers) throws IOException {
        return HttpApi.requestWithHeaders(url, null, headers);
    }

    /**
     * Sends keyword and type to the USER_TEAM_SEARCH request key.
     */
    @Override
    public JSONObject userTeamSeatch(String keyword, String type) {
        Map params = new HashMap();
        params.put("keyword", keyword);
        params.put("type", type);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.USER_TEAM_SEARCH.getRequestKey());
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Delegates with no entity or favorite, so buildMetadataParams resolves the path through
     * FileEntity.select.
     */
    @Override
    public JSONObject retrieveMetadata(String path, String pathType, int offset, int limit, int pageNum, int pageSize, String sort, String orderBy, boolean dirOnly) {
        return retrieveMetadata(null, null, path, pathType, offset, limit, pageNum, pageSize, sort, orderBy, dirOnly);
    }

    /**
     * -1 for offset and limit leaves both keys out, and pages are 0 with no sort, order or dir
     * filter.
     */
    @Override
    public JSONObject retrieveMetadata(Favorite favorite) {
        return retrieveMetadata(null, favorite, null, null, -1, -1, 0, 0, null, null, false);
    }

    /**
     * The URL path is taken from the entity, else from the favorite, else from the raw path
     * argument. It must be non-null when it reaches encodePathSegments.
     */
    private JSONObject retrieveMetadata(FileEntity fileEntity, Favorite favorite, String path, String pathType, int offset, int limit, int pageNum, int pageSize, String sort, String orderBy, boolean dirOnly) {
        Map params = buildMetadataParams(fileEntity, favorite, path, pathType, offset, limit, pageNum, pageSize, sort, orderBy, dirOnly);
        try {
            if (fileEntity != null) {
                path = fileEntity.path;
            } else if (favorite != null) {
                path = favorite.path;
            }
            return HttpApi.requestJson(buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.RETRIEVE_METADATA.getRequestKey() + "/" + StringUtils.encodePathSegments(path)), params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This overload sends the string-nested json from the two-argument helper to
     * fileops/batch_copy instead of fileops/manage.
     */
    @Override
    public JSONObject copyFiles(List<FileEntity> list, FileEntity target) {
        Map params = buildCopyFilesParams(list, target);
        try {
            return HttpApi.requestJson(buildMasterAbsoluteUrl("/fileops/batch_copy"), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wraps each neid as {neid} in a JSON array sent as a string, with the current account and
     * user ids. If a put fails, the entries added so far are still sent.
     */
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
        Map params = new HashMap();
        params.put("json", neidArray.toString());
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        String url = buildMasterAbsoluteUrl("/extra_metadata");
        try {
            return HttpApi.requestJson(url, params, 2);
        } catch (BoxServerException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Same history request as the four-argument overload, without the type filter.
     */
    public JSONObject getDeliveryHistory(long neid, int offset, int limit) {
        Map params = new HashMap();
        params.put("neid", neid);
        params.put("offset", offset);
        params.put("limit", limit);
        String url = buildMasterAbsoluteUrl("/delivery/history");
        try {
            return HttpApi.requestJson(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The from and to values are stored in the outer json as serialised strings, not nested
     * objects, so the server receives JSON text inside JSON strings. Unlike the sources, the
     * target carries no nsid.
     */
    private Map<String, Object> buildCopyFilesParams(List<FileEntity> list, FileEntity target) {
        Map<String, Object> params = new HashMap();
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
            // other_data, holding the task id as a string, is added only when the target has a
            // non-empty exchangeTaskId.
            if (!TextUtils.isEmpty(exchangeTaskId)) {
                JSONObject otherData = new JSONObject();
                otherData.put("task_id", exchangeTaskId);
                json.put("other_data", otherData.toString());
            }
            params.put("json", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * A null map from buildCreateLinkParams means encryption failed, and null is returned without
     * a request. Otherwise the shared file's encoded path goes into the URL.
     */
    @Override
    public JSONObject createLink(PrivateShareLinkInfo privateShareLinkInfo) {
        Map params = buildCreateLinkParams(privateShareLinkInfo);
        if (params == null) {
            return null;
        }
        try {
            return HttpApi.requestJson(DynamicUrlConfig.getInstance().getMasterURIForVersion().concat("/delivery/create/databox/") + StringUtils.encodePathSegments(privateShareLinkInfo.shareFile.path), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Variant for sendLogSahara that makes no request and always returns null.
     */
    public JSONObject sendLogSaharaprivate60(String data) {
        return null;
    }
}
