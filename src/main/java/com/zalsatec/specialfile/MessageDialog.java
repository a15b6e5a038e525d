/*
 * Shows a modal, non-cancelable alert with black message text and a single OK button, and keeps at
 * most one such dialog in a static field. showDialog reuses the held dialog or builds a new one,
 * and both the dismiss listener and dismissDialog clear the field.
 */
package com.zalsatec.specialfile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.basecontroller.R;

public class MessageDialog {
    /**
     * Shared by every caller; while set, it holds a reference to the Context of the caller that
     * built it.
     */
    private static AlertDialog dialog;

    public static AlertDialog showDialog(Context context, String msg,
                                         DialogInterface.OnClickListener clickListener) {
        // When a dialog is already held, the new msg, context and listener are ignored, and the
        // held dialog is shown again with its old text.
        if (dialog == null) {
            TextView msgView = new TextView(context);
            msgView.setMinLines(4);
            msgView.setText(msg);
            msgView.setTextColor(Color.BLACK);
            msgView.setTextSize(16.0f);
            msgView.setGravity(Gravity.CENTER_VERTICAL);
            msgView.setPadding(DisplayUtil.dip2px(32.0f), 0, DisplayUtil.dip2px(32.0f), 0);

            dialog = new AlertDialog.Builder(context).setView(msgView)
                    .setPositiveButton(R.string.dialog_ok_btn, clickListener).setCancelable(false).create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // The field is cleared only if it still points at this dialog, so dismissing a
                    // dialog that was already replaced cannot drop the newer one.
                    if (dialog == d) {
                        dialog = null;
                    }
                }
            });
        }
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Closes the dialog so the next showDialog builds a fresh one, as it also does after OK.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
