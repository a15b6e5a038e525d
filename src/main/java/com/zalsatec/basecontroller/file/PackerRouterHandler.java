/*
 * Forwards the packer-router reply for a folder or multi-file download to helper.getJsonInfo. It
 * reuses the entity list and flags of the OpCheckCallback that created it.
 */
package com.zalsatec.basecontroller.file;

import org.json.JSONObject;

class PackerRouterHandler implements FileOperationHelper.PackerRouterCallback {
    final OpCheckCallback parent;

    PackerRouterHandler(OpCheckCallback outerClass) {
        this.parent = outerClass;
    }

    @Override
    public void onPackerRouted(JSONObject json) {
        this.parent.helper.getJsonInfo(json, parent.entities,
                parent.smartConflict, parent.keepFilePath);
    }
}
