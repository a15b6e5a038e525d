/*
 * Fetches one page of the user's private favorites from the server and reports it to a listener.
 * exec calls getPrivateCollectionList with the type, page number and page size given to the
 * constructor and keeps the raw JSON. On response code 200 it also parses the "content" array into
 * Favorite objects and reads "total_size". post reads those fields, so it depends on exec having
 * run first. deltaOnlineCollectionData is a separate step that reconciles a list of online
 * favorites with the locally stored ones for ContextBase.userId.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取个人收藏列表
 */
public class GetPrivateCollectionListAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    GetPrivateCollectionListListener mListener;
    private int mType;
    private int mPageNum;
    private int mPageSize;
    /**
     * Raw server response; null means no response was stored, which post reports as error code 0
     * with a null list.
     */
    private JSONObject mResult;
    private List<Favorite> mList;
    private int mResultCode;
    private int mTotalSize;
    private JSONObject mTotalResult;
    public GetPrivateCollectionListAO(int type, int pageNumber, int pageSize, GetPrivateCollectionListListener listener) {
        mBoxNetServer = new BoxNetServer();
        this.mType = type;
        this.mListener = listener;
        this.mPageNum = pageNumber;
        this.mPageSize = pageSize;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getPrivateCollectionList(mType, mPageNum, mPageSize);
        if (mResult != null) {
            mResultCode = mResult.optInt(RequestParser.RESPONSE_CODE);
            // mList and mTotalSize are set only for code 200; for any other code they keep their
            // defaults of null and 0.
            if(mResultCode==200){
                mList= Favorite.fromJson(mResult.optJSONArray("content"));
                mTotalSize=mResult.optInt("total_size");
            }
        }
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            if(mResultCode==200){
                mListener.getPrivateCollectionListResult(mResult.optInt(RequestParser.RESPONSE_CODE),mList,mTotalSize);
            }else{
                // Non-200 codes are forwarded with a null list and total 0, so listeners must
                // check the code before using the list.
                mListener.getPrivateCollectionListResult(mResult.optInt(RequestParser.RESPONSE_CODE),null,0);
            }
        } else {
            mListener.getPrivateCollectionListResult(0, null,0);
        }
    }

    /** 个人收藏与服务器进行同步并重组文件id,收藏标记,最近浏览标记 */
    public  void deltaOnlineCollectionData(List<Favorite> onlineDatas){
        //获取本地收藏 与服务器中就信息进行比较:重组文件id,收藏标记,最近浏览标记
        List<Favorite> deletes = new ArrayList<>();
        // Scans the local favorites returned for the current user with argument 1, and marks for
        // removal each one whose online_id matches no entry in onlineDatas.
        for (Favorite collectionTmp : Favorite.getOnlineAll(ContextBase.userId,1)) {
            boolean isDelete = true;
            for(Favorite onlineData : onlineDatas){
                if(collectionTmp.online_id == onlineData.online_id){
                    isDelete = false;
                }
            }
            if(isDelete){deletes.add(collectionTmp);}
        }
        // A removed favorite loses its collection flag. It is kept in storage only while
        // recentBrowse is 1; otherwise it is deleted.
        for (Favorite del:deletes) {
            del.collection = 0;
            if(del.recentBrowse == 1){
                del.saveOrUpdate();
            }else{
                del.delete();
            }
        }

        // For online items that already exist locally, the local state, recentBrowse and
        // latestTime are copied onto the online copy before saving. A sync therefore keeps browse
        // history while taking the other fields from the server.
        for (Favorite item:onlineDatas) {
            if (item.exists()) {
                Favorite tmp = Favorite.select(item.neid, ContextBase.userId);
                item.setState(tmp.getState());
                item.recentBrowse = tmp.recentBrowse;
                item.latestTime = tmp.latestTime;
            }
            item.saveOrUpdate();
        }
    }

    public interface GetPrivateCollectionListListener {
        void getPrivateCollectionListResult(int errorCode, List<Favorite> value, int totalSize);
    }
}
