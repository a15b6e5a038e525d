/*
 * Wraps the exchange-record server calls used by the exchange screens and holds two local lookups.
 * Most methods build or take a parameter map, submit one operation to AsyncOperationEngine and
 * forward the result: code 200 passes the response body to onSuccess, and any other code passes
 * the body's error text to onError; the listener may be null. batchCopyExchangeFile chains two
 * steps: it reads a record's snapshot listing, then hands those files to FileOperationHelperBase
 * to copy into a target folder. getErrorInfoId and getReceivePath turn ExchangeConstants codes
 * into display text, and toChosePath opens the folder picker.
 */
package com.zalsatec.exchangemodule.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalsatec.basecontroller.helper.FileOperationHelperBase;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.exchange.ExchangeRecord;
import com.zalsatec.baselibrary.model.interfaces.IFileOperationListener;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.exchange.ExchangeContentAO;
import com.zalsatec.professionnetwork.operation.remote.exchange.ExchangeDetailGetAO;
import com.zalsatec.professionnetwork.operation.remote.exchange.ExchangeReceiveRulesGetAO;
import com.zalsatec.professionnetwork.operation.remote.exchange.ExchangeTaskSendRetryAO;
import com.zalsatec.professionnetwork.operation.remote.exchange.ExchangeTasksBatchDeleteAO;
import com.zalsatec.professionnetwork.operation.remote.exchange.ExchangeTasksGetAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeRecordsHelper {

    /**
     * One lazily created instance serves every caller. The helper keeps no fields beyond this one,
     * and each call captures its own listener.
     */
    private static ExchangeRecordsHelper mInstance;

    private ExchangeRecordsHelper() {
    }

    public static ExchangeRecordsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ExchangeRecordsHelper();
        }
        return mInstance;
    }

    /**
     * onSuccess receives the raw response body, and onError receives the text taken from that
     * body.
     */
    public interface OnExchangeRecordsListener {
        void onSuccess(JSONObject body);

        void onError(String message);
    }

    /**
     * itemMap is passed through exactly as the caller built it. Unlike the delete, retry and rules
     * calls, this one adds no account or user fields.
     */
    public void getExchangeRecords(Map<String, Object> itemMap, OnExchangeRecordsListener listener) {
        AsyncOperationEngine.submitOperation(new ExchangeTasksGetAO(itemMap, new ExchangeTasksGetAO.OnGetExchangeTasksListener() {
            @Override
            public void onGetExchangeTasks(int code, JSONObject body) {
                if (code == 200) {
                    if (listener != null) {
                        listener.onSuccess(body);
                    }
                } else {
                    // optString yields an empty string when the key is absent, so onError can
                    // receive "".
                    String message = body.optString("message");
                    if (listener != null) {
                        listener.onError(message);
                    }
                }
            }
        }));
    }

    /**
     * Works the same way as getExchangeRecords but fetches record content, with every parameter
     * supplied by the caller.
     */
    public void getExchangeContent(Map<String, Object> itemMap, OnExchangeRecordsListener listener) {
        AsyncOperationEngine.submitOperation(new ExchangeContentAO(itemMap, new ExchangeContentAO.onGetExchangeContentListener() {
            @Override
            public void onGetExchangeContent(int code, JSONObject body) {
                if (code == 200) {
                    if (listener != null) {
                        listener.onSuccess(body);
                    }
                } else {
                    String message = body.optString("message");
                    if (listener != null) {
                        listener.onError(message);
                    }
                }
            }
        }));
    }

    /**
     * type selects send or receive records, and seriesNumber lists the serial numbers to delete.
     * The array goes into the map unchanged, and the current account and user ids are read from
     * ContextBase at call time.
     */
    public void batchDeleteExchangeRecords(int type, String[] seriesNumber, OnExchangeRecordsListener listener) {
        Map<String, Object> itemMap = new HashMap<>();
        itemMap.put("type", type);
        itemMap.put("serial_number", seriesNumber);
        itemMap.put("account_id", ContextBase.accountId);
        itemMap.put("uid", ContextBase.userId);
        AsyncOperationEngine.submitOperation(new ExchangeTasksBatchDeleteAO(itemMap, new ExchangeTasksBatchDeleteAO.OnBatchDeleteExchangeTasksListener() {
            @Override
            public void onBatchDeleteExchangeTasks(int code, JSONObject body) {
                if (code == 200) {
                    if (listener != null) {
                        listener.onSuccess(body);
                    }
                } else {
                    String message = body.optString("message");
                    if (listener != null) {
                        listener.onError(message);
                    }
                }
            }
        }));
    }

    /**
     * Asks the server to resend one record identified by its serial number, adding the current
     * account and user ids. A non-200 code reaches onError with the server message.
     */
    public void retrySendExchangeRecord(String serialNumber, OnExchangeRecordsListener listener) {
        Map<String, Object> itemMap = new HashMap<>();
        itemMap.put("serial_number", serialNumber);
        itemMap.put("account_id", ContextBase.accountId);
        itemMap.put("uid", ContextBase.userId);
        AsyncOperationEngine.submitOperation(new ExchangeTaskSendRetryAO(itemMap, new ExchangeTaskSendRetryAO.OnRetrySendExchangeTaskListener() {
            @Override
            public void onRetrySendExchangeTask(int code, JSONObject body) {
                if (code == 200) {
                    if (listener != null) {
                        listener.onSuccess(body);
                    }
                } else {
                    String message = body.optString("message");
                    if (listener != null) {
                        listener.onError(message);
                    }
                }
            }
        }));
    }

    //交换记录详情
    public void ExchangeDetail(int type, String serialNumber, OnExchangeRecordsListener listner) {
        // Unlike the other calls, this one reads the error text from the "msg" key, so a body that
        // carries only "message" yields an empty string.
        AsyncOperationEngine.submitOperation(new ExchangeDetailGetAO(type, serialNumber, new ExchangeDetailGetAO.OnGetExchangeDetailListener() {
            @Override
            public void onGetExchangeTasks(int code, JSONObject body) {
                if (code == 200) {
                    if (listner != null) {
                        listner.onSuccess(body);
                    }
                } else {
                    String message = body.optString("msg");
                    if (listner != null) {
                        listner.onError(message);
                    }
                }
            }
        }));
    }

    //转存到网盘
    public void batchCopyExchangeFile(Activity activity, ExchangeRecord record, final FileEntity toFile, final OnExchangeRecordsListener listener) {
        // Only onCopyFilesSucceeded reaches the caller, and it passes a null body, so listeners
        // must not read the body here. onError is called only when the snapshot listing cannot be read.
        final FileOperationHelperBase mFileOperationHelper = new FileOperationHelperBase(activity, new IFileOperationListener() {
            @Override
            public void onCreateFolderSucceeded(FileEntity folder) {

            }

            @Override
            public void onFileDeleted(List<FileEntity> entities) {

            }

            @Override
            public void onOfflineFileDeleted(FileEntity entity) {

            }

            @Override
            public void onMoveFilesSucceeded(List<FileEntity> entities) {

            }

            @Override
            public void onMoveFilesFinished() {

            }

            @Override
            public void onCopyFilesSucceeded() {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onCopyFilesFinished() {

            }
        });
        // The target folder is tagged with this record's id before the copy starts. The caller's
        // toFile object is therefore changed even if the listing later fails.
        toFile.exchangeTaskId = record.getId();
        FileEntity exchangeFile = new FileEntity();
        // The snapshot neid is stored as text and parsed here. A value that is not numeric throws
        // NumberFormatException to the caller before any request is made.
        exchangeFile.neid = Long.parseLong(record.getSnapshotNeid());
        exchangeFile.nsid = record.getSnapshotNsid();
        // The snapshot is addressed by its neid and nsid, with pathType share_in, for the metadata
        // request.
        exchangeFile.pathType = "share_in";

        // Step one fetches the snapshot's page info. Its content field holds a JSON array of file
        // entries, and these become the files to copy.
        mFileOperationHelper.getMetadataPageInfo(exchangeFile, new FileOperationHelperBase.GetMetadataPageInfoListener() {
            @Override
            public void onGetMetadataPageInfo(JSONObject jsonObjectPageInfo) {
                List<FileEntity> transFiles = new ArrayList<>();
                FileEntity entity = FileEntity.fromJsonFromMetadataPage(jsonObjectPageInfo);
                try {
                    // A null content is replaced by an empty string, which org.json rejects with a
                    // JSONException. A missing listing therefore ends in onError rather than a
                    // NullPointerException.
                    JSONArray content = new JSONArray(entity.content == null ? "" : entity.content);
                    // An array of two entries yields two FileEntity objects in the same order. An
                    // empty array "[]" yields an empty list, which is still passed on.
                    for (int i = 0; i < content.length(); i++) {
                        transFiles.add(FileEntity.fromJson(content.getJSONObject(i)));
                    }
                    // Step two hands the parsed files and the tagged target to the file helper.
                    // Success arrives later through onCopyFilesSucceeded on the listener built
                    // above.
                    mFileOperationHelper.transExchangeFiles(transFiles, toFile, true, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        // The message passed on is org.json's parse error text, not a server
                        // message.
                        listener.onError(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Fetches the receive rules for the current user, who is sent both as member and as uid,
     * together with the account id.
     */
    public void getExchangeReceiveRules(OnExchangeRecordsListener listener) {
        Map<String, Object> itemMap = new HashMap<>();
        itemMap.put("member", ContextBase.userId);
        itemMap.put("account_id", ContextBase.accountId);
        itemMap.put("uid", ContextBase.userId);
        AsyncOperationEngine.submitOperation(new ExchangeReceiveRulesGetAO(itemMap, new ExchangeReceiveRulesGetAO.OnGetReceiveRulesListener() {
            @Override
            public void onGetReceiveRules(int code, JSONObject body) {
                if (code == 200) {
                    if (listener != null) {
                        listener.onSuccess(body);
                    }
                } else {
                    String message = body.optString("message");
                    if (listener != null) {
                        listener.onError(message);
                    }
                }
            }
        }));
    }

    // type: 0 发送, 1 接收
    public int getErrorInfoId(int type, int status) {
        // res starts at 0 and stays 0 for any status without a case and for any type other than 0
        // or 1, so callers must treat 0 as meaning no message.
        int res = 0;
        // Receive and send codes overlap numerically, so type decides which table applies. For
        // example, status 4 maps to the path-not-found text when type is 1 and to the
        // server-connection-failed text when type is 0.
        if (type == 1) {
            switch (status) {
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_USER_NOT_MATCHED:
                    res = R.string.exchange_receive_else_status_contains_user_not_matched;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_USER_ABNORMAL:
                    res = R.string.exchange_receive_else_status_contains_user_abnormal;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_PATH_NOT_FOUND:
                    res = R.string.exchange_receive_else_status_contains_path_not_found;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_NO_PERMISSION:
                    res = R.string.exchange_receive_else_status_contains_no_permission;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_NO_SPACE:
                    res = R.string.exchange_receive_else_status_contains_no_space;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_UPLOAD_APPROVE:
                    res = R.string.exchange_receive_else_status_contains_upload_approve;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_NAME_CONFLICT:
                    res = R.string.exchange_receive_else_status_name_conflict;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_FORMAT_NOT_ALLOWED:
                    res = R.string.exchange_receive_else_status_format_not_allowed;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_ELSE:
                    res = R.string.exchange_receive_else_status_else;
                    break;
                // Receive code 1 is listed last but is matched like the others, so the receive
                // table covers codes 1 through 10.
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_RULES_NOT_FOUND:
                    res = R.string.exchange_receive_else_status_rules_not_found;
                    break;
            }
        } else if (type == 0) {
            // Send codes 1 through 17 each have their own string. Code 0 has no case and returns
            // 0.
            switch (status) {
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_CONTAINS_SENSITIVE_INFORMATION:
                    res = R.string.exchange_send_else_status_contains_sensitive_information;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_CONTAINS_VIRUS:
                    res = R.string.exchange_send_else_status_contains_virus;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_APPROVE_REFUSED:
                    res = R.string.exchange_send_else_status_approve_refused;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_SERVER_CONNECTION_FAILED:
                    res = R.string.exchange_send_else_status_server_connection_failed;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_SENSITIVE_INFORMATION_SCANNING_FAILED:
                    res = R.string.exchange_send_else_status_sensitive_information_scanning_failed;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_VIRUS_SCANNING_FAILED:
                    res = R.string.exchange_send_else_status_virus_scanning_failed;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_RULES_NOT_FOUND:
                    res = R.string.exchange_send_else_status_rules_not_found;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_APPROVE_EXPIRED:
                    res = R.string.exchange_send_else_status_approve_expired;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_CHANNEL_NOT_FOUND:
                    res = R.string.exchange_send_else_status_channel_not_found;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_DOWNLOAD_NO_PERMISSION:
                    res = R.string.exchange_send_else_status_download_no_permission;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_FILE_TYPE_NOT_ALLOW:
                    res = R.string.exchange_send_else_status_file_type_not_allow;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_TOO_LARGE:
                    res = R.string.exchange_send_else_status_too_large;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_TOO_MUCH:
                    res = R.string.exchange_send_else_status_too_much;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_ELSE:
                    res = R.string.exchange_send_else_status_else;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_CONTAINS_SENSITIVE_INFORMATION_NEED_APPROVE:
                    res = R.string.exchange_send_else_status_approval_required_contains_sensitive_information;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_CONTAINS_SENSITIVE_INFORMATION_APPROVE_REFUSED:
                    res = R.string.exchange_send_else_status_approval_rejected_and_contains_sensitive_information;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_EXCHANGE_NEED_APPROVE:
                    res = R.string.exchange_send_else_status_approval_required;
                    break;
            }
        }
        return res;
    }

    /**
     * pathType 1 labels the path with menu_myself, and pathType 0 labels it with menu_disk. Any
     * other value leaves the label empty.
     */
    public String getReceivePath(Context context, int pathType, String savePath) {
        String currentPath = "";
        // EXCHANGE_RECEIVE_PATH_TYPE_CUSTOM equals EXCHANGE_RECEIVE_PATH_TYPE_RECEIVE, and DEFAULT
        // equals WAIFA, so those codes get the same labels.
        if (pathType == ExchangeConstants.EXCHANGE_RECEIVE_PATH_TYPE_CUSTOM) {
            currentPath = context.getString(R.string.menu_myself);
        } else if (pathType == ExchangeConstants.EXCHANGE_RECEIVE_PATH_TYPE_DEFAULT) {
            currentPath = context.getString(R.string.menu_disk);
        }
        // A root save path shows only the label. Any other path is appended directly, so pathType
        // 0 with "/docs" gives the menu_disk text followed by "/docs".
        if (TextUtils.equals(savePath, "/")) {
            return currentPath;
        }
        currentPath += savePath;
        return currentPath;
    }

    /**
     * Opens the path chooser through RouterController with the share space hidden and a fixed
     * title. namespaceType is passed under the enterprise-or-personal key, and RequestCode goes to
     * the router unchanged.
     */
    public void toChosePath(Activity activity, int RequestCode, int namespaceType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("box_intent_chose_hidden_share_space", true);
        bundle.putString("box_intent_chose_title", activity.getString(R.string.exchange_transfer_to_specified_location));
        bundle.putInt("box_intent_chose_enterprise_or_personal", namespaceType);
        RouterController.toChosePath(activity, bundle, RequestCode);
    }
}
