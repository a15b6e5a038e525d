/*
 * These helpers open a downloaded file either through the app's previewer or through another
 * installed app. openOnline rebuilds the server-side path type and path from where the file lies
 * under the user's download folder. It then routes the file to a preview-only local preview.
 * openFileOnLocal hands the file to a matching external app, or shows a toast when none can open
 * it.
 */
package com.zalsatec.controller.helper;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.valdenex.logan.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.tools.ParamsBase;

import java.io.File;

public class FilePreviewHelper {
    public static void openOnline(Context context, File listFile) {
        if (listFile == null) {
            return;
        }
        FileEntity fileEntity = new FileEntity();
        String path = ParamsBase.getInstance().getDownloadPosition(AppContext.userId);
        // This strips the download root and the separator after it. For example, root "/sdcard/dl"
        // and file "/sdcard/dl/self/a/b.txt" give "self/a/b.txt", so pathType becomes "self" and
        // path becomes "/a/b.txt". The file must lie under that root.
        String result = listFile.getPath().substring(path.length() + 1);
        if (result.startsWith("ent")) {
            fileEntity.pathType = "ent";
        } else if (result.startsWith("self")) {
            fileEntity.pathType = "self";
        } else if (result.startsWith("share_out")) {
            fileEntity.pathType = "share_out";
        } else if (result.startsWith("Link")) {
            fileEntity.pathType = "Link";
        } else {
            // Any prefix other than the four checked above is treated as "share_in".
            fileEntity.pathType = "share_in";
        }
        fileEntity.bytes = listFile.length();

        fileEntity.path = result.substring(fileEntity.pathType.length());
        fileEntity.accessMode = 5;
        Bundle bundle = new Bundle();
        bundle.putSerializable("box_intent_preview_file", fileEntity);
        bundle.putBoolean("box_intent_preview_toOpenLocalFile", true);
        bundle.putBoolean("box_intent_preview_isOnlyPreview", true);
        RouterController.toPreview(context, bundle);
    }

    public static void openFileOnLocal(Context context, File listFile) {
        if (listFile == null) {
            return;
        }
        // A MIME type is worked out from the file path only when an installed app can handle the
        // file.
        if (FileTypeUtils.hasApp(context, listFile.getPath())) {
            FileTypeUtils.open(context, listFile, FileTypeUtils.getMimeTypeFromUrl(listFile.getPath()));
        } else {
            AppContext.getInstance().showToast(R.string.not_found_preview_application,
                    Toast.LENGTH_SHORT);
        }
    }
}
