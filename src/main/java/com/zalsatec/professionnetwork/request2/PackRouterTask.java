/*
 * Sends a route name and route parameter to packerRouter and relays the JSON reply to a
 * PackRouterCallback. The two strings are stored at construction and passed unchanged in exec;
 * post gives the callback the reply's code and body, or 0 and null when exec stored no reply, and
 * does nothing if the callback is null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * Description: packer路由api
 */
public class PackRouterTask extends AbstractAsyncOperation {
    private JSONObject result;
    private RemoteApi api = new RemoteApiImpl();
    private PackRouterCallback callback;
    private String routeName;
    private String routeParam;

    public PackRouterTask(String routeName, String routeParam, PackRouterCallback callback) {
        this.callback = callback;
        this.routeName = routeName;
        this.routeParam = routeParam;
    }

    @Override
    protected void exec() throws Exception {
        result = api.packerRouter(routeName, routeParam);
    }

    @Override
    protected void post() throws Exception {

        if (callback == null) {
            return;
        }

        if (result != null) {
            // The code is read from the reply's responseCodeKey with optInt, so a reply lacking it
            // is reported as code 0 with a non-null body.
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface PackRouterCallback {
        public void onResult(int statusCode, JSONObject result);
    }
}
