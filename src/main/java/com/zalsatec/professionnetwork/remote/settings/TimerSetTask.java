/*
 * Sends a timer setting, given as a string id, name and value, to the remote API's exchange call;
 * exec stores the JSON reply, and post reports the reply's response code and the reply itself to
 * the callback.
 */
package com.zalsatec.professionnetwork.remote.settings;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class TimerSetTask extends AbstractAsyncOperation {

    /**
     * All three timer fields are strings passed on unchanged; no parsing or validation of the
     * value happens in this class.
     */
    private String timerSetId;
    private String timerSetName;
    private String timerSetValue;
    private RemoteApi api;
    private ResultCallback callback;
    private JSONObject result;

    public TimerSetTask(String timerSetId, String timerSetName, String timerSetValue, ResultCallback
            callback) {
        this.timerSetId = timerSetId;
        this.timerSetName = timerSetName;
        this.timerSetValue = timerSetValue;
        // A new client is created for each task here in the constructor.
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        this.result = api.exchangeTimerSet(timerSetId, timerSetName, timerSetValue);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        // Without a callback the reply is dropped, since post returns before it reads the result.
        if (callback == null) {
            return;
        }
        if (result != null) {
            // A missing or non-numeric code key yields 0 from optInt, but the reply is still
            // attached.
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    public interface ResultCallback {
        void onResult(int statusCode, JSONObject result);
    }
}
