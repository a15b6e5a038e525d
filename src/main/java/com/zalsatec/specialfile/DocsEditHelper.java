package com.zalsatec.specialfile;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.FunctionsTask;

import org.json.JSONObject;

/**
 * Decides whether a file offers online editing, in the Docs editor or in WPS.
 */
public class DocsEditHelper {

    /**
     * Reads the account's "docs_edit" function switch and keeps it for the signed-in user; a failed
     * request keeps the stored value.
     */
    public static void getDocsEditState() {
        RequestEngine.execute(new FunctionsTask(new FunctionsTask.FunctionsCallback() {
            @Override
            public void onResult(int statusCode, JSONObject result) {
                if (statusCode == 200 && result != null) {
                    PreferenceStore.getInstance().setDocsEdit(ContextBase.userId, result.optBoolean("docs_edit"));
                }
            }
        }));
    }

    /**
     * Office and WPS documents that the user may both download and upload.
     */
    public static boolean isShowWpsEdit(FileEntity entity) {
        return !entity.isDir && entity.isEdit() && FileTypeUtils.isOWAPreviewFile(entity.path);
    }

    public static boolean isShowDocsEdit(FileEntity entity) {
        return PreferenceStore.getInstance().isDocsEdit(ContextBase.userId) && isShowWpsEdit(entity);
    }
}
