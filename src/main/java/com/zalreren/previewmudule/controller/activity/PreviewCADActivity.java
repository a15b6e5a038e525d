/*
 * Opens a CAD file in an external viewer activity once the file is available locally, then closes
 * itself. Both the start of the preview and the end of its download lead to the same steps. They
 * work out the local file, launch the viewer if the file exists or show a not-found message
 * otherwise, delete the download task for files that may not be downloaded, and finish.
 */
package com.zalreren.previewmudule.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gstar.android.GstarCadFilesActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.specialfile.TaskReporter;
import com.zalreren.previewmudule.R;
import com.zalreren.previewmudule.controller.BasePreviewActivity;

import java.io.File;

public class PreviewCADActivity extends BasePreviewActivity {

    private File mLocal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the file operation as soon as the activity is created, before any preview
        // starts.
        TaskReporter.reportFileOperation(this.currentFile, 7);
    }

    private void init() {
        onlyShowIconView();
        openCadViewer();
    }

    private void openCadViewer() {
        if (mIsPastVersionPreview) {
            // Past versions sit under a version-specific path in the user's download position; the
            // current version sits under its path type followed by its path.
            mLocal = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), PreferenceStore.getInstance().getPastVersionDownloadPosition(currentFile.pathType, currentFile.version, currentFile.path));
        } else {
            mLocal = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), currentFile.pathType + currentFile.path);
        }
        String path = null;
        // Without download rights, a CAD file that is neither opened locally nor preview-only is
        // read from the thumbnail storage path instead.
        if (!mOpenLocalFile&&!mIsOnlyPreview&&FileTypeUtils.isCadExtension(currentFile.path) && !PrivilegeFlags.isDownload(currentFile.accessMode)) {
            path = StorageBase.getThumbnailPath(this, currentFile.path);
            mLocal = new File(path);
        }
        if (mLocal.exists()) {
            Intent intent = new Intent(this, GstarCadFilesActivity.class);
            String fileName = mLocal.getAbsolutePath();
            intent.putExtra("fileName", fileName);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.error_opentxt_noexist, Toast.LENGTH_SHORT).show();
        }

        // For files that can't be downloaded, the current download task is deleted when one
        // exists, before the activity finishes.
        if (!currentFile.canDownload()) {
            if (mCurrentTask != null) {
                mCurrentTask.delete();
            }
        }
        finish();
    }


    @Override
    protected void startPreview() {
        init();
    }

    @Override
    protected void onPreviewFileDownloaded() {
        init();
    }
}
