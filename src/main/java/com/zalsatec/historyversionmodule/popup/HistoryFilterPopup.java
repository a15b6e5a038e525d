/*
 * Shows a focusable popup sized to its content with two filter choices, and reports each choice,
 * and every close, to the one listener given by setListener. Each choice handler closes the popup
 * first and reports the choice after it, so the dismiss callback is reached by every choice as
 * well as by outside touches. toggle opens the popup below an anchor, or closes it when it is
 * already showing.
 */
package com.zalsatec.historyversionmodule.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalsatec.historyversionmodule.R;

/**
 * The history list's filter: all versions, or only the versions marked as milestones. Opens below
 * the filter button; a choice closes it and is reported to the listener.
 */
public class HistoryFilterPopup extends PopupWindow {
    /**
     * Stays null until setListener is called; every callback checks for null, so the popup can be
     * shown without a listener.
     */
    private FilterActionListener listener;

    public interface FilterActionListener {
        void onMarkedSelected();

        void onAllSelected();

        void onDismiss();
    }

    public HistoryFilterPopup(Activity activity) {
        // The final true makes the popup focusable, so it takes key events such as back while it
        // is open.
        super(View.inflate(activity, R.layout.layout_history_filter_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // A background drawable is set so that outside touches can close the popup on platforms
        // that need one for this; color 0 leaves it fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().findViewById(R.id.all_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing before reporting means the listener sees onDismiss first and then the
                // choice.
                dismiss();
                if (listener != null) {
                    listener.onAllSelected();
                }
            }
        });
        getContentView().findViewById(R.id.marked_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onMarkedSelected();
                }
            }
        });
        // Runs on every close: after a choice, after an outside touch or back press, and after
        // toggle closes the popup.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setListener(FilterActionListener listener) {
        this.listener = listener;
    }

    /**
     * Opens below the anchor, or closes when open.
     */
    public void toggle(View anchor) {
        // A second tap on the same anchor closes the popup instead of showing it again.
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }
}
