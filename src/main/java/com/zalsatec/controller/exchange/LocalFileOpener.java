/*
 * Opens a downloaded file, either in an installed app or in the in-app preview. openFileOnLocal
 * asks FileTypeUtils whether any app handles the file's type and opens it with the MIME type
 * worked out from the path, or else shows a toast. openOnline rebuilds a remote FileEntity from
 * where the file sits under the user's download directory and opens the preview flagged as a
 * local, preview-only file.
 */
package com.zalsatec.controller.exchange;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;

import java.io.File;

public class LocalFileOpener {

  public static void openFileOnLocal(final Context context, File file) {
    if (file == null) return;
    // Checking for a handler first means a file with no matching app gets a toast rather than an
    // open attempt.
    if (FileTypeUtils.hasApp(context, file.getPath())){
      FileTypeUtils.open(context, file, FileTypeUtils.getMimeTypeFromUrl(file.getPath()));
    } else {
      AppContext.getInstance().showToast(R.string.not_found_preview_application, Toast.LENGTH_SHORT);
    }
  }

  public static void openOnline(final Context context, File file) {
    if (file != null) {
      // The file must lie under this prefix; a shorter path makes the substring below throw.
      String prefix = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId);
      // Path relative to the download directory, starting with the root type
      String url = file.getPath().substring(prefix.length() + 1);
      FileEntity fileEntity = new FileEntity();
      // With prefix "/sdcard/dl" and file "/sdcard/dl/self/docs/a.txt", url is "self/docs/a.txt",
      // so pathType becomes "self" and path "/docs/a.txt".
      if (url.startsWith("ent")) {
        fileEntity.pathType = "ent";
      } else if (url.startsWith("self")) {
        fileEntity.pathType = "self";
      } else if (url.startsWith("share_out")) {
        fileEntity.pathType = "share_out";
      } else if (url.startsWith("Link")) {
        fileEntity.pathType = "Link";
      } else {
        // Any other start counts as share_in, and the path below then drops eight characters, the
        // length of that name.
        fileEntity.pathType = "share_in";
      }
      fileEntity.bytes = file.length();
      fileEntity.path = url.substring(fileEntity.pathType.length());
      fileEntity.accessMode = 5;
      Bundle bundle = new Bundle();
      bundle.putSerializable("box_intent_preview_file", fileEntity);
      bundle.putBoolean("box_intent_preview_toOpenLocalFile", true);
      bundle.putBoolean("box_intent_preview_isOnlyPreview", true);
      ActivityLauncher.openPreviewMain(context, bundle);
    }
  }
}
