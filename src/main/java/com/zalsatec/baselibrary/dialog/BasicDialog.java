/*
 * Builds a themed dialog from the shared res_dialog layout: the nested Builder collects a title,
 * up to two buttons with click listeners and an optional content view, then create() inflates the
 * layout, sizes the window and binds those values to the views. The returned dialog is not shown
 * yet; the caller shows it.
 */
package com.zalsatec.baselibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsatec.baselibrary.R;

/**
 * Only passes the context and style resource to Dialog; all view setup happens in
 * Builder.create().
 */
public class BasicDialog extends Dialog {
    public BasicDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Reassigned by each create() call and read by the button listeners only at click time, so
         * after a second create() on the same Builder, the first dialog's buttons pass the newer
         * dialog to their listeners and dismiss the newer one.
         */
        private BasicDialog dialog;
        private Context context;
        private String title, positiveText, negativeText;
        private CharSequence message;
        private OnClickListener positiveListener, negativeListener;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int resId) {
            this.title = (String) context.getText(resId);
            return this;
        }

        /**
         * Stores the button text and listener; a null listener still leaves the button visible
         * with its text.
         */
        public Builder setPositiveButton(int resId, OnClickListener listener) {
            this.positiveText = (String) context.getText(resId);
            this.positiveListener = listener;
            return this;
        }

        /**
         * The view is added to dialog_content only when no message is set at create() time.
         */
        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setNegativeButton(int resId, OnClickListener listener) {
            this.negativeText = (String) context.getText(resId);
            this.negativeListener = listener;
            return this;
        }

        public BasicDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new BasicDialog(context,
                    R.style.resDialogStyle);
            View layout = inflater.inflate(R.layout.res_dialog, null);
            // The layout is attached here with fill-parent parameters and passed again to
            // setContentView at the end of create().
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            // 为获取屏幕宽、高
            Display display = dialog.getWindow().getWindowManager()
                    .getDefaultDisplay();
            android.view.WindowManager.LayoutParams params = dialog.getWindow()
                    .getAttributes();
            // Width is 90% of the display width, truncated to int: a 1080-pixel display gives 972
            // pixels; height follows the content.
            params.width = (int) (display.getWidth() * 0.9);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);

            ((TextView) layout.findViewById(R.id.dialog_title))
                    .setText(title);
            // set the confirm button
            if (this.positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                // A positive listener is called with the dialog and BUTTON_POSITIVE, and the
                // dialog stays open afterwards; without a listener the button shows its text but
                // create() sets no click handler. With no positive text, its whole LinearLayout
                // container is hidden.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton_LinearLayout)
                        .setVisibility(View.GONE);
            }
            // set the cancel button
            if (this.negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                // The negative click first calls the listener and then dismisses the dialog; with
                // no negative text, only the button view itself is hidden, not a container.
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton)
                        .setVisibility(View.GONE);
            }

            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.dialog_content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.dialog_content)).addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Before the layout becomes the content view, the content area is filled with message
            // when it is non-null, otherwise a non-null contentView replaces every child of
            // dialog_content at full width and wrapped height. A null title leaves the title view
            // empty.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
