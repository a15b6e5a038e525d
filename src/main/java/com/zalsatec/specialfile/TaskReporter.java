/*
 * Sends operation-log requests through RequestEngine for single file operations and for transfer
 * tasks, ignoring every reply and printing any exception thrown while building or queuing them.
 * getOpTypeParam turns an upload's isNewCreate code into a query fragment.
 */
package com.zalsatec.specialfile;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.OpLogTask;

import org.json.JSONObject;

public class TaskReporter {

    /**
     * 上报文件操作
     */
    public static void reportFileOperation(FileEntity fileEntity, int opType) {
        try {
            RequestEngine.execute(new OpLogTask(new OpLogTask.OpLogCallback() {
                @Override public void onResult(int statusCode, JSONObject jsonObject) {
                }
            }, fileEntity, opType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报上传下载任务
     */
    public static void reportTaskInfo(TaskInfo taskInfo) {
        try {
            // 上传文件
            if (taskInfo.direction.equals(TaskInfo.Direction.U.name())) {
                int opType = taskInfo.isNewCreate;
                // Uploads are logged only for positive codes, so an ordinary upload with 0 sends
                // nothing.
                if (opType > 0) {
                    //1为新建上传，2为编辑时新建上传
                    RequestEngine.execute(new OpLogTask(new OpLogTask.OpLogCallback() {
                        @Override public void onResult(int statusCode, JSONObject jsonObject) {
                        }
                    }, taskInfo));
                }
            } else {
                // 下载文件
                RequestEngine.execute(new OpLogTask(new OpLogTask.OpLogCallback() {
                    @Override public void onResult(int statusCode, JSONObject jsonObject) {
                    }
                }, taskInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取上传任务的op_type参数
     */
    public static String getOpTypeParam(TaskInfo taskInfo) {
        int opType = taskInfo.isNewCreate;
        String opTypeParam = "";
        // For example, 1 gives "&op_type=create_upload" and 2 gives "&op_type=edit_create_upload".
        // Any other code leaves the empty string, so nothing is appended.
        switch (opType) {
            case 1:
                opTypeParam = "&op_type=create_upload";
                break;
            case 2:
                opTypeParam = "&op_type=edit_create_upload";
                break;
        }
        return opTypeParam;
    }

}
