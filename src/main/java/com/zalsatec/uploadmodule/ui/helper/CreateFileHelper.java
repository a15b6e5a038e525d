/*
 * Runs the create-new dialog for folders, note files and text files inside a remote parent folder,
 * from an Activity. A name entered in showCreateDialog is first checked by validateFileName.
 * Folders are then created on the server through CreateDirOperation, with a loading dialog shown
 * around the request. For note and text files, the server is first asked for metadata at the
 * target path, and only a not-found answer leads to an empty local file under the user's download
 * position, which is then opened in the preview-or-create screen. The FileCreateListener hears
 * each successful folder creation, plus one file path.
 */
package com.zalsatec.uploadmodule.ui.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.CreateDirOperation;
import com.zalsatec.professionnetwork.request2.MetadataListTask;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

public class CreateFileHelper {
    /**
     * Used as the context for dialogs, toasts, asset copies and screen launches, so it must stay
     * alive while requests are pending.
     */
    public Activity activity;
    private PreferenceStore storage;
    // 文件夹新建后的回调
    private FileCreateListener listener;

    /**
     * Back can cancel it but touching outside cannot. Its cancel listener is empty, so cancelling
     * only hides the dialog and the request keeps running.
     */
    private Dialog loadingDialog;

    public CreateFileHelper(Activity activity, FileCreateListener listener) {
        this.activity = activity;
        ContextBase.getInstance();
        storage = PreferenceStore.getInstance();
        this.listener = listener;
        // Built in the constructor so showLoading and hideLoading always find a dialog.
        initDialog();
    }

    private void initDialog() {
        loadingDialog = new Dialog(activity, R.style.noback_dialog);
        loadingDialog.setContentView(R.layout.loading_dialog_content_view);
        loadingDialog.setOwnerActivity(activity);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    /**
     * Only "leboxnote" and "txt" are handled; any other type creates nothing.
     */
    private void createLocalFile(FileEntity parentFile, String newFileName, String fileType) {
        if ("leboxnote".equals(fileType)) {
            createNoteFile(parentFile, newFileName);
        } else if ("txt".equals(fileType)) {
            createTxtFile(parentFile, newFileName);
        }
    }

    public void showLoading() {
        // Checking isShowing keeps repeated calls from stacking show calls on the same dialog.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Any exception thrown by dismiss is swallowed, so hiding the loading dialog never
            // throws.
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Creates the folder without reopening the name dialog on failure. The server's message is
     * shown only when showLoading is true, so background calls fail silently.
     */
    public void createRemoteFolder(final FileEntity parentFile, String newFolderName, boolean showLoading) {
        CreateDirOperation createDirOperation = new CreateDirOperation(parentFile, newFolderName,
                new CreateDirOperation.CreateDirCallback() {
                    @Override
                    public void onResult(int code, JSONObject response) {
                        if (showLoading) {
                            hideLoading();
                        }
                        if (code == HttpURLConnection.HTTP_OK) {
                            FileEntity new_dir = FileEntity.fromJson(response);
                            if (listener != null) {
                                listener.onCreateFolderSucceeded(new_dir);
                            }
                        } else {
                            // error_code is read but not used on this path; only the message
                            // reaches the user.
                            if (response != null && showLoading) {
                                String error_code = response.optString("code");
                                String message = response.optString("message");
                                Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    }
                });
        // Shown before the request starts, so the callback's hideLoading, which only hides a
        // showing dialog, finds it up.
        if (showLoading) {
            showLoading();
        }

        RequestEngine.execute(createDirOperation);
    }

    /**
     * Create privilege is always required, and upload privilege is also required for upload types
     * 65538 and 65537. Example: an entry with create but no upload privilege returns false for
     * 65537 and true for any other type.
     */
    public boolean canOpenFile(FileEntity fileEntity, int uploadType) {
        boolean isUploadPri = PrivilegeFlags.isUpload(fileEntity.accessMode);
        boolean isCreatePri = PrivilegeFlags.isCreate(fileEntity.accessMode);
        if (!isCreatePri) {
            return false;
        }
        if (uploadType == 65538 || uploadType == 65537) {
            if (!isUploadPri) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the editor's asset files into app storage before making the file, so the note screen
     * opened below finds them in place.
     */
    private void createNoteFile(FileEntity parentFile, String fileName) {
        CommonUtils.copyAssetToFiles(activity, "normalize.css");
        CommonUtils.copyAssetToFiles(activity, "style.css");
        CommonUtils.copyAssetToFiles(activity, "rich_editor.js");
        CommonUtils.copyAssetToFiles(activity, "loading.gif");
        CommonUtils.copyAssetToFiles(activity, "loading_image_failed.png");
        CommonUtils.copyAssetToFiles(activity, "editor.html");

        // The local folder mirrors the remote one: pathType followed directly by path, under the
        // user's download position.
        File targetFolder = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId),
                parentFile.pathType + parentFile.path);
        if (!targetFolder.exists()) {
            targetFolder.mkdirs();
        }
        File tempLocalFile = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId),
                parentFile.pathType + parentFile.path + "/" + fileName + ".leboxnote");
        // An existing local file is deleted first, so createNewFile can return true and the note
        // starts empty.
        if (tempLocalFile.exists()) {
            tempLocalFile.delete();
        }
        boolean success;
        try {
            // On an IOException or a false result, the method returns without opening anything and
            // without telling the user.
            success = tempLocalFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (!success) {
            return;
        }

        FileEntity fileEntity = new FileEntity();
        // The root "/" becomes empty so the path does not start with a double slash. Example:
        // parent "/" with name "a" gives "/a.leboxnote", and parent "/docs" gives
        // "/docs/a.leboxnote".
        fileEntity.path = (parentFile.path.equals("/") ? "" : parentFile.path) + "/" + fileName + ".leboxnote";
        fileEntity.pathType = parentFile.pathType;
        fileEntity.accessMode = 65535;
        fileEntity.parent = parentFile.path;
        fileEntity.from = parentFile.from;
        fileEntity.prefix_neid = parentFile.prefix_neid;

        Bundle bundle = new Bundle();
        bundle.putSerializable("openFile_FileEntity", fileEntity);
        bundle.putSerializable("openFile_parentFile", parentFile);
        bundle.putBoolean("is_new_lenovo_box_note", true);
        // Request code 1 marks the launch as a new note; createTxtFile uses 2.
        ActivityLauncher.openPreviewOrCreate(activity, bundle, 1);
        return;
    }

    /**
     * Checks whether the target path already exists on the server before creating anything
     * locally. Unlike createFileIfAbsent, it reports success to the listener, and on an existing
     * name it only shows a toast without reopening the dialog.
     */
    private void createFileOnServer(final FileEntity parentFile, final String newFileName, final String userType) {
        FileEntity fileEntity = new FileEntity();
        fileEntity.path = (parentFile.path.equals("/") ? "" : parentFile.path) + "/" + newFileName + "." + userType;
        fileEntity.pathType = parentFile.pathType;
        fileEntity.from = parentFile.from;
        fileEntity.prefix_neid = parentFile.prefix_neid;
        // Only the status code is used; a 200 means a file already exists at that path.
        RequestEngine.execute(new MetadataListTask(fileEntity, 0, 10, 0, "", "",
                false, new MetadataListTask.MetadataListListener() {
            @Override
            public void onResult(int statusCode, List<FileEntity> fileEntities) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    Toast.makeText(activity, R.string.file_exists, Toast.LENGTH_SHORT).show();
                } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    // The listener is passed the parent folder, not a new file entry.
                    replaceLocalFile(parentFile, newFileName, userType);
                    if (listener != null) {
                        listener.onCreateFolderSucceeded(parentFile);
                    }
                } else {
                    // Any other status reopens the name dialog so the user can try again.
                    showCreateDialog(parentFile, userType);
                    Toast.makeText(activity, R.string.create_new_file_fail, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }));
    }

    /**
     * Each rule that fails shows its own error dialog and returns false; only a name that passes
     * every rule returns true.
     */
    public boolean validateFileName(String parentPath, String inputFilename, String type) {
        if (StringUtils.isEmpty(inputFilename)) {
            if ("folder".equals(type)) {
                AppUtils.showErrorDialog(activity, activity.getString(R.string.info),
                        activity.getString(R.string.edit_dir_null));
            } else {
                AppUtils.showErrorDialog(activity, activity.getString(R.string.info),
                        activity.getString(R.string.edit_file_null));
            }
            return false;
        }

        // Rejects "." and "..", which would point at the current or parent directory rather than
        // at a new entry.
        if (inputFilename.equals(".") || inputFilename.equals("..")) {
            AppUtils.showErrorDialog(activity, activity.getString(R.string.info),
                    activity.getString(R.string.edit_file_dir_is_point));
            return false;
        }

        for (char _char : inputFilename.toCharArray()) {
            // "" + _char turns the character into a one-character string for contains. The set
            // includes the ASCII characters / \ : * ? " < > | along with escaped wide forms.
            if ("\uff1c\uff1e\uff1f\uff02\uff0f\uff1a\uff3c\uff0a\uff5c/\\:*?\"<>|".contains("" + _char)) {
                AppUtils.showErrorDialog(activity, activity.getString(R.string.info),
                        activity.getString(R.string.edit_file_dir_error));
                return false;
            }
        }
        // The root is emptied so the length check does not count a double slash.
        if ("/".equals(parentPath)) parentPath = "";
        // For a type other than the three known ones, fullPath stays empty and passes the length
        // check.
        String fullPath = "";
        if ("folder".equals(type)) {
            fullPath = parentPath + "/" + inputFilename;

        } else if ("leboxnote".equals(type)) {
            fullPath = parentPath + "/" + inputFilename + ".leboxnote";

        } else if ("txt".equals(type)) {
            fullPath = parentPath + "/" + inputFilename + ".txt";
        }
        // Example: parent "/docs", name "a" and type "txt" give "/docs/a.txt", 11 characters. Only
        // paths longer than 255 characters are rejected.
        if (fullPath.length() > 255) {
            AppUtils.showErrorDialog(activity, activity.getString(R.string.info),
                    activity.getString(R.string.transport_error_path_toolong));
            return false;
        }
        return true;
    }

    /**
     * Works like createNoteFile but copies no editor assets and uses the .txt extension.
     */
    private void createTxtFile(FileEntity parentFile, String fileName) {
        File targetFolder = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId),
                parentFile.pathType + parentFile.path);
        if (!targetFolder.exists()) {
            targetFolder.mkdirs();
        }
        File tempLocalFile = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId),
                parentFile.pathType + parentFile.path + "/" + fileName + ".txt");
        if (tempLocalFile.exists()) {
            tempLocalFile.delete();
        }

        boolean success;
        try {
            success = tempLocalFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (!success) {
            return;
        }

        // The path is built with the same root rule as in createNoteFile, so parent "/" with name
        // "a" gives "/a.txt".
        FileEntity fileEntity = new FileEntity();
        fileEntity.path = (parentFile.path.equals("/") ? "" : parentFile.path) + "/" + fileName + ".txt";
        fileEntity.pathType = parentFile.pathType;
        fileEntity.accessMode = 65535;
        fileEntity.parent = parentFile.path;
        fileEntity.from = parentFile.from;
        fileEntity.prefix_neid = parentFile.prefix_neid;

        Bundle bundle = new Bundle();
        bundle.putSerializable("openFile_FileEntity", fileEntity);
        bundle.putSerializable("openFile_parentFile", parentFile);
        bundle.putBoolean("is_new_lenovo_box_txt", true);
        // Request code 2 tells the opened screen, and the result path, that this is a new text
        // file.
        ActivityLauncher.openPreviewOrCreate(activity, bundle, 2);
        return;
    }

    /**
     * Used by the dialog's OK button. An existing name or a failed request reopens the dialog with
     * a toast. Only a not-found answer creates the file, and the listener is not called on any
     * path.
     */
    private void createFileIfAbsent(final FileEntity fileEntity, final String newFileName, final String userType) {
        FileEntity fileEntity1 = new FileEntity();
        fileEntity1.path = (fileEntity.path.equals("/") ? "" : fileEntity.path) + "/" + newFileName + "." + userType;
        fileEntity1.pathType = fileEntity.pathType;
        fileEntity1.from = fileEntity.from;
        fileEntity1.prefix_neid = fileEntity.prefix_neid;
        RequestEngine.execute(new MetadataListTask(fileEntity1, 0, 10, 0, "", "",
                false, new MetadataListTask.MetadataListListener() {
            @Override
            public void onResult(int statusCode, List<FileEntity> fileEntities) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    showCreateDialog(fileEntity, userType);
                    Toast.makeText(activity, R.string.file_exists, Toast.LENGTH_SHORT).show();
                } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    // Not found on the server is the only case that creates the local file and
                    // opens it.
                    replaceLocalFile(fileEntity, newFileName, userType);
                } else {
                    showCreateDialog(fileEntity, userType);
                    Toast.makeText(activity, R.string.create_new_file_fail, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }));
    }

    /**
     * Entry point that skips the dialog. A folder goes through createRemoteFolder with loading
     * shown, and any unknown type is ignored.
     */
    public void createByType(String fileName, FileEntity fileEntity, String network_type) {
        if ("folder".equals(network_type)) {
            createRemoteFolder(fileEntity, fileName, true);
        } else if ("leboxnote".equals(network_type)) {
            createFileOnServer(fileEntity, fileName, "leboxnote");
        } else if ("txt".equals(network_type)) {
            createFileOnServer(fileEntity, fileName, "txt");
        }
    }

    /**
     * Builds the target path by string joining, with the same root rule as the other methods, and
     * deletes any file there before createLocalFile recreates it.
     */
    private void replaceLocalFile(FileEntity fileEntity, String newFileName, String userType) {
        String localFilePath = storage.getDownloadPosition(ContextBase.userId) + "/" + fileEntity.pathType +
                (fileEntity.path.equals("/") ? "" : fileEntity.path) + "/" + newFileName + "." + userType;
        File localFile = new File(localFilePath);
        if (localFile.exists()) {
            localFile.delete();
        }
        createLocalFile(fileEntity, newFileName, userType);
    }

    public void showCreateDialog(final FileEntity entity, final String type) {
        View view = View.inflate(activity, R.layout.disk_create_folder_dialog, null);
        final EditText createEditText = (EditText) view.findViewById(R.id.folder_name);
        // Stays 0 for an unknown type, which is passed to setTitle unchanged.
        int title = 0;
        if ("folder".equals(type)) {
            title = R.string.create_new_folder;
        } else if ("leboxnote".equals(type)) {
            title = R.string.create_new_note;
        } else if ("txt".equals(type)) {
            title = R.string.create_new_txt;
        }

        final CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle(title);
        builder.setContentView(view);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Trimmed first, so a name made only of spaces becomes empty and fails validation.
                String createFileName = createEditText.getText().toString().trim();

                // An invalid name stops here after auto-dismiss is turned off, so no request is
                // sent.
                if (!validateFileName(entity.path, createFileName, type)) {
                    builder.setAutoDismiss(false);
                    return;
                }
                // Folders go through createFolderAndReport, which reopens this dialog if the name
                // is already taken.
                if ("folder".equals(type)) {
                    createFolderAndReport(entity, createFileName, true);
                } else if ("leboxnote".equals(type)) {
                    createFileIfAbsent(entity, createFileName, "leboxnote");
                } else if ("txt".equals(type)) {
                    createFileIfAbsent(entity, createFileName, "txt");
                }
            }
        });

        CommonDialog dialog = builder.create();
        // Keeps the soft keyboard shown while the dialog is up, so the name field can be typed
        // into at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    /**
     * Works like createRemoteFolder, but when the server's error code is "target name exists" it
     * reopens the name dialog. optString gives "" for a missing code, so the equals call cannot
     * throw.
     */
    public void createFolderAndReport(final FileEntity parentFile, String newFolderName, boolean showLoading) {
        CreateDirOperation createDirOperation = new CreateDirOperation(parentFile, newFolderName,
                new CreateDirOperation.CreateDirCallback() {
                    @Override
                    public void onResult(int code, JSONObject response) {
                        if (showLoading) {
                            hideLoading();
                        }

                        if (code == HttpURLConnection.HTTP_OK) {
                            FileEntity new_dir = FileEntity.fromJson(response);
                            if (listener != null) {
                                listener.onCreateFolderSucceeded(new_dir);
                            }
                        } else {
                            if (response != null && showLoading) {
                                String error_code = response.optString("code");
                                String message = response.optString("message");

                                Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                                toast.show();

                                if (error_code.equals("target name exists")) {
                                    showCreateDialog(parentFile, "folder");
                                }
                            }
                        }
                    }
                });
        if (showLoading) {
            showLoading();
        }
        RequestEngine.execute(createDirOperation);
    }

    /**
     * onCreateFolderSucceeded receives the new folder parsed from the server response after a
     * folder is created. createFileOnServer also calls it with the parent folder.
     */
    public interface FileCreateListener {
        // 文件夹新建成功的回调
        void onCreateFolderSucceeded(FileEntity newFolderFileEntity);
    }
}
