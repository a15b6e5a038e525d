/*
 * Searches contacts by keyword one page at a time as an asynchronous operation. exec requests the
 * given page with a fixed page size and the caller's filter, and post passes the response code and
 * JSON to the callback.
 */
package com.zalsatec.professionnetwork.social.w1;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class ContactSearchTask extends AbstractAsyncOperation {
    /**
     * Public and not final, so changing it alters the page size of every search that runs
     * afterwards.
     */
    public static int DEFAULT_PAGE_SIZE = 50;
    public static String DEFAULT_USER_TYPE = "user";

    private String keyword;

    private int pageNo;

    private String filter;

    private ContactSearchCallback listener;

    private RemoteApi service;

    private JSONObject result;

    public ContactSearchTask(String keyword, int pageNo, String filter, ContactSearchCallback listener) {
        this.keyword = keyword;
        this.pageNo = pageNo;
        this.filter = filter;
        this.listener = listener;

        this.service = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        // The page size is read from the static field when exec runs, not at construction; the
        // trailing true is passed as is.
        result = service.searchContacts(keyword, DEFAULT_PAGE_SIZE, pageNo, filter, true);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener != null) {
            if (result != null) {
                listener.onContactsSearched(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                // A missing reply becomes code 0 with a null body.
                listener.onContactsSearched(0, null);
            }
        }
    }

    public interface ContactSearchCallback {
        void onContactsSearched(int responseCode, JSONObject response);
    }
}
