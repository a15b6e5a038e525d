/*
 * Base for download requests that can sit under a folder request: setParentRequest links a child
 * to its AsyncDownloadFolderRequest1 and marks it as a sub-request. Subclasses implement the
 * finish, fail, wait, start and progress callbacks, with fail and progress also taking a byte
 * position.
 */
package com.zalsatec.transmission.internal;

import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.tools.ParamsBase;

public abstract class AsyncDownloadRequest1 extends AsyncRequest {

    protected AsyncDownloadFolderRequest1 mParentRequest;
    protected boolean mIsSubRequest = false;

    protected ParamsBase mParams = ParamsBase.getInstance();


    public AsyncDownloadRequest1(TransmissionService service, TaskInfo task,
                                 IResponseHandler responseHandler) {
        super(service, task, responseHandler);
    }

    /**
     * A null argument is ignored, so the request stays top-level with mIsSubRequest at its false
     * default.
     */
    protected void setParentRequest(AsyncDownloadFolderRequest1 request) {
        if (request != null) {
            mIsSubRequest = true;
            mParentRequest = request;
        }
    }

    protected abstract void onFinish(TaskInfo task);

    protected abstract void onFail(TaskInfo task, long position);

    protected abstract void onWait(TaskInfo task);

    protected abstract void onStart(TaskInfo task);

    protected abstract void onProgress(TaskInfo task, long position);

}
