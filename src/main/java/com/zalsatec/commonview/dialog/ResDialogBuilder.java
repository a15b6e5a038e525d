/*
 * Assembles a themed CommonDialog from a fixed layout. The setters only record the title, button
 * texts and listeners, title visibility and a custom body view. create then inflates the layout,
 * sizes the window to 90% of the display width, and fills or hides each part based on what was
 * recorded. A message held in the protected field takes precedence over the content view.
 * Subclasses can override newDialog to supply their own dialog type.
 */
package com.zalsatec.commonview.dialog;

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

import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.commonview.R;

public class ResDialogBuilder {

    protected Context context;
    private String title;
    /**
     * Applies to the whole title bar, not just the title text; View.GONE removes the bar entirely.
     */
    private int titleVisibility = View.VISIBLE;
    private String positiveText;
    private String negativeText;
    protected CharSequence message;
    private View contentView;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public ResDialogBuilder(Context context) {
        this.context = context;
    }

    public ResDialogBuilder setTitleVisibility(int visibility) {
        this.titleVisibility = visibility;
        return this;
    }

    public ResDialogBuilder setTitle(int id) {
        // String resources are resolved when each setter is called, not later in create.
        this.title = (String) context.getText(id);
        return this;
    }

    public ResDialogBuilder setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public ResDialogBuilder setPositiveButton(int id, DialogInterface.OnClickListener listener) {
        this.positiveText = (String) context.getText(id);
        this.positiveListener = listener;
        return this;
    }

    public ResDialogBuilder setNegativeButton(int id, DialogInterface.OnClickListener listener) {
        this.negativeText = (String) context.getText(id);
        this.negativeListener = listener;
        return this;
    }

    /**
     * The dialog that create() fills; a subclass may hand back its own kind.
     */
    protected CommonDialog newDialog(Context context, int theme) {
        return new CommonDialog(context, theme);
    }

    public CommonDialog create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The resDialogStyle theme is passed in whichever dialog newDialog returns.
        final CommonDialog dialog = newDialog(context, R.style.resDialogStyle);

        View layout = inflater.inflate(R.layout.res_dialog, null);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is 90% of the display width in pixels, truncated; for example, 1080 gives 972.
        // The height follows the content.
        lp.width = (int) (display.getWidth() * 0.9);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
        ((RelativeLayout) layout.findViewById(R.id.rl_title)).setVisibility(titleVisibility);

        // set the confirm button
        if (positiveText != null) {
            ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
            // A button that has text but no listener is still shown, but no click handler is
            // attached to it.
            if (positiveListener != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Unlike the negative button, the positive button does not dismiss the
                        // dialog; its listener must do that if needed.
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
        } else {
            layout.findViewById(R.id.positiveButton_LinearLayout).setVisibility(View.GONE);
        }
        // set the cancel button
        if (negativeText != null) {

            ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
            if (negativeListener != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        // Dismissal comes after the listener, so the listener runs while the
                        // dialog is still open.
                        dialog.dismiss();
                    }
                });
            }
        } else {
            layout.findViewById(R.id.negativeButton_LinearLayout).setVisibility(View.GONE);

        }

        // With neither button, the whole button row is hidden as well, leaving only the title and
        // body.
        if (negativeText == null && positiveText == null) {
            layout.findViewById(R.id.positive_negative_Button_LinearLayout).setVisibility(View.GONE);

        }
        // set the content message
        if (message != null) {
            ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
        } else if (contentView != null) {
            // if no message set
            // add the contentView to the dialog body
            ((LinearLayout) layout.findViewById(R.id.dialog_content)).removeAllViews();
            ((LinearLayout) layout.findViewById(R.id.dialog_content)).addView(contentView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

        }

        dialog.setContentView(layout);

        return dialog;
    }


}
