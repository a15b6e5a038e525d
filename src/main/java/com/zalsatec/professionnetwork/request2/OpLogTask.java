/*
 * Reports one file operation to the remote opLog endpoint for a transfer task or a file entity,
 * then hands the JSON reply to a callback. The constructors fix the TaskInfo and an operation type
 * code. exec turns the task's path type into an area number, and the task's path into a name and a
 * target directory. post forwards the reply's response code and body.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class OpLogTask extends AbstractAsyncOperation {

    private RemoteApi server;
    private int type = 0;
    private TaskInfo task;

    /**
     * Picks the type from the task: direction D gives 2, otherwise isNewCreate of 1 gives 31, and
     * anything else gives 15.
     */
    public OpLogTask(OpLogCallback listener, TaskInfo task) {
        server = new RemoteApiImpl();
        this.listener = listener;
        this.task = task;
        if (task.direction.equals(TaskInfo.Direction.D.name())) {
            type = 2;
        } else {
            if (task.isNewCreate == 1) {
                type = 31;
            } else {
                type = 15;
            }
        }

    }

    public OpLogTask(OpLogCallback listener, TaskInfo task,int type) {
        server = new RemoteApiImpl();
        this.listener = listener;
        this.task = task;
        this.type = type;
    }

    /**
     * Builds a fresh TaskInfo from the entity. Both id and remote_path are set to the entity path,
     * so exec takes the name and directory from the same string.
     */
    public OpLogTask(OpLogCallback listener, FileEntity fileEntity, int type) {
        server = new RemoteApiImpl();
        this.listener = listener;
        task = new TaskInfo();
        task.id = task.remote_path = fileEntity.path;
        task.neid = fileEntity.neid;
        task.nsid = fileEntity.nsid;
        task.path_type = fileEntity.pathType;
        this.type = type;
    }

    OpLogCallback listener;
    public interface OpLogCallback{
        void onResult(int code, JSONObject response);
    }

    private JSONObject result;
    @Override
    protected void exec() throws Exception {
        int intPathType = -1;
        String pathType = task.path_type;
        // Maps "ent", "self", "share_out" and "share_in" to 0 to 3. Any other string leaves -1,
        // and a null path_type makes the string switch throw NullPointerException.
        switch (pathType) {
            case "share_in":
                intPathType = 3;
                break;
            case "share_out":
                intPathType = 2;
                break;
            case "ent":
                intPathType = 0;
                break;
            case "self":
                intPathType = 1;
                break;
        }
        int area = 0;
        // Shifts each code up by one: "self" becomes 1 and then area 2. The unmatched -1 falls
        // through to area 0.
        switch (intPathType) {
            case 0:
                area = 1;
                break;
            case 1:
                area = 2;
                break;
            case 2:
                area = 3;
                break;
            case 3:
                area = 4;
                break;
        }
        // Takes the text after the last slash, so "/a/b/c.txt" gives "c.txt". An id with no slash
        // yields the whole id.
        String name = task.id.substring(task.id.lastIndexOf("/") + 1);
        String to = task.remote_path;
        String neid = String.valueOf(task.neid);
        String nsid = String.valueOf(task.nsid);
        // Keep a directory path as is unless it ends with the name itself; otherwise reduce it to its parent directory
        if (!to.endsWith("/") || to.endsWith(name))
            to = to.substring(0, to.lastIndexOf('/')+1);

        // Example: to "/a/b/c.txt" with name "c.txt" becomes "/a/b/", while "/a/b/" with name
        // "c.txt" stays. A path without a slash becomes "". The first argument is always 0 and the
        // fifth is always empty.
        result = server.opLog(0, type, name, to, "", area, neid, nsid);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) return;
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }
}
