/*
 * Dialog offering two ways to open a file: online, or locally through the native option. A show
 * overload labels the native option from the file's lock state and stores the path and path type
 * for getPath and getPathType. It enables the online option only when isWps is true. Either option
 * runs the caller's listener, then reset re-enables online and the dialog dismisses; a cancel only
 * resets.
 */
package com.zalsatec.commonview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.commonview.R;

/**
 * 在线还是本地操作List
 */

public class OpenLineNativeWidget extends Dialog {
    private TextView openNative, openOnline;
    //当前路径
    private String curPath = null;
    private String curPathType = null;

    private View.OnClickListener openNativeListener;

    private View.OnClickListener openOnlineListener;

    private Context context;

    /**
     * Builds no views and keeps no context, so the other methods need the themed constructor.
     */
    public OpenLineNativeWidget(Context context) {
        super(context);
    }

    public OpenLineNativeWidget(Context context, int theme) {

        super(context, theme);
        // Kept for the colour lookups in setOpenOnLineEnable.
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_cloud_native, null);

        //open online
        openOnline = (TextView) view.findViewById(R.id.open_online);
        openOnline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (openOnlineListener != null) {

                    openOnlineListener.onClick(v);
                }
                // Resetting re-enables online, so a later plain show() doesn't inherit a disabled
                // state.
                reset();
                dismiss();
            }
        });

        //open native
        openNative = (TextView) view.findViewById(R.id.open_nativeapp);
        openNative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (openNativeListener != null) {

                    openNativeListener.onClick(v);
                }
                reset();
                dismiss();
            }
        });
        // A cancel runs no listener; it only re-enables the online option.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                reset();
            }
        });

        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Outside taps don't close the dialog, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
    }


    public void setOpenNativeListener(View.OnClickListener listener) {

        this.openNativeListener = listener;
    }

    public void setOpenOnlineListener(View.OnClickListener listener) {

        this.openOnlineListener = listener;
    }

    public void setPath(String path, String pathType) {

        this.curPath = path;
        this.curPathType = pathType;
    }

    public String getPath() {

        return curPath;
    }

    public String getPathType() {

        return curPathType;
    }

    /**
     * The label is set on every call because the dialog is reused. A file that is locked but not
     * self-locked gets the download-only label instead of download-and-edit.
     */
    public void show(boolean isWps, FileEntity entity) {

        openNative.setText(R.string.download_to_local_edit);
        if (entity.isLocked() && !entity.isSelfLocked()) {
            openNative.setText(R.string.download_to_local);
        }
        setPath(entity.path, entity.pathType);
        setOpenOnLineEnable(isWps);
        show();
    }

    /**
     * Same steps as the FileEntity overload, applied to a Favorite.
     */
    public void show(boolean isWps, Favorite entity) {

        openNative.setText(R.string.download_to_local_edit);
        if (entity.isLocked() && !entity.isSelfLocked()) {
            openNative.setText(R.string.download_to_local);
        }
        setPath(entity.path, entity.pathType);
        setOpenOnLineEnable(isWps);
        show();
    }

    public void reset() {
        setOpenOnLineEnable(true);
    }

    /**
     * The text colour changes along with the enabled flag, so a disabled option looks greyed.
     */
    public void setOpenOnLineEnable(boolean enable) {

        openOnline.setEnabled(enable);

        if (enable) {
            openOnline.setTextColor(context.getResources().getColor(R.color.text_enable));
        } else {
            openOnline.setTextColor(context.getResources().getColor(R.color.text_disenable));
        }

    }
    
    /**
     * 设置open native文字
     *
     * @param text
     */
    public void setOpenNativeText(String text) {
        // The next show(boolean, ...) call overwrites this text with its own label.
        openNative.setText(text);
    }
}
