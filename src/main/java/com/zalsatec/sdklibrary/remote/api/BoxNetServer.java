/*
 * Turns each client operation on the file service into one HTTP request and returns the parsed
 * JSON reply. A method gathers its parameters into a Map, often through a private build...Params
 * helper. It joins the versioned master address from DynamicURIBase with an endpoint path, mostly
 * through buildMasterAbsoluteUrl, and passes URL, map and a mode argument of 1 or 2 to
 * RequestParser.getParseData. A BoxServerException is caught in place: some methods hand its code
 * to handleError, which posts a toast to the main thread, and most then return null, so callers
 * must treat null as failure. Account and user ids are read from the static ContextBase.accountId
 * and ContextBase.userId at call time, and a few operations reach deployment-specific variants
 * through RouterController by name.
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
import com.zalsatec.baselibrary.model.ExtractFileInfo;
import com.zalsatec.baselibrary.model.ExtractUrlInfo;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.NoticeInfo;
import com.zalsatec.baselibrary.model.comment.CommentPrivate;
import com.zalsatec.baselibrary.model.dynamic.DynamicInfo;
import com.zalsatec.baselibrary.model.impower.ImPowerInfo;
import com.zalsatec.baselibrary.model.link.EodInfo;
import com.zalsatec.baselibrary.model.link.PrivateShareLinkInfo;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.model.trans.internal.RequestException;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.HTTP_REQUEST_CHOICE;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.RsaUtils;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.tools.DynamicURIBase;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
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
 * 网络服务实现
 */
public class BoxNetServer implements IBoxNetServer {

    /**
     * Lists a folder given as an entity. Favorite, path and from are passed as null, so the
     * private overload takes the URL path and every location field from the entity itself.
     */
    @Override
    public JSONObject retrieveMetadata(FileEntity entity, int offset,
                                       int limit, int pageNum, int pageSize, String sort,
                                       String order, boolean folderOnly) {
        return retrieveMetadata(entity, null, null, null, offset, limit,
                pageNum, pageSize, sort, order, folderOnly);
    }

    /**
     * Lists a folder known only by its path and from value. The entity is null here, so
     * buildMetadataParams tries FileEntity.select(path, from) to fill in neid and the other
     * location fields; the URL still uses the path given.
     */
    @Override
    public JSONObject retrieveMetadata(String path, String from, int offset,
                                       int limit, int pageNum, int pageSize, String sort, String order,
                                       boolean folderOnly) {
        return retrieveMetadata(null, null, path, from, offset, limit, pageNum,
                pageSize, sort, order, folderOnly);
    }

    /**
     * Lists a favorite's folder. Offset and limit are passed as -1, which buildMetadataParams
     * leaves out, while page_num and page_size still go out as 0; no sort, order or folder-only
     * filter is applied.
     */
    @Override
    public JSONObject retrieveMetadata(Favorite f) {
        return retrieveMetadata(null, f, null, null, -1, -1, 0, 0, null, null,
                false);
    }

    /**
     * 获取源数据
     *
     * @param entity    目录实体
     * @param favorite  收藏数据结构
     * @param path      路径
     * @param from      类型
     * @param offset    偏移量
     * @param limit     数目
     * @param pageNum   页码
     * @param pageSize  页数
     * @param sort      排序类型
     * @param order     正反排序
     * @param folderOnly 是否只请求文件夹数据
     * @return 数据
     */
    private JSONObject retrieveMetadata(FileEntity entity, Favorite favorite,
                                        String path, String from, int offset, int limit, int pageNum,
                                        int pageSize, String sort, String order, boolean folderOnly) {
        // Parameters are built from the arguments as received; only after that is path replaced by
        // the entity's or the favorite's path for the URL. When both are null the caller's path is
        // used unchanged, even if the builder resolved an entity for it.
        Map<String, Object> params = buildMetadataParams(entity, favorite, path,
                from, offset, limit, pageNum, pageSize, sort, order, folderOnly);
        try {
            if (entity != null) {
                path = entity.path;
            } else if (favorite != null) {
                path = favorite.path;
            }
            // The URL is the master address, the RETRIEVE_METADATA key, a slash and the encoded
            // path. A BoxServerException becomes a toast through handleError, its trace is
            // printed, and the method falls through to return null.
            return RequestParser.getParseData(
                    buildMasterAbsoluteUrl(
                            HTTP_REQUEST_CHOICE.RETRIEVE_METADATA.getRequestKey() + "/"
                                    + StringUtils.encodePath(path)), params,
                    1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the SYNC_DELTA endpoint for changes under the entity's path, sending the entity's
     * stored cursor with its from, neid and prefix_neid. The entity must not be null, because its
     * path is read to form the URL.
     */
    @Override
    public JSONObject syncDelta(FileEntity entity) {
        Map<String, Object> params = buildDeltaParams(entity);
        try {
            return RequestParser.getParseData(
                    DynamicURIBase.getInstance().getMasterURIForVersion()
                            .concat(HTTP_REQUEST_CHOICE.SYNC_DELTA.getRequestKey()
                                    + "/" + StringUtils.encodePath(entity.path)),
                    params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses the toast text from an error code: ERROR_1002 shows the timeout message, ERROR_1003
     * shows nothing, and ERROR_1004 and every other code show the generic failure message. Codes
     * are compared with equals, so a code that carries a prefix such as RequestParser.RUNTIME
     * never matches the first three cases and falls into the generic branch.
     */
    private void handleError(String errorCode) {
        if (errorCode.equals("ERROR_1004")) {
            showErrorMsg(R.string.request_faile);
        } else if (errorCode.equals("ERROR_1003")) {
            // 此错误码不提示
        } else if (errorCode.equals("ERROR_1002")) {
            showErrorMsg(R.string.request_timeout);
        } else {
            showErrorMsg(R.string.request_faile);
        }
    }

    /**
     * Toasts must be shown from a thread with a Looper, so the message is posted to a Handler
     * bound to the main looper; this lets the method be called from the worker thread that ran the
     * request. The context is the application-wide one from ContextBase.getInstance(), since no
     * Activity is available here.
     */
    private void showErrorMsg(final int msg) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ContextBase.getInstance(), msg,
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds the listing query. When no entity is given but a path is, the entity is looked up
     * with FileEntity.select(path, from); that lookup affects only these parameters, not the URL.
     * path_type is taken from the entity, else from the favorite, else from the raw from string.
     */
    private Map<String, Object> buildMetadataParams(FileEntity entity,
                                                    Favorite favorite, String path, String from, int offset,
                                                    int limit, int pageNum, int pageSize, String sort, String order,
                                                    boolean folderOnly) {
        if (entity == null && path != null) {
            entity = FileEntity.select(path, from);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("include_deleted", false);
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        String newPath;
        if (entity != null) {
            newPath = entity.path;
            params.put("path_type", entity.pathType);
        } else {
            if (favorite != null) {
                params.put("path_type", favorite.pathType);
            } else {
                params.put("path_type", from);
            }
            newPath = path;
        }
        // Location fields are sent only below the root. For newPath "/" the request carries just
        // include_deleted, account, user, path_type, paging and the optional sort and filter keys.
        if (!"/".equals(newPath)) {
            if (entity != null) {
                params.put("from", entity.from);
                //neid 为-1时不传
                if (entity.neid != -1) {
                    params.put("neid", entity.neid);
                }
                params.put("prefix_neid", entity.prefix_neid);
                params.put("path", entity.path);
                params.put("nsid", entity.nsid);
            } else if (favorite != null) {
                params.put("from", favorite.from);
                params.put("neid", favorite.neid);
                params.put("prefix_neid", favorite.prefix_neid);
            }
        }
        // -1 means "not given" for offset and limit. The Favorite overload passes -1 for both, so
        // neither key appears, whereas page_num and page_size are always sent, even when they are
        // 0.
        if (offset != -1)
            params.put("offset", offset);
        if (limit != -1)
            params.put("limit", limit);

        params.put("page_num", pageNum);
        params.put("page_size", pageSize);
        // A null or empty sort or order is omitted. The order value goes out under the key
        // orderby, not order.
        if (!TextUtils.isEmpty(sort))
            params.put("sort", sort);
        if (!TextUtils.isEmpty(order))
            params.put("orderby", order);
        // folderOnly narrows the listing with content_type=dir; when it is false no content_type
        // key is sent at all.
        if (folderOnly) {
            params.put("content_type", "dir");
        }
        return params;
    }

    /**
     * Collects the delta-sync parameters: the cursor saved on the entity plus its from, neid and
     * prefix_neid. path_type is added only when it is non-empty.
     */
    private Map<String, Object> buildDeltaParams(FileEntity entity) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(entity.pathType))
            params.put("path_type", entity.pathType);
        if (entity != null) {
            params.put("cursor", entity.cursor);
            params.put("from", entity.from);
            params.put("neid", entity.neid);
            params.put("prefix_neid", entity.prefix_neid);
        }
        return params;
    }


    /**
     * Encodes a rename as a /fileops/manage operation: op=rename, ignore_share from the flag, and
     * an info object holding op_info.neid and the new fileName. The info value goes into the map
     * as a JSONObject, not as text. A JSONException leaves info out of the map while op and
     * ignore_share remain.
     */
    private Map<String, Object> buildRenameParams(boolean isHare,
                                                  String name, FileEntity entity) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("op", "rename");
        params.put("ignore_share", isHare);
        try {
            JSONObject info = new JSONObject();
            JSONObject opInfo = new JSONObject();
            opInfo.put("neid", entity.neid);
            info.put("op_info", opInfo);
            info.put("fileName", name);
            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Posts the rename with mode 2 to /fileops/manage. This class also uses that endpoint for
     * move, copy and delete, and the op key in the parameters tells them apart.
     */
    @Override
    public JSONObject renameFile(boolean isHare, String name,
                                 FileEntity entity) {
        Map<String,Object> params = buildRenameParams(isHare, name, entity);
        try {
            String method = "/fileops/manage";
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method),
                    params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The new folder's path joins the parent path and the name with one slash: parent "/" and name
     * "docs" give "/docs", parent "/a" gives "/a/docs". The parameters describe the parent entity,
     * not the folder being created.
     */
    @Override
    public JSONObject createDir(FileEntity entity, String name, int dcId) {
        Map<String,Object> params = buildCreateDirParams(entity, dcId);
        try {
            String path = entity.path
                    + (entity.path.equals("/") ? "" : "/")
                    + name;
            return RequestParser.getParseData(
                    buildMasterAbsoluteUrl(
                            HTTP_REQUEST_CHOICE.CREAT_DIR.getRequestKey() + "/"
                                    + StringUtils.encodePath(path)), params,
                    2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A dcId of -100 leaves dc_id out of the request. pid repeats the parent's neid and is_update
     * is always false; a null entity yields an empty map.
     */
    private Map<String, Object> buildCreateDirParams(FileEntity entity, int dcId) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (entity != null) {
            params.put("path_type", entity.pathType);
            params.put("from", entity.from);
            params.put("neid", entity.neid);
            params.put("prefix_neid", entity.prefix_neid);
            if (dcId != -100) {
                params.put("dc_id", dcId);
            }

            params.put("nsid", entity.nsid);
            params.put("pid", entity.neid);
            params.put("is_update", false);
        }
        return params;
    }

    /**
     * Prefixes a relative endpoint with the versioned master address, read from DynamicURIBase on
     * every call, so a changed server address applies from the next request on. No separator is
     * inserted, which is why callers pass parts beginning with a slash, such as "/fileops/manage".
     */
    private static String buildMasterAbsoluteUrl(String partUrl) {
        return DynamicURIBase.getInstance().getMasterURIForVersion().concat(partUrl);
    }


    /**
     * Location fields plus account and user. All of them are skipped when the entity is null,
     * which leaves an empty map.
     */
    private Map<String, Object> buildGetDirInfoParams(FileEntity entity) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (entity != null) {
            params.put("path_type", entity.pathType);
            params.put("from", entity.from);
            params.put("neid", entity.neid);
            params.put("prefix_neid", entity.prefix_neid);
            params.put("account_id", ContextBase.accountId);
            params.put("uid", ContextBase.userId);
        }
        return params;
    }

    /**
     * Reads folder details from /info/databox/ followed by the encoded entity path. Unlike most
     * calls here, it uses the four-argument getParseData with a trailing true.
     */
    @Override
    public JSONObject getDirInfo(FileEntity entity) {
        Map<String,Object> params = buildGetDirInfoParams(entity);
        try {
            return RequestParser.getParseData(DynamicURIBase
                            .getInstance().getMasterURIForVersion()
                            .concat("/info/databox/") + StringUtils.encodePath(entity.path),
                    params, 1, true);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only account, user and a "_" value holding the current time in milliseconds are sent, so two
     * lookups of the same code never produce the same query.
     */
    private Map<String, Object> buildGetDeliveryInfoParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        /*
         * 防止get请求缓存
         */
        params.put("_", System.currentTimeMillis());
        return params;
    }

    /**
     * The delivery code is appended to /delivery/info/ as given, without encodePath, unlike the
     * file paths elsewhere in this class.
     */
    @Override
    public JSONObject getDeliveryInfo(String code) {
        Map<String, Object> params = buildGetDeliveryInfoParams();
        try {
            return RequestParser.getParseData(
                    DynamicURIBase.getInstance().getMasterURIForVersion()
                            .concat("/delivery/info/").concat(code),
                    params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills the older share-creation form. prefix_neid is sent only when it is non-empty, and
     * permit_copy and description always go out as empty strings. A missing password is sent as ""
     * and a missing expiration as "-1", so expiration null gives expiration=-1.
     */
    private Map<String, Object> buildCreateShareParams(FileEntity entity,
                                                       String mode, String password, String expiration) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("path_type", entity.pathType);
        params.put("from", entity.from);
        params.put("neid", entity.neid);
        if (!TextUtils.isEmpty(entity.prefix_neid)) {
            params.put("prefix_neid", entity.prefix_neid);
        }
        params.put("permit_copy", "");
        params.put("description", "");

        if (!StringUtils.isEmpty(password))
            params.put("password", password);
        else
            params.put("password", "");
        if (!StringUtils.isEmpty(expiration))
            params.put("expiration", expiration);
        else
            params.put("expiration", "-1");

        // 未指定模式时，仅可上传则为"w"，否则为"r"
        String linkMode = mode;
        // Traced cases with no mode given: canDownLink false and canUpLink true give w;
        // canDownLink true gives r whatever canUpLink says; both false also give r. An explicit
        // mode is sent unchanged.
        if (StringUtils.isEmpty(mode)) {
            if (!entity.canDownLink() && entity.canUpLink())
                linkMode = "w";
            else
                linkMode = "r";
        }
        params.put("mode", linkMode);
        params.put("nsid", entity.nsid);
        return params;
    }

    /**
     * Account and user are placed in the query string with String.format, while the form map
     * carries the link settings. Only the path is encoded; the two ids are inserted as they are.
     */
    @Override
    public JSONObject createShare(String mode, String password,
                                  String expiration, FileEntity entity) {
        Map<String,Object> params = buildCreateShareParams(entity, mode, password,
                expiration);
        try {
            return RequestParser.getParseData(
                    DynamicURIBase.getInstance().getMasterURIForVersion()
                            .concat("/delivery/create/databox/")
                            + StringUtils.encodePath(entity.path)
                            + String.format("?account_id=%1$s&uid=%2$s",
                            ContextBase.accountId, ContextBase.userId), params,
                    2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The user slug and password are sent as given, with no further fields.
     */
    private Map<String, Object> buildBoxAuthParams(String userSlug, String password) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_slug", userSlug);
        params.put("password", password);
        return params;
    }

    /**
     * Logs in with user slug and password at the BOXAUTH endpoint. When the failure code equals
     * RequestParser.RUNTIME followed by ERROR_1008, the method returns a small JSONObject holding
     * that code under RequestParser.RESPONSE_CODE, so the caller can see this case. Any other
     * failure returns null and, unlike most methods here, shows no toast.
     */
    @Override
    public JSONObject boxAuth(String userSlug, String password) {
        Log.e("LOGIN","in boxAuth");
        Map<String,Object> params = buildBoxAuthParams(userSlug, password);
        try {
            return RequestParser.getParseData(
                    DynamicURIBase.getInstance().getMasterURIForVersion()
                            .concat(HTTP_REQUEST_CHOICE.BOXAUTH.getRequestKey()),
                    params, 2);
        } catch (BoxServerException e) {
            if (e.getErrorCode().equals(
                    RequestParser.RUNTIME + "ERROR_1008")) {
                JSONObject object = new JSONObject();
                try {
                    object.put(RequestParser.RESPONSE_CODE, e.getErrorCode());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return object;
            } else {
                return null;
            }
        }
    }

    /**
     * Adds the Android id from ParamsBase as uuid and Build.MODEL as device_name next to the
     * credentials.
     */
    private Map<String, Object> buildEnterpriseAuthParams(String username, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("uuid", ParamsBase.getInstance().getAndroidId());
        params.put("device_name", Build.MODEL);
        return params;
    }

    /**
     * The endpoint depends on DynamicURIBase.getEnterpriseAuthIsAddress(): when it is true the
     * full enterprise-auth URI is used, otherwise the enterprise-code auth URI. Neither is built
     * from the master address.
     */
    @Override
    public JSONObject enterpriseAuth(String userName, String password) {
        Log.e("LOGIN","in enterpriseAuth");
        Map<String,Object> params = buildEnterpriseAuthParams(userName, password);
        try {
            return RequestParser.getParseData(
                    DynamicURIBase.getInstance().getEnterpriseAuthIsAddress()
                            ? DynamicURIBase.getInstance().getEnterpriseAuthURIFull()
                            : DynamicURIBase.getInstance().getEnterpriseCodeAuthUriFull(),
                    params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Account and user only; getSpace sends no other fields.
     */
    private Map<String, Object> buildgetSpaceParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        return params;
    }

    /**
     * Reads /user/info/get for the current account and user with mode 1, and reports failures
     * through handleError.
     */
    @Override
    public JSONObject getSpace() {
        Map<String,Object> params = buildgetSpaceParams();
        try {
            return RequestParser.getParseData(DynamicURIBase.getInstance()
                            .getMasterURIForVersion().concat("/user/info/get"), params,
                    1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Moves entries through /fileops/manage with op=move. Only each file's neid and the target's
     * neid are sent, so every entity must carry a valid neid.
     */
    @Override
    public JSONObject moveFiles(List<FileEntity> list, FileEntity target, boolean ignoreShare, boolean autoRename) {

        Map<String, Object> params = buildMoveFilesParams(list, target, ignoreShare, autoRename);
        try {
            String method = "/fileops/manage";
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: files with neid 10 and 11 moved into neid 3 give info
     * {"op_info":[{"neid":10},{"neid":11}],"to_info":{"neid":3}}, next to op, ignore_share and
     * auto_rename. An empty list still sends an empty op_info array.
     */
    private Map<String, Object> buildMoveFilesParams(List<FileEntity> list, FileEntity target, boolean ignoreShare, boolean autoRename) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("op", "move");
        params.put("ignore_share", ignoreShare);
        params.put("auto_rename", autoRename);

        try {
            JSONObject info = new JSONObject();
            JSONArray opInfo = new JSONArray();
            for (FileEntity file : list) {
                JSONObject obj = new JSONObject();
                obj.put("neid", file.neid);
                opInfo.put(obj);
            }
            info.put("op_info", opInfo);
            JSONObject toInfo = new JSONObject();
            toInfo.put("neid", target.neid);
            info.put("to_info", toInfo);
            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Copies through /fileops/manage with op=copy, using the neid-only body from the
     * three-argument buildCopyFilesParams. Unlike move, no ignore_share key is sent.
     */
    @Override
    public JSONObject copyFiles(List<FileEntity> list, FileEntity target, boolean autoRename) {

        Map<String, Object> params = buildCopyFilesParams(list, target, autoRename);
        try {
            String method = "/fileops/manage";
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies through /fileops/batch_copy. The body is a single json string from the two-argument
     * builder, with full location fields for every source and for the target.
     */
    @Override
    public JSONObject copyFiles(List<FileEntity> list, FileEntity target) {
        Map<String, Object> params = buildCopyFilesParams(list, target);
        try {
            String method = "/fileops/batch_copy";
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same neid-only info layout as the four-argument buildMoveFilesParams, with op=copy
     * and auto_rename and no ignore_share.
     */
    private Map<String, Object> buildCopyFilesParams(List<FileEntity> list, FileEntity target, boolean autoRename) {

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("op", "copy");
        params.put("auto_rename", autoRename);

        try {
            JSONObject info = new JSONObject();
            JSONArray opInfo = new JSONArray();
            for (FileEntity file : list) {
                JSONObject obj = new JSONObject();
                obj.put("neid", file.neid);
                opInfo.put(obj);
            }
            info.put("op_info", opInfo);
            JSONObject toInfo = new JSONObject();
            toInfo.put("neid", target.neid);
            info.put("to_info", toInfo);
            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Builds the batch_copy body. The from and to values are JSON text stored as strings inside
     * the outer object, for example {"from":"[{\"root\":\"databox\",...}]","to":"{...}"}, and the
     * outer object is then serialised again into the json parameter. The batch_move builder
     * instead embeds them as raw JSON, so the two builders are not interchangeable.
     */
    private Map<String, Object> buildCopyFilesParams(List<FileEntity> list, FileEntity target) {

        Map<String, Object> params = new HashMap<String, Object>();
        try {
            JSONArray opfiles = new JSONArray();
            for (FileEntity file : list) {
                JSONObject obj = new JSONObject();
                obj.put("root", "databox");
                obj.put("neid", file.neid);
                obj.put("path", file.path);
                obj.put("path_type", file.pathType);
                obj.put("from", file.from);
                obj.put("prefix_neid", file.prefix_neid);
                obj.put("nsid", file.nsid);
                opfiles.put(obj);
            }
            JSONObject toInfo = new JSONObject();
            toInfo.put("root", "databox");
            toInfo.put("neid", target.neid);
            toInfo.put("path", target.path);
            toInfo.put("path_type", target.pathType);
            toInfo.put("from", target.from);
            toInfo.put("prefix_neid", target.prefix_neid);

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("from", opfiles.toString());
            jsonParam.put("to", toInfo.toString());


            // When the target carries an exchange task id, it is passed on as other_data
            // {"task_id":...}, also stored as a string; without one the key is absent.
            String exchangeTaskId = target.exchangeTaskId;
            if (!TextUtils.isEmpty(exchangeTaskId)) {
                JSONObject otherData = new JSONObject();
                otherData.put("task_id", exchangeTaskId);
                jsonParam.put("other_data", otherData.toString());
            }
            params.put("json", jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Deletes through /fileops/manage with op=delete, identifying each entry only by its neid.
     */
    @Override
    public JSONObject deleteFiles(List<FileEntity> list, boolean ignoreShare) {

        Map<String, Object> params = buildDeleteFilesParams(list, ignoreShare);
        try {
            String method = "/fileops/manage";
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: neids 4 and 9 give info {"op_info":[{"neid":4},{"neid":9}]}; no target is involved.
     * A JSONException leaves info out while op and ignore_share stay.
     */
    private Map<String, Object> buildDeleteFilesParams(List<FileEntity> list, boolean ignoreShare) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("op", "delete");
        params.put("ignore_share", ignoreShare);

        try {
            JSONObject info = new JSONObject();
            JSONArray opInfo = new JSONArray();
            for (FileEntity file : list) {
                JSONObject obj = new JSONObject();
                obj.put("neid", file.neid);
                opInfo.put(obj);
            }
            info.put("op_info", opInfo);
            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Location fields of the file plus account and user. The entity must be non-null, because it
     * is read without a check.
     */
    private Map<String, Object> buildGetFileVersionParams(FileEntity entity) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("path_type", entity.pathType);
        params.put("from", entity.from);
        params.put("neid", entity.neid);
        params.put("prefix_neid", entity.prefix_neid);
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        return params;
    }

    /**
     * Lists revisions at /revisions/databox/ followed by the encoded file path, mode 1, with
     * failures reported through handleError.
     */
    @Override
    public JSONObject getFileVersion(FileEntity entity) {
        Map<String, Object> params = buildGetFileVersionParams(entity);
        try {
            return RequestParser.getParseData(DynamicURIBase
                            .getInstance().getMasterURIForVersion()
                            .concat("/revisions/databox/")
                            .concat(StringUtils.encodePath(entity.path)), params,
                    1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches /region/get with no parameter map. job stays null when the request throws, so the
     * result is null on failure as in the other methods.
     */
    @Override
    public JSONObject getRegion() {
        String method = "/region/get";
        JSONObject job = null;
        try {
            job = RequestParser.getParseData(buildMasterAbsoluteUrl(method), null, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return job;
    }

    /**
     * include_deleted is sent as the string "false" here, whereas buildMetadataParams sends a
     * boolean. Offset and limit are always present.
     */
    private Map<String, Object> buildSearchParams(FileEntity entity, String query, int offset, int limit) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("path_type", entity.pathType);
        params.put("from", entity.from);
        params.put("neid", entity.neid);
        params.put("prefix_neid", entity.prefix_neid);
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        params.put("query", query);
        params.put("offset", offset);
        params.put("limit", limit);
        params.put("include_deleted", "false");
        return params;
    }

    /**
     * Searches below the entity's folder by appending its encoded path to /search/databox/. Offset
     * and limit are passed as given, with no -1 filtering as in the listing call.
     */
    @Override
    public JSONObject search(FileEntity entity, String query, int offset, int limit) {
        Map<String, Object> prams = buildSearchParams(entity, query, offset, limit);
        String method = "/search/databox/" + StringUtils.encodePath(entity.path);

        try {
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), prams, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends a statistics hit to a fixed external address, not to the master server, with uid and
     * aid from ContextBase. Failures are only printed; no toast is shown.
     */
    @Override
    public JSONObject recordBI(String ca, String ac, String co,
                               String resolution) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ca", ca);
        params.put("ac", ac);
        params.put("co", co);
        params.put("uid", ContextBase.userId);
        params.put("aid", ContextBase.accountId);
        params.put("resolution", resolution);
        try {
            String url = "https://stats.example/st.gif";
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports the outcome of a transfer to the same fixed statistics address as recordBI. Every
     * field is passed as a string, exactly as the caller supplies it.
     */
    @Override
    public JSONObject recordTrans(String state, String path, String size, String speed, String er_state, String er_code) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("state", state);
        params.put("path", path);
        params.put("size", size);
        params.put("speed", speed);
        params.put("er_state", er_state);
        params.put("er_code", er_code);
        params.put("uid", ContextBase.userId);
        params.put("aid", ContextBase.accountId);
        try {
            String URL = "https://stats.example/st.gif";
            return RequestParser.getParseData(URL, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers the device for push at /mobile/add with uid, client type and the device
     * identifier, which goes out under the key imei.
     */
    @Override
    public JSONObject sentRegisterPush(String uid, String clientType, String imeiVale) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("clientType", clientType);
        params.put("imei", imeiVale);
        String method = "/mobile/add";
        try {
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses sentRegisterPush at /mobile/delete, identified by uid and imei only; no client type
     * is sent.
     */
    @Override
    public JSONObject sentUnregisterPush(String uid, String imeiVale) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("imei", imeiVale);
        String method = "/mobile/delete";
        try {
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 私有化部署使用，由 RouterController 按名称调用
    public Map<String, Object> getConfigParamsprivate60(String config_type, String config_id, String name) {
        // Only config_type is put in this variant. config_id and name are accepted but not sent,
        // which keeps the parameter list the same as getConfigParamspublic's.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("config_type", config_type);
        return params;
    }

    // 公有部署使用，由 RouterController 按名称调用
    public Map<String, Object> getConfigParamspublic(String config_type, String config_id, String name) {
        // Sends all three values. config_id arrives as "" rather than null when getConfigInfo was
        // called without one.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("config_type", config_type);
        params.put("config_id", config_id);
        params.put("name", name);
        return params;
    }


    /**
     * The parameter map comes from RouterController.methodRouter under the base name
     * getConfigParams, which dispatches to the suffixed builders above. Renaming those builders or
     * changing their parameter lists would break that lookup. A null config_id is replaced by ""
     * before routing.
     */
    @Override
    public JSONObject getConfigInfo(String config_type, String config_id, String name) {
        Map params = (Map) RouterController.methodRouter(this, "getConfigParams" ,config_type, config_id == null ? "" : config_id, name);

        String method = "/config/get";
        try {
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Bookmarks a file at /bookmark/create, identified only by its neid.
     */
    @Override
    public JSONObject onLineCollectionFile(FileEntity entity, int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("neid", entity.neid);
        String method = "/bookmark/create";
        try {
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Pages bookmarks by offset and limit within the favorite group given by favorite_id.
     */
    @Override
    public JSONObject getOnlineCollectionList(int offset, int limit, int favorite_id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("offset", offset);
        params.put("limit", limit);
        params.put("favorite_id", favorite_id);
        String method = "/bookmark/list";
        try {
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The single id is sent under the array-style key ids[].
     */
    @Override
    public JSONObject deleteOnLineCollectionFile(String fileNeid) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids[]", fileNeid);
        String method = "/bookmark/delete";
        try {
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Packs the bookmark as a JSON string under the key json: online_id as id, the favorite's uid,
     * type, neid, name as title, an empty desc and the snapshot. A JSONException while building it
     * returns null without sending anything.
     */
    @Override
    public JSONObject updateOnlineCollectionFile(Favorite favorite, String snapshot) {
        JSONObject json = new JSONObject();
        Map<String, Object> params = new HashMap<String, Object>();

        String method = "/user/bookmark/update";
        try {
            json.put("id", favorite.online_id);
            json.put("uid", favorite.getUid());
            json.put("type", favorite.type);
            json.put("neid", favorite.neid);
            json.put("title",favorite.getName());
            json.put("desc", "");
            json.put("snapshot", snapshot);
            params.put("json", json.toString());
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Asks the PREVIEW_ROUTER endpoint for a picture preview of the requested width and height,
     * sending the entity's hash, rev and location fields. The path type goes out under pathtype,
     * without the underscore used by other calls.
     */
    @Override
    public JSONObject getImagePreviewRouter(FileEntity entity, int width, int height) {
        String masterApi = HTTP_REQUEST_CHOICE.PREVIEW_ROUTER.getRequestKey();
        String method = buildMasterAbsoluteUrl(masterApi);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "pic");
        params.put("root", "databox");
        params.put("path", entity.path);
        params.put("pathtype", entity.pathType);
        params.put("neid", entity.neid);
        params.put("from", entity.from);
        params.put("hash", entity.hash);
        params.put("rev", entity.rev);
        params.put("width", width);
        params.put("height", height);
        params.put("nsid", entity.nsid);
        try {
            return RequestParser.getParseData(method, params,
                    1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pulls notices page by page with limit, offset and sort, and reports failures through
     * handleError.
     */
    @Override
    public JSONObject getNotice(int limit, int offset, String sort) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        params.put("limit", limit);
        params.put("offset", offset);
        params.put("sort", sort);
        try {
            return RequestParser.getParseData(DynamicURIBase
                            .getInstance().getMasterURIForVersion()
                            .concat("/notice/pull"), params,
                    1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The notice id is part of the path, /notice/viewed/<id>, and no parameter map is sent.
     */
    @Override
    public JSONObject letNoticeViewed(int noticeId) {
        try {
            return RequestParser.getParseData(DynamicURIBase
                            .getInstance().getMasterURIForVersion()
                            .concat("/notice/viewed/" + noticeId), null,
                    2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists every revision of the file at path, identified by neid, with no paging.
     */
    @Override
    public JSONObject getOldVersions(String path, long neid) {
        Map<String, Object> params = new HashMap<>();
        params.put("neid", neid);
        try {
            return RequestParser.getParseData(DynamicURIBase
                            .getInstance().getMasterURIForVersion()
                            .concat("/revisions/databox/" + StringUtils.encodePath(path)), params,
                    1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Paged counterpart of getOldVersions, using /revisions_for_page/databox/ with page_num and
     * num_each_page.
     */
    @Override
    public JSONObject getOldVersionsPrivate(String path, long neid, int page_num, int num_each_page) {
        Map<String, Object> params = new HashMap<>();
        params.put("neid", neid);
        params.put("page_num", page_num);
        params.put("num_each_page", num_each_page);
        try {
            return RequestParser.getParseData(DynamicURIBase
                            .getInstance().getMasterURIForVersion()
                            .concat("/revisions_for_page/databox/" + StringUtils.encodePath(path)), params,
                    1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Marks or unmarks a revision with op=op_milestone. Example: the description "release" sends
     * milestone=1 with that text; an empty or null description sends milestone=0, while
     * milestone_desc still goes out as given.
     */
    @Override
    public JSONObject updateVersionMilestone(long neid, String revision,
                                             String milestoneDesc) {
        Map<String, Object> params = new HashMap<>();
        params.put("neid", neid);
        params.put("rev", revision);
        params.put("op", "op_milestone");
        if (StringUtils.isEmpty(milestoneDesc)) {
            params.put("milestone", 0);
        } else {
            params.put("milestone", 1);
        }
        params.put("milestone_desc", milestoneDesc);

        try {
            String method = HTTP_REQUEST_CHOICE.UPDATE_REV_MILESTONE.getRequestKey();
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Restores revision rev of the file at path through /restore/databox/ and the encoded path,
     * with mode 2.
     */
    @Override
    public JSONObject restoreOldVersion(String path, long neid, String rev) {
        Map<String, Object> params = new HashMap<>();
        params.put("neid", neid);
        params.put("rev", rev);
        try {
            return RequestParser.getParseData(DynamicURIBase
                            .getInstance().getMasterURIForVersion()
                            .concat("/restore/databox/" + StringUtils.encodePath(path)), params,
                    2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls getDownloadData with a range of 0 to 0. Unlike the JSON calls, IO, TLS and request
     * errors are thrown to the caller instead of being turned into null.
     */
    @Override
    public HttpResponse getFileLength(String culrName) throws IOException,
            FileNotFoundException, KeyManagementException,
            NoSuchAlgorithmException, RequestException {
        return RequestParser.getDownloadData(culrName, 0, 0);
    }

    /**
     * Fetches the byte range start..end from the given address; how the range is sent is left to
     * RequestParser.getDownloadData, and errors propagate.
     */
    @Override
    public HttpResponse downloadFile(String culrName, long start, long end)
            throws IOException, KeyManagementException,
            NoSuchAlgorithmException, RequestException {
        return RequestParser.getDownloadData(culrName, start, end);
    }

    /**
     * requestSpace and retrieveRevision are both plain getUploadData calls on an address the
     * caller has already built; an IOException is thrown to the caller.
     */
    @Override
    public HttpResponse requestSpace(String url) throws IOException {
        return RequestParser.getUploadData(url);
    }


    @Override
    public HttpResponse retrieveRevision(String url) throws IOException {
        return RequestParser.getUploadData(url);
    }

    /**
     * Sends params as the form body with no header map.
     */
    @Override
    public HttpResponse retrieveBlockHash(String url, Map<String, Object> params)
            throws IOException {
        return RequestParser.postUploadData(url, params, null);
    }

    /**
     * Passes null for the form map and the given string map as the third argument, the same slot
     * commitUpload fills with its headparams.
     */
    @Override
    public HttpResponse uploadBlock(String url, Map<String, String> params) throws IOException {
        return RequestParser.postUploadData(url, null, params);
    }

    /**
     * Passes both the form map and the header map through; any IOException reaches the caller.
     */
    @Override
    public HttpResponse commitUpload(String url, Map<String, Object> params,
                                     Map<String, String> headparams) throws IOException {
        return RequestParser.postUploadData(url, params, headparams);
    }

    /**
     * Probes /video_stat for the file at its current rev, with type av, root databox and the
     * location fields.
     */
    @Override
    public JSONObject checkVideoState(FileEntity entity) {
        Map<String, Object> params = new HashMap<>();
        params.put("path", entity.path);
        params.put("path_type", entity.pathType);
        params.put("from", entity.from);
        params.put("neid", entity.neid);
        params.put("prefix_neid", entity.prefix_neid);
        params.put("rev", entity.rev);
        params.put("type", "av");
        params.put("root", "databox");
        String url = buildMasterAbsoluteUrl("/video_stat");
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A second probe, at /av_stat, identifying the file by neid, hash, rev and nsid instead of
     * path and location fields.
     */
    @Override
    public JSONObject checkVideoStatePrivate(FileEntity entity) {
        Map<String, Object> params = new HashMap<>();
        params.put("neid", entity.neid);
        params.put("hash", entity.hash);
        params.put("rev", entity.rev);
        params.put("nsid", entity.nsid);
        String url = buildMasterAbsoluteUrl("/av_stat");
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests an address the caller already holds, with no parameter map; failures return null
     * without a toast.
     */
    @Override
    public JSONObject getVideoState(String url) {
        try {
            return RequestParser.getParseData(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks registration data at /account/validate_mobile, sending email, mobile and captcha with
     * mode 2.
     */
    @Override
    public JSONObject checkRegistParam(String email, String mobile, String captcha) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        String method = "/account/validate_mobile";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches /account/regInit with no parameters.
     */
    @Override
    public JSONObject getRegInit() {
        String method = "/account/regInit";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the address from DynamicURIBase.getMasterURI() rather than the versioned master
     * address, so /captcha/sendSMS sits directly under the master root.
     */
    @Override
    public JSONObject sentMessage(String mobile, String sms_token, String captcha) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("sms_token", sms_token);
        params.put("captcha", captcha);
        String url = DynamicURIBase.getInstance().getMasterURI() + "/captcha/sendSMS";
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers a new account at /account/register_ex. The team name is sent under company, and
     * promo_code is always empty.
     */
    @Override
    public JSONObject checkBeginPlayBoxParam(String email, String mobile, String captcha, String password, String user_name, String team_name) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_slug", "email:" + email);
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        params.put("user_name", user_name);
        params.put("password", password);
        params.put("company", team_name);
        params.put("promo_code", "");
        String method = "/account/register_ex";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes several links in one /delivery/batch_delete call, sending a String array under
     * codes[].
     */
    @Override
    public JSONObject onCancelLink(List<FileEntity> mItemList) {
        String[] codes = new String[mItemList.size()];
        for (int i = 0; i < mItemList.size(); i++) {
            // Codes keep the list order; an empty list sends an empty array, and an item with a
            // null deliveryCode puts null in its slot.
            codes[i] = mItemList.get(i).deliveryCode;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("codes[]", codes);
        String url = buildMasterAbsoluteUrl("/delivery/batch_delete");
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks TFA_REGISTERED whether this device id is registered for the user, with mode 1.
     */
    @Override
    public JSONObject isDeviceRegistered(String deviceId, String uid) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("uid", uid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.TFA_REGISTERED.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers the device at TFA_REGISTER with device id, uid and token, with mode 2.
     */
    @Override
    public JSONObject registerDevice(String deviceId, String uid, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("uid", uid);
        params.put("token", token);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.TFA_REGISTER.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes the device at TFA_UNREGISTER; it uses mode 1, whereas registerDevice uses mode 2.
     */
    @Override
    public JSONObject unRegisterDevice(String deviceId, String uid) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("uid", uid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.TFA_UNREGISTER.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Answers a QR-code challenge at QRCODE_CONFIRM with the sid, challenge and chosen option.
     */
    @Override
    public JSONObject qrcodeConfirm(String sid, String challenge, String option) {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", sid);
        params.put("challenge", challenge);
        params.put("option", option);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.QRCODE_CONFIRM.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 登录确认
     */
    @Override
    public JSONObject pushCodeConfirm(String sid, String challenge, String option) {
        // Sends the same sid, challenge and option triple as qrcodeConfirm, but to LOGIN_CONFIRM.
        Map<String, Object> params = new HashMap<>();
        params.put("sid", sid);
        params.put("challenge", challenge);
        params.put("option", option);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.LOGIN_CONFIRM.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a comment at CREATE_COMMENT with content and a_list for the file's neid.
     */
    @Override
    public JSONObject createComment(long neid, String Content, String a_list, long reply_id, String reply_name) {
        Map<String, Object> params = new HashMap<>();
        params.put("neid", neid);
        params.put("content", Content);
        params.put("a_list", a_list);
        // reply_name is sent only when it is non-empty, and reply_id only when it is not -1, so a
        // comment with no reply target passes -1 and no name.
        if (!StringUtils.isEmpty(reply_name)) {
            params.put("reply_name", reply_name);
        }
        if (reply_id != -1) {
            params.put("reply_id", reply_id);
        }
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CREATE_COMMENT.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Creates a comment at CREATE_COMMENT_PRIVATE with path type, neid, nsid, type, icon,
     * recipients under commTos and the words.
     */
    @Override
    public JSONObject createCommentPrivate(String nsid, String pathType, long neid, int comm_type, String comm_icon, String commTos, String words, int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("path_type", pathType);
        params.put("neid", neid);
        params.put("comm_type", comm_type);
        params.put("comm_icon", comm_icon);
        params.put("commTos", commTos);
        params.put("words", words);
        // id is included only when it is positive; 0 or a negative value leaves the key out.
        if (id > 0) {
            params.put("id", id);
        }
        params.put("nsid", nsid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CREATE_COMMENT_PRIVATE.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除注释
     */
    @Override
    public JSONObject deleteComment(long neid, long commentId) {
        // Deletes a comment at DELETE_COMMENT, sending comment_id as the only field.
        Map<String, Object> params = new HashMap<>();
        params.put("comment_id", commentId);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.DELETE_COMMENT.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes at DELETE_COMMENT_PRIVATE, identified by neid, id and nsid together.
     */
    @Override
    public JSONObject deleteCommentPrivate(String nsid, long neid, long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("neid", neid);
        params.put("id", id);
        params.put("nsid", nsid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.DELETE_COMMENT_PRIVATE.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取文件注释
     */
    @Override
    public JSONObject getFileComments(long neid, int limit, int page) {
        // Lists comments on a file at GET_FILE_COMMENTS using offset and limit.
        Map<String, Object> params = new HashMap<>();
        params.put("neid", neid);
        // page is zero-based and turned into an offset: page 2 with limit 20 gives offset 40, and
        // page 0 starts at 0.
        params.put("offset", page * limit);
        params.put("limit", limit);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_FILE_COMMENTS.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Page-number variant: page_num and num_each_page are sent unchanged instead of being
     * converted into an offset.
     */
    @Override
    public JSONObject getFileCommentsPrivate(String nsid, long neid, int num_each_page, int page_num) {
        Map<String, Object> params = new HashMap<>();
        params.put("neid", neid);
        params.put("page_num", page_num);
        params.put("num_each_page", num_each_page);
        params.put("nsid", nsid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_FILE_COMMENTS_PRIVATE.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists replies to commentId with the same rule, so page 1 with limit 10 gives offset 10.
     */
    @Override
    public JSONObject getReplyComments(long neid, int limit, int page, long commentId) {
        Map<String, Object> params = new HashMap<>();
        params.put("neid", neid);
        params.put("offset", page * limit);
        params.put("limit", limit);
        //评论id
        params.put("commentId", commentId);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_REPLY_COMMENT.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 查询用户
     */
    @Override
    public JSONObject listUsers(long neid, int type, String key, int count, int page) {
        // Searches users for a file by query text, with the same paging rule: page 3 with count 10
        // starts at offset 30.
        Map<String, Object> params = new HashMap<>();
        params.put("neid", neid);
        params.put("query", key);
        params.put("limit", count);
        params.put("offset", page * count);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.LIST_USERS.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes a ready offset rather than a page number, and adds account and user from ContextBase.
     */
    @Override
    public JSONObject listUsersPrivate(long neid, String nsid, int count, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("neid", neid);
        params.put("nsid", nsid);
        params.put("limit", count);
        params.put("offset", offset);
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);

        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.LIST_AUTH_USERS_PRIVATE.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Checks at CHECK_USER_AUTH whether the user may act on the neid in nsid for the given pushId.
     */
    @Override
    public JSONObject checkUserAuthable(String nsid, int pushId, long neid) {
        Map<String, Object> params = new HashMap<>();
        params.put("pushId", pushId);
        params.put("neid", neid);
        params.put("nsid", nsid);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.CHECK_USER_AUTH.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Searches contacts by keyword with page_num and num_each_page; type and is_filter_master are
     * passed as given.
     */
    @Override
    public JSONObject searchContacts(String keyword, int mEachpagenum, int currentIndex, String contactType, boolean isFilterMaster) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("num_each_page", mEachpagenum);
        params.put("page_num", currentIndex);
        params.put("type", contactType);
        params.put("is_filter_master", isFilterMaster);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.SEARCH_CONTACTS.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * neids is passed as one string already formatted by the caller. The List overload further
     * down builds its own JSON body and posts it to /extra_metadata.
     */
    @Override
    public JSONObject getExtraMetadata(String neids) {

        Map<String, Object> params = new HashMap<>();
        params.put("neids", neids);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_EXTRA_METADATA.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Notifies QRCODE_SCAN_NOTIFY that a QR code was scanned, with sid and challenge.
     */
    @Override
    public JSONObject qrcodeScanNotify(String sid, String challenge) {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", sid);
        params.put("challenge", challenge);
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.QRCODE_SCAN_NOTIFY.getRequestKey());
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists the permission entries of a resource, sending its neid, path_type, from, prefix_neid
     * and nsid.
     */
    @Override
    public JSONObject getListByResource(FileEntity entity) {

        Map<String, Object> params = new HashMap<>();
        params.put("neid", entity.neid);
        params.put("path_type", entity.pathType);
        params.put("from", entity.from);
        params.put("prefix_neid", entity.prefix_neid);
        params.put("nsid", entity.nsid);
        // The encoded path is appended directly after the AUTH_LIST_BY_RESOURCE key; no separator
        // is added here.
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.AUTH_LIST_BY_RESOURCE.getRequestKey()).concat(StringUtils.encodePath(entity.path));
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Submits permission changes in one request. Each ImPowerInfo in addList becomes an entry in
     * entry_infos, with its fields copied into the agent, mask and inheritance keys. A
     * JSONException or request failure returns null without a toast.
     */
    @Override
    public JSONObject batchCreate(FileEntity file, List<ImPowerInfo> addList, List<ImPowerInfo> delList) {
        JSONArray json = new JSONArray();
        try {
            for (ImPowerInfo item : addList) {
                JSONObject object = new JSONObject();
                object.put("agent_id", item.type);
                object.put("agent_type", item.remark);
                object.put("allowed_mask", item.maxCount);
                object.put("denied_mask", item.flags);
                object.put("is_subteam_inheritable", item.enabled);
                //如果是自定义的权限
                if (item.checked) {
                    // A checked item sends privilege_id -1 in place of its level.
                    object.put("privilege_id", -1);
                } else {
                    object.put("privilege_id", item.level);
                }
                // grant_type is 0 for an "ent" path that is not a group folder, 3 for an "ent"
                // group folder, and 1 for any other path type.
                if ("ent".equals(file.pathType)) {
                    if (!file.isGroupFolder) {
                        object.put("grant_type", 0);
                    } else {
                        object.put("grant_type", 3);
                    }

                } else {
                    object.put("grant_type", 1);
                }
                json.put(object);
            }

            // The entry array is put into the map as a JSONArray, not as text. delete_json appears
            // only when delList is non-empty, with one {"auth_id":...} object per item taken from
            // item.count.
            Map<String, Object> params = new HashMap<>();
            params.put("neid", file.neid);
            params.put("nsid", file.nsid);
            params.put("path_type", file.pathType);
            params.put("entry_infos", json);

            //添加删除的item
            if (delList.size() > 0) {
                JSONArray array = new JSONArray();
                for (ImPowerInfo item : delList) {
                    JSONObject obj = new JSONObject();
                    obj.put("auth_id", item.count);
                    array.put(obj);
                }
                params.put("delete_json", array);
            }
            // The encoded file path is appended directly after the AUTH_BATCH_CREATE_DATABOX key;
            // no separator is added.
            String URL = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.AUTH_BATCH_CREATE_DATABOX.getRequestKey())
                    .concat(StringUtils.encodePath(file.path));
            return RequestParser.getParseData(URL, params, 2);

        } catch (BoxServerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Searches users and teams at USER_TEAM_SEARCH by keyword and type.
     */
    @Override
    public JSONObject userTeamSeatch(String keyWord, String searchType) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyWord);
        params.put("type", searchType);
        String URL = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.USER_TEAM_SEARCH.getRequestKey());

        try {
            return RequestParser.getParseData(URL, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pages messages with limit and offset at MSG_LIST.
     */
    @Override
    public JSONObject msgList(int limit, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", limit);
        params.put("offset", offset);
        String URL = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.MSG_LIST.getRequestKey());

        try {
            return RequestParser.getParseData(URL, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Requests an address supplied by the caller with "&" appended, so "...?a=1" becomes
     * "...?a=1&"; no parameter map is sent.
     */
    @Override
    public JSONObject messageUrl(String url) {
        try {
            return RequestParser.getParseData(url + "&", null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取未读信息
     *
     * @return
     */
    @Override
    public JSONObject msgUnread() {
        // Reads the unread-message count from MSG_UNREAD with no parameters.
        String URL = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.MSG_UNREAD.getRequestKey());
        try {
            return RequestParser.getParseData(URL, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the account's function settings from ACCOUNt_FUNS_GET with no parameters.
     */
    @Override
    public JSONObject getFunctions() {
        String URL = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.ACCOUNt_FUNS_GET.getRequestKey());
        try {
            return RequestParser.getParseData(URL, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Polls an asynchronous task by task_id at /async/query.
     */
    @Override
    public JSONObject asyncQuery(String task_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("task_id", task_id);
        String method = "/async/query";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The login key goes out under loginkey, with a lower-case k. device_name is Build.MODEL, and
     * auto_login is sent as a boolean.
     */
    private Map<String, Object> buildNewBoxAuthParams(int loginType, String loginKey, String password, String captcha, String uuid, boolean auto_login) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("loginType",loginType);
        params.put("loginkey",loginKey);
        params.put("password", password);
        params.put("captcha", captcha);
        params.put("uuid", uuid);
        params.put("device_name", Build.MODEL);
        params.put("auto_login", auto_login);
        return params;
    }

    /**
     * Posts to NEWBOXAUTH. Every BoxServerException returns null, with no toast and without the
     * ERROR_1008 object that boxAuth builds.
     */
    @Override
    public JSONObject newboxAuth(int loginType, String loginKey, String password, String captcha, String uuid, boolean auto_login) {
        Log.e("LOGIN","in newboxAuth");
        Map<String,Object> params = buildNewBoxAuthParams(loginType, loginKey, password,captcha,uuid,auto_login);
        try {
            return RequestParser.getParseData(
                    DynamicURIBase.getInstance().getMasterURIForVersion()
                            .concat(HTTP_REQUEST_CHOICE.NEWBOXAUTH.getRequestKey()),
                    params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 发送邮箱接口
     *
     * @param email
     * @param type
     * @return
     */
    @Override
    public JSONObject onSendEmail(String email, int type) {
        // Sends an email at SENDEMAIL, with op_type passed through from type.
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("op_type", type);
        String method = HTTP_REQUEST_CHOICE.SENDEMAIL.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }


        return null;
    }


    /**
     * Checks a verification code at CHECKCAPTCHA with check_key, verify_code and op_type.
     */
    @Override
    public JSONObject onCheckCaptcha(String check_key, String verify_code, int type) {

        Map<String, Object> params = new HashMap<>();
        params.put("check_key", check_key);
        params.put("verify_code", verify_code);
        params.put("op_type", type);
        String method = HTTP_REQUEST_CHOICE.CHECKCAPTCHA.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Requests an SMS at SENDSMS, sending mobile, op_type, the millisecond timestamp and a
     * signature.
     */
    @Override
    public JSONObject onSendSms(String mobile, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("op_type", type);
        //时间戳
        long timestamp = System.currentTimeMillis();
        params.put("timestamp", timestamp);
        StringBuffer phone = new StringBuffer(mobile);
        String reverse = phone.reverse().toString();
        // The signature input is the mobile, a constant string, the timestamp and the reversed
        // mobile. Example: mobile "12345" at timestamp 1000 gives "12345" + constant + "1000" +
        // "54321". The same timestamp is sent as its own field.
        String sigkey = mobile +
                "SIGN_SALT_PLACEHOLDER"
                + timestamp
                + reverse;
        // The signature is the MD5 string from FileHashUtils.getStrMd5 of that input.
        String sig = FileHashUtils.getStrMd5(sigkey);
        params.put("sig", sig);


        String method = HTTP_REQUEST_CHOICE.SENDSMS.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Submits a second-factor SMS code at TFASMS as verify_code.
     */
    @Override
    public JSONObject onTFASms(String verify_code) {
        Map<String, Object> params = new HashMap<>();
        params.put("verify_code", verify_code);

        String method = HTTP_REQUEST_CHOICE.TFASMS.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Runs a full-text search below a folder through /search_fulltext/databox/ and the encoded
     * path. next_index pages through results, is_exact_path is always the string "true", and
     * failures go through handleError.
     */
    @Override
    public JSONObject allSearchPrivate(FileEntity file, String key, boolean withContent, int nextIndex, int limit) {
        Map<String, Object> params = new HashMap<>();
        params.put("path_type", file.pathType);
        params.put("prefix_neid", file.neid);
        params.put("query", key);
        params.put("with_content", withContent);
        params.put("next_index", nextIndex);
        params.put("limit", limit);
        params.put("is_exact_path", "true");
        params.put("prefix_nsid", file.nsid);
        String method = "/search_fulltext/databox/" + StringUtils.encodePath(file.path);
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Searches at FTSSEARCH with the folder's path and location fields; with_fts, query and offset
     * are passed as given.
     */
    @Override
    public JSONObject allsearch(FileEntity file, String query, int offset, boolean withFts) {
        Map<String, Object> params = new HashMap<>();
        params.put("path", file.path);
        params.put("neid", file.neid);
        params.put("path_type", file.pathType);
        params.put("prefix_neid", file.prefix_neid);
        params.put("from", file.from);
        params.put("with_fts", withFts);
        params.put("query", query);
        params.put("offset", offset);

        String ftsSearch = HTTP_REQUEST_CHOICE.FTSSEARCH.getRequestKey();
        String url = buildMasterAbsoluteUrl(ftsSearch);
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows a continuation address with "&" appended and no parameter map.
     */
    @Override
    public JSONObject allsearchGoto(String path) {
        try {
            return RequestParser.getParseData(path + "&", null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            // A code of ERROR_1002, or RequestParser.RUNTIME followed by ERROR_1003, returns
            // {"search_errorCode":"SocketTimeout"} instead of null, so callers can tell a timeout
            // from other failures. Every other code returns null.
            if (e.getErrorCode().equals("ERROR_1002") || e.getErrorCode().equals(RequestParser.RUNTIME + "ERROR_1003")) {
                try {
                    JSONObject reObj = new JSONObject();
                    reObj.put("search_errorCode", "SocketTimeout");
                    return reObj;
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            return null;
        }
    }

    /**
     * Looks up the login address for an enterprise code at /sso/get_ent_login_addr.
     */
    @Override
    public JSONObject getEntLoginAddr(String entCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("ent_code", entCode);
        String method = "/sso/get_ent_login_addr";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 私有化部署使用，由 RouterController 按名称调用
    public JSONObject sendLogSaharaprivate60(String action) {
        // This variant sends nothing and always returns null.
        return null;
    }

    // 公有部署使用，由 RouterController 按名称调用
    public JSONObject sendLogSaharapublic(String action) {


        // The action text is encoded and appended to the data query parameter of a fixed
        // statistics address, not the master server.
        try {
            String url = "https://stats.example/stat?data=".concat(StringUtils.encodePath(action));
            return RequestParser.getParseData(url,
                    null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Dispatches through RouterController.methodRouter with the base name sendLogSahara and casts
     * the result to JSONObject; the null from the private variant passes straight through.
     */
    @Override
    public JSONObject sendLogSahara(String action) {
        //适配私有化和公有部署的关键操作（发送日志）
        return (JSONObject) RouterController.methodRouter(this, "sendLogSahara" , action);
    }

    /**
     * Removes the grant for one neid with grant_type 1 at /auth/batch_delete, sending the array as
     * a JSONArray object. The catch covers every Exception, so JSON errors and runtime failures
     * also return null.
     */
    @Override
    public JSONObject batchDelete(long neid) {
        Map<String, Object> params = new HashMap<>();
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("neid", neid);
            object.put("grant_type", 1);
            array.put(object);
            params.put("json", array);
            return RequestParser.getParseData(buildMasterAbsoluteUrl("/auth/batch_delete"),
                    params, 2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Changes the password at /user/password/modify, sending the token, old_password and the new
     * password under password.
     */
    @Override
    public JSONObject passwordModify(String token, String oldPsw, String newPsw) {
        Map<String,Object> params = new HashMap<>();
        params.put("token", token);
        params.put("old_password", oldPsw);
        params.put("password", newPsw);
        String url = buildMasterAbsoluteUrl("/user/password/modify");
        try {
            return RequestParser.getParseData(url,params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 外链列表
     * @param offset
     * @param limit
     * @param type
     * @return
     */
    @Override
    public JSONObject getDeliveryHistory(long neid, int offset, int limit, int type) {
        // Lists links for a neid with offset, limit and a type filter; the three-argument overload
        // below sends no type.
        Map<String,Object> params = new HashMap<>();
        params.put("neid",neid);
        params.put("offset",offset);
        params.put("limit",limit);
        params.put("type",type);
        String url = buildMasterAbsoluteUrl("/delivery/history");
        try {
            return RequestParser.getParseData(url,params,1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 外链列表
     * @param offset
     * @param limit
     * @return
     */
    @Override
    public JSONObject getDeliveryHistory(long neid, int offset, int limit) {
        // Same /delivery/history query as the four-argument overload, but without the type key.
        Map<String,Object> params = new HashMap<>();
        params.put("neid",neid);
        params.put("offset",offset);
        params.put("limit",limit);
        String url = buildMasterAbsoluteUrl("/delivery/history");
        try {
            return RequestParser.getParseData(url,params,1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建外链
     * @param info
     * @return
     */
    @Override
    public JSONObject createLink(ShareLinkInfo info) {
        // Creates a link at /delivery/create_ex from a ShareLinkInfo. The link name goes under
        // name and downloadTimes under dl_limit.
        Map<String,Object> params = new HashMap<>();
        params.put("neid", info.neid);
        params.put("mode", info.mode);
        params.put("password", info.password);
        params.put("expiration", info.expiration);
        params.put("name", info.linkName);
        params.put("dl_limit", info.downloadTimes);
        // mirror_ver is 0 when isMirrorVer is true and 1 when it is false, while staff_only
        // follows its flag directly, true giving 1. Security, approval, smart-share and receiver
        // fields are passed as ShareLinkInfo holds them.
        if (info.isMirrorVer) {
            params.put("mirror_ver", 0);
        } else {
            params.put("mirror_ver", 1);
        }
        if (info.isStaffOnly) {
            params.put("staff_only", 1);
        } else {
            params.put("staff_only", 0);
        }
        params.put("security", info.isSecurity);
        params.put("security_setting", info.securitySetting);
        //申请原因
        params.put("applicant_reas",info.applicantReas);
        //请求批准
        params.put("request_approval",info.requestApproval);
        params.put("is_smartshare", info.is_smartshare);
        //接收方设置
        params.put("receiver_setting", info.receiver_setting);
        String url = buildMasterAbsoluteUrl("/delivery/create_ex");
        try {
            return RequestParser.getParseData(url,params,2);
        } catch (BoxServerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建外链
     * @param shareLinkInfo
     * @return
     */
    private Map<String,Object> buildCreateLinkParams(PrivateShareLinkInfo shareLinkInfo) {
        // Builds the link form for the /delivery/create/databox/ endpoint. The link name goes
        // under creator_remark, and delivery_id and id are copied from the info as held.
        Map<String,Object> params = new HashMap<>();
        params.put("mode",shareLinkInfo.mode);
        params.put("creator_remark",shareLinkInfo.linkName);
        params.put("is_checked_watermark",shareLinkInfo.isCheckedWatermark);

        //rsa加密密码，失败时使用原值
        String password = shareLinkInfo.password;
        // The public key string is read from ParamsBase each time this runs.
        try {
            password = RsaUtils.encryptByPublicKey(shareLinkInfo.password,
                    ParamsBase.getInstance().getRsaKeyString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("password",password);
        params.put("expiration",shareLinkInfo.expiration);
        params.put("neid",shareLinkInfo.neid);
        params.put("nsid",shareLinkInfo.nsid);
        params.put("is_login_verify",shareLinkInfo.isLoginVerify);
        params.put("is_snapshot",shareLinkInfo.isSnapshot);
        // limited_download is set only for modes containing r, such as "r" or "rw", and not for
        // "w".
        if (shareLinkInfo.mode.contains("r")){
            params.put("limited_download",shareLinkInfo.downloadTimes);
        }

        params.put("delivery_id",shareLinkInfo.deliverycode);
        params.put("id",shareLinkInfo.id);

        //审批参数
        params.put("approve_desc", shareLinkInfo.approveDesc);
        params.put("is_approval", shareLinkInfo.isApproval);
        //原生客户端控制参数
        EodInfo shareInfo = shareLinkInfo.eod;
        // The eod object is attached only when isOpenNativeControl is set, and it goes into the
        // map as a JSONObject. A JSONException leaves it partly filled, but it is still sent.
        if (shareLinkInfo.isOpenNativeControl) {
            JSONObject jsonObject = new JSONObject();
            try {
                // An eod id of 0 is left out; any other value is sent.
                if (shareInfo.id != 0) {
                    jsonObject.put("id", shareInfo.id);
                }
                jsonObject.put("eod_password", shareInfo.eod_password);
                jsonObject.put("max_read_times", shareInfo.max_read_times);
                jsonObject.put("max_read_duration", shareInfo.max_read_duration);
                jsonObject.put("is_read_only", shareInfo.is_read_only);
                jsonObject.put("is_print", shareInfo.is_print);
                jsonObject.put("is_expired_delete", shareInfo.is_expired_delete);
                jsonObject.put("is_file_recovery", shareInfo.is_file_recovery);
                jsonObject.put("read_start_time", shareInfo.read_start_time);
                jsonObject.put("read_end_time", shareInfo.read_end_time);
                jsonObject.put("watermark_content", shareInfo.watermark_content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("eod", jsonObject);
        }

        return params;
    }

    /**
     * 创建外链API
     * @param shareLinkInfo
     * @return
     */
    @Override
    public JSONObject createLink(PrivateShareLinkInfo shareLinkInfo) {
        // Posts the form to /delivery/create/databox/ followed by the shared file's encoded path.
        // Failures go through handleError and return null.
        Map<String,Object> params = buildCreateLinkParams(shareLinkInfo);
        try {
            FileEntity entity = shareLinkInfo.shareFile;
            return RequestParser.getParseData(
                    DynamicURIBase.getInstance().getMasterURIForVersion()
                            .concat("/delivery/create/databox/") + StringUtils
                                    .encodePath(entity.path),
                    params,2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the link status for a neid at /delivery/status.
     */
    @Override
    public JSONObject getDeliveryStatus(long neid) {
        Map<String,Object> params = new HashMap<>();
        params.put("neid", neid);
        String url = buildMasterAbsoluteUrl("/delivery/status");
        try {
            return RequestParser.getParseData(url,params,1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reads the security settings of a link by its code at /delivery/security_info.
     */
    @Override
    public JSONObject getSecurityInfo(String deliverycode) {
        Map<String,Object> params = new HashMap<>();
        params.put("delivery_code", deliverycode);

        String url = buildMasterAbsoluteUrl("/delivery/security_info");
        try {
            return RequestParser.getParseData(url,params,1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除外链
     * @param id
     */
    @Override
    public JSONObject onDeleteLink(String id) {
        // The single code is wrapped in a one-element array so it can use /delivery/batch_delete,
        // the same endpoint as onCancelLink.
        String[] codes = new String[]{id};
        Map<String,Object> params = new HashMap<>();
        params.put("codes[]",codes);

        String url = buildMasterAbsoluteUrl("/delivery/batch_delete");
        try {
            return RequestParser.getParseData(url,params,2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Updates a link at /delivery/update, identified by delivery_code, with the same field mapping
     * as createLink(ShareLinkInfo).
     */
    @Override
    public JSONObject updateLink(ShareLinkInfo shareLinkInfo) {
        Map<String,Object> params = new HashMap<>();
        params.put("delivery_code", shareLinkInfo.deliverycode);
        params.put("mode", shareLinkInfo.mode);
        params.put("password", shareLinkInfo.password);
        params.put("expiration", shareLinkInfo.expiration);
        params.put("name", shareLinkInfo.linkName);
        params.put("dl_limit", shareLinkInfo.downloadTimes);

        // As in createLink, isMirrorVer true sends mirror_ver 0, and isStaffOnly true sends
        // staff_only 1.
        if (shareLinkInfo.isMirrorVer) {
            params.put("mirror_ver", 0);
        } else {
            params.put("mirror_ver", 1);
        }
        if (shareLinkInfo.isStaffOnly) {
            params.put("staff_only", 1);
        } else {
            params.put("staff_only", 0);
        }

        params.put("security", shareLinkInfo.isSecurity);
        params.put("security_setting", shareLinkInfo.securitySetting);

        //申请原因
        params.put("applicant_reas",shareLinkInfo.applicantReas);
        //请求批准
        params.put("request_approval",shareLinkInfo.requestApproval);
        params.put("is_smartshare",shareLinkInfo.is_smartshare);
        //接收方设置
        params.put("receiver_setting",shareLinkInfo.receiver_setting);
        String url = buildMasterAbsoluteUrl("/delivery/update");
        try {
            return RequestParser.getParseData(url,params,2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches /account/getsess with no parameters.
     */
    @Override
    public JSONObject accountGetsess() {
        String method = "/account/getsess";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pages the privilege list from GET_PRIVILEGE_LIST with limit and offset.
     */
    @Override
    public JSONObject getPrivilegeList(int offset, int limit) {
        String url = buildMasterAbsoluteUrl(HTTP_REQUEST_CHOICE.GET_PRIVILEGE_LIST.getRequestKey());
        Map<String, Object> params = new HashMap<>();
        params.put("limit", limit);
        params.put("offset", offset);
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Fetches the recent list from /recent/list with no parameters.
     */
    @Override
    public JSONObject getRecentList() {
        String method = "/recent/list";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pages the entries of one recent group, identified by id, at /recent/sub_list.
     */
    @Override
    public JSONObject getRecentImageList(long id, int offset, int limit) {
        Map<String,Object> params = new HashMap<>();
        params.put("id", id);
        params.put("offset", offset);
        params.put("limit", limit);

        String method = "/recent/sub_list";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds entries to the recent list at /recent/create. The uid goes under from_uid, and nsid and
     * prefix_neid are always sent.
     */
    @Override
    public JSONObject addItemToRecentList(int fileType, long[] neids, String nsid, String prefixNeid,
                                          String uid, String deliveryUrl, String deliveryDescription) {
        Map<String,Object> params = new HashMap<>();
        params.put("fileType", fileType);
        if (neids != null) {
            // The neids are joined with commas into one string under neids[]: {7,8,9} gives
            // "7,8,9". A null array leaves the key out, while an empty array sends "".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < neids.length; i++) {
                builder.append(neids[i]);
                if (i != neids.length - 1) {
                    builder.append(",");
                }
            }
            params.put("neids[]", builder.toString());
        }

        params.put("nsid", nsid);
        params.put("prefix_neid", prefixNeid);
        params.put("from_uid", uid);
        // deliveryUrl and deliveryDescription are added only when non-null, the latter under the
        // all-lowercase key deliverydescription.
        if (deliveryUrl != null) {
            params.put("deliveryUrl", deliveryUrl);
        }
        if (deliveryDescription != null) {
            params.put("deliverydescription", deliveryDescription);
        }
        String method = "/recent/create";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins the ids the same way, {7,8} giving "7,8", and sends them under ids[] to
     * /recent/delete.
     */
    @Override
    public JSONObject deleteItemFromRecentList(long[] neids) {
        Map<String,Object> params = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < neids.length; i++) {
            builder.append(neids[i]);
            if (i != neids.length - 1) {
                builder.append(",");
            }
        }
        params.put("ids[]", builder.toString());
        String method = "/recent/delete";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a favorite group with the given name at FAVORITE_GROUP_CREATE.
     */
    @Override
    public JSONObject createFavoriteGroup(String name) {
        String method = HTTP_REQUEST_CHOICE.FAVORITE_GROUP_CREATE.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("name", name);
        try {
            return RequestParser.getParseData(url, params, 2);

        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists favorite groups from FAVORITE_GROUP_LIST with no parameters.
     */
    @Override
    public JSONObject getFavoriteGroupList() {
        String method = HTTP_REQUEST_CHOICE.FAVORITE_GROUP_LIST.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The group id is sent under favorite_id, next to the file's neid.
     */
    @Override
    public JSONObject addToFavoriteGroup(long neid, int id) {
        // 加入收藏夹
        String method = HTTP_REQUEST_CHOICE.ADD_TO_FAVORITE_GROUP.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("neid", neid);
        params.put("favorite_id", id);
        try {
            return RequestParser.getParseData(url, params, 2);


        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes a file from favorites at REMOVE_FROM_FAVORITES by neid alone.
     */
    @Override
    public JSONObject removeFromFavorites(long neid) {
        String method = HTTP_REQUEST_CHOICE.REMOVE_FROM_FAVORITES.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("neid", neid);
        try {
            return RequestParser.getParseData(url, params, 2);


        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Renames the favorite group id at FAVORITE_GROUP_UPDATE.
     */
    @Override
    public JSONObject updateFavoriteGroup(long id, String name) {
        String method = HTTP_REQUEST_CHOICE.FAVORITE_GROUP_UPDATE.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("id", id);
        params.put("name", name);
        try {
            return RequestParser.getParseData(url, params, 2);


        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes the favorite group id at FAVORITE_GROUP_DELETE.
     */
    @Override
    public JSONObject deleteFavoriteGroup(long id) {
        String method = HTTP_REQUEST_CHOICE.FAVORITE_GROUP_DELETE.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("id", id);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取注册城市列表
     * @return
     */
    @Override
    public JSONObject getDcList() {
        // The account id is sent under accountId here, not the account_id key used by most other
        // calls.
        String method = "/dc/clouddc/getDcList";
        Map<String,Object> params = new HashMap<>();
        String url = buildMasterAbsoluteUrl(method);
        params.put("accountId",ContextBase.accountId);
        params.put("uid",ContextBase.userId);
        try {
            return RequestParser.getParseData(url,params,1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取用户在各个城市的空间信息
     */
    @Override
    public JSONObject getAccountInfo() {
        // Uses the same accountId and uid keys as getDcList, at /account/info/get.
        String method = "/account/info/get";
        Map<String,Object> params = new HashMap<>();
        String url = buildMasterAbsoluteUrl(method);
        params.put("accountId",ContextBase.accountId);
        params.put("uid",ContextBase.userId);
        try {
            return RequestParser.getParseData(url,params,1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取强制推送通知
     */
    @Override
    public JSONObject getForceNotice() {
        // Fetches forced notices from /notice/force/get with no parameters.
        String method = "/notice/force/get";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url,null,1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The query lives in the URL, not in a map: the method part ends in "?" and the account id is
     * appended, so account 42 gives .../functionSet/dczSwitch?accountId=42.
     */
    @Override
    public JSONObject getIsNotApplicatinLicen() {
        String method = "/functionSet/dczSwitch?";
        String url = buildMasterAbsoluteUrl(method+"accountId="+ ContextBase.accountId);
        try {
            return RequestParser.getParseData(url,null,1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks /pkg/router about an archive, identified by neid and path_type.
     */
    @Override
    public JSONObject pkgRouter(FileEntity file) {
        Map<String,Object> params = new HashMap<>();
        params.put("neid",file.neid);
        params.put("path_type",file.pathType);
        String method = "/pkg/router";
        String url = buildMasterAbsoluteUrl(method);

        try {
            return RequestParser.getParseData(url,params,1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Extends an address that already carries a query string, then requests it with no parameter
     * map.
     */
    @Override
    public JSONObject getUrlInfo(String url, int currentIndex, boolean isFilterPath, String psw) {
        Map<String,Object> params = new HashMap<>();
        // offset is appended unless currentIndex is -1, with_child=false is appended when
        // isFilterPath is false, and the password, encoded with StringUtils.encode, is appended
        // when non-empty. Example: ".../x?code=c", index 20, filter false and no password give
        // ".../x?code=c&offset=20&with_child=false".
        if (currentIndex != -1) {
            url = url.concat("&offset=" + (currentIndex));
        }
        if (!isFilterPath) {
            url = url.concat("&with_child=false");
        }
        if (!StringUtils.isEmpty(psw)) {
            url = url.concat("&password=" + StringUtils.encode(psw));
        }


        try {
            return RequestParser.getParseData(url, null, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a package task on the host from ExtractUrlInfo, not on the master address, adding
     * pkg_t and language to the query string.
     */
    @Override
    public JSONObject getFileExtractProgress(
            List<ExtractFileInfo> selectedModels,
            FileEntity fileEntity,
            boolean IsDownload,
            String psw) {


        String type = "extract";
        String taskType;

        // IsDownload true selects /v2/pkg/task/create/dl; false keeps /v2/pkg/task/create/extract.
        if (IsDownload) {
            type = "dl";
            taskType = "/v2/pkg/task/create/".concat(type);
        } else {
            taskType = "/v2/pkg/task/create/".concat(type);
        }

        ExtractUrlInfo urlInfo= ExtractUrlInfo.getInstance();
        String host = urlInfo.getHost();
        String url = host.concat(taskType).concat("?pkg_t=" + urlInfo.getPkg_t())
                .concat("&language=" + urlInfo.getLanguage());
        Map<String,Object> params = new HashMap<>();
        // The selected entries' paths go out as a String array under paths, in selection order.
        String[] paths = new String[selectedModels.size()];
        for (int i = 0; i < selectedModels.size(); i++) {
            paths[i] = selectedModels.get(i).path;
        }
        params.put("paths", paths);
        // Archive location fields are added only when fileEntity is non-null, and the password
        // only when non-empty; unlike the other archive calls, it is sent as given.
        if (null != fileEntity) {
            params.put("neid", fileEntity.neid);
            params.put("path_type", fileEntity.pathType);
            params.put("prefix_neid", fileEntity.prefix_neid);
        }
        if (!TextUtils.isEmpty(psw)) {
            params.put("password", psw);
        }

        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * regionId is carried in the query string; no parameter map is sent.
     */
    @Override
    public JSONObject getTemplateFiles(int regionId) {
        String method = "/template/file/infos";
        String url = buildMasterAbsoluteUrl(method) + "?regionId=" + regionId;
        try {
            return RequestParser.getParseData(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Previews a template; the uid argument goes under user_id.
     */
    @Override
    public JSONObject previewTemplateFile(String account_id, String uid, String templateid) {
        String method = "/template/file/preview";
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("account_id", account_id);
        params.put("user_id", uid);
        params.put("templateid", templateid);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a file from a template; the target folder goes under folderNeid and the path under
     * filepath.
     */
    @Override
    public JSONObject createFileByTemplate(String accountId, String userId, String templateid, String folderNeid, String filePath, String regionId) {
        String method = "/template/file/create_file";
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("account_id", accountId);
        params.put("user_id", userId);
        params.put("templateid", templateid);
        params.put("folderNeid", folderNeid);
        params.put("filepath", filePath);
        params.put("regionId", regionId);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The ids are written as a bracketed list string under the key neid: {3,5} gives "[3,5]", and
     * an empty array gives "[]".
     */
    @Override
    public JSONObject onUserManaged(long[] ids) {
        String method = "/odc/user/managed";
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < ids.length; i++) {
            sb.append(ids[i]);
            if (i != ids.length - 1) {
                sb.append(",");
            }
        }
        params.put("neid", sb.append("]").toString());
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the caller's prepared json with account and user to /packer_router/databox/ followed
     * by the encoded path.
     */
    @Override
    public JSONObject packerRouter(String json, String path) {
        String method = "/packer_router/databox/" + StringUtils.encodePath(path);
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("account_id", ContextBase.accountId);
        params.put("user_id", ContextBase.userId);
        params.put("json", json);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the download-router address by hand from the file's path_type, rev, from, neid and
     * prefix_neid, always ending with probe=1. Only the path is encoded; the other values are
     * concatenated as they are.
     */
    @Override
    public JSONObject downloadRouter(FileEntity file) {
        long neid = file.neid;
        String path = file.path;
        String pathType = file.pathType;
        String rev = file.rev;
        String from = file.from;
        String prefixNeid = file.prefix_neid;
        String host = DynamicURIBase.getInstance().getMasterURIForVersion();
        String url = null;
        // CAD files get a signed preview request. checksign is the MD5 of the millisecond time,
        // neid and user id, each followed by an underscore, plus a constant string: time 1000,
        // neid 5 and user 9 hash "1000_5_9_" plus that constant. The same time goes out as
        // timestamp, and op=preview is added.
        if (FileTypeUtils.isCadExtension(path)) {
            long currentTime = System.currentTimeMillis();
            String str_1 = currentTime + "_";
            String str_2 = str_1 + neid + "_";
            String str_3 = str_2 + ContextBase.userId + "_";
            String str_mmd5 = str_3 + "SIGN_SALT_PLACEHOLDER" ;
            String checksign = FileHashUtils.getStrMd5(str_mmd5);
            url = host + "/dl_router/databox/" + StringUtils.encodePath(path)
                    + "?path_type=" + pathType
                    + "&rev=" + rev
                    + "&from=" + from
                    + "&neid=" + neid
                    + "&prefix_neid=" + prefixNeid
                    + "&timestamp=" + currentTime
                    + "&checksign=" + checksign
                    + "&op=preview"
                    + "&probe=1";
        } else {
            // Other files get the plain router address with no timestamp, signature or op.
            url = host + "/dl_router/databox/" + StringUtils.encodePath(path)
                    + "?path_type=" + pathType
                    + "&rev=" + rev
                    + "&from=" + from
                    + "&neid=" + neid
                    + "&prefix_neid=" + prefixNeid
                    + "&probe=1";
        }
        try {
            return RequestParser.getParseData(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests the given address unchanged, with no parameter map.
     */
    @Override
    public JSONObject deliveryDownloadRouter(String path) {
        String url = path;
        try {
            return RequestParser.getParseData(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches /gl/std/countdown with no parameters.
     */
    @Override
    public JSONObject getSplashCountdown() {
        String method = "/gl/std/countdown";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 私有化登录使用  不兼容老版本登录
     * @param userSlug
     * @param password
     * @param timesid
     * @return
     */
    private Map<String, Object> buildBoxAuthPrivateParams(String userSlug, String password, String timesid) {
        // bind_type is true whenever a timesid is given, and otherwise takes ParamsBase's
        // domain-login setting. timesid itself is always put, empty or not, and device_bind_id
        // carries the Android id from ParamsBase.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_slug", userSlug);
        params.put("password", password);
        if (!StringUtils.isEmpty(timesid)) {
            params.put("bind_type", true);
        } else {
            params.put("bind_type", ParamsBase.getInstance().getDomainLogin());
        }
        params.put("timesid", timesid);
        params.put("device_bind_id", ParamsBase.getInstance().getAndroidId());
        return params;
    }

    /**
     * 私有化登录使用  不兼容老版本登录
     * @param userSlug
     * @param password
     * @param timesid
     * @return
     */
    @Override
    public JSONObject boxAuthPrivate(String userSlug, String password, String timesid) {
        // Uses the same BOXAUTH endpoint as boxAuth and differs only in the extra binding fields
        // from buildBoxAuthPrivateParams.
        Map<String,Object> params = buildBoxAuthPrivateParams(userSlug, password, timesid);
        try {
            return RequestParser.getParseData(
                    DynamicURIBase.getInstance().getMasterURIForVersion()
                            .concat(HTTP_REQUEST_CHOICE.BOXAUTH.getRequestKey()),
                    params, 2);
        } catch (BoxServerException e) {
            // As in boxAuth, only RequestParser.RUNTIME followed by ERROR_1008 produces a
            // JSONObject with the code under RESPONSE_CODE; every other failure returns null
            // without a toast.
            if (e.getErrorCode().equals(
                    RequestParser.RUNTIME + "ERROR_1008")) {
                JSONObject object = new JSONObject();
                try {
                    object.put(RequestParser.RESPONSE_CODE, e.getErrorCode());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return object;
            } else {
                return null;
            }
        }
    }

    /**
     * 获取域列表
     * @return
     */
    @Override
    public JSONObject onGetDomains() {
        // Lists login domains at /ad/get_domains, always with isPhoneLogin=1.
        Map<String,Object> params = new HashMap<>();
        params.put("isPhoneLogin",1);
        String method = "/ad/get_domains";
        String url = buildMasterAbsoluteUrl(method);

        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the server public key from /system/get_publickey with an empty parameter map.
     */
    @Override
    public JSONObject GetPublicKeyRSA() {
        Map<String,Object> params = new HashMap<>();
        String method = "/system/get_publickey";
        String url = buildMasterAbsoluteUrl(method);

        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取意见反馈的数据
     * @return
     */
    @Override
    public JSONObject onGetCommentList(int currentPage, int mEachPageNum) {
        // Pages feedback with page_num and num_each_page; is_need_total is always true.
        Map<String,Object> params = new HashMap<>();
        params.put("page_num", currentPage);
        params.put("num_each_page", mEachPageNum);
        params.put("is_need_total", true);
        String method = "/comment/list_comment";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清除意见反馈列表
     * @return
     */
    @Override
    public JSONObject onCleanCommentList() {
        // Clears the feedback list at /comment/clear_comment with no parameters.
        String method = "/comment/clear_comment";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, null, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除意见反馈给item
     * @return
     */
    @Override
    public JSONObject onSetComment(int id) {
        // Sends one feedback id to /comment/set_comment.
        Map<String,Object> params = new HashMap<>();
        params.put("id",id);
        String method = "/comment/set_comment";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取各个item未读数量
     * @return
     */
    @Override
    public JSONObject onGetRedPoint() {
        // Fetches the unread counts from /comment/get_redpoint with no parameters.
        String method = "/comment/get_redpoint";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置意见反馈已读
     * @param commentPrivate
     * @return
     */
    @Override
    public JSONObject setCommentDataRead(CommentPrivate commentPrivate) {
        // Sends the feedback item's mId as latestId to /comment/batch_update.
        Map<String,Object> params = new HashMap<>();
        params.put("latestId",commentPrivate.mId);
        String method = "/comment/batch_update";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置通知消息已读
     * @param noticeInfo
     * @return
     */
    @Override
    public JSONObject setNoticeDataRead(NoticeInfo noticeInfo) {
        // Sends the notice's id as latestId to /notice/batch_modify.
        Map<String,Object> params = new HashMap<>();
        params.put("latestId",noticeInfo.getNoticeId());
        String method = "/notice/batch_modify";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置动态已读
     * @param dynamicInfo
     * @return
     */
    @Override
    public JSONObject setDynamicDataRead(DynamicInfo dynamicInfo) {
        // Sends the dynamic item's id as logId to /message/set_msg_status.
        Map<String,Object> params = new HashMap<>();
        params.put("logId",dynamicInfo.id);
        String method = "/message/set_msg_status";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取动态列表
     * @param mCurrentPage
     * @param mEachPageNum
     * @return
     */
    @Override
    public JSONObject onGetDynamicList(int mCurrentPage, int mEachPageNum) {
        // Pages the dynamic list for the current user; the page size goes under page_size, not
        // num_each_page.
        Map<String,Object> params = new HashMap<>();
        params.put("uid",ContextBase.userId);
        params.put("page_num",mCurrentPage);
        params.put("page_size",mEachPageNum);
        String method = "/message/list_msg";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清除动态列表
     * @return
     */
    @Override
    public JSONObject onCleanDynamicList() {
        // Clears the dynamic list for the current user at /message/clear_msg.
        Map<String,Object> params = new HashMap<>();
        params.put("uid", ContextBase.userId);
        String method = "/message/clear_msg";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads an approval task by id, sent as task_id, and reports failures through handleError.
     */
    @Override
    public JSONObject approveGetTaskInfo(int id) {
        Map<String,Object> params = new HashMap<>();
        params.put("task_id", id);
        try {
            return RequestParser.getParseData(DynamicURIBase.getInstance()
                    .getMasterURIForVersion().concat("/approve/get_task_info"), params,
                    1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取审批人
     * @return
     */
    @Override
    public JSONObject approveGetUsers(long id, int type) {
        // Lists approvers: id is sent as policy_id and type as task_type.
        Map<String,Object> params = new HashMap<>();
        params.put("policy_id", id);
        params.put("task_type", type);
        try {
            return RequestParser.getParseData(DynamicURIBase.getInstance()
                    .getMasterURIForVersion().concat("/approve/get_policy_approver"), params,
                    1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 提交审批
     * @param
     * @return
     */
    @Override
    public JSONObject approveUpdateTaskCommit(long id, String reason) {
        // Commits an approval task with the reason under apply_desc.
        Map<String,Object> params = new HashMap<>();
        params.put("task_id", id);
        params.put("apply_desc", reason);
        try {
            return RequestParser.getParseData(DynamicURIBase.getInstance()
                    .getMasterURIForVersion().concat("/approve/update_task_commit"), params,
                    2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 当前用户下的机密外链策略
     * @param security
     * @param neid
     * @return
     */
    @Override
    public JSONObject getDeliveryManagementRule(int security, long neid) {
        // Reads the link-management rule for a neid and the given security value.
        String method = "/deliverymanagementsetting/rule/detail";
        String url = buildMasterAbsoluteUrl(method);
        Map<String, Object> params = new HashMap<>();
        params.put("security",security);
        params.put("neid",neid);

        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取访问外链人数
     * @param currentUpLoadList
     * @return
     */
    @Override
    public JSONObject getAccessPeopleNum(List<ShareLinkInfo> currentUpLoadList) {
        // Gathers each link's deliverycode into a String array sent under bindId, so a single call
        // covers the whole list.
        Map<String,Object> params = new HashMap<>();
        String method = "/smart/list/deliverylist";
        String url = buildMasterAbsoluteUrl(method);
        String[] result = new String[currentUpLoadList.size()];
        for(int i = 0; i < currentUpLoadList.size(); i++){
            result[i]  = currentUpLoadList.get(i).deliverycode;
        }
        //外链的code
        params.put("bindId",result);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取访问的人数总数
     * @param bindId
     * @return
     */
    @Override
    public JSONObject getLinkStatistics(String bindId) {
        // Reads the totals for one link, given as a single bindId string.
        Map<String,Object> params = new HashMap<>();
        String method = "/smart/list/total";
        String url = buildMasterAbsoluteUrl(method);
        params.put("bindId",bindId);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取创建外链的前置条件
     * @param neid
     * @param isCreate
     */
    @Override
    public JSONObject onDeliveryGetCreatePrecondition(long neid, boolean isCreate) {
        // Asks /delivery/get_create_precondition what applies to the neid, with the is_create
        // flag.
        Map<String,Object> params = new HashMap<>();
        params.put("neid",neid);
        params.put("is_create",isCreate);
        String method = "/delivery/get_create_precondition";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;


    }


    /**
     * 获取水印的内容
     * @return
     */
    @Override
    public JSONObject systemGetWaterMark() {
        // Fetches the watermark content with no parameters and reports failures through
        // handleError.
        String method = "/system/getWaterMark";
        String url = DynamicURIBase.getInstance()
                .getMasterURIForVersion().concat(method);
        try {
            return RequestParser.getParseData(url, null, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the link of a file at /delivery/get/databox/ followed by its encoded path, with neid
     * and nsid.
     */
    @Override
    public JSONObject getDeliveryGet(FileEntity entity) {
        Map<String, Object> params = new HashMap<>();
        params.put("neid",entity.neid);
        params.put("nsid",entity.nsid);
        try {
            return RequestParser.getParseData(
                    DynamicURIBase.getInstance().getMasterURIForVersion()
                            .concat("/delivery/get/databox/") + StringUtils.encodePath(entity.path),
                    params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the codes into an array under codes[] and deletes them all in one
     * /delivery/batch_delete call.
     */
    @Override
    public JSONObject onDelivertDelete(List<String> data) {
        String[] result = new String[data.size()];
        for (int i = 0; i< data.size(); i++) {
            result[i] = data.get(i);
        }
        Map<String,Object> params = new HashMap<>();
        params.put("codes[]",result);
        String method = "/delivery/batch_delete";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pages bookmarks with the short keys p and n and a fixed sort=desc, order=ctime.
     */
    @Override
    public JSONObject getPrivateCollectionList(int order, int currentIndex, int mEachpagenum) {
        Map<String,Object> params = new HashMap<>();
        params.put("p",currentIndex);
        params.put("n",mEachpagenum);
        params.put("sort","desc");
        params.put("order","ctime");
        String method = "/user/bookmark/list";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks /approve/is_approval whether the action needs approval for the given neids in nsid.
     */
    @Override
    public JSONObject isApproval(String nsid, long[] neids, int actionType) {
        int length = neids.length;
        String neidLIst = "";
        for (int i = 0; i < length; i++) {
            neidLIst = neidLIst.concat(neids[i] + ",");
        }
        // The ids are joined by appending "id," for each and then cutting the last character:
        // {5,7} gives "5,7," and then "5,7".
        neidLIst =neidLIst.substring(0,neidLIst.length() - 1);
        Map<String,Object> params = new HashMap<>();
        params.put("neids",neidLIst);
        params.put("action_type",actionType);
        params.put("nsid",nsid);
        try {
            return RequestParser.getParseData(DynamicURIBase.getInstance()
                    .getMasterURIForVersion().concat("/approve/is_approval"), params,
                    1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a bookmark with the entity path as title, an empty desc and the nsid, all sent as
     * one JSON string under json.
     */
    @Override
    public JSONObject onPrivateCollectionFile(FileEntity entity, int type, String snapshot) {
        JSONObject json = new JSONObject();
        Map<String, Object> params = new HashMap<String, Object>();
        String method = "/user/bookmark/create";
        try {
            json.put("uid", ContextBase.userId);
            json.put("type", type);
            json.put("neid", entity.neid);
            json.put("title", entity.path);
            json.put("desc", "");
            json.put("snapshot", snapshot);
            json.put("nsid", entity.nsid);
            params.put("json", json.toString());
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks /approve/is_exist_policy for the entity's nsid and path, with the path not encoded.
     */
    @Override
    public JSONObject approveIsExistPolicy(FileEntity entity) {
        Map<String,Object> params = new HashMap<>();
        params.put("nsid",entity.nsid);
        params.put("path", entity.path);
        try {
            return RequestParser.getParseData(DynamicURIBase.getInstance()
                    .getMasterURIForVersion().concat("/approve/is_exist_policy"), params,
                    1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty selection returns null without a request.
     */
    @Override
    public JSONObject deletePrivateCollectionFile(List<Favorite> selectMoudesLit) {
        if (selectMoudesLit.size() == 0) {
            return null;
        }
        String neidList = "";
        String method = "/user/bookmark/delete";
        // Online ids are joined with commas: a single favorite with id 11 gives "11", and ids 11
        // and 12 give "11,12". The one-item branch produces what the loop would.
        if (selectMoudesLit.size() == 1) {
            neidList = neidList + selectMoudesLit.get(0).online_id;
        } else {
            for (int i = 0; i < selectMoudesLit.size(); i++) {
                if (i == selectMoudesLit.size() - 1) {
                    neidList = neidList + selectMoudesLit.get(i).online_id;
                } else {
                    neidList = neidList + selectMoudesLit.get(i).online_id + ",";
                }
            }
        }

        Map<String,Object> params = new HashMap<>();
        params.put("id",neidList);
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a download approval task with reason and revision for the selected neids.
     */
    @Override
    public JSONObject approveCreateDownloadTask(String nsid, long[] neids, String reason, String revision) {
        int length = neids.length;
        String neidLIst = "";
        for (int i = 0; i < length; i++) {
            neidLIst = neidLIst.concat(neids[i] + ",");
        }
        // Joined the same way as in isApproval: {5,7} becomes "5,7".
        neidLIst =neidLIst.substring(0,neidLIst.length() - 1);
        Map<String,Object> params = new HashMap<>();
        //一个选中的或者多个选中的
        params.put("neids",neidLIst);
        params.put("apply_desc",reason);
        params.put("revision", revision);
        params.put("nsid", nsid);

        try {
            return RequestParser.getParseData(DynamicURIBase.getInstance()
                            .getMasterURIForVersion().concat("/approve/create_download_task"), params,
                    2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates a deletion approval task for the selected neids, joined the same way, with the
     * reason under apply_desc.
     */
    @Override
    public JSONObject approveCreateDeleteTask(String nsid, long[] neids, String reason) {
        int length = neids.length;
        String neidLIst = "";
        for (int i = 0; i < length; i++) {
            neidLIst = neidLIst.concat(neids[i] + ",");
        }
        neidLIst =neidLIst.substring(0,neidLIst.length() - 1);
        Map<String,Object> params = new HashMap<>();
        //一个选中的或者多个选中的
        params.put("neids",neidLIst);
        params.put("apply_desc",reason);
        params.put("nsid", nsid);

        try {
            return RequestParser.getParseData(DynamicURIBase.getInstance()
                            .getMasterURIForVersion().concat("/approve/create_deletion_task"), params,
                    2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each neid becomes {"neid":n} in a JSON array: [1,2] gives [{"neid":1},{"neid":2}]. A
     * JSONException stops adding entries, but the request still goes out.
     */
    @Override
    public JSONObject getExtraMetadata(String nsid, List<Long> neids) {
        JSONArray jsonArray = new JSONArray();
        String method = "/extra_metadata";
        try {
            for (long neid : neids) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("neid", neid);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The array is sent as text under json, with account and user from ContextBase.
        Map<String,Object> params = new HashMap<>();
        params.put("json", jsonArray.toString());
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Moves through /fileops/batch_move with the body built below, and reports failures through
     * handleError.
     */
    @Override
    public JSONObject moveFiles(List<FileEntity> list, FileEntity target, boolean ignoreShare) {

        Map<String, Object> params = buildMoveFilesParams(list, target, ignoreShare);
        try {
            String method = "/fileops/batch_move";
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Assembles the json value by hand as {"from":[...],"to":{...},"ignore_share":true|false}.
     * Each source and the target carry root databox and full location fields, including nsid.
     */
    private Map<String, Object> buildMoveFilesParams(List<FileEntity> list, FileEntity target, boolean ignoreShare) {

        Map<String, Object> params = new HashMap<String, Object>();
        try {
            JSONArray opfiles = new JSONArray();
            for (FileEntity file : list) {
                JSONObject obj = new JSONObject();
                obj.put("root", "databox");
                obj.put("neid", file.neid);
                obj.put("path", file.path);
                obj.put("path_type", file.pathType);
                obj.put("from", file.from);
                obj.put("prefix_neid", file.prefix_neid);
                obj.put("nsid", file.nsid);
                opfiles.put(obj);
            }
            JSONObject toInfo = new JSONObject();
            toInfo.put("root", "databox");
            toInfo.put("neid", target.neid);
            toInfo.put("path", target.path);
            toInfo.put("path_type", target.pathType);
            toInfo.put("from", target.from);
            toInfo.put("prefix_neid", target.prefix_neid);
            toInfo.put("nsid", target.nsid);

            // from and to are embedded here as JSON values, not as quoted strings as in the
            // batch_copy body, and ignoreShare is written as a bare boolean.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{\"from\":");
            stringBuilder.append(opfiles.toString());
            stringBuilder.append(",\"to\":");
            stringBuilder.append(toInfo.toString());
            stringBuilder.append(",\"ignore_share\":");
            stringBuilder.append(ignoreShare);
            stringBuilder.append("}");

            params.put("json", stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Deletes through /fileops/batch_delete with the body below, and reports failures through
     * handleError.
     */
    @Override
    public JSONObject deletePrivateFiles(List<FileEntity> list, boolean ignoreShare) {

        Map<String, Object> params = buildDeletePrivateFilesParams(list, ignoreShare);
        try {
            String method = "/fileops/batch_delete";
            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the batch_delete body under the key pathes, with one location object per file.
     */
    private Map<String, Object> buildDeletePrivateFilesParams(List<FileEntity> list, boolean ignoreShare) {

        Map<String, Object> params = new HashMap<String, Object>();
        try {
            JSONArray opfiles = new JSONArray();
            String nsid = "";
            for (FileEntity file : list) {
                nsid = file.nsid;
                JSONObject obj = new JSONObject();
                obj.put("root", "databox");
                obj.put("neid", file.neid);
                obj.put("path", file.path);
                obj.put("path_type", file.pathType);
                obj.put("from", file.from);
                obj.put("prefix_neid", file.prefix_neid);
                opfiles.put(obj);
            }
            // Only the last file's nsid is sent, so files from several namespaces all go out under
            // that one value. An empty list sends nsid "" and "pathes":[].
            params.put("nsid", nsid);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{\"pathes\":");
            stringBuilder.append(opfiles.toString());
            stringBuilder.append(",\"ignore_share\":");
            stringBuilder.append(ignoreShare);
            stringBuilder.append("}");
            params.put("json", stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Renames through /fileops/move as a move within the same entity. Both the from_* and to_*
     * location fields come from the entity; only from_path and to_path differ.
     */
    @Override
    public JSONObject privateRenameFile(boolean autoRename, String fromPath, String newName, FileEntity entity) {

        Map<String,Object> params = buildPrivateRenameParams(autoRename, fromPath, newName, entity);
        try {
            String method = "/fileops/move";
            String url = buildMasterAbsoluteUrl(method);
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null entity yields an empty map; both nsid keys repeat the entity's nsid.
     */
    private Map<String, Object> buildPrivateRenameParams(boolean autoRename, String fromPath, String newName, FileEntity entity) {

        Map<String, Object> params = new HashMap<String, Object>();
        if (entity != null) {

            params.put("root", "databox");
            params.put("from_path", fromPath);
            params.put("from_path_type", entity.pathType);
            params.put("from_from", entity.from);
            params.put("from_neid", entity.neid);
            params.put("from_prefix_neid", entity.prefix_neid);

            params.put("to_path", newName);
            params.put("to_path_type", entity.pathType);
            params.put("to_from", entity.from);
            params.put("to_neid", entity.neid);
            params.put("to_prefix_neid", entity.prefix_neid);


            params.put("ignore_share", autoRename);

            params.put("from_nsid", entity.nsid);
            params.put("to_nsid", entity.nsid);

        }
        return params;
    }

    /**
     * 创建上传审批
     * @param info
     * @return
     */
    @Override
    public JSONObject approveCreateUploadTask(FileEntity info) {

        // Creates an upload approval task for the entity's neid and nsid.
        Map<String,Object> params = new HashMap<>();
        params.put("neid",info.neid);
        params.put("nsid",info.nsid);
        try {
            return RequestParser.getParseData(DynamicURIBase.getInstance()
                    .getMasterURIForVersion().concat("/approve/create_upload_task"), params,
                    2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads /metadata_page/databox with neid, nsid and path_type, with no path in the URL.
     */
    @Override
    public JSONObject retrieveMetadataPage(FileEntity info) {
        Map<String,Object> params = new HashMap<>();
        params.put("neid",info.neid);
        params.put("nsid",info.nsid);
        params.put("path_type",info.pathType);
        try {
            return RequestParser.getParseData(DynamicURIBase.getInstance()
                    .getMasterURIForVersion().concat("/metadata_page/databox"), params,
                    1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }


    /**
     * param: [featureInfo]
     * return: org.json.JSONObject
     * describe:发送行为日志到服务器
     */
    @Override
    public JSONObject collectBehavior(JSONArray featureInfo) {
        // Posts behaviour events to a fixed analytics address, not the master server. user_info,
        // device_info and the caller's featureInfo go into the map as JSON values.
        String URI = "https://analytics.example";
        String method = "/action";
        String url = URI.concat(method);
        Map<String,Object> params = new HashMap<>();
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("aid", ContextBase.accountId);
            userInfo.put("uid", ContextBase.userId);
            JSONObject deviceInfo = new JSONObject();
            // The system field joins "android" and the SDK level, for example "android_30". The
            // device id is ANDROID_ID read through the application's ContentResolver. Any
            // Exception, not only request errors, leads to null.
            deviceInfo.put("system", "android" + "_" + Build.VERSION.SDK_INT);
            deviceInfo.put("device_id", Settings.Secure.getString(ContextBase.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
            deviceInfo.put("version", CommonUtils.getVersionName(ContextBase.getInstance()));


            params.put("user_info", userInfo);
            params.put("feature_info", featureInfo);
            params.put("device_info", deviceInfo);
            return RequestParser.getParseData(url, params, 2);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes an operation log entry at /log/logging, with neid and nsid sent as the strings the
     * caller passes.
     */
    @Override
    public JSONObject opLog(int category, int action, String entityStr1, String entityStr2, String type, int pathType,String neid, String nsid) {
        Map<String,Object> params = new HashMap<>();
        params.put("category",category);
        params.put("action",action);
        params.put("entityStr1",entityStr1);
        params.put("entityStr2",entityStr2);
        params.put("pathType",pathType);
        params.put("neid", neid);
        params.put("nsid", nsid);

        String method = "/log/logging";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks at /user/offline_check whether the session is offline, sending uid, device_id and
     * sessionId.
     */
    @Override
    public JSONObject offlineCheck(String deviceid, String sessionid) {
        String method = "/user/offline_check";
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("uid",ContextBase.userId);
        params.put("device_id",deviceid);
        params.put("sessionId",sessionid);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads login-frame branding, with lan sent under language.
     */
    @Override
    public JSONObject getLoginFrameShow(String sys, String feature, String lan, String resolution) {
        String method = "/gl/brandctrl/loginframe/show";
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("sys",sys);
        params.put("feature",feature);
        params.put("language", lan);
        params.put("resolution",resolution);
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;


    }

    /**
     * Same fields as getLoginFrameShow, sent to the caches endpoint.
     */
    @Override
    public JSONObject getLoginFrameCaches(String sys, String feature, String lan, String resolution) {
        String method = "/gl/brandctrl/loginframe/caches";
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("sys",sys);
        params.put("feature",feature);
        params.put("language", lan);
        params.put("resolution",resolution);
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Logs the user out at /user/logout by user_slug.
     */
    @Override
    public JSONObject boxLogout(String userSlug) {
        Map<String,Object> params = new HashMap<>();
        params.put("user_slug",userSlug);
        String method = "/user/logout";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Logs a batch entry; entityStr1 goes under the array-style key entityStr1[].
     */
    @Override
    public JSONObject batchLog(int category, int action, String entityStr1, int pathType) {
        Map<String,Object> params = new HashMap<>();
        params.put("category",category);
        params.put("action",action);
        params.put("entityStr1[]",entityStr1);
        params.put("pathType",pathType);
        String method = "/log/batch_logging";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Each entity becomes a bookmark with fixed type 1, its path as title and its own snapshot;
     * the array is sent as one JSON string under json.
     */
    @Override
    public JSONObject onLineCollectionFiles(List<FileEntity> onLineCollectionLit) {
        JSONArray bookJson = new JSONArray();
        Map<String, Object> params = new HashMap<String, Object>();
        String method = "/user/bookmark/batch_create";
        try {
            for (FileEntity entity : onLineCollectionLit) {
                JSONObject json = new JSONObject();
                json.put("uid", ContextBase.userId);
                json.put("type", 1);
                json.put("neid", entity.neid);
                json.put("title", entity.path);
                json.put("desc", "");
                json.put("snapshot", entity.snapshot);
                bookJson.put(json);
            }
            params.put("json", bookJson.toString());

            return RequestParser.getParseData(buildMasterAbsoluteUrl(method), params, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The user id is appended after the trailing slash, so user 9 gives .../user/get/ability/9.
     */
    @Override
    public JSONObject getUserAbility() {
        String method = "/user/get/ability/";
        String url = buildMasterAbsoluteUrl(method) + ContextBase.userId;
        try {
            return RequestParser.getParseData(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 获取登录二维码配置
     */
    @Override
    public JSONObject getConfig(long unfreeQuotaAtTs) {
        // Fetches the QR-code configuration with mapView sent as the string "true".
        String method = HTTP_REQUEST_CHOICE.QR_CODE_CONFIG.getRequestKey();
        String url = DynamicURIBase.getInstance().getMasterURIForVersion().concat(method);
        Map<String,Object> params = new HashMap<>();
        params.put("mapView","true");
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 扫描二维码登录
     */
    @Override
    public JSONObject qrCodeLogin(long id, String code, boolean client, String clientType) {
        // The path is the QR_CODE_LOGIN key, a slash and the numeric id: id 12 gives the key
        // followed by "/12". The Android id goes along as device_bind_id.
        String method = HTTP_REQUEST_CHOICE.QR_CODE_LOGIN.getRequestKey() + "/" + id;
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("code",code);
        params.put("client",client);
        params.put("clientType", clientType);
        //添加device_id
        params.put("device_bind_id", ParamsBase.getInstance().getAndroidId());
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取用户信息
     */
    @Override
    public JSONObject getUserInitInfo() {
        // Fetches USER_INIT_INFO with no parameters.
        String method = HTTP_REQUEST_CHOICE.USER_INIT_INFO.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests the expanded menu for an entry at FILEOPS_EXPANDED_MENUS.
     */
    @Override
    public JSONObject expandedMenus(long neid, String nsid, String path, int type) {
        String method = HTTP_REQUEST_CHOICE.FILEOPS_EXPANDED_MENUS.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("neid",neid);
        params.put("nsid",nsid);
        // The path is escaped with StringUtils.encode before it goes into the map.
        params.put("path", StringUtils.encode(path));
        params.put("type",type);
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * OAuth登录接口
     */
    @Override
    public JSONObject oauthlogin() {
        // Starts OAuth login at OAUTH_LOGIN, with terminal always "android".
        Map<String,Object> params = new HashMap<>();
        params.put("terminal", "android");
        String method = HTTP_REQUEST_CHOICE.OAUTH_LOGIN.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);

        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送验证码接口
     * 直接传用户名和token
     */
    @Override
    public JSONObject sendMessage(String userSlug, String lenovoToken) {
        // Requests a verification message with the user slug and the token sent under
        // lenovo_token.
        String method = HTTP_REQUEST_CHOICE.SEND_MESSAGE.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("user_slug", userSlug);
        params.put("lenovo_token", lenovoToken);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 确认验证码接口
     */
    @Override
    public JSONObject checkMessage(String userSlug, String lenovoToken, String captcha) {
        // Confirms the verification code with the same slug and token pair plus the captcha.
        String method = HTTP_REQUEST_CHOICE.CHECK_MESSAGE.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("user_slug", userSlug);
        params.put("lenovo_token", lenovoToken);
        params.put("captcha", captcha);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 静默发送接口
     * 传send_id，neid，nsid，receiver，approve_desc
     */
    @Override
    public JSONObject exchangeLaunch(String send_id, String neid, String nsid, String receiver, String approve_desc) {
        // Launches an exchange at EXCHANGE_LAUNCH, passing send_id, neid, nsid, receiver and
        // approve_desc as strings.
        String method = HTTP_REQUEST_CHOICE.EXCHANGE_LAUNCH.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("send_id", send_id);
        params.put("neid", neid);
        params.put("nsid", nsid);
        params.put("receiver", receiver);
        params.put("approve_desc", approve_desc);

        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the caller-built map unchanged to EXCHANGE_LAUNCH_BATCH.
     */
    @Override
    public JSONObject exchangeLaunchBatch(Map<String, Object> params) {
        String method = HTTP_REQUEST_CHOICE.EXCHANGE_LAUNCH_BATCH.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the timer for an exchange at EXCHANGE_TIMER_SET, identified by send_id, neid and nsid.
     */
    @Override
    public JSONObject exchangeTimerSet(String send_id, String neid, String nsid) {
        String method = HTTP_REQUEST_CHOICE.EXCHANGE_TIMER_SET.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("send_id", send_id);
        params.put("neid", neid);
        params.put("nsid", nsid);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cancels the timer at EXCHANGE_TIMER_CANCEL with the same three ids as exchangeTimerSet.
     */
    @Override
    public JSONObject exchangeTimerCancel(String send_id, String neid, String nsid) {
        String method = HTTP_REQUEST_CHOICE.EXCHANGE_TIMER_CANCEL.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);
        Map<String,Object> params = new HashMap<>();
        params.put("send_id", send_id);
        params.put("neid", neid);
        params.put("nsid", nsid);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists exchange tasks with a caller-built map and mode 1, whereas the content listing below
     * uses mode 2.
     */
    @Override
    public JSONObject getExchangeTasks(Map<String, Object> params) {
        String method = HTTP_REQUEST_CHOICE.EXCHANGE_TASK_LIST_GET.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);

        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists exchange content with the caller's map and mode 2.
     */
    @Override
    public JSONObject getExchangeContent(Map<String, Object> params) {
        String method = HTTP_REQUEST_CHOICE.EXCHANGE_CONTENT_LIST.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);

        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes exchange tasks with the caller's map at EXCHANGE_TASK_BATCH_DELETE.
     */
    @Override
    public JSONObject batchDeleteExchangeTasks(Map<String, Object> params) {
        String method = HTTP_REQUEST_CHOICE.EXCHANGE_TASK_BATCH_DELETE.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);

        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * serial_number is read from the map and appended to the path, and it also stays in the map,
     * so serial "S1" gives the key followed by "/S1".
     */
    @Override
    public JSONObject retrySendExchangeTask(Map<String, Object> params) {
        String method = HTTP_REQUEST_CHOICE.EXCHANGE_TASK_SEND_RETRY.getRequestKey() + "/" + params.get("serial_number");
        String url = buildMasterAbsoluteUrl(method);


        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 详情（接收方）接口
     */
    @Override
    public JSONObject exchangeDetail(int record_id, String serial_number) {
        // The record id and the serial number become two path segments after EXCHANGE_DETAIL; no
        // parameter map is sent.
        String method = HTTP_REQUEST_CHOICE.EXCHANGE_DETAIL.getRequestKey() + "/" + record_id + "/" + serial_number;
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists receive rules with the caller's map and mode 1.
     */
    @Override
    public JSONObject getExchangeReceiveRules(Map<String, Object> params) {
        String method = HTTP_REQUEST_CHOICE.EXCHANGE_RULE_RECEIVES_LIST.getRequestKey();
        String url = buildMasterAbsoluteUrl(method);

        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }


    //查询升云文档
    @Override
    public JSONObject QryUpgrade(String neid, String nsid, String accountId, String folderId,
                                 String pathType) {

        // Queries the document upgrade status with neid, nsid, accountId, folderId and path_type;
        // version is always "new".
        String method = "/preview/qry_upgrade";
        String URL = buildMasterAbsoluteUrl(method);
        Map<String, Object> params = new HashMap<>();
        params.put("neid", neid);
        params.put("nsid", nsid);
        params.put("accountId", accountId);
        params.put("folderId", folderId);
        params.put("version", "new");
        params.put("path_type", pathType);

        try {
            return RequestParser.getParseData(URL, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    //文档，表格，PPT的预览路由
    @Override
    public JSONObject previewArouter(FileEntity info, String openType, String neid, String nsid, String rev,
                                     String pathType_1, String wopisrc) {
        // neid, nsid and rev come from the explicit arguments, while path, path_type and
        // prefix_neid come from info; the path is encoded with encodePath before it goes into the
        // map.
        String method = "/preview/router";
        String URL = buildMasterAbsoluteUrl(method);
        Map<String, Object> params = new HashMap<>();
        params.put("type", openType);
        params.put("neid", neid);
        params.put("nsid", nsid);
        params.put("rev", rev);

        String pathType = info.pathType;
        //审批文件不传wopisrc
        if (TextUtils.equals(pathType, "approval")) {
        } else {//非审批文件才添加这个属性
            params.put("wopisrc", wopisrc);
        }
        params.put("path", StringUtils.encodePath(info.path));
        params.put("path_type", pathType);
        params.put("prefix_neid", info.prefix_neid);

        try {
            return RequestParser.getParseData(URL, params, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    //文档，表格，PPT的预览
    @Override
    public JSONObject previewFiles(String fileUrl, String previewType) {
        // Adds previewType with "&" when the address already contains "?" and with "?" otherwise:
        // ".../p?x=1" becomes ".../p?x=1&previewType=t" and ".../p" becomes ".../p?previewType=t".
        // An empty previewType leaves the address unchanged.
        String URL = "";
        if (!TextUtils.isEmpty(previewType)) {
            if (fileUrl.contains("?")) {
                URL = fileUrl + "&previewType=" + previewType;
            } else {
                URL = fileUrl + "?previewType=" + previewType;
            }
        } else {
            URL = fileUrl;
        }
        try {
            return RequestParser.getParseData(URL, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests the preview-status address as given, with no parameter map.
     */
    @Override
    public JSONObject previewStat(String previewUrl) {
        try {
            return RequestParser.getParseData(previewUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 升级云文档
     *
     * @param neid
     * @param nsid
     * @return
     */
    @Override
    public JSONObject creatLink(long neid, long nsid) {
        // Sends neid and nsid, both as long values here, to CREAT_FILELINK and reports failures
        // through handleError.
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("neid", neid);
        params.put("nsid", nsid);

        String method = HTTP_REQUEST_CHOICE.CREAT_FILELINK.getRequestKey();
        String URL = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(URL, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 升级云文档
     *
     * @return
     */
    @Override
    public JSONObject openLink(String id) {
        // The id is appended after a slash to OPEN_FILELINK, and the request is sent with no
        // parameter map.
        Map<String, Object> params = new HashMap<String, Object>();
        String method = HTTP_REQUEST_CHOICE.OPEN_FILELINK.getRequestKey() + "/" + id;
        String URL = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(URL, null, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取压缩文件列表
     */
    @Override
    public JSONObject getPkgMeta(String prefixeid, String nsid, long neid, String sort, String orderBy, int limit, int offset,
                                 String psw, String path_type, String currentPath, String taskId) {
        // Lists the entries of an archive with sort, order_by, limit and offset. The password is
        // RSA-encrypted when present, task_id and dir_path are added only when non-empty, and
        // prefix_neid only for path type share_in.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nsid", nsid);
        params.put("neid", neid);
        params.put("sort", sort);
        params.put("order_by", orderBy);
        params.put("limit", limit);
        params.put("offset", offset);
        if (!TextUtils.isEmpty(psw)) {

            //rsa加密密码，失败时使用原值
            String password = psw;
            try {
                password = RsaUtils.encryptByPublicKey(psw,
                        ParamsBase.getInstance().getRsaKeyString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("password", password);
        }
        params.put("path_type", path_type);
        if (!TextUtils.isEmpty(taskId)) {
            params.put("task_id", taskId);
        }
        if (!TextUtils.isEmpty(currentPath)) {
            params.put("dir_path", currentPath);
        }

        String method = HTTP_REQUEST_CHOICE.GET_EXTRACT_META.getRequestKey();
        String URL = buildMasterAbsoluteUrl(method);
        //外链下面的压缩文件需要带prefix_neid
        if (TextUtils.equals(path_type, "share_in")) {
            params.put("prefix_neid", prefixeid);
        }
        try {
            return RequestParser.getParseData(URL, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks GET_APPROVE_ENABLE whether third-party approval is enabled for the given account and
     * user.
     */
    @Override
    public JSONObject isThirdApprove(String account_id, String uid) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account_id", account_id);
        params.put("uid", uid);

        String method = HTTP_REQUEST_CHOICE.GET_APPROVE_ENABLE.getRequestKey();
        String URL = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(URL, params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取任务状态
     *
     * @return
     */
    @Override
    public JSONObject getTaskState(String taskId) {
        // taskId is appended directly to the GET_TASK_STATE key, with no separator added here.
        Map<String, Object> params = new HashMap<String, Object>();

        String method = HTTP_REQUEST_CHOICE.GET_TASK_STATE.getRequestKey() + taskId;
        String URL = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(URL, params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取是否禁用删除文件接口
     *
     * @param items
     * @return
     */
    @Override
    public JSONObject isCanDelete(List<FileEntity> items, String current_nsid) {
        // Posts the list built by buildCheckFiles to GET_DELETE_ENABLE to learn whether deletion
        // is allowed.
        Map<String, Object> params = buildCheckFiles(items, current_nsid);

        String method = HTTP_REQUEST_CHOICE.GET_DELETE_ENABLE.getRequestKey();
        String URL = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(URL, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 压缩文件预览的url
     * @param prefix_neid
     * @param pkg_id
     * @param entryId
     * @param password
     * @param task_id
     * @param path_type
     * @param nsid
     * @param neid
     * @return
     */
    @Override
    public JSONObject getExtractPreview(String prefix_neid, long pkg_id, long entryId, String password, String task_id, String path_type, String nsid, long neid) {
        // Requests a preview of archive entry entryId inside package pkg_id. The password is
        // RSA-encrypted when present, and prefix_neid is added only for share_in.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nsid", nsid);
        params.put("neid", neid);
        params.put("pkg_id", pkg_id);
        params.put("entry_id", entryId);
        if (!TextUtils.isEmpty(password)) {

            //rsa加密密码，失败时使用原值
            String psw = password;
            try {
                psw = RsaUtils.encryptByPublicKey(password,
                        ParamsBase.getInstance().getRsaKeyString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("password", psw);
        }
        params.put("path_type", path_type);
        if (!TextUtils.isEmpty(task_id)) {
            params.put("task_id", task_id);
        }

        String method = HTTP_REQUEST_CHOICE.GET_EXTRACT_PREVIEW.getRequestKey();
        String URL = buildMasterAbsoluteUrl(method);
        //外链下面的压缩文件需要带prefix_neid
        if (TextUtils.equals(path_type, "share_in")) {
            params.put("prefix_neid", prefix_neid);
        }
        try {
            return RequestParser.getParseData(URL, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取第三方编辑地址
     *
     * @return
     */
    @Override
    public JSONObject getWpsUrl(long neid, String uid) {
        // Requests a third-party edit address for the neid, with the uid sent under
        // third_party_uid.
        Map<String, Object> params = new HashMap<>();
        String method = "/third_party/edit";
        String url = buildMasterAbsoluteUrl(method);

        params.put("neid", neid);
        params.put("third_party_uid", uid);
        try {
            return RequestParser.getParseData(url, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解压到云端的接口
     *
     * @param paths    所需文件路径
     * @param pathType     path_type的值
     * @param pws      密码
     * @param neid
     * @param nsid
     * @param name
     * @param pkgId
     * @param taskId
     * @return
     */
    @Override
    public JSONObject extractToCloud(String paths, String pathType, String pws, long neid, String nsid, long
            name, long pkgId, String taskId) {
        // Creates a cloud extraction task at PKG_CREATE_EXTRACT. paths is a string the caller has
        // already formatted; the password is RSA-encrypted when present, and task_id is added only
        // when non-empty.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nsid", nsid);
        params.put("neid", neid);
        params.put("pkg_id", pkgId);
        params.put("path_type", pathType);
        if (!TextUtils.isEmpty(pws)) {

            //rsa加密密码，失败时使用原值
            String psw = pws;
            try {
                psw = RsaUtils.encryptByPublicKey(pws,
                        ParamsBase.getInstance().getRsaKeyString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("password", psw);
        }
        if (!TextUtils.isEmpty(taskId)) {
            params.put("task_id", taskId);
        }
        //需解压的文件
        params.put("paths", paths);
        String method = HTTP_REQUEST_CHOICE.PKG_CREATE_EXTRACT.getRequestKey();
        String URL = buildMasterAbsoluteUrl(method);

        try {
            return RequestParser.getParseData(URL, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 组装是否可删除文件的参数
     *
     * @param
     * @return
     */
    private Map<String, Object> buildCheckFiles(List<FileEntity> list, String current_nsid) {
        // Every neid is followed by a comma, so neids 5 and 7 give "5,7," and an empty list gives
        // "". The nsid is the caller's current namespace, not taken from the files.
        Map<String, Object> params = new HashMap<>();
        params.put("nsid", current_nsid);
        String neids = "";
        for (FileEntity item : list) {
            neids = neids + item.neid + ",";
        }
        params.put("neids", neids);
        return params;
    }

    /**
     * 获取轮播文件的可预览数量
     * @param neid
     * @param nsid
     * @return
     */
    @Override
    public JSONObject getPreViewLimit(long neid, String nsid) {
        // Reads GET_PREVIEW_LIMIT, the number of files that can be previewed, for the neid in
        // nsid.
        Map<String, Object> params = new HashMap<>();
        params.put("neid", neid);
        params.put("nsid", nsid);

        String method = HTTP_REQUEST_CHOICE.GET_PREVIEW_LIMIT.getRequestKey();
        String URL = buildMasterAbsoluteUrl(method);

        try {
            return RequestParser.getParseData(URL, params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 直接下载压缩文件中的单个文件和文件夹的时候需要调用此方法
     * @param prefix_neid
     * @param pkgId
     * @param mPkgSelectList
     * @param psw
     * @param taskId
     * @param neid
     * @param nsid
     * @param path_type
     * @return
     */
    @Override
    public JSONObject extractToLocal(String prefix_neid, long pkgId, long[] mPkgSelectList, String psw, String taskId, long neid, String nsid, String path_type) {
        // Creates a local-download task for selected archive entries at PKG_CREATE_DL, with the
        // same password and share_in rules as the other archive calls.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nsid", nsid);
        params.put("neid", neid);
        params.put("pkg_id", pkgId);
        StringBuilder builder = new StringBuilder();
        // The selected entry ids are joined with commas into entry_id, so {2,4,6} gives "2,4,6";
        // an empty selection leaves the key out.
        if (mPkgSelectList.length != 0) {
            for (int i = 0; i < mPkgSelectList.length; i++) {
                builder.append(mPkgSelectList[i]);
                if (i != mPkgSelectList.length - 1) {
                    builder.append(",");
                }
            }
            params.put("entry_id", builder.toString());
        }

        if (!TextUtils.isEmpty(psw)) {

            //rsa加密密码，失败时使用原值
            String password = psw;
            try {
                password = RsaUtils.encryptByPublicKey(psw,
                        ParamsBase.getInstance().getRsaKeyString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("password", password);
        }
        if (!TextUtils.isEmpty(taskId)) {
            params.put("task_id", taskId);
        }
        params.put("path_type", path_type);
        //外链下面的压缩文件需要带prefix_neid
        if (TextUtils.equals(path_type, "share_in")) {
            params.put("prefix_neid", prefix_neid);
        }

        String method = HTTP_REQUEST_CHOICE.PKG_CREATE_DL.getRequestKey();
        String URL = buildMasterAbsoluteUrl(method);

        try {
            return RequestParser.getParseData(URL, params, 2);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 确定用户是否开通机密文件权限
     */
    @Override
    public JSONObject getSecurityOpen(String account_id, String uid) {
        // Reads /security/switch/get for the given account and user, and reports failures through
        // handleError.
        Map<String,Object> params = new HashMap<>();
        params.put("account_id", account_id);
        params.put("uid", uid);
        String method = "/security/switch/get";
        String url = buildMasterAbsoluteUrl(method);
        try {
            return RequestParser.getParseData(url, params, 1);
        } catch (BoxServerException e) {
            handleError(e.getErrorCode());
            e.printStackTrace();
        }
        return null;
    }
}
