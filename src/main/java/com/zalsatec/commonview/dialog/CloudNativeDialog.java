/*
 * A dialog that offers two ways to open a file: online, or through a local app. showForEntity
 * picks the local button's label from the entity's lock state, stores the entity's path, sets
 * whether the online choice is enabled, and shows the dialog. Each button runs its caller-supplied
 * listener if one is set, then re-enables the online choice and dismisses the dialog. A cancel
 * also re-enables it, so the online choice is left enabled after the dialog closes.
 */
package com.zalsatec.commonview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.commonview.R;

public class CloudNativeDialog extends Dialog {

    private Context context;


    private String filePath;
    private TextView openOnlineText;
    private TextView openNativeText;

    private android.view.View.OnClickListener onlineListener;
    private android.view.View.OnClickListener nativeAppListener;

    public CloudNativeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        View contentView = View.inflate(context, R.layout.dialog_cloud_native, null);
        this.openOnlineText = (TextView) contentView.findViewById(R.id.open_online);
        this.openOnlineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, a tap still just dismisses the dialog.
                // The local-app button below follows the same pattern.
                if (onlineListener != null) {
                    onlineListener.onClick(v);
                }
                enableButtons();
                dismiss();
            }
        });

        this.openNativeText = (TextView) contentView.findViewById(R.id.open_nativeapp);
        this.openNativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAppListener != null) {
                    nativeAppListener.onClick(v);
                }
                enableButtons();
                dismiss();
            }
        });

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                enableButtons();
            }
        });

        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Touching outside does not cancel, but the back key still cancels and runs the cancel
        // listener above.
        setCanceledOnTouchOutside(false);
    }


    public void setNativeAppListener(android.view.View.OnClickListener nativeAppListener) {
        this.nativeAppListener = nativeAppListener;
    }

    public void setOnlineListener(android.view.View.OnClickListener onlineListener) {
        this.onlineListener = onlineListener;
    }


    public void setFilePath(String path, String pathType) {
        this.filePath = path;
    }

    /**
     * Re-enables only the online choice; this class never disables the local-app button.
     */
    public void enableButtons() {
        setOpenOnlineEnabled(true);
    }

    public String getFilePath() {
        return filePath;
    }

    public void showForEntity(boolean isOnlineOpenEnabled, FileEntity fileEntity) {
        openNativeText.setText(R.string.download_to_local_edit);
        // A file locked by someone other than the current user gets the download-only label
        // instead of the download-and-edit one.
        if (fileEntity.isLocked() && !fileEntity.isSelfLocked()) {
            //仅下载到本地
            openNativeText.setText(R.string.download_to_local);
        }
        setFilePath(fileEntity.path, fileEntity.pathType);
        setOpenOnlineEnabled(isOnlineOpenEnabled);
        show();
    }

    /**
     * Enabling and recoloring go together, so a disabled online choice ignores taps and is drawn
     * in the disabled text color.
     */
    public void setOpenOnlineEnabled(boolean isOpenOnline) {
        openOnlineText.setEnabled(isOpenOnline);
        if (isOpenOnline) {
            openOnlineText.setTextColor(context.getResources().getColor(R.color.text_enable));
        } else {
            openOnlineText.setTextColor(context.getResources().getColor(R.color.text_disenable));
        }
    }

    public void setOpenNativeText(String text) {
        openNativeText.setText(text);
    }
}
