/*
 * Dialog with three actions on a file: cloud update, native update and opening the local copy.
 * Every show overload sets the title and stores the path and type. The five- and six-argument
 * overloads also enable or grey the cloud and native actions from isWps, isNative and the file's
 * lock state. Each action runs the caller's listener, then resetBtnEnable re-enables both actions
 * and dismisses; a cancel does the same. The stored path and type let listeners fetch the matching
 * FileEntity, EditFile or File.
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
import com.zalsatec.baselibrary.model.EditFile;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.commonview.R;

import java.io.File;

/**
 * 在线还是本地操作List
 */

public class UpdateReplaceWidget extends Dialog {
    private LinearLayout updateCloud, updateNative;
    private TextView tvTitle;
    private TextView openLocal;
    private String mCurrentPath = null;
    private String mCurrentType = null;

    public Context context;
    //button图标
    private TextView tvUpload;
    private TextView tvDownload;

    private View.OnClickListener updateCloudListener;

    private View.OnClickListener updateNativeListener;

    private View.OnClickListener openLocalListener;

    /**
     * Builds no views, so the other methods need the themed constructor.
     */
    public UpdateReplaceWidget(Context context) {
        super(context);
        this.context = context;
    }

    public UpdateReplaceWidget(Context context, int theme) {


        super(context, theme);

        this.context = context;
        View view = View.inflate(context, R.layout.layout_clouds_native, null);

        //显示Title
        tvTitle = (TextView) view.findViewById(R.id.tv_showupdate);

        //update to cloud
        updateCloud = (LinearLayout) view.findViewById(R.id.updatecloud);
        tvUpload = (TextView) view.findViewById(R.id.updatecloud_upload);
        updateCloud.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (updateCloudListener != null) {

                    updateCloudListener.onClick(v);
                }
                // resetBtnEnable also dismisses, so every action closes the dialog after its
                // listener.
                resetBtnEnable();
            }
        });

        //update to native app
        updateNative = (LinearLayout) view.findViewById(R.id.updatenative);
        tvDownload = (TextView) view.findViewById(R.id.updatenative_download);
        updateNative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (updateNativeListener != null) {

                    updateNativeListener.onClick(v);
                }
                resetBtnEnable();
            }
        });

        //open local file
        openLocal = (TextView) view.findViewById(R.id.openlocal);
        // Open-local has no enable setter, so it stays tappable in every state.
        openLocal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (openLocalListener != null) {
                    openLocalListener.onClick(v);
                }
                resetBtnEnable();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetBtnEnable();

            }
        });

        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setCanceledOnTouchOutside(false);
    }


    public void setUpdateCloudListener(View.OnClickListener listener) {

        this.updateCloudListener = listener;
    }

    public void setUpdateNativeListener(View.OnClickListener listener) {

        this.updateNativeListener = listener;
    }

    public void setOpenLocalListener(View.OnClickListener listener) {

        this.openLocalListener = listener;
    }

    public void setTitle(String title) {

        tvTitle.setText(title);
    }

    public void setPath(String path, String type) {
        this.mCurrentPath = path;
        this.mCurrentType = type;
    }

    /**
     * Looks up the entity by the stored path and type. Returns null when the path is null or
     * empty.
     */
    public FileEntity getCurFileEntity() {
        if (!TextUtils.isEmpty(mCurrentPath)) {
            return FileEntity.select(mCurrentPath, mCurrentType);
        } else {
            Log.v("UpdateReplaceWidget", "getCurFileEntity mCurrentPath is null");
        }
        return null;
    }

    /**
     * The EditFile lookup uses the path only, not the type.
     */
    public EditFile getCurEditFile() {
        if (!TextUtils.isEmpty(mCurrentPath)) {
            return EditFile.select(mCurrentPath);
        } else {
            Log.v("UpdateReplaceWidget", "getCurEditFile mCurrentPath is null");
        }
        return null;
    }

    /**
     * Builds the download directory for the current user plus type/path: type doc and path a/b.txt
     * gives that directory with doc/a/b.txt appended. Existence is not checked, so the File may
     * name nothing on disk.
     */
    public File getCurFile() {
        if (!TextUtils.isEmpty(mCurrentPath)) {
            File file = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId), mCurrentType + "/" + mCurrentPath);
            Log.v("UpdateReplaceWidget", "getCurEditFile mCurrentPath file is null");
            return file;
        } else {
            Log.v("UpdateReplaceWidget", "getCurEditFile mCurrentPath is null");
        }
        return null;
    }


    /**
     * Disables the cloud row and greys its label so the state is visible.
     */
    public void setUpdateCouldEnable(boolean enable) {

        updateCloud.setEnabled(enable);
        if (enable) {
            tvUpload.setTextColor(context.getResources().getColor(R.color.text_enable));
        } else {
            tvUpload.setTextColor(context.getResources().getColor(R.color.text_disenable));
        }
    }

    public void setUpdateNativeEnable(boolean enable) {
        updateNative.setEnabled(enable);
        if (enable) {
            tvDownload.setTextColor(context.getResources().getColor(R.color.text_enable));
        } else {
            tvDownload.setTextColor(context.getResources().getColor(R.color.text_disenable));
        }
    }

    /**
     * 重置button
     */
    public void resetBtnEnable() {
        // Called after each action and on cancel, so the next show starts with both actions
        // enabled.
        setUpdateCouldEnable(true);
        setUpdateNativeEnable(true);
        dismiss();
    }

    /**
     * This overload leaves the enable states as the last reset left them.
     */
    public void show(String title, String path, String type) {

        setTitle(title);
        setPath(path, type);
        show();
    }

    /**
     * Loads the entity itself from path and type. When the file is locked but not self-locked, a
     * toast appears and the cloud action is off; otherwise the cloud action follows isWps.
     */
    public void show(boolean isWps, boolean isNative, String title, String path, String type) {

        FileEntity entity = FileEntity.select(path, type);
        if (entity.isLocked() && !entity.isSelfLocked()) {
            //不能编辑
            Toast.makeText(context, R.string.remote_file_locked, Toast.LENGTH_SHORT).show();
            setUpdateCouldEnable(false);
        } else {
            //是否在线打开
            setUpdateCouldEnable(isWps);
        }
        setTitle(title);
        setPath(path, type);
        //本地是否有原生应用打开
        setUpdateNativeEnable(isNative);
        show();
    }


    /**
     * Same steps as the five-argument overload, but with the caller's entity; the entity is not
     * checked against path and type.
     */
    public void show(boolean isWps, boolean isNative, String title, String path, String type, FileEntity entity) {


        if (entity.isLocked() && !entity.isSelfLocked()) {
            //不能编辑
            Toast.makeText(context, R.string.remote_file_locked, Toast.LENGTH_SHORT).show();
            setUpdateCouldEnable(false);
        } else {//是否在线打开
            setUpdateCouldEnable(isWps);
        }

        setTitle(title);
        setPath(path, type);
        //本地是否有原生应用打开
        setUpdateNativeEnable(isNative);
        show();
    }
}
