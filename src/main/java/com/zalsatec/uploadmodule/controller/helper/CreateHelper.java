/*
 * Creates folders, note files and text files inside a remote directory from an Activity.
 * showCreateDialog collects a name and checkfolderNameRegular validates it. Folders then go to
 * CreatDirAO, while note and txt names are first looked up on the server with RetrieveMetadataAO.
 * On a 404 an empty local file is created under the user's download position and RouterController
 * opens it. checkAndCreate takes an already chosen name and uses the "2" variants; these differ in
 * how they react to name clashes and in what they report to CreateListener.
 */
package com.zalsatec.uploadmodule.controller.helper;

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
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.baselibrary.util.tools.PermissionUtil;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.wiget.DiskCustomDialog;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.CreatDirAO;
import com.zalsatec.professionnetwork.operation.remote.RetrieveMetadataAO;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建文件夹，创建笔记
 */
public class CreateHelper {
    public Activity mContext;
    /**
     * One loading dialog per helper, built in the constructor and shared by every folder request
     * made with progress.
     */
    private Dialog mProgress;
    private ContextBase mInstance;
    private ParamsBase mParams;
    private CreateListener mListener;

    /**
     * checkOnlineFileIsExist receives the extension as its mode and createFile compares that
     * against these constants, so the note and txt values must stay equal to the file extensions.
     */
    public final String CREATE_TYPE_FOLDER = "folder";
    public final String CREATE_TYPE_NOTE = "leboxnote";
    public final String CREATE_TYPE_TXT = "txt";

    public interface CreateListener {
        /**
         * Receives the new folder parsed from the server JSON, or the parent directory when
         * checkOnlineFileIsExist2 finishes creating a file.
         */
        void onCreateFolderSucceeded(FileEntity f);
    }

    public CreateHelper(Activity c, CreateListener listener) {
        mContext = c;
        mInstance = ContextBase.getInstance();
        mParams = ParamsBase.getInstance();
        mListener = listener;
        initProgressView();
    }

    private void initProgressView() {
        mProgress = new Dialog(mContext, R.style.noback_dialog);
        mProgress.setContentView(R.layout.loading_dialog_content_view);
        mProgress.setOwnerActivity(mContext);
        // Back cancels the dialog but outside touches do not; the empty cancel listener means
        // cancelling only hides the spinner while the request keeps running.
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
    }
    public void showProgress() {
        if (mProgress != null) {
            if (!mProgress.isShowing()) {
                mProgress.show();
            }
        }
    }
    public void dismissProgress() {
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                // Exceptions from dismiss are swallowed so a callback arriving late cannot crash.
                try {
                    mProgress.dismiss();
                } catch (Exception e) {
                }
            }
        }
    }
    public boolean canNewFile(FileEntity fEntity, int accessCode) {
        int accessMode = fEntity.accessMode;
        boolean canUpload = PermissionUtil.canUpload(accessMode);
        boolean canNew = PermissionUtil.canNew(accessMode);
        // Creating always needs the new right; for access codes 65538 and 65537 the upload right
        // is also required, and any other code needs only the new right.
        if (!canNew) return false;
        if (accessCode == 65538 || accessCode == 65537) {
            if (!canUpload) return false;
        }
        return true;
    }

    /**
     * 校验新建文件夹、创建笔记、txt 的名称
     */
    public boolean checkfolderNameRegular(String path, String folder_name, String mode) {
        // An empty name shows the directory message in folder mode and the file message in the
        // other modes.
        if (StringUtils.isEmpty(folder_name)) {
            if (CREATE_TYPE_FOLDER.equals(mode)) {
                AppUtils.showDiskDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_dir_null));
            } else {
                AppUtils.showDiskDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_file_null));
            }
            return false;
        }
        if (folder_name.equals(".") || folder_name.equals("..")) {
            AppUtils.showDiskDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_file_dir_is_point));
            return false;
        }
        // Each character is checked against ASCII reserved characters and their full-width forms;
        // the first match rejects the name.
        char[] chars = folder_name.toCharArray();
        String regularStr = "＜＞？＂／：＼＊｜/\\:*?\"<>|";
        for (char s : chars) {
            if (regularStr.contains("" + s)) {
                AppUtils.showDiskDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_file_dir_error));
                return false;
            }
        }

        // Root becomes empty to avoid a double slash: path "/", name "a", mode txt gives "/a.txt"
        // (6 chars), while "/docs" gives "/docs/a.txt".
        if ("/".equals(path)) path = "";
        String fullFileName = "";
        if (CREATE_TYPE_FOLDER.equals(mode)) {
            fullFileName = path + "/" + folder_name;
        } else if (CREATE_TYPE_NOTE.equals(mode)) {
            fullFileName = path + "/" + folder_name + ".leboxnote";
        } else if (CREATE_TYPE_TXT.equals(mode)) {
            fullFileName = path + "/" + folder_name + ".txt";
        }
        // The limit counts the whole path including the extension. An unrecognised mode leaves
        // fullFileName empty, so it passes this check.
        if (fullFileName.length() > 255) {
            AppUtils.showDiskDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.transport_error_path_toolong));
            return false;
        }
        return true;
    }

    /**
     * 创建文件夹、笔记、txt
     */
    public void checkAndCreate(String dirPath, FileEntity currentDirPath, String mode) {
        // Unrecognised modes do nothing; the note and txt branches pass the extension, which
        // equals the matching constant.
        if (CREATE_TYPE_FOLDER.equals(mode)) {
            createDir2(currentDirPath, dirPath, true);
        } else if (CREATE_TYPE_NOTE.equals(mode)) {
            checkOnlineFileIsExist2(currentDirPath, dirPath, "leboxnote");
        } else if (CREATE_TYPE_TXT.equals(mode)) {
            checkOnlineFileIsExist2(currentDirPath, dirPath, "txt");
        }
    }
    /**
     * Unlike createDir, a server error here never reopens the naming dialog.
     */
    public void createDir2(final FileEntity parentFile, String newDirName, final boolean isNeedProgress) {
        CreatDirAO creatDirAO = new CreatDirAO(parentFile, newDirName,
                new CreatDirAO.OnCreateDirResult() {
                    @Override
                    public void onCreateDirResult(int code, JSONObject jos) {
                        if (isNeedProgress) {
                            dismissProgress();
                        }
                        // Only status 200 parses the response into a FileEntity; any other status
                        // with a null body is ignored silently.
                        if (code == 200) {
                            FileEntity file = FileEntity.fromJson(jos);
                            if (mListener != null) {
                                mListener.onCreateFolderSucceeded(file);
                            }
                        } else if (code != 200 && jos != null) {
                            // Error messages are toasted only when progress is shown; without
                            // progress, failures are silent.
                            if (isNeedProgress) {
                                jos.optString("code");
                                String message = jos.optString("message");
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        // The dialog is shown after the operation is built and before it is submitted, so the
        // callback's dismiss follows it.
        if (isNeedProgress) {
            showProgress();
        }
        AsyncOperationEngine.submitOperation(creatDirAO);
    }
    private void checkOnlineFileIsExist2(final FileEntity parentFile, final String newDirName, final String mode) {
        // The probe entity carries only the identifying fields (path, pathType, from, prefix_neid)
        // that the metadata lookup needs.
        FileEntity tempFile = new FileEntity(); //校验是否在服务端存在同名文件
        String path = parentFile.path.equals("/") ? "" : parentFile.path;
        tempFile.path = path  + "/" + newDirName + "." + mode;
        tempFile.pathType = parentFile.pathType;
        tempFile.from = parentFile.from;
        tempFile.prefix_neid = parentFile.prefix_neid;
        RetrieveMetadataAO openFileAO = new RetrieveMetadataAO(tempFile, 0, 10, 0, "", "", false, new RetrieveMetadataAO.OnRetrieveMetadataResult() {
            @Override
            public void onRetrieveMetadataResult(int status, List<FileEntity> files) {
                // The lookup status decides the branch: 200 means a file with that name exists,
                // 404 means it is free, and anything else counts as failure.
                if (status == 200) {
                    //找到了该文件，不能创建
                    Toast.makeText(mContext, R.string.file_exists, Toast.LENGTH_SHORT).show();
                } else if (status == 404) {
                    // Creates and opens the local file, then reports the parent directory, not the
                    // new file, to the listener.
                    checkNativeFileIsExist(parentFile, newDirName, mode);
                    if (mListener != null) {
                        mListener.onCreateFolderSucceeded(parentFile);
                    }
                } else {
                    // Other statuses reopen the naming dialog and show a generic failure toast.
                    showCreateDialog(parentFile, mode);
                    Toast.makeText(mContext, R.string.create_new_file_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        AsyncOperationEngine.submitOperation(openFileAO);
    }
    private void checkNativeFileIsExist(FileEntity parentFile, String newDirName, String mode) {
        // Download position D, pathType T, parent "/docs", name "a" and mode "txt" give D +
        // "/T/docs/a.txt"; for a root parent this becomes D + "/T/a.txt".
        String nativePath = mParams.getDownloadPosition(ContextBase.userId) + "/" + parentFile.pathType
                + (parentFile.path.equals("/") ? "" : parentFile.path) + "/" + newDirName + "." + mode;
        File file = new File(nativePath);
        // A local file with the same name is removed before createFile builds a fresh empty one.
        if (file.exists()) {
            file.delete();
        }
        createFile(parentFile, newDirName, mode);
    }
    private void createFile(FileEntity fileEntity, String fileName, String mode) {
        if (CREATE_TYPE_NOTE.equals(mode)) {
            createNote(fileEntity, fileName);
        } else if (CREATE_TYPE_TXT.equals(mode)) {
            createTxt(fileEntity, fileName);
        }
    }
    private void createTxt(FileEntity parentEntity, String filename) {
        // pathType and path are concatenated directly; path begins with "/", so the parent
        // directory resolves to D/T/docs and is created with mkdirs when missing.
        File noteFile = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId),
                parentEntity.pathType + parentEntity.path);
        boolean hasCreateFile = false;
        if (!noteFile.exists()) {
            noteFile.mkdirs();
        }
        noteFile = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId),
                parentEntity.pathType + parentEntity.path + "/"  + filename + ".txt");
        if (noteFile.exists()) {
            noteFile.delete();
        }
        try {
            // createNewFile returns false or throws on failure; in either case the method returns
            // without opening the editor.
            hasCreateFile = noteFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!hasCreateFile) {
            return;
        }
        FileEntity newFileEntity = new FileEntity();
        // The root parent "/" is dropped from the new path, while parent keeps the raw directory
        // path; accessMode is set to 65535.
        newFileEntity.path = (parentEntity.path.equals("/") ? "" : parentEntity.path) + "/" + filename + ".txt";
        newFileEntity.pathType = parentEntity.pathType;
        newFileEntity.accessMode = 65535;
        newFileEntity.parent = parentEntity.path;
        newFileEntity.from = parentEntity.from;
        newFileEntity.prefix_neid = parentEntity.prefix_neid;
        Bundle bundle = new Bundle();
        bundle.putSerializable("openFile_FileEntity", newFileEntity);
        bundle.putSerializable("openFile_parentFile", parentEntity);
        bundle.putBoolean("is_new_lenovo_box_txt", true);
        // The bundle holds the new entity, its parent and a new-file flag; txt uses request code 2
        // and notes use 1.
        RouterController.toCreateFile(mContext, bundle, 2);
    }
    private void createNote(FileEntity fileEntity, String fileName) {
        //复制资源出去
        CommonUtils.copyAssetFileToAppSpace(mContext, "normalize.css");
        CommonUtils.copyAssetFileToAppSpace(mContext, "style.css");
        CommonUtils.copyAssetFileToAppSpace(mContext, "rich_editor.js");
        CommonUtils.copyAssetFileToAppSpace(mContext, "loading.gif");
        CommonUtils.copyAssetFileToAppSpace(mContext, "loading_image_failed.png");
        CommonUtils.copyAssetFileToAppSpace(mContext, "editor.html");

        File noteFile = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId),
                fileEntity.pathType + fileEntity.path);
        boolean hasCreateFile = false;
        if (!noteFile.exists()) {
            noteFile.mkdirs();
        }
        noteFile = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId),
                fileEntity.pathType + fileEntity.path + "/" + fileName + ".leboxnote");
        if (noteFile.exists()) {
            noteFile.delete();
        }
        try {
            hasCreateFile = noteFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!hasCreateFile) {
            return;
        }
        FileEntity newFileEntity = new FileEntity();
        newFileEntity.path = (fileEntity.path.equals("/") ? "" : fileEntity.path) + "/" + fileName + ".leboxnote";
        newFileEntity.pathType = fileEntity.pathType;
        newFileEntity.accessMode = 65535;
        newFileEntity.parent = fileEntity.path;
        newFileEntity.from = fileEntity.from;
        newFileEntity.prefix_neid = fileEntity.prefix_neid;
        Bundle bundle = new Bundle();
        bundle.putSerializable("openFile_FileEntity", newFileEntity);
        bundle.putSerializable("openFile_parentFile", fileEntity);
        bundle.putBoolean("is_new_lenovo_box_note", true);
        RouterController.toCreateFile(mContext, bundle, 1);
    }

    /**
     * 显示创建文件夹、笔记、txt 的对话框
     */
    public void showCreateDialog(final FileEntity currentDirFile, final String mode) {
        View inflate = View.inflate(mContext, R.layout.disk_create_folder_dialog, null);
        final EditText folder_name = (EditText) inflate.findViewById(R.id.folder_name);
        // Stays 0 when the mode matches none of the three constants.
        int resId = 0;
        if (CREATE_TYPE_FOLDER.equals(mode)) {
            resId = R.string.create_new_folder;
        } else if (CREATE_TYPE_NOTE.equals(mode)) {
            resId = R.string.create_new_note;
        } else if (CREATE_TYPE_TXT.equals(mode)) {
            resId = R.string.create_new_txt;
        }
        final DiskCustomDialog.Builder builder = new DiskCustomDialog.Builder(mContext);
        builder.setTitle(resId);
        builder.setContentView(inflate);
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String inputText = folder_name.getText().toString().trim();
                // A failed check has already shown its message; the dialog is marked not to
                // dismiss and nothing is created.
                if (!checkfolderNameRegular(currentDirFile.path, inputText, mode)) {
                    builder.setIsDismiss(false);
                    return;
                }
                if (CREATE_TYPE_FOLDER.equals(mode)) {
                    createDir(currentDirFile, inputText, true);
                } else if (CREATE_TYPE_NOTE.equals(mode)) {
                    checkOnlineFileIsExist(currentDirFile, inputText, "leboxnote");
                } else if (CREATE_TYPE_TXT.equals(mode)) {
                    checkOnlineFileIsExist(currentDirFile, inputText, "txt");
                }
            }
        });
        DiskCustomDialog dialog = builder.create();
        // Forces the soft keyboard to appear with the dialog so the name field can be typed into
        // at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }
    /**
     * 创建文件夹
     */
    public void createDir(final FileEntity parentFile, String newDirName, final boolean isNeedProgress) {
        CreatDirAO creatDirAO = new CreatDirAO(parentFile, newDirName,
                new CreatDirAO.OnCreateDirResult() {
                    @Override
                    public void onCreateDirResult(int code, JSONObject jos) {
                        if (isNeedProgress) {
                            dismissProgress();
                        }
                        if (code == 200) {
                            FileEntity file = FileEntity.fromJson(jos);
                            if (mListener != null) {
                                mListener.onCreateFolderSucceeded(file);
                            }
                        } else if (code != 200 && jos != null) {
                            if (isNeedProgress) {
                                String error_code = jos.optString("code");
                                String message = jos.optString("message");
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                // The server's error code string, not the HTTP status, selects the
                                // retry path.
                                if (error_code.equals("target name exists")) {
                                    showCreateDialog(parentFile, CREATE_TYPE_FOLDER);
                                }
                            }
                        }
                    }
                });
        if (isNeedProgress) {
            showProgress();
        }
        AsyncOperationEngine.submitOperation(creatDirAO);
    }
    private void checkOnlineFileIsExist(final FileEntity parentFile, final String newDirName, final String mode) {
        FileEntity tempFile = new FileEntity(); //校验是否在服务端存在同名文件
        String path = parentFile.path.equals("/") ? "" : parentFile.path;
        tempFile.path = path  + "/" + newDirName + "." + mode;
        tempFile.pathType = parentFile.pathType;
        tempFile.from = parentFile.from;
        tempFile.prefix_neid = parentFile.prefix_neid;
        RetrieveMetadataAO openFileAO = new RetrieveMetadataAO(tempFile, 0, 10, 0, "", "", false, new RetrieveMetadataAO.OnRetrieveMetadataResult() {
            @Override
            public void onRetrieveMetadataResult(int status, List<FileEntity> files) {
                if (status == 200) {
                    //找到了该文件，不能创建
                    showCreateDialog(parentFile, mode);
                    Toast.makeText(mContext, R.string.file_exists, Toast.LENGTH_SHORT).show();
                } else if (status == 404) {
                    // Creates and opens the file without notifying the listener, unlike
                    // checkOnlineFileIsExist2.
                    checkNativeFileIsExist(parentFile, newDirName, mode);
                } else {
                    showCreateDialog(parentFile, mode);
                    Toast.makeText(mContext, R.string.create_new_file_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        AsyncOperationEngine.submitOperation(openFileAO);
    }
}
