/*
 * Asks the server for unread-message data and forwards the reply to a listener. exec only stores
 * the JSON returned by msgUnread. post, run after it, passes on the reply's code and the full
 * object without parsing anything else, so any counts must be read by the listener.
 */
package com.zalsatec.professionnetwork.operation.remote.message;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class MsgUnreadAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;
    private OnMsgUnreadListener mListener;

    public interface OnMsgUnreadListener {
        void onMsgUnreadResult(int responseCode, JSONObject result);
    }

    public MsgUnreadAO(OnMsgUnreadListener listener){
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.msgUnread();
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                // The code is read with optInt, so a reply lacking that field also arrives as 0,
                // the same value as the null case below.
                mListener.onMsgUnreadResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onMsgUnreadResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
