/*
 * Requests a preview of a single entry inside a package and passes the server's reply to a
 * listener. The constructor fixes the request values, and exec sends them to getExtractPreview.
 * post forwards the response code with the JSON reply, and substitutes code 0 and null when exec
 * stored no reply.
 */
package com.zalsatec.professionnetwork.operation.remote.privatefileextract;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetExtractPreviewAO extends AbstractAsyncOperation {

    public interface GetExtractPreviewResultListener {
        void GetExtractPreviewResult(final int resultCode, final JSONObject resultResponse);
    }

    /**
     * This holds a single entry id, unlike the array that the local-extraction operation sends.
     */
    private long entry_id;
    private String password;
    private long pkg_id;
    private String task_id;
    private String nsid;
    private long neid;
    private String path_type;
    private String prefix_neid;

    private GetExtractPreviewResultListener mListener;
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;

    /**
     * Here task_id, path_type and nsid are three String parameters in a row, so swapping any two
     * of them compiles without error. Callers must keep this order, which differs from the
     * download operation's constructor.
     */
    public GetExtractPreviewAO(String prefix_neid, long pkg_id, long entry_id, String password,
                               String task_id, String path_type, String nsid, long neid, GetExtractPreviewResultListener listener) {

        this.pkg_id = pkg_id;
        this.entry_id = entry_id;
        this.password = password;
        this.task_id = task_id;
        this.nsid = nsid;
        this.neid = neid;
        this.prefix_neid = prefix_neid;
        this.path_type = path_type;
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
    }

    @Override
    protected void exec() throws Exception {
        this.mResult = mBoxNetServer.getExtractPreview(prefix_neid, pkg_id, entry_id, password, task_id, path_type, nsid, neid);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (this.mResult != null) {
                mListener.GetExtractPreviewResult(this.mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.GetExtractPreviewResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
