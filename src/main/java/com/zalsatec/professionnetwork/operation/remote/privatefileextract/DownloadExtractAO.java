/*
 * Asks the server to extract chosen package entries to local storage and reports the reply to a
 * listener. The constructor captures every request argument, and exec passes them to
 * extractToLocal. post forwards the response code with the full JSON reply, or code 0 with null
 * when no reply was stored.
 */
package com.zalsatec.professionnetwork.operation.remote.privatefileextract;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class DownloadExtractAO extends AbstractAsyncOperation {

    public interface DownloadExtractResultListener {
        /**
         * Receives the response code and the raw reply. The reply is null when exec stored none.
         */
        void DownloadExtractResult(final int resultCode, final JSONObject resultResponse);
    }

    /**
     * Ids of the package entries to extract. Only the array reference is stored, so changes the
     * caller makes to the array before exec runs are sent as well.
     */
    private long[] entry_id;
    private String password;
    private long pkg_id;
    private String task_id;
    private String nsid;
    private long neid;
    private String path_type;
    private String prefix_neid;

    private DownloadExtractResultListener mListener;
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;

    public DownloadExtractAO(String prefix_neid, long pkg_id, long[] entry_id, String password,
                             String task_id, String nsid, long neid, String path_type, DownloadExtractResultListener listener) {

        this.pkg_id = pkg_id;
        this.entry_id = entry_id;
        this.password = password;
        this.task_id = task_id;
        this.nsid = nsid;
        this.neid = neid;
        this.path_type = path_type;
        this.prefix_neid = prefix_neid;
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
    }

    @Override
    protected void exec() throws Exception {
        // The argument order differs from the constructor's: prefix_neid comes first and neid
        // comes before nsid.
        this.mResult = mBoxNetServer.extractToLocal(prefix_neid, pkg_id, entry_id, password, task_id, neid, nsid, path_type);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (this.mResult != null) {
                mListener.DownloadExtractResult(this.mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.DownloadExtractResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
