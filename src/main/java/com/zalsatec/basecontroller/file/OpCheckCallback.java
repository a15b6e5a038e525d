/*
 * Continues a download after the batch operation check. Managed users get a toast. With the
 * preference off, the files go straight to the transport helper. With it on, one non-folder file
 * asks for a download route. Any other selection sends an "op_info" array to the packer router.
 * Both routers reply through handlers that call helper.getJsonInfo with this object's list and
 * flags.
 */
package com.zalsatec.basecontroller.file;

import android.text.TextUtils;
import android.widget.Toast;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OpCheckCallback implements LinkBatchOperator.BatchCallback {
    final FileOperationHelper helper;
    final ArrayList entities;
    /**
     * Boxed Booleans are passed on unchanged to the transport helper and getJsonInfo.
     */
    final Boolean smartConflict;
    final Boolean keepFilePath;
    /**
     * Used only on the packer path; it must be non-null there.
     */
    final FileEntity targetEntity;

    OpCheckCallback(FileOperationHelper outerClass, ArrayList entities, Boolean smartConflict, Boolean keepFilePath, FileEntity targetEntity) {
        this.helper = outerClass;
        this.entities = entities;
        this.smartConflict = smartConflict;
        this.keepFilePath = keepFilePath;
        this.targetEntity = targetEntity;
    }

    @Override
    public void onBatchResult(int result, JSONObject json) {
        if (result == 200) {
            // A managed user gets the toast and nothing is downloaded.
            if (json.optBoolean("isManaged")) {
                Toast.makeText(this.helper.mContext, com.zalsatec.basecontroller.R.string.user_managed, Toast.LENGTH_SHORT).show();
            } else if (!PreferenceStore.getInstance().isOpenAvAndDlpAi()) {
                this.helper.mTransportHelper.downloadFiles(this.entities, this.smartConflict, this.keepFilePath);
            } else {
                // Folders and multi-file selections both take the packer path.
                if (this.entities.size() == 1 && !((FileEntity) this.entities.get(0)).isDir) {
                    this.helper.getDownLoadRouter((FileEntity) this.entities.get(0), new DownloadRouterHandler(this));
                } else {
                    JSONObject param = new JSONObject();
                    try {
                        JSONArray array = new JSONArray();
                        // Each entry carries neid, path_type, from and prefix_neid. If a put
                        // fails, the array is not attached and the request is sent without
                        // "op_info".
                        for (int i = 0; i < entities.size(); i++) {
                            FileEntity entity = (FileEntity) entities.get(i);
                            JSONObject item = new JSONObject();
                            item.put("neid", entity.neid);
                            item.put("path_type", entity.pathType);
                            item.put("from", entity.from);
                            item.put("prefix_neid", entity.prefix_neid);
                            array.put(item);
                        }
                        param.put("op_info", array);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    // An empty target path falls back to the first entity's parent. For example, a
                    // target with path "" uses entities[0].parent.
                    String targetPath = !TextUtils.isEmpty(this.targetEntity.path) ? this.targetEntity.path : ((FileEntity) this.entities.get(0)).parent;
                    this.helper.getPackerRouter(param.toString(), targetPath, new PackerRouterHandler(this));
                }
            }
        } else {
            // optString gives "" when "message" is absent, so the toast may be empty.
            String msg = json.optString("message");
            Toast.makeText(this.helper.mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
