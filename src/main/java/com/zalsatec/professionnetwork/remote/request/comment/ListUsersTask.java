/*
 * Looks up users for a file, filtered by a keyword, one page at a time. It returns the raw JSON
 * reply to a listener together with the page number that was asked for. Echoing the page back lets
 * a caller with several pages in flight match each reply to its request.
 */
package com.zalsatec.professionnetwork.remote.request.comment;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class ListUsersTask extends AbstractAsyncOperation {

    /**
     * Page size used by every request. It is public, static and not final, so a change made
     * anywhere applies to any task whose exec runs afterwards.
     */
    public static int DEFAULT_PAGE_SIZE = 50;

    private int page;
    private JSONObject result;
    private RemoteApi apiClient;
    private long fileId;
    private String keyword;
    private UsersListListener listener;

    public interface UsersListListener {
        void onUsersListed(int page, int status, JSONObject content);
    }

    public ListUsersTask(long fileId,String keyword,int page, UsersListListener listener) {
        this.fileId = fileId;
        this.keyword = keyword;
        this.page = page;
        this.listener = listener;
        this.apiClient = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        // Argument order is fileId, keyword, page size, then page; page size comes before page
        // here, unlike the constructor.
        this.result = this.apiClient.listUsersPrivate(this.fileId,this.keyword,DEFAULT_PAGE_SIZE,this.page);
    }

    @Override
    protected void post() throws Exception {
        if (this.listener != null) {
            if (this.result != null) {
                // A reply missing the code key is still reported with status 0 through optInt.
                this.listener.onUsersListed(this.page, this.result.optInt(HttpApi.responseCodeKey), this.result);
            } else {
                // Even without a reply the requested page is passed, so the listener can tell
                // which page failed.
                this.listener.onUsersListed(this.page, 0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
