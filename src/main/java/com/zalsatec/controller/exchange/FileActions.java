/*
 * Static helpers for opening a remote file by path and for copying a share link. confirmOpenFile
 * shows the last path segment in a confirm dialog; on OK, openFile requests the path's metadata
 * through RequestEngine. On status 200 it passes the first entry to openEntity, which opens
 * folders in MainActivity and files through openPreview. Other status codes become toasts.
 * copyShareLink requests a link for an entity, copies the returned url to the clipboard and stores
 * it per user in PreferenceStore.
 */
package com.zalsatec.controller.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.ClipboardUtil;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.CreateLinkOperation;
import com.zalsatec.professionnetwork.request2.MetadataListTask;
import com.zalreren.previewmudule.Preview_MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FileActions {

  public static void confirmOpenFile(final String path, final String pathType,
      final boolean forceOpen, final BaseActivity activity) {
    final FileEntity selected = new FileEntity();
    selected.pathType = pathType;
    selected.path = path;
    String[] paths = path.split("/");
    // For "a/b/report.pdf" the message is "report.pdf"; for "a/b/" split drops the trailing empty
    // part, giving "b"; for "/" alone the array is empty and the full path is shown.
    String shortName = paths.length > 0 ? paths[paths.length - 1] : path;
    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
    builder.setTitle(activity.getResources().getString(R.string.text_open_filepath));

    builder.setMessage((CharSequence) shortName);
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override public void onClick(final DialogInterface dialog, int which) {
        // The dialog is cancelled right after the request starts; the result arrives later in the
        // MetadataListTask callback.
        openFile(selected.path, selected.pathType, forceOpen, activity);
        dialog.cancel();
      }
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override public void onClick(final DialogInterface dialog, int which) {
      }
    });
    CommonDialog optionDialog = builder.create();
    optionDialog.show();
  }

  public static void openFile(final String path, String pathType, final boolean forceOpen,
      final BaseActivity activity) {
    final FileEntity fileEntity = new FileEntity();
    fileEntity.neid = -1L;
    fileEntity.path = path;
    fileEntity.pathType = pathType;

    RequestEngine.execute(
        new MetadataListTask(fileEntity, 0, 0, 0, "", "", false, new MetadataListTask.MetadataListListener() {
          @Override public void onResult(int statusCode, List<FileEntity> list) {
            if (statusCode == 200) {
              // A 200 with an empty list does nothing, with no toast.
              if (list.size() > 0) {
                openEntity(list.get(0), activity);
              }
            } else if (statusCode == 404) {
              AppContext.getInstance().showToastShort(R.string.text_file_or_folder_delete);
            } else if (statusCode == 403) {
              AppContext.getInstance().showToastShort(R.string.text_not_enter);
            } else {
              AppContext.getInstance().showToastShort(R.string.server_error);
            }
          }
        }));
  }

  private static void openPreview(FileEntity file, ArrayList<FileEntity> lfes, BaseActivity activity) {
    // Images open Preview_MainActivity with lfes as the photo set, and results come back to the
    // activity's onActivityResult under request code 0x1107; other files go through
    // ActivityLauncher as a remote, not preview-only, file.
    if (FileTypeUtils.isImageExtension(file.path)) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("box_intent_preview_file", file);
      bundle.putSerializable("box_intent_preview_photos_List", lfes);
      bundle.putBoolean("FILE_LIST_PREVIEW_PHOTO", true);
      Intent intent = new Intent(activity, Preview_MainActivity.class);
      intent.putExtras(bundle);
      activity.startActivityForResult(intent, 0x1107);
    } else {
      Bundle bundle = new Bundle();
      bundle.putSerializable("box_intent_preview_file", file);
      bundle.putBoolean("box_intent_preview_toOpenLocalFile", false);
      bundle.putBoolean("box_intent_preview_isOnlyPreview", false);
      ActivityLauncher.openPreviewMain(activity, bundle);
    }
  }

  private static void openEntity(FileEntity entity, BaseActivity activity) {
    // A folder is sent to MainActivity under the "location_folder" extra. A file gets a
    // one-element list, so an image preview holds just that photo.
    if (entity.isDir) {
      Intent intent = new Intent(activity, MainActivity.class);
      intent.putExtra("location_folder", entity);
      activity.startActivity(intent);
    } else {
      ArrayList<FileEntity> entityArrayList = new ArrayList<>();
      entityArrayList.add(entity);
      openPreview(entity, entityArrayList, activity);
    }
  }

  public static void copyShareLink(final FileEntity entity, final Context ctx) {
    final ClipboardUtil copier = new ClipboardUtil();
    RequestEngine.execute(
        new CreateLinkOperation(entity.neid, Long.parseLong(entity.nsid), new CreateLinkOperation.CreateLinkCallback() {
          @Override public void onResult(int statusCode, JSONObject result) {
            if (statusCode == 200) {
              // optString returns an empty string when the key is missing, so a reply without
              // "url" copies and stores an empty link.
              String url = result.optString("url");
              copier.copy(url, ctx);
              Toast.makeText(ctx, ctx.getResources().getString(R.string.text_copy_success), Toast.LENGTH_SHORT).show();
              // The link is saved under the current ContextBase.userId.
              PreferenceStore.getInstance().setCopyLink(ContextBase.userId, url);
            } else {
              ContextBase.getInstance().showToast(result.optString("message"), Toast.LENGTH_SHORT);
            }
          }
        }));
  }
}
