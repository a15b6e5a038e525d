/*
 * These static helpers open a server path and copy a shareable link for a file. showCopyPathDialog
 * asks the user to confirm, then openFileorFolder fetches the path's metadata asynchronously. On
 * success, openFile routes a folder to the main screen and a file to a preview. Images go to the
 * photo previewer and all other files go through the preview router. copyPathLink asks the server
 * to create a link. It copies the returned URL to the clipboard and records it per user, or shows
 * the server's message on failure.
 */
package com.zalsatec.controller.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valdenex.logan.R;
import com.zalsatec.AppContext;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.ClipboardUtil;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.baselibrary.wiget.DiskCustomDialog;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.CreatePathLinkAO;
import com.zalsatec.professionnetwork.operation.remote.RetrieveMetadataAO;
import com.zalreren.previewmudule.Preview_MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CopyPathHelper {
    /**
     * This request code is passed to startActivityForResult when the image previewer is launched.
     */
    private static final int PREVIEW_PHOTO_CODE = 0x1107;

    public static void showCopyPathDialog(String path, final String pathType, final boolean isDir, final BaseActivity activity) {
        final FileEntity folder = new FileEntity();
        folder.pathType = pathType;
        folder.path = path;
        // The last path segment becomes the dialog message. For example, "/docs/report.pdf" splits
        // into "", "docs" and "report.pdf", which shows "report.pdf". For "/", split returns an
        // empty array, so the whole path is shown.
        String[] str = path.split("/");
        String folderName = str.length > 0 ? str[str.length - 1] : path;
        DiskCustomDialog.Builder builder = new DiskCustomDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.text_open_filepath));
        builder.setMessage(folderName);
        // Confirming opens the path through the metadata lookup and then cancels the dialog. The
        // entity built above carries the path and path type into the listener.
        builder.setPositiveButton(R.string.ok,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openFileorFolder(folder.path, folder.pathType, isDir, activity);
                        dialog.cancel();
                    }
                });
        // Cancel has an empty listener, so the dialog just closes.
        builder.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    public static void openFileorFolder(String path, String pathType, final boolean isDir, final BaseActivity activity) {
        final FileEntity folderEntity = new FileEntity();
        // A neid of -1 together with the path and path type makes up the lookup request, so the
        // server resolves the item by its path.
        folderEntity.neid = -1;
        folderEntity.path = path;
        folderEntity.pathType = pathType;

        AsyncOperationEngine.submitOperation(new RetrieveMetadataAO(folderEntity, 0, 0, 0, "", "", false,
                new RetrieveMetadataAO.OnRetrieveMetadataResult() {

                    @Override
                    public void onRetrieveMetadataResult(int statusCode, List<FileEntity> fileEntities) {
                        // Status 200 opens the first returned entity, and an empty list does
                        // nothing. A 404 means the item was deleted, and a 403 means access is
                        // denied. Any other status shows a generic server-error toast.
                        if (statusCode == 200) {
                            if (fileEntities.size() > 0) {
                                openFile(fileEntities.get(0), activity);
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

    private static void openFile(FileEntity item, BaseActivity activity) {
        // A folder opens MainActivity with the entity in the "location_folder" extra. A file is
        // wrapped in a one-item preview list.
        if (item.isDir) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("location_folder", item);
            activity.startActivity(intent);
        } else {
            ArrayList<FileEntity> previewList = new ArrayList<FileEntity>();
            previewList.add(item);
            openfile(item, previewList, activity);
        }
    }

    private static void openfile(FileEntity item, ArrayList<FileEntity> previewList, BaseActivity activity) {
        // The extension of the path decides the route. Images open Preview_MainActivity with the
        // file, the photo list and the photo-list flag. Other files go to the preview router with
        // both local-open and preview-only turned off.
        if (FileTypeUtils.isImageExtension(item.path)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("box_intent_preview_file", item);
            bundle.putSerializable("box_intent_preview_photos_List", previewList);
            bundle.putBoolean("FILE_LIST_PREVIEW_PHOTO", true);
            Intent intent = new Intent(activity, Preview_MainActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, PREVIEW_PHOTO_CODE);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("box_intent_preview_file", item);
            bundle.putBoolean("box_intent_preview_toOpenLocalFile", false);
            bundle.putBoolean("box_intent_preview_isOnlyPreview", false);
            RouterController.toPreview(activity, bundle);
        }
    }

    public static void copyPathLink(FileEntity data, final Context context) {

        final ClipboardUtil clipboardUtils = new ClipboardUtil();
        // The link is created from the entity's neid and its nsid parsed as a long. A non-numeric
        // nsid throws NumberFormatException before anything is submitted.
        AsyncOperationEngine.submitOperation(new CreatePathLinkAO(data.neid, Long.parseLong(data.nsid), new CreatePathLinkAO.CreatePathLinkListener() {
            @Override
            public void CreatePathLinkResult(int statusCode, JSONObject result) {
                if (statusCode == 200) {
                    String statusstr = result.optString("url");
                    clipboardUtils.copyContentToClipboard(statusstr, context);

                    Toast.makeText(context, context.getResources().getString(R.string.text_copy_success), Toast.LENGTH_SHORT).show();
                    // The copied URL is stored against the current user id.
                    ParamsBase.getInstance().setCopyLink(ContextBase.userId, statusstr);
                } else {
                    // On failure the server's "message" field is shown. If that field is absent,
                    // optString returns an empty string.
                    String message = result.optString("message");
                    ContextBase.getInstance().showToast(message, Toast.LENGTH_SHORT);
                }
            }
        }));
    }
}
