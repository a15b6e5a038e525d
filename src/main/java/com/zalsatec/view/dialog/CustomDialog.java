package com.zalsatec.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.zalsatec.baselibrary.dialog.CommonDialog;

/**
 * The app's message dialog (title, message or content view, two buttons).
 */
public class CustomDialog extends CommonDialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Like DialogBuilder, but a click on the positive button closes the dialog after its listener.
     */
    public static class CustomDialogBuilder extends DialogBuilder {

        public CustomDialogBuilder(Context context) {
            super(context);
        }

        @Override
        public CustomDialogBuilder setPositiveButton(int id, final DialogInterface.OnClickListener listener) {
            super.setPositiveButton(id, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            return this;
        }
    }

    public static class Builder extends CustomDialogBuilder {

        public Builder(Context context) {
            super(context);
        }
    }
}
