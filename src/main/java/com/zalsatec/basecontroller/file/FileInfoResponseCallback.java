/*
 * Turns the metadata reply for a linked file into a FileEntity, runs compute and saveOrUpdate on
 * it, then passes it to the originating caller. Non-200 replies give no callback.
 */
package com.zalsatec.basecontroller.file;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.professionnetwork.request2.MetadataTask;

import org.json.JSONObject;

class FileInfoResponseCallback implements MetadataTask.MetadataCallback {
    final FileInfoFetchCallback parent;

    FileInfoResponseCallback(FileInfoFetchCallback outerClass) {
        this.parent = outerClass;
    }

    @Override
    public void onResult(int result, JSONObject json) {
        if (result == 200) {
            FileEntity entity = FileEntity.fromJson(json);
            entity.compute();
            entity.saveOrUpdate();
            this.parent.callback.onMessageFileLoaded(entity);
        }
    }
}
