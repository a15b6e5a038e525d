/*
 * Asks the server to extract package contents into cloud storage and reports the reply to a
 * listener. The constructor stores the paths, identifiers, password and task id, and exec passes
 * them to extractToCloud. post forwards the response code with the JSON reply, or code 0 with null
 * if exec stored nothing.
 */
package com.zalsatec.professionnetwork.operation.remote.privatefileextract;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class UploadExtractAO extends AbstractAsyncOperation {

    public interface UploadExtractResultListener {
        void UploadExtractResult(final int resultCode, final JSONObject resultResponse);
    }

    /**
     * The paths arrive as a single String, whereas the local-extraction operation takes its entry
     * ids as a long array.
     */
    private String paths;
    private long pkg_id;
    private String password;
    private String task_id;
    private String nsid;
    private long neid;
    /**
     * prefix_neid is a long here, while the other extraction operations hold it as a String.
     */
    private long prefix_neid;
    private String path_type;

    private UploadExtractResultListener mListener;
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;

    /**
     * The parameters follow the same order as the extractToCloud call in exec.
     */
    public UploadExtractAO(String paths, String path_type, String password, long neid, String nsid,
                           long prefix_neid, long pkg_id, String task_id, UploadExtractResultListener listener) {

        this.paths = paths;
        this.path_type = path_type;
        this.pkg_id = pkg_id;
        this.password = password;
        this.task_id = task_id;
        this.nsid = nsid;
        this.neid = neid;
        this.prefix_neid = prefix_neid;
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
    }

    @Override
    protected void exec() throws Exception {
        this.mResult = mBoxNetServer.extractToCloud(paths, path_type, password, neid, nsid, prefix_neid, pkg_id, task_id);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.UploadExtractResult(this.mResult.optInt(RequestParser.RESPONSE_CODE), this.mResult);
            } else {
                mListener.UploadExtractResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
