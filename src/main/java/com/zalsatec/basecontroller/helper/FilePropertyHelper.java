/*
 * Builds full-width dialogs anchored to the bottom of the screen that show a file's or a folder's
 * properties from a FileEntity. Each show method inflates its own layout, fills the text fields,
 * sizes the view to the screen width and shows a new Dialog; no reference to the dialog is kept.
 * The dismiss methods pass their rows to RouterController.methodRouter under a method name. The
 * private60 and public methods below take the same arguments.
 */
package com.zalsatec.basecontroller.helper;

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
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.StorageBase;

public class FilePropertyHelper {

    /**
     * Context that owns the dialogs and supplies the layouts, strings and display metrics.
     */
    private Context mContext;

    public FilePropertyHelper(Context context) {
        mContext = context;
    }

    public void ShowFilePropertyDialog(FileEntity file) {
        // A new Dialog is built on every call, so calling this twice shows two dialogs.
        final Dialog dialog = new Dialog(mContext, R.style.BottomDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.file_property, null);
        dialog.setContentView(view);
        TextView tv_name = (TextView) view.findViewById(R.id.property_name);
        TextView tv_path = (TextView) view.findViewById(R.id.property_path);
        TextView tv_size   = (TextView) view.findViewById(R.id.property_size);
        TextView tv_version = (TextView) view.findViewById(R.id.property_version);
        TextView tv_file_folder_secret_level = (TextView) view.findViewById(R.id.tv_file_secret);
        TextView tv_modifier = (TextView) view.findViewById(R.id.property_update_time);
        LinearLayout ll_secret_level = (LinearLayout) view.findViewById(R.id.ll_secret);
        // TextUtils.isEmpty treats null and "" alike, so the security-level row appears only when
        // security_file_name has text.
        if(TextUtils.isEmpty(file.security_file_name)){
            ll_secret_level.setVisibility(View.GONE);
        }else{
            ll_secret_level.setVisibility(View.VISIBLE);
        }
        tv_name.setText(file.name);
        tv_path.setText(file.path);
        // The raw byte count is passed through StorageBase.toUnit for display.
        tv_size.setText(StorageBase.toUnit(file.bytes));
        // The version is prefixed with "v"; for example, version 3 is shown as "v3".
        tv_version.setText("v" + file.version);
        tv_file_folder_secret_level.setText(file.security_file_name);
        // The modified time and the updater are joined by one space; the folder dialog uses two.
        String date = file.modified +" "+ file.updator;
        tv_modifier.setText(date);
        // This must come after setContentView. Inflating with a null parent leaves the view
        // without layout params, and Dialog.setContentView supplies match-parent params for it.
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        // The width is forced to the full screen width in pixels.
        layout.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layout);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation2);
        dialog.show();
    }

    /**
     * Hands the row to RouterController.methodRouter under the name "dismissFileProperty".
     */
    public void dismissFileProperty(TableRow file_property) {
        RouterController.methodRouter(this, "dismissFileProperty", file_property);
    }

    public void dismissFilePropertyprivate60(TableRow file_property) {
        // GONE also removes the row from layout, so the remaining rows close up.
        file_property.setVisibility(View.GONE);
    }

    public void dismissFilePropertypublic(TableRow file_property) {

    }



    public void ShowFolderPropertyDialog(FileEntity file) {
        final Dialog dialog = new Dialog(mContext, R.style.BottomDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.folder_property, null);
        dialog.setContentView(view);
        TextView tv_name = (TextView) view.findViewById(R.id.property_name);
        TextView tv_size = (TextView) view.findViewById(R.id.property_size);
        TextView tv_contain = (TextView) view.findViewById(R.id.property_contain);
        TextView tv_modifier = (TextView) view.findViewById(R.id.property_utime);
        tv_name.setText(file.name);
        // The folder size is shown as the string already held in file.size, not formatted through
        // StorageBase.toUnit.
        tv_size.setText(file.size);
        // The file count is passed before the directory count, matching the order of the
        // placeholders in dir_contains.
        tv_contain.setText(mContext.getString(R.string.dir_contains, file.files, file.dirs));
        // The update time and the updater are joined by two spaces.
        String date = file.utime +"  "+ file.updator;
        tv_modifier.setText(date);
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        layout.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layout);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation2);
        dialog.show();
    }

    public void dismissFolderProperty(TableRow folder_size_property, TableRow folder_contain_property) {
        // Hands both rows to RouterController.methodRouter under the name "dismissFolderProperty".
        RouterController.methodRouter(this, "dismissFolderProperty", folder_size_property, folder_contain_property);
    }

    /**
     * Hides both the folder size row and the contents row.
     */
    public void dismissFolderPropertyprivate60(TableRow folder_size_property, TableRow folder_contain_property) {
        folder_size_property.setVisibility(View.GONE);
        folder_contain_property.setVisibility(View.GONE);
    }

    public void dismissFolderPropertypublic(TableRow folder_size_property, TableRow folder_contain_property) {

    }

}
