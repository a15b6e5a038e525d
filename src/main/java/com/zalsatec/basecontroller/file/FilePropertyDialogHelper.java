/*
 * Shows bottom-sheet property dialogs for a file or a folder. Each call inflates a new layout,
 * fills its fields from the FileEntity and opens it at full screen width. The dismiss methods
 * dispatch by name through ActivityLauncher.invokeMethod to suffixed variants. Those variants
 * either do nothing or hide the given table rows.
 */
package com.zalsatec.basecontroller.file;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.StorageBase;

public class FilePropertyDialogHelper {

    /**
     * Used to build each dialog, inflate layouts and read resources and screen width.
     */
    private Context mContext;

    // Dispatches by name to one of the suffixed variants below
    public void dismissFileProperty(TableRow nameRow) {
        ActivityLauncher.invokeMethod(this, "dismissFileProperty", nameRow);
    }

    /**
     * Leaves the name row as inflated.
     */
    public void dismissFilePropertypublic(TableRow nameRow) {
    }

    /**
     * Hides the row so it takes no space.
     */
    public void dismissFilePropertyprivate60(TableRow nameRow) {
        nameRow.setVisibility(View.GONE);
    }

    // Dispatches by name to one of the suffixed variants below
    public void dismissFolderProperty(TableRow nameRow, TableRow containRow) {
        ActivityLauncher.invokeMethod(this, "dismissFolderProperty", nameRow, containRow);
    }

    /**
     * Leaves both rows as inflated.
     */
    public void dismissFolderPropertypublic(TableRow nameRow, TableRow containRow) {

    }

    /**
     * Hides both rows with GONE so they take no space.
     */
    public void dismissFolderPropertyprivate60(TableRow nameRow, TableRow containRow) {
        nameRow.setVisibility(View.GONE);
        containRow.setVisibility(View.GONE);
    }

    public FilePropertyDialogHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Builds a new dialog on every call; nothing is cached or reused between calls.
     */
    public void ShowFilePropertyDialog(FileEntity fileEntity) {
        final Dialog dialog = new Dialog(this.mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.file_property, null);
        dialog.setContentView(contentView);
        TextView tvName = (TextView) contentView.findViewById(R.id.property_name);
        TextView tvPath = (TextView) contentView.findViewById(R.id.property_path);
        TextView tvSize = (TextView) contentView.findViewById(R.id.property_size);
        TextView tvVersion = (TextView) contentView.findViewById(R.id.property_version);
        TextView tvSecretName = (TextView) contentView.findViewById(R.id.tv_file_secret);
        TextView tvTime = (TextView) contentView.findViewById(R.id.property_update_time);
        LinearLayout llSecretName = (LinearLayout) contentView.findViewById(R.id.ll_secret);
        // TextUtils.isEmpty treats null as empty, so a missing security name also hides its row.
        if (TextUtils.isEmpty(fileEntity.security_file_name)) {
            llSecretName.setVisibility(View.GONE);
        } else {
            llSecretName.setVisibility(View.VISIBLE);
        }
        tvName.setText(fileEntity.name);
        tvPath.setText(fileEntity.path);
        // The raw byte count is formatted here, whereas the folder dialog shows the size string as
        // stored.
        tvSize.setText(StorageBase.formatSize(fileEntity.bytes));
        // A version of 3 shows as "v3".
        tvVersion.setText("v" + fileEntity.version);
        tvSecretName.setText(fileEntity.security_file_name);
        tvTime.setText(fileEntity.modified + " " + fileEntity.updator);
        // Widening the content view to the display width in pixels makes the sheet span the
        // screen.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = this.mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        // Bottom gravity plus the animation style make the dialog slide in as a bottom sheet.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation2);
        dialog.show();
    }

    public void ShowFolderPropertyDialog(FileEntity fileEntity) {
        final Dialog dialog = new Dialog(this.mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.folder_property, null);
        dialog.setContentView(contentView);
        TextView tvName = (TextView) contentView.findViewById(R.id.property_name);
        TextView tvSize = (TextView) contentView.findViewById(R.id.property_size);
        TextView tvContain = (TextView) contentView.findViewById(R.id.property_contain);
        TextView tvUtime = (TextView) contentView.findViewById(R.id.property_utime);
        tvName.setText(fileEntity.name);
        // Shows the size string as stored, without formatting.
        tvSize.setText(fileEntity.size);
        // The format arguments are the file count, then the folder count; for example, 5 files and
        // 2 folders pass (5, 2).
        tvContain.setText(this.mContext.getString(R.string.dir_contains, new Object[]{Integer.valueOf(fileEntity.files), Integer.valueOf(fileEntity.dirs)}));
        tvUtime.setText(fileEntity.utime + "  " + fileEntity.updator);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = this.mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation2);
        dialog.show();
    }
}
