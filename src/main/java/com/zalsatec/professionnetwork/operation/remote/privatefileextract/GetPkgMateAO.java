/*
 * Fetches one page of metadata for the entries of a package under a directory and passes the reply
 * to a listener. The two constructors fill the same request fields and differ only in whether the
 * caller gives the page size. exec sends the fields to getPkgMeta with the sort direction fixed,
 * and post forwards the response code and JSON reply, or code 0 and null when none was stored.
 */
package com.zalsatec.professionnetwork.operation.remote.privatefileextract;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetPkgMateAO extends AbstractAsyncOperation {

    public interface GetPkgMateResultListener {
        void GetPkgMateResult(final int resultCode, final JSONObject resultResponse);
    }

    private int offset;
    /**
     * Page size used when the caller does not pass one. It is sent together with offset exactly as
     * stored.
     */
    private int limit = 50;
    private String order_by;
    private String password;
    private String task_id;
    private String nsid;
    private long neid;
    private String path_type;
    private String prefix_neid;
    private String dir_path;

    private GetPkgMateResultListener mListener;
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;

    /**
     * offset is not checked here, so a negative or past-the-end value is sent to the server
     * unchanged.
     */
    public GetPkgMateAO(String prefix_neid, String nsid, long neid, String order_by, String password,
                        String path_type, String dir_path, int offset, String task_id, GetPkgMateResultListener listener) {

        this.nsid = nsid;
        this.task_id = task_id;
        this.order_by = order_by;
        this.password = password;
        this.path_type = path_type;
        this.dir_path = dir_path;
        this.neid = neid;
        this.prefix_neid = prefix_neid;
        this.offset = offset;
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
    }

    /**
     * Same as the constructor above, except that the caller's limit replaces the default page size
     * of 50.
     */
    public GetPkgMateAO(int limit, String prefix_neid, String nsid, long neid, String order_by, String password,
                        String path_type, String dir_path, int offset, String task_id, GetPkgMateResultListener listener) {

        this.nsid = nsid;
        this.task_id = task_id;
        this.order_by = order_by;
        this.password = password;
        this.path_type = path_type;
        this.dir_path = dir_path;
        this.neid = neid;
        this.prefix_neid = prefix_neid;
        this.offset = offset;
        this.limit = limit;
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
    }


    @Override
    protected void exec() throws Exception {
        // The sort direction is fixed to "asc"; the caller chooses only the sort field, through
        // order_by.
        this.mResult = mBoxNetServer.getPkgMeta(prefix_neid, nsid, neid, "asc", order_by, limit, offset, password, path_type, dir_path, task_id);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (this.mResult != null) {
                mListener.GetPkgMateResult(this.mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.GetPkgMateResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
