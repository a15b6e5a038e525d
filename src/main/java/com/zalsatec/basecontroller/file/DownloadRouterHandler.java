/*
 * Forwards the download-router reply for one non-folder file to helper.getJsonInfo. It reuses the
 * entity list and the two flags held by the OpCheckCallback that created it.
 */
package com.zalsatec.basecontroller.file;

import org.json.JSONObject;

class DownloadRouterHandler implements FileOperationHelper.DownloadRouterCallback {
    final OpCheckCallback parent;

    DownloadRouterHandler(OpCheckCallback outerClass) {
        this.parent = outerClass;
    }

    @Override
    public void onDownloadRouted(JSONObject json) {
        this.parent.helper.getJsonInfo(json, parent.entities,
                parent.smartConflict, parent.keepFilePath);
    }
}
