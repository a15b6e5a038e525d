/*
 * Lists users with the member role for the item identified by neid, filtered by a keyword and
 * paged five at a time, as an asynchronous operation. execpublic performs the remote listUsers
 * call and stores mResult. exec reaches it by name through ActivityLauncher.invokeMethod, and post
 * reports the page number, response code and JSON to the callback.
 */
package com.zalsatec.professionnetwork.social.w1;

import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class UserListTask extends AbstractAsyncOperation {
    /**
     * Both constants are public and not final, and execpublic reads them each time it runs.
     */
    public static int PAGE_SIZE = 5;
    public static int ROLE_MEMBER = 1;

    private long mNeid;

    /**
     * 查询的关键字
     */
    private String mKey;

    /**
     * 当前页码
     */
    private int mPageNo;

    /**
     * 用户列表查询的回调
     */
    private UserListCallback mListener;

    private JSONObject mResult;

    private RemoteApi mBoxNetServer;

    public void execprivate60() {
    }

    public void execpublic() {
        mResult = mBoxNetServer.listUsers(mNeid, ROLE_MEMBER, mKey, PAGE_SIZE,
                mPageNo);
    }

    // 通过方法名反射调用实际的执行方法
    @Override
    protected void exec() throws Exception {
        ActivityLauncher.invokeMethod(this, "exec");
    }

    public UserListTask(long neid, String key, int pageno, UserListCallback callback) {
        this.mKey = key;
        this.mPageNo = pageno;
        this.mListener = callback;
        this.mBoxNetServer = new RemoteApiImpl();
        mNeid = neid;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        // The page number is reported in both branches; a null mResult, including when execpublic
        // never ran, gives code 0 and a null body.
        if (mListener != null) {
            if (mResult != null) {
                mListener.onUserListLoaded(mPageNo, mResult.optInt(HttpApi.responseCodeKey), mResult);
            } else {
                mListener.onUserListLoaded(mPageNo, 0, null);
            }
        }
    }

    public interface UserListCallback {
        void onUserListLoaded(int pageno, int resp, JSONObject object);
    }
}
