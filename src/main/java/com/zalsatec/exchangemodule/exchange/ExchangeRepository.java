/*
 * Collects the exchange-task operations used by other modules behind one shared instance. Most
 * methods build a parameter map, which often includes account_id and uid from ContextBase. They
 * then run a network task through RequestEngine and turn its result into ExchangeCallback calls:
 * onSuccess with the JSON for status 200, otherwise onError with a text field read from the
 * response. Other methods copy a task's files into a chosen folder, map failure codes to string
 * resources, build a location label, and open the folder chooser. Every callback argument may be
 * null, in which case the result is dropped.
 */
package com.zalsatec.exchangemodule.exchange;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.exchange.ExchangeRecord;
import com.zalsatec.baselibrary.model.interfaces.IFileOperationListener;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.exchangemodule.model.ExchangeConstants;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.remote.settings.BatchDeleteExchangeTask;
import com.zalsatec.professionnetwork.remote.settings.ExchangeDetailTask;
import com.zalsatec.professionnetwork.remote.settings.GetExchangeContentTask;
import com.zalsatec.professionnetwork.remote.settings.GetExchangeReceiveRulesTask;
import com.zalsatec.professionnetwork.remote.settings.GetExchangeTasksTask;
import com.zalsatec.professionnetwork.remote.settings.RetryReceiverExchangeTask;
import com.zalsatec.professionnetwork.remote.settings.RetrySendExchangeTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务操作工具类，作为操作中心，可封装各操作方法，被其他模块调用
 */
public class ExchangeRepository {

    /**
     * Shared instance, created when getInstance first runs.
     */
    private static ExchangeRepository instance;

    private ExchangeRepository() {
    }

    public static ExchangeRepository getInstance() {
        if (instance == null) {
            instance = new ExchangeRepository();
        }
        return instance;
    }

    // 提交请求
    public void submitRequest(Map<String, Object> params, ExchangeRepository.ExchangeCallback callback) {
        // Hands the caller's map to GetExchangeTasksTask unchanged; no account or user fields are
        // added here.
        RequestEngine.execute(new GetExchangeTasksTask(params, new GetExchangeTasksTask.ExchangeTasksListener() {
            @Override
            public void onResult(int statusCode, JSONObject jsonObj) {
                if (statusCode == 200) {
                    if (callback != null)
                        callback.onSuccess(jsonObj);
                } else {
                    // Only a non-200 status reaches this branch. org.json's optString returns an
                    // empty string when "message" is absent, so onError can receive "".
                    String message = jsonObj.optString("message");
                    if (callback != null)
                        callback.onError(message);
                }
            }
        }));
    }


    // 任务重新发送
    public void fetchRecordBySerial(String serialNumber, ExchangeRepository.ExchangeCallback callback) {
        // Sends the serial number together with the current account and user ids, and runs
        // RetrySendExchangeTask with them.
        Map<String, Object> params = new HashMap<>();
        params.put("serial_number", serialNumber);
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        RequestEngine.execute(new RetrySendExchangeTask(params, new RetrySendExchangeTask.RetrySendListener() {
            @Override
            public void onResult(int statusCode, JSONObject jsonObj) {
                if (statusCode == 200) {
                    if (callback != null)
                        callback.onSuccess(jsonObj);
                } else {
                    String message = jsonObj.optString("message");
                    if (callback != null)
                        callback.onError(message);
                }
            }
        }));
    }


    /**
     * Passes the caller's map straight to GetExchangeContentTask and reports through the same 200
     * / "message" rule.
     */
    public void postExchangeData(Map<String, Object> params, ExchangeRepository.ExchangeCallback callback) {
        RequestEngine.execute(new GetExchangeContentTask(params, new GetExchangeContentTask.ExchangeContentListener() {
            @Override
            public void onResult(int statusCode, JSONObject jsonObj) {
                if (statusCode == 200) {
                    if (callback != null)
                        callback.onSuccess(jsonObj);
                } else {
                    String message = jsonObj.optString("message");
                    if (callback != null)
                        callback.onError(message);
                }
            }
        }));
    }


    // 任务重新提取
    public void fetchRecord(String serialNumber, ExchangeRepository.ExchangeCallback callback) {
        // Same parameters as the retry-send call, but runs RetryReceiverExchangeTask.
        Map<String, Object> params = new HashMap<>();
        params.put("serial_number", serialNumber);
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        RequestEngine.execute(new RetryReceiverExchangeTask(params, new RetryReceiverExchangeTask.RetryReceiverListener() {
            @Override
            public void onResult(int statusCode, JSONObject jsonObj) {
                if (statusCode == 200) {
                    if (callback != null)
                        callback.onSuccess(jsonObj);
                } else {
                    // This task's error text is read from "msg", not "message", so callers may see
                    // a different field than from the other requests.
                    String message = jsonObj.optString("msg");
                    if (callback != null)
                        callback.onError(message);
                }
            }
        }));
    }


    // 删除任务
    public void fetchRecordsBySerials(int type, String[] serialNumbers, ExchangeRepository.ExchangeCallback callback) {
        // The serial array is stored whole under serial_number next to type, so a single request
        // covers every serial in the array.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("serial_number", serialNumbers);
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        RequestEngine.execute(new BatchDeleteExchangeTask(params, new BatchDeleteExchangeTask.BatchDeleteListener() {
            @Override
            public void onResult(int statusCode, JSONObject jsonObj) {
                if (statusCode == 200) {
                    if (callback != null)
                        callback.onSuccess(jsonObj);
                } else {
                    String message = jsonObj.optString("message");
                    if (callback != null)
                        callback.onError(message);
                }
            }
        }));
    }


    /**
     * ExchangeDetailTask receives isDel and updatedAt directly; no map is built and no account or
     * user ids are added.
     */
    public void fetchList(int isDel, String updatedAt, ExchangeRepository.ExchangeCallback callback) {
        RequestEngine.execute(new ExchangeDetailTask(isDel, updatedAt, new ExchangeDetailTask.ExchangeDetailListener() {
            @Override
            public void onResult(int statusCode, JSONObject jsonObj) {
                if (statusCode == 200) {
                    if (callback != null)
                        callback.onSuccess(jsonObj);
                } else {
                    // As with retry-receive, the error text comes from "msg".
                    String message = jsonObj.optString("msg");
                    if (callback != null)
                        callback.onError(message);
                }
            }
        }));
    }


    // 转存网盘
    public void transferExchangeFiles(Activity activity, ExchangeRecord record, FileEntity targetFile, ExchangeRepository.ExchangeCallback callback) {
        // A new helper is made for each transfer. Of its events, only onCopyFilesSucceeded reaches
        // the caller, as onSuccess(null), so success carries no JSON. No path in this method calls
        // onError.
        FileOperationHelper mFileOperation = new FileOperationHelper(activity, new IFileOperationListener() {
            @Override
            public void onCopyFilesSucceeded() {
                if (callback != null)
                    callback.onSuccess(null);
            }

            @Override
            public void onCopyFilesFinished() {
            }


            @Override
            public void onMoveFilesSucceeded(List<FileEntity> mSelectedFile) {

            }

            @Override
            public void onMoveFilesFinished() {

            }

            @Override
            public void onCreateFolderSucceeded(FileEntity createdEntity) {

            }

            @Override
            public void onFileDeleted(List<FileEntity> mSelectedFile) {

            }

            @Override
            public void onOfflineFileDeleted(FileEntity fileEntity) {

            }
        });

        // The target entity is tagged with the record's id before it is passed to
        // transExchangeFiles. The caller's targetFile object is changed in place.
        targetFile.exchangeTaskId = record.getId();

        // 获取该任务文件列表
        FileEntity snapshotEntity = new FileEntity();
        // Long.parseLong throws NumberFormatException if the snapshot neid is not a decimal
        // number. That throw reaches the caller before any metadata request is made.
        snapshotEntity.neid = Long.parseLong(record.getSnapshotNeid());
        snapshotEntity.nsid = record.getSnapshotNsid();
        // The snapshot is looked up under the path type "share_in".
        snapshotEntity.pathType = "share_in";

        mFileOperation.getMetadataPageInfo(snapshotEntity, new FileOperationHelper.MetadataCallback() {
            @Override
            public void onResult(JSONObject jsonObj) {
                List<FileEntity> fileList = new ArrayList<>();
                // The metadata page is parsed into an entity whose content string holds a JSON
                // array. Each element of that array becomes a FileEntity, and all of them are
                // copied in one transExchangeFiles call.
                FileEntity entity = FileEntity.fromJsonFromMetadataPage(jsonObj);
                try {
                    JSONArray array = new JSONArray(entity.content);
                    for (int i = 0; i < array.length(); i++) {
                        fileList.add(FileEntity.fromJson((JSONObject) array.get(i)));
                    }
                    mFileOperation.transExchangeFiles(fileList, targetFile, true, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // 获取联系人
    public void fetchMembers(ExchangeCallback callback) {
        // The current user id fills both member and uid.
        Map<String, Object> params = new HashMap<>();
        params.put("member", ContextBase.userId);
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        RequestEngine.execute(new GetExchangeReceiveRulesTask(params, new GetExchangeReceiveRulesTask.ReceiveRulesListener() {
            @Override
            public void onResult(int statusCode, JSONObject jsonObj) {
                if (statusCode == 200) {
                    if (callback != null)
                        callback.onSuccess(jsonObj);
                } else {
                    String message = jsonObj.optString("message");
                    if (callback != null)
                        callback.onError(message);
                }
            }
        }));
    }


    /**
     * Shared result contract for the request methods: onSuccess gets the response JSON (null from
     * transferExchangeFiles), and onError gets the server's text.
     */
    public interface ExchangeCallback {
        void onSuccess(JSONObject jsonObj);

        void onError(String message);
    }



    /**
     * Maps an outgoing (0) or incoming (1) failure code to a string resource through the
     * ExchangeConstants cases. It returns 0 when windowType is neither value or the code matches
     * no case. Android resource ids are nonzero, so callers must check for 0 before showing the
     * text.
     */
    public int getStatusMessageRes(int windowType, int status) {
        int textResId = 0;
        if (windowType == 0) {
//            1 含有敏感信息
//            2 含有病毒
//            3 传输审批已被拒绝
//            4 服务器连接失败
//            5 内容扫描失败
//            6 安全扫描失败
//            7 网点规则异常
//            8 审批过期
//            9 收件人通道异常
//            10 下载鉴权无权限
//            11 文件类型不允许
//            12 文件/文件夹过大
//            13 文件/文件夹文件个数过多
//            14 其他
//            15 外发审批-敏感审批
//            16 敏感和拒绝
//            17 外发审批中
            switch (status) {
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_CONTAINS_SENSITIVE_INFORMATION:
                    textResId = R.string.exchange_send_else_status_contains_sensitive_information;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_CONTAINS_VIRUS:
                    textResId = R.string.exchange_send_else_status_contains_virus;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_APPROVE_REFUSED:
                    textResId = R.string.exchange_send_else_status_approve_refused;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_SERVER_CONNECTION_FAILED:
                    textResId = R.string.exchange_send_else_status_server_connection_failed;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_SENSITIVE_INFORMATION_SCANNING_FAILED:
                    textResId = R.string.exchange_send_else_status_sensitive_information_scanning_failed;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_VIRUS_SCANNING_FAILED:
                    textResId = R.string.exchange_send_else_status_virus_scanning_failed;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_RULES_NOT_FOUND:
                    textResId = R.string.exchange_send_else_status_rules_not_found;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_APPROVE_EXPIRED:
                    textResId = R.string.exchange_send_else_status_approve_expired;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_CHANNEL_NOT_FOUND:
                    textResId = R.string.exchange_send_else_status_channel_not_found;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_DOWNLOAD_NO_PERMISSION:
                    textResId = R.string.exchange_send_else_status_download_no_permission;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_FILE_TYPE_NOT_ALLOW:
                    textResId = R.string.exchange_send_else_status_file_type_not_allow;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_TOO_LARGE:
                    textResId = R.string.exchange_send_else_status_too_large;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_TOO_MUCH:
                    textResId = R.string.exchange_send_else_status_too_much;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_ELSE:
                    textResId = R.string.exchange_send_else_status_else;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_CONTAINS_SENSITIVE_INFORMATION_NEED_APPROVE:
                    textResId = R.string.exchange_send_else_status_approval_required_contains_sensitive_information;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_CONTAINS_SENSITIVE_INFORMATION_APPROVE_REFUSED:
                    textResId = R.string.exchange_send_else_status_approval_rejected_and_contains_sensitive_information;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_ELSE_STATUS_EXCHANGE_NEED_APPROVE:
                    textResId = R.string.exchange_send_else_status_approval_required;
                    break;
            }

        } else if (windowType == 1) {
//            1 网点规则异常
//            2 用户不匹配
//            3 成员异常
//            4 路径找不到
//            5 无权限
//            6 无空间
//            7 上传审批
//            8 命名冲突
//            9 文件类型不允许
//            10 其他
            switch (status) {
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_RULES_NOT_FOUND:
                    textResId = R.string.exchange_receive_else_status_rules_not_found;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_USER_NOT_MATCHED:
                    textResId = R.string.exchange_receive_else_status_contains_user_not_matched;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_USER_ABNORMAL:
                    textResId = R.string.exchange_receive_else_status_contains_user_abnormal;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_PATH_NOT_FOUND:
                    textResId = R.string.exchange_receive_else_status_contains_path_not_found;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_NO_PERMISSION:
                    textResId = R.string.exchange_receive_else_status_contains_no_permission;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_NO_SPACE:
                    textResId = R.string.exchange_receive_else_status_contains_no_space;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_UPLOAD_APPROVE:
                    textResId = R.string.exchange_receive_else_status_contains_upload_approve;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_NAME_CONFLICT:
                    textResId = R.string.exchange_receive_else_status_name_conflict;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_FORMAT_NOT_ALLOWED:
                    textResId = R.string.exchange_receive_else_status_format_not_allowed;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_ELSE_STATUS_ELSE:
                    textResId = R.string.exchange_receive_else_status_else;
                    break;
            }
        }

        return textResId;
    }


    public String getLocationLabel(Context context, int enterpriseOrPersonal, String targetPath) {
//        0-保存到企业空间，1-保存到私人空间
        String name = "";
        // 1 selects the personal-space label and 0 the enterprise-space label. Any other value
        // leaves the name empty, and the label is then just the path.
        if (enterpriseOrPersonal == 1) {
            name = context.getString(R.string.menu_myself);
        } else if (enterpriseOrPersonal == 0) {
            name = context.getString(R.string.menu_disk);
        }
        // The root path "/" shows only the space name. Any other path is appended as it is; for
        // example, "/docs" under 0 gives the enterprise label followed by "/docs".
        if (TextUtils.equals(targetPath, "/")) {
            return name;
        } else {
            return name + targetPath;
        }

    }

    // 转存到指定位置
    public void chooseTargetLocation(Activity activity, int requestCode,int enterpriseOrPersonal) {
        // Builds the chooser's options: the share space is hidden, a title is set, and the space
        // type is passed on. requestCode is handed to openChoseUploadPath along with the activity.
        Bundle bundle = new Bundle();
        bundle.putBoolean("box_intent_chose_hidden_share_space", true);
        bundle.putString("box_intent_chose_title", activity.getString(R.string.exchange_transfer_to_specified_location));
        bundle.putInt("box_intent_chose_enterprise_or_personal", enterpriseOrPersonal);
        ActivityLauncher.openChoseUploadPath(activity, bundle, requestCode);
    }


}
