package com.zalsatec.view.dialog;

import android.content.Context;
import android.view.View;

import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.commonview.dialog.ResDialogBuilder;

/**
 * The app's dialog builder: builds a CustomDialog from resource strings. The positive button
 * leaves the dialog open, so its listener decides when to dismiss.
 */
public class DialogBuilder extends ResDialogBuilder {

    public DialogBuilder(Context context) {
        super(context);
    }

    public DialogBuilder setView(View view) {
        setContentView(view);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setMessage(int id) {
        return setMessage(context.getText(id));
    }

    @Override
    protected CommonDialog newDialog(Context context, int theme) {
        return new CustomDialog(context, theme);
    }

    @Override
    public CustomDialog create() {
        return (CustomDialog) super.create();
    }
}
