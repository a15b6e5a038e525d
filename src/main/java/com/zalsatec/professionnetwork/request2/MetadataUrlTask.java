/*
 * Loads a folder listing from a ready-made URL with HttpApi.requestJson, reusing
 * MetadataListTask's listener type. exec fetches the reply and parses it into a list whose first
 * entry is the parent, followed by the items of "content". post reports the response code and that
 * list. Unlike MetadataListTask, it computes and saves nothing and applies no path type override,
 * so the listener gets the entities exactly as parsed.
 */
package com.zalsatec.professionnetwork.request2;

import android.util.Log;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxServerException;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetadataUrlTask extends AbstractAsyncOperation {
    /**
     * Stays null unless handleResponse accepts a 200 reply.
     */
    private List<FileEntity> files = null;
    private MetadataListTask.MetadataListListener listener;
    private JSONObject result;
    private String url;

    public MetadataUrlTask(String url, MetadataListTask.MetadataListListener listener) {
        this.url = null;
        this.result = null;
        this.listener = null;
        this.url = url;
        this.result = null;
        this.listener = listener;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void exec() throws Exception {
        try {
            // A BoxServerException is caught and leaves result null, so the listener gets code 0
            // and a null list. Any other exception still leaves exec.
            this.result = HttpApi.requestJson(this.url, null, 1);
        } catch (BoxServerException e) {
            e.printStackTrace();
            this.result = null;
        }
        Log.d("ZalsaTec:Metadata", "Metadata url:" + this.url);
        handleResponse(this.result);
    }

    /**
     * Builds the list only for a non-null reply with code 200. Example: a reply whose content
     * array has two items gives three entries, with the parent at index 0.
     */
    private void handleResponse(JSONObject result) {
        if (result == null || this.result.optInt(HttpApi.responseCodeKey) != 200) {
            return;
        }
        List<FileEntity> entities = new ArrayList<>();
        entities.add(FileEntity.fromJson(result));
        JSONArray array = result.optJSONArray("content");
        if (array == null) {
            this.files = entities;
            return;
        }
        int count = array.length();
        for (int i = 0; i < count; i++) {
            entities.add(FileEntity.fromJson(array.optJSONObject(i)));
        }
        this.files = entities;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.IAsyncOperation
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void post() throws Exception {
        MetadataListTask.MetadataListListener metadataListListener = this.listener;
        if (metadataListListener == null) {
            return;
        }
        JSONObject json = this.result;
        if (json != null) {
            // files stays null when the code is not 200, so the listener gets that code with no
            // list.
            metadataListListener.onResult(json.optInt(HttpApi.responseCodeKey), this.files);
        } else {
            metadataListListener.onResult(0, null);
        }
    }
}
