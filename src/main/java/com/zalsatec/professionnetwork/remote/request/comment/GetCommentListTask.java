/*
 * Fetches one page of comments for an object id and delivers them already parsed. Unlike its
 * neighbours, exec does the parsing: it records the response code in status and, only on 200,
 * turns the "commlist" array into CommentInfo objects and reads "totalNum" into total. post then
 * picks one of three listener calls based on result and status, so it depends on exec having
 * filled all four fields.
 */
package com.zalsatec.professionnetwork.remote.request.comment;

import com.zalsatec.baselibrary.model.comment.CommentInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.List;

import org.json.JSONObject;

public class GetCommentListTask extends AbstractAsyncOperation {

    private JSONObject result;
    private RemoteApi apiClient;
    private int objectId;
    private int page;
    /**
     * Stays null unless the reply code was 200.
     */
    private List<CommentInfo> comments;
    private int total;
    private int status;
    CommentListListener listener;

    public interface CommentListListener {
        void onCommentList(int status, List<CommentInfo> comments, int total);
    }

    public GetCommentListTask(int objectId, int page, CommentListListener listener) {
        this.apiClient = new RemoteApiImpl();
        this.listener = listener;
        this.objectId = objectId;
        this.page = page;
    }

    @Override
    protected void exec() throws Exception {
        result = apiClient.onGetCommentList(objectId, page);
        // A null reply leaves status at 0 and comments null, which post reports as status 0 with
        // no list.
        if (result == null) {
            return;
        }
        status = result.optInt(HttpApi.responseCodeKey);
        // Any code other than 200 leaves comments null and total 0, so the listener never receives
        // a partly parsed page.
        if (status == 200) {
            comments = CommentInfo.parseEvents(result.optJSONArray("commlist"));
            total = result.optInt("totalNum");
        }
    }

    @Override
    protected void post() throws Exception {
        if (this.listener == null) {
            return;
        }
        if (this.result != null) {
            if (status == 200) {
                // Reads the code from result again; it is the same value exec already stored in
                // status.
                this.listener.onCommentList(this.result.optInt(HttpApi.responseCodeKey), comments, total);
            } else {
                // A non-200 reply still passes its real code, letting the listener tell a server
                // error from a missing reply (0).
                this.listener.onCommentList(this.result.optInt(HttpApi.responseCodeKey), null,0);
            }
        } else {
            this.listener.onCommentList(0, null,0);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
