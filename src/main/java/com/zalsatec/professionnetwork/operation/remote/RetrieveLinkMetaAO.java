/*
 * Fetches metadata from a link URL, turns the reply into a list of FileEntity objects and reports
 * the response code and list through the listener type that RetrieveMetadataAO defines. exec both
 * fetches and parses, leaving mJson and mRetFilesList ready for post. The list is built only when
 * the reply's code is 200. Its first entry comes from the top-level object, followed by one entry
 * for each element of that object's content array.
 */
package com.zalsatec.professionnetwork.operation.remote;

import android.util.Log;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxServerException;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外链文件元数据信息
 */

public class RetrieveLinkMetaAO extends AbstractAsyncOperation {
    private JSONObject mJson;
    /**
     * Stays null unless the reply had code 200, so post can pass a non-zero code together with a
     * null list.
     */
    private List<FileEntity> mRetFilesList;
    private String mMetaUrl;
    private RetrieveMetadataAO.OnRetrieveMetadataResult mListener;

    public RetrieveLinkMetaAO(String dataUrl, RetrieveMetadataAO.OnRetrieveMetadataResult listener) {
        mMetaUrl = dataUrl;
        mListener = listener;
    }

    @Override
    protected void exec() throws Exception {
        try {
            // A BoxServerException is printed and treated as no reply, but any other exception
            // propagates out of exec.
            mJson = RequestParser.getParseData(mMetaUrl, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            mJson = null;
        }
        // This line is logged after the fetch, whether or not it succeeded.
        Log.d("ZalsaTec:Metadata", "Metadata url:" + mMetaUrl);
        processResult(mJson);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        // mJson为空 返回0
        if (mJson != null) {
            // The list is whatever processResult left; it is null for any code other than 200.
            mListener.onRetrieveMetadataResult(mJson.optInt(RequestParser.RESPONSE_CODE), mRetFilesList);
        } else {
            mListener.onRetrieveMetadataResult(0, null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    private void processResult(JSONObject json) {

        // When the reply is null or not 200, this returns early and leaves mRetFilesList as it
        // was, which is null on a fresh operation.
        if (json == null || mJson.optInt(RequestParser.RESPONSE_CODE) != 200) {
            return;
        }

        List<FileEntity> retList = new ArrayList<>();
        // The entry for the link's own metadata always sits at index 0.
        retList.add(FileEntity.fromJson(json));

        // 检查当前目录无对应文件对象列表
        JSONArray array = json.optJSONArray("content");
        // Without a content array the result is a single-entry list.
        if (array == null) {
            mRetFilesList = retList;
            return;
        }

        int count = array.length();
        // For example, a content array of 3 elements gives a list of 4: the top entry, then the
        // three children in array order.
        for (int i = 0; i < count; i++) {
            retList.add(FileEntity.fromJson(array.optJSONObject(i)));
        }

        mRetFilesList = retList;
    }
}
