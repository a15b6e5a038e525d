/*
 * Starts an exchange for the chosen files, choosing the request type by file count. A single file
 * goes out through ExchangeLaunchTask with its neid as a string and its nsid. Two or more files go
 * as one ExchangeLaunchBatchTask whose "content" is a JSON array text of neid/nsid pairs. Both
 * paths show a toast and then call the optional SendCallback. An empty list matches neither
 * branch, so nothing is sent and no callback fires.
 */
package com.zalsatec.exchangemodule.exchange;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.remote.settings.ExchangeLaunchBatchTask;
import com.zalsatec.professionnetwork.remote.settings.ExchangeLaunchTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通任务发送者，负责文件发送
 */
public class ExchangeSender {

    /**
     * Shared instance, created when getInstance first runs.
     */
    private static ExchangeSender instance;

    private ExchangeSender() {

    }

    public static ExchangeSender getInstance() {
        if (instance == null) {
            instance = new ExchangeSender();
        }
        return instance;
    }

    public void sendExchange(List<FileEntity> fileList, String uid, String receivers, String approveDesc, SendCallback callback) {
        // Exactly one file takes the single-launch path. Zero files skips both branches, leaving
        // the caller without onSuccess or onFailure.
        if (fileList.size() == 1) {
            FileEntity entity = fileList.get(0);
            long neid = entity.neid;
            String nsid = entity.nsid;
            // The single task takes neid as a string, so the long is converted here.
            RequestEngine.execute(new ExchangeLaunchTask(uid, String.valueOf(neid), nsid, receivers, approveDesc, new ExchangeLaunchTask.ExchangeLaunchListener() {
                @Override
                public void onResult(int statusCode, JSONObject jsonOBj) {
                    if (statusCode == 200) {
                        // 发送成功
                        ContextBase.getInstance().showToastShort(R.string.exchange_launch_successful);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        // 发送失败
                        String message = jsonOBj.optString("message");
                        ContextBase.getInstance().showToastShort(message);
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            }));
        } else if (fileList.size() > 1) {
            // Batch parameters: send_id holds uid, content holds the file array as JSON text, and
            // receiver and approve_desc are copied from the arguments.
            Map<String, Object> params = new HashMap();
            params.put("send_id", uid);
            JSONArray array = new JSONArray();
            for (FileEntity fileEntity : fileList) {
                // If building one entry throws JSONException, that file is left out and the
                // request still goes ahead with the others.
                try {
                    JSONObject jbj = new JSONObject();
                    jbj.put("neid", fileEntity.neid);
                    jbj.put("nsid", fileEntity.nsid);
                    array.put(jbj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("content", array.toString());
            params.put("receiver", receivers);
            params.put("approve_desc", approveDesc);
            RequestEngine.execute(new ExchangeLaunchBatchTask(params, new ExchangeLaunchBatchTask.ExchangeLaunchBatchListener() {
                @Override
                public void onResult(int statusCode, JSONObject jsonObj) {
                    if (statusCode == 200) {
                        // 发送成功
                        ContextBase.getInstance().showToastShort(R.string.exchange_launch_successful);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        // 发送失败
                        String message = jsonObj.optString("message");
                        ContextBase.getInstance().showToastShort(message);
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            }));
        }

    }


    /**
     * Outcome-only callback; messages reach the user through toasts, not through these methods.
     */
    public interface SendCallback{
        void onSuccess();
        void onFailure();
    }

}
