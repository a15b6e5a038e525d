/*
 * A dialog offering, for one file, a cloud choice, a native choice and an open-local choice.
 * showOptions and showOptionsForEntity set the tip text, remember the path and repository, enable
 * or disable the cloud and native choices, and show the dialog. A file locked by another user
 * forces the cloud choice off with a toast, whatever the caller asked for. Every button and a
 * back-key cancel lead into closeDialog, which re-enables both choices and dismisses. While the
 * dialog is shown, the stored path and repository let callers look up the file on disk, its
 * entity, or its edit record.
 */
package com.zalsatec.commonview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.commonview.R;

import java.io.File;

public class UpdateReplaceDialog extends Dialog {

    /**
     * Joined under currentRepo; setCurrentPath sets both together, and the three lookup methods
     * read them.
     */
    private String currentPath;
    private String currentRepo;
    private TextView updateTipText;
    private TextView cloudUploadText;
    private TextView nativeDownloadText;
    private TextView openLocalText;

    public Context context;
    private LinearLayout cloudLayout;
    private LinearLayout nativeLayout;

    private View.OnClickListener cloudListener;
    private View.OnClickListener nativeListener;
    private View.OnClickListener openLocalListener;




    public UpdateReplaceDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        View view = View.inflate(context, R.layout.layout_clouds_native, null);
        this.updateTipText = (TextView) view.findViewById(R.id.tv_showupdate);
        this.cloudLayout = (LinearLayout) view.findViewById(R.id.updatecloud);
        cloudUploadText = (TextView) view.findViewById(R.id.updatecloud_upload);
        cloudLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cloudListener != null) {
                    cloudListener.onClick(v);
                }
                // The optional listener runs first, and the dialog closes whether or not one is
                // set; the other two choices follow the same pattern.
                closeDialog();
            }
        });
        this.nativeLayout = (LinearLayout) view.findViewById(R.id.updatenative);
        this.nativeDownloadText = (TextView) view.findViewById(R.id.updatenative_download);
        nativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeListener != null) {
                    nativeListener.onClick(v);
                }
                closeDialog();
            }
        });
        this.openLocalText = (TextView) view.findViewById(R.id.openlocal);
        openLocalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openLocalListener != null) {
                    openLocalListener.onClick(v);
                }
                closeDialog();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeDialog();
            }
        });
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Outside touches do not cancel, but the back key does, and it goes through closeDialog.
        setCanceledOnTouchOutside(false);
    }


    /**
     * Re-enabling both choices means the next show starts with enabled controls unless the show
     * methods disable them again.
     */
    public void closeDialog() {
        setCloudEnabled(true);
        setNativeEnabled(true);
        dismiss();
    }

    public void setOpenLocalListener(View.OnClickListener openLocalListener) {
        this.openLocalListener = openLocalListener;
    }

    public void setCloudListener(View.OnClickListener cloudListener) {
        this.cloudListener = cloudListener;
    }

    public void setNativeListener(View.OnClickListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    public void setUpdateTip(String tip) {
        updateTipText.setText(tip);
    }


    /**
     * Builds the path as download directory, then repository, then path, using the directory
     * PreferenceStore returns for ContextBase.userId; for example, repo r1 and path docs/a.txt
     * give <dir>/r1/docs/a.txt. Returns null when no path is stored; the returned file need not
     * exist.
     */
    public File getCurrentFile() {
        if (!TextUtils.isEmpty(currentPath)) {
            File file = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), currentRepo + "/" + currentPath);
            Log.v("UpdateReplaceWidget", "getCurEditFile mCurrentPath file is null");
            return file;
        } else {
            Log.v("UpdateReplaceWidget", "getCurEditFile mCurrentPath is null");
            return null;
        }
    }

    /**
     * Looks the entity up by both path and repository; returns null when no path is stored.
     */
    public FileEntity getCurrentFileEntity() {
        if (!TextUtils.isEmpty(currentPath)) {
            return FileEntity.select(currentPath, currentRepo);
        } else {
            Log.v("UpdateReplaceWidget", "getCurFileEntity mCurrentPath is null");
            return null;
        }
    }


    public void setCurrentPath(String path, String curRepo) {
        this.currentPath = path;
        this.currentRepo = curRepo;
    }

    /**
     * 获取当前正在编辑模型-
     */
    public EditData getCurrentEditModel() {
        // Unlike the other lookups, this one ignores the repository and finds the edit record by
        // path alone.
        if (!TextUtils.isEmpty(currentPath)) {
            return EditData.findByPath(currentPath);
        } else {
            Log.v("UpdateReplaceWidget", "getCurEditFile mCurrentPath is null");
            return null;
        }
    }

    /**
     * The enabled state and text color change together, so a disabled native choice ignores taps
     * and looks disabled.
     */
    public void setNativeEnabled(boolean isEnabled) {
        nativeLayout.setEnabled(isEnabled);
        if (isEnabled) {
            nativeDownloadText.setTextColor(context.getResources().getColor(R.color.text_enable));
        } else {
            nativeDownloadText.setTextColor(context.getResources().getColor(R.color.text_disenable));
        }
    }

    public void setCloudEnabled(boolean isEnabled) {
        cloudLayout.setEnabled(isEnabled);
        if (isEnabled) {
            cloudUploadText.setTextColor(context.getResources().getColor(R.color.text_enable));
        } else {
            cloudUploadText.setTextColor(context.getResources().getColor(R.color.text_disenable));

        }
    }

    public void showOptions(boolean isCloudEnabled, boolean isNativeEnabled, String updateTip, String path, String repo) {
        // The entity is fetched here from path and repository; showOptionsForEntity runs the same
        // flow for a caller that already holds one.
        FileEntity fileEntity = FileEntity.select(path, repo);
        // The lock check overrides isCloudEnabled: a file locked by someone else turns the cloud
        // choice off, and a toast shows why.
        if (fileEntity.isLocked() && !fileEntity.isSelfLocked()) {
            Toast.makeText(context, R.string.remote_file_locked, Toast.LENGTH_SHORT).show();
            setCloudEnabled(false);
        } else {
            setCloudEnabled(isCloudEnabled);
        }
        setUpdateTip(updateTip);
        // The path is stored before show, so listeners fired from the open dialog can use the
        // lookup methods.
        setCurrentPath(path, repo);
        setNativeEnabled(isNativeEnabled);
        show();
    }

    public void showOptionsForEntity(boolean isCloudEnabled, boolean isNativeEnabled, String updateTip, String path, String repo, FileEntity fileEntity) {
        // Same rule as in showOptions, applied to the supplied entity, while path and repo are
        // stored as given.
        if (fileEntity.isLocked() && !fileEntity.isSelfLocked()) {
            Toast.makeText(context, R.string.remote_file_locked, Toast.LENGTH_SHORT).show();
            setCloudEnabled(false);
        } else {
            setCloudEnabled(isCloudEnabled);
        }
        setUpdateTip(updateTip);
        setCurrentPath(path, repo);
        setNativeEnabled(isNativeEnabled);
        show();
    }
}
