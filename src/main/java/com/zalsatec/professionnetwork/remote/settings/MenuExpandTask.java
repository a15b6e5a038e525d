/*
 * Sends the id, name, code and level of one menu to the remote API's expanded-menus call and
 * returns the JSON reply through a callback. exec fills the result field, and post reads it to
 * report the response code and body, or 0 and null when nothing came back.
 */
package com.zalsatec.professionnetwork.remote.settings;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class MenuExpandTask extends AbstractAsyncOperation {

    private long menuId;
    private String menuName;
    private String menuCode;
    private int menuLevel;
    /**
     * Created in the constructor, so each task holds its own client instance.
     */
    private RemoteApi api;
    private ResultCallback callback;
    /**
     * Null until exec assigns it; post reports null as status 0 with no body.
     */
    private JSONObject result;

    public MenuExpandTask(long menuId, String menuName, String menuCode, int menuLevel,
                          ResultCallback callback) {
        this.menuId = menuId;
        this.menuName = menuName;
        this.menuCode = menuCode;
        this.menuLevel = menuLevel;
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.expandedMenus(menuId, menuName, menuCode, menuLevel);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback == null) {
            return;
        }
        if (result != null) {
            // optInt gives 0 for a missing or non-numeric code key, so a 0 status may still carry
            // a body.
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    public interface ResultCallback {
        void onResult(int statusCode, JSONObject result);
    }
}
