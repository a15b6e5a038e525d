/*
 * Abstract transfer task that can belong to a FolderDownloadRequest2 parent. It keeps the
 * preference store and declares callbacks for wait, fail, finish, progress and start, which
 * subclasses implement.
 */
package com.zalsatec.transmission.internal;

import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.common.PreferenceStore;

public abstract class RequestTask extends TransmissionTask {

    protected FolderDownloadRequest2 mParentRequest;

    protected boolean mIsSubRequest = false;

    protected PreferenceStore mParams;

    public RequestTask(TransmissionService service, TaskInfo task,
                       TransferListener responseHandler) {
        super(service, task, responseHandler);
        mParams = PreferenceStore.getInstance();
    }

    protected void setParentRequest(FolderDownloadRequest2 parentRequest) {
        // A null parent leaves the task standalone; a non-null one marks it as a sub-request.
        if (parentRequest != null) {
            this.mIsSubRequest = true;
            this.mParentRequest = parentRequest;
        }
    }


    protected abstract void onWait(TaskInfo mTask);

    protected abstract void onFail(TaskInfo mTask, long code);

    protected abstract void onFinish(TaskInfo mTask);

    protected abstract void onProgress(TaskInfo mTask,long speed);

    protected abstract void onStart(TaskInfo mTask);
}
