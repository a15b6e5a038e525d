/*
 * Builds and sizes a themed dialog on the shared res_dialog layout. Builder collects title text
 * and visibility, up to two buttons with listeners, an optional positive text color, a message or
 * custom content view, and an auto-dismiss flag. create() inflates the layout, sets the window to
 * 90% of the display width and binds everything. show() then narrows the window again, so the
 * final width comes from the Activity's display minus a fixed margin. The context must be an
 * Activity, because the constructor casts it.
 */
package com.zalsatec.baselibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.util.CommonUtils;

public class CommonDialog extends Dialog {

    /**
     * Kept from the constructor so show() can read the Activity's display width.
     */
    private Activity mActivity;

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        // A context that is not an Activity throws ClassCastException here.
        mActivity = (Activity) context;
    }

    /**
     * Runs after Dialog.show() and overrides the 90% width set in create(): width becomes the
     * display width minus CommonUtils.dip2px(mActivity, 95F), so if that returns 285 on a
     * 1080-pixel display, the dialog is 795 pixels wide.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 为获取屏幕宽、高
        params.width = mActivity.getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dip2px(mActivity, 95F);
        getWindow().setAttributes(params);
    }


    public static class Builder {
        private Context context;
        private String title, positiveText, negativeText;
        private CharSequence message;
        private OnClickListener positiveListener, negativeListener;
        private View contentView;
        /**
         * Color resource id; the default 0 keeps the layout's own text color, since 0 is never a
         * valid resource id.
         */
        private int positiveTextColor;
        /**
         * Read by the positive click listener at click time and reset to true after each positive
         * click, so false keeps the dialog open for one click only.
         */
        private boolean autoDismiss = true;
        private boolean titleVisible = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(
                int resId, OnClickListener listener) {
            this.positiveText = (String) context.getText(resId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setTitle(int resId) {
            this.title = (String) context.getText(resId);
            return this;
        }

        public Builder setMessage(CharSequence msg) {
            this.message = msg;
            return this;
        }

        public Builder setMessage(int id) {
            this.message = context.getText(id);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveTextColor(int resId) {
            this.positiveTextColor = resId;
            return this;
        }

        /**
         * The Boolean is unboxed into the field, so passing null throws NullPointerException.
         */
        public Builder setTitleVisible(Boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setNegativeButton(
                int resId, OnClickListener listener) {
            this.negativeText = (String) context.getText(resId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * The dialog is a final local, so each call's listeners act on the dialog built by that
         * call, while all of them read the Builder's shared autoDismiss field.
         */
        public CommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CommonDialog dialog = new CommonDialog(context,
                    R.style.resDialogStyle);
            View layout = inflater.inflate(R.layout.res_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            // 为获取屏幕宽、高
            Display display = dialog.getWindow().getWindowManager()
                    .getDefaultDisplay();
            WindowManager.LayoutParams params = dialog.getWindow()
                    .getAttributes();
            // 90% of the display width, for example 972 pixels on a 1080-pixel display; show()
            // later replaces this width.
            params.width = (int) (display.getWidth() * 0.9);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);

            ((TextView) layout.findViewById(R.id.dialog_title))
                    .setText(title);
            // titleVisible hides the whole title bar, not only the title text, which is still set.
            RelativeLayout rl = (RelativeLayout) layout.findViewById(R.id.rl_title);
            if (titleVisible) {
                rl.setVisibility(View.VISIBLE);
            } else {
                rl.setVisibility(View.GONE);
            }
            // set the confirm button
            if (this.positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                // The color id is resolved only now, so it must belong to this context's
                // resources.
                if (positiveTextColor != 0) {
                    ((Button) layout.findViewById(R.id.positiveButton)).setTextColor(context.getResources().getColor(positiveTextColor));
                }
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                    // After setAutoDismiss(false), the first positive click calls
                                    // the listener and leaves the dialog open, then autoDismiss
                                    // becomes true and the next click dismisses it.
                                    if (autoDismiss) {
                                        dialog.dismiss();
                                    }
                                    autoDismiss = true;
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton_LinearLayout)
                        .setVisibility(View.GONE);
                // Either missing button also hides line_vertical.
                layout.findViewById(R.id.line_vertical).setVisibility(View.GONE);
            }
            // set the cancel button
            if (this.negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                    // The negative click always dismisses, whatever autoDismiss
                                    // holds.
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton_LinearLayout)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.line_vertical).setVisibility(View.GONE);
            }
            // With neither button set, the whole button row and line_horizontal are hidden as
            // well, leaving only the title and content.
            if (this.negativeText == null && this.positiveText == null) {
                layout.findViewById(R.id.positive_negative_Button_LinearLayout)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.line_horizontal).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.dialog_content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.dialog_content)).addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }
            // message wins over contentView; a contentView replaces every child of dialog_content
            // and fills it in both directions. The layout then becomes the dialog's content view.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
