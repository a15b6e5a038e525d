/*
 * Builds and shows a themed confirm dialog from the res_dialog layout. The nested Builder collects
 * a title, a message or custom view, up to two buttons with listeners, and some flags. Its
 * create() inflates the layout, hides the parts that were not set, wires the button clicks and
 * returns the dialog without showing it. The width is set twice: create() asks for 90% of the
 * display width, and the overriding show() replaces that after the window appears with the display
 * width minus 95dp. Both constructors cast the context to Activity, so the Builder's context must
 * be an Activity.
 */
package com.zalsatec.baselibrary.wiget;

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

/**
 * 自定义弹框
 */
public class DiskCustomDialog extends Dialog {
    /**
     * Held as an Activity because show() needs its window manager to read the display width.
     */
    private Activity mContext;

    /**
     * The theme goes straight to Dialog; create() passes R.style.resDialogStyle here.
     */
    public DiskCustomDialog(Context context, int theme) {
        super(context, theme);
        mContext = (Activity) context;
    }

    public DiskCustomDialog(Context context) {
        super(context);
        mContext = (Activity) context;
    }


    /**
     * Calls super.show() first so the window exists and its attributes are live, then narrows the
     * width; e.g. a 1080px display with 95dp converting to 285px gives a 795px dialog, replacing
     * the 90% width from create() while keeping its WRAP_CONTENT height.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = mContext.getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dip2px(mContext, 95f);
        getWindow().setAttributes(params);
    }

    /**
     * The fluent setters only store values and can be called in any order; nothing is inflated
     * until create(), and a null button text means that button is hidden there.
     */
    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * A color resource id, not a color value; 0 means keep the layout's own text color.
         */
        private int positiveButtonColor;
        /**
         * Used only when no message is set.
         */
        private View contentView;
        /**
         * Defaults to true, so the title bar shows even when no title text was given, with an
         * empty title.
         */
        private boolean isTitleShow = true;
        /**
         * Applies only to the positive button; the negative button always dismisses.
         */
        private boolean isDimiss = true;

        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Resolves the string resource immediately with the builder's context.
         */
        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        /**
         * The cast to String requires the resource to be plain text, since styled text comes back
         * as another CharSequence type.
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置是否显示Title
         */
        public Builder setTitleShow(Boolean isShow) {
            this.isTitleShow = isShow;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Same plain-text requirement as setTitle(int) because of the cast to String.
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButtonColor(int color) {
            this.positiveButtonColor = color;
            return this;
        }

        /**
         * Null text hides the positive button and the divider in create(); a null listener leaves
         * the button visible but with no click handler, so clicking it neither calls back nor
         * dismisses.
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Null text hides the negative button and the divider; a null listener leaves it visible
         * with no click handler.
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 设置按钮点击后是否隐藏
         */
        public Builder setIsDismiss(boolean isDimiss) {
            this.isDimiss = isDimiss;
            return this;
        }

        /**
         * The click handlers read the builder's listener fields and isDimiss when clicked, not
         * when this method runs, so later setter calls on the same Builder still change how the
         * buttons behave.
         */
        public DiskCustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final DiskCustomDialog dialog = new DiskCustomDialog(context, R.style.resDialogStyle);
            // Inflated with a null root, so the XML root's layout params are dropped and
            // addContentView supplies MATCH_PARENT instead.
            View layout = inflater.inflate(R.layout.res_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // E.g. a 1080px display gives 972px; show() later overwrites this width.
            params.width = (int) (display.getWidth() * 0.9);//设置对话框宽度
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);

            // set the dialog title
            ((TextView) layout.findViewById(R.id.dialog_title))
                    .setText(title);
            // Only the title bar's visibility depends on isTitleShow; the title text was set above
            // either way.
            RelativeLayout rlTitle = (RelativeLayout) layout.findViewById(R.id.rl_title);
            // 根据设置是否显示Title
            if (isTitleShow) {
                rlTitle.setVisibility(View.VISIBLE);
            } else {
                rlTitle.setVisibility(View.GONE);
            }

            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                // 0 is treated as unset; any other value is looked up as a color resource.
                if (positiveButtonColor != 0) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setTextColor(context.getResources().getColor(positiveButtonColor));
                }
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The dialog is passed as the DialogInterface so the listener
                                    // can act on it directly.
                                    positiveButtonClickListener.onClick(
                                            dialog, DialogInterface.BUTTON_POSITIVE);
                                    if (isDimiss) {
                                        dialog.dismiss();
                                    }
                                    // The flag is put back to true after every click, so
                                    // setIsDismiss(false) keeps the dialog open for the first
                                    // positive click only and later clicks dismiss it.
                                    isDimiss = true;
                                }
                            });
                }
            } else {
                // With only one button the vertical divider between the two buttons is hidden as
                // well.
                layout.findViewById(R.id.positiveButton_LinearLayout)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.line_vertical).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(
                                            dialog, DialogInterface.BUTTON_NEGATIVE);
                                    // Always dismisses after the listener, regardless of isDimiss.
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.negativeButton_LinearLayout)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.line_vertical).setVisibility(View.GONE);
            }

            // With neither button, the whole button bar and the horizontal line are removed.
            if (negativeButtonText == null && positiveButtonText == null) {
                layout.findViewById(R.id.positive_negative_Button_LinearLayout).setVisibility(View.GONE);
                layout.findViewById(R.id.line_horizontal).setVisibility(View.GONE);
            }


            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.dialog_content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.dialog_content))
                        .addView(contentView,
                                new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Message takes precedence over contentView above; a custom view replaced
            // dialog_content's children only when no message was set, and the layout already added
            // by addContentView is set here as the window's whole content.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
