/*
 * Deletes a list of FileEntity items on the server and reports the response code, the JSON and the
 * same list back to a listener. exec hands off to RouterController, giving it this object and the
 * name "execMethod". The execMethodpublic and execMethodprivate60 variants each fill mJson from a
 * different BoxNetServer delete call. exec then reads the response code out of mJson during the
 * background step, so post only forwards stored values.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.List;

import org.json.JSONObject;

public class DeleteFilesAO extends AbstractAsyncOperation{
    private IBoxNetServer mBoxNetServer;
    private List<FileEntity> mList;
    private boolean mIgnoreShare;
    private JSONObject mJson;
    private OnDeleteFilesResult mListener;
    /**
     * Left at 0 when mJson is null, so the listener then receives code 0 together with a null
     * result.
     */
    private int mResponseCode;

    public DeleteFilesAO(List<FileEntity> list,boolean ignoreShare,OnDeleteFilesResult listener){
        mBoxNetServer = new BoxNetServer();
        mList = list;
        mIgnoreShare = ignoreShare;
        mListener = listener;
    }
    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        execMethod();
        if(mJson == null){
            return;
        }else{
            // getInt throws if the response code key is missing or not a number, so exec ends with
            // that exception.
            mResponseCode = mJson.getInt(RequestParser.RESPONSE_CODE);
        }

    }
    //跳转路由
    public void execMethod(){
        RouterController.methodRouter(this, "execMethod");
    }
    //公共版我的文件删除文件接口
    public void execMethodpublic(){
        mJson = mBoxNetServer.deleteFiles(mList,mIgnoreShare);
    }
    //6.0私有版我的文件删除文件接口
    public void execMethodprivate60(){
        mJson = mBoxNetServer.deletePrivateFiles(mList,mIgnoreShare);
    }
    @Override
    protected void post() throws Exception {
        if(mListener == null){
            return;
        }else{
            // The list given to the constructor is passed back so the caller can tell which
            // entries the delete covered.
            mListener.onDeleteFilesResult(mResponseCode,mJson,mList);
        }
    }

    public interface OnDeleteFilesResult{
        void onDeleteFilesResult(int code,JSONObject result,List<FileEntity> list);
    }
}
