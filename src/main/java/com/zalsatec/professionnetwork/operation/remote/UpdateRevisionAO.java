/*
 * Sends a new milestone description for one revision of a file, identified by neid and revision
 * string, and reports the raw JSON reply with its response code to a listener. The constructor
 * stores the inputs and builds the server client, exec makes the updateVersionMilestone call, and
 * post delivers the stored reply.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 更新版本里程碑描述
 * UpdateRevisionAO
 */
public class UpdateRevisionAO extends AbstractAsyncOperation {

    /**
     * Created in the constructor rather than at the declaration, and each operation still gets its
     * own client.
     */
    private IBoxNetServer mBoxNetServer;
    private OnUpdateRevResultListener mListener;
    private JSONObject mResult;
    private long mNeid;
    private String mRev;
    private String mMileStoneDesc;

    /**
     * 构造函数
     * @param neid neid
     * @param rev rev
     * @param milestoneDesc mileStoneDesc
     * @param listener listener
     */
    public UpdateRevisionAO(long neid, String rev, String milestoneDesc, OnUpdateRevResultListener listener) {
        this.mListener = listener;
        mBoxNetServer = new BoxNetServer();
        this.mNeid = neid;
        this.mRev = rev;
        this.mMileStoneDesc = milestoneDesc;
    }

    @Override
    protected void exec() throws Exception {
        this.mResult = mBoxNetServer.updateVersionMilestone(mNeid, mRev, mMileStoneDesc);
    }

    @Override
    protected void post() throws Exception {
        // Nothing is reported without a listener; otherwise a null reply maps to code 0, and a
        // reply without a response code also gives 0 through optInt.
        if (mListener != null) {
            if (mResult != null) {
                mListener.onUpdateRevResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onUpdateRevResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        // USER priority, unlike the BACKGROUND priority of SyncDeltaAO.
        return IAsyncOperation.OperationPriority.USER;
    }

    /**
     * OnUpdateRevResultListener
     */
    public interface OnUpdateRevResultListener {
        /**
         * 回调函数
         * @param responseCode responseCode
         * @param result result
         */
        void onUpdateRevResult(int responseCode, JSONObject result);
    }
}
