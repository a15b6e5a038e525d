package com.zalsatec.professionnetwork.remote.settings;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * Cancels a timer attached to an exchange, identified by three string ids for the exchange, the
 * user and the timer. The server's status and JSON reply go to a listener. exec sends the ids and
 * keeps the reply, and post, which must run after exec, forwards it.
 */
public class ExchangeTimerCancelTask extends AbstractAsyncOperation {

    private JSONObject result;
    private RemoteApi apiClient;
    private String exchangeId;
    private String userId;
    private String timerId;
    private TimerCancelListener listener;

    public interface TimerCancelListener {
        void onResult(int status, JSONObject content);
    }

    /**
     * The constructor takes exchangeId, userId, timerId in the same order the API call receives
     * them; all three are Strings, so a swap would not be caught at compile time.
     */
    public ExchangeTimerCancelTask(String exchangeId, String userId, String timerId, TimerCancelListener listener) {
        this.exchangeId = exchangeId;
        this.userId = userId;
        this.timerId = timerId;
        this.apiClient = new RemoteApiImpl();
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        // The ids are sent unchanged, with no null or empty check.
        this.result = this.apiClient.exchangeTimerCancel(exchangeId, userId, timerId);
    }

    @Override
    protected void post() throws Exception {
        if (this.listener == null) {
            return;
        }
        // Status 0 with null content means no reply; a reply lacking the code key also gives 0
        // through optInt.
        if (this.result != null) {
            this.listener.onResult(this.result.optInt(HttpApi.responseCodeKey), this.result);
        } else {
            this.listener.onResult(0, null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
