/*
 * Builds a horizontal bar of two equal-width text buttons, update then delete. It reports taps,
 * and its own showing or hiding, to one OnTransportMenuListener. showMenu and dismissMenu keep the
 * showing flag in step with the bar's visibility. Each of them and onClick calls the listener
 * directly, so setOnTransportMenuListener has to come before the bar is shown, dismissed or
 * tapped.
 */
package com.zalsatec.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;

/**
 * Bottom bar of the transfer list in edit mode: update the selected offline files, or delete the
 * selected tasks. showMenu and dismissMenu report to the listener.
 */
public class LongPressTransportShowBottomView extends LinearLayout implements View.OnClickListener {

    /**
     * Callbacks from the bar: one for each button tap, plus one each time the bar is shown or
     * dismissed through showMenu or dismissMenu.
     */
    public interface OnTransportMenuListener {
        void onUpdate();

        void onDelete();

        void onShow();

        void onDismiss();
    }

    private final TextView updateButton;
    private final TextView deleteButton;
    private OnTransportMenuListener listener;
    /**
     * Set only by showMenu and cleared only by dismissMenu. A setVisibility call from elsewhere
     * leaves it unchanged.
     */
    private boolean showing = false;

    public LongPressTransportShowBottomView(Context context) {
        this(context, null);
    }

    public LongPressTransportShowBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Opaque light grey: alpha 0xff with equal red, green and blue.
        setBackgroundColor(Color.argb(0xff, 0xee, 0xee, 0xee));
        updateButton = addButton(context, R.string.op_update);
        deleteButton = addButton(context, R.string.delete);
    }

    private TextView addButton(Context context, int text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(this);
        // Zero width with weight 1, so the buttons share the bar's width equally whatever their
        // text. Each button is added as the bar's next child, in call order.
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    public void setOnTransportMenuListener(OnTransportMenuListener listener) {
        this.listener = listener;
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void showMenu() {
        showing = true;
        setVisibility(VISIBLE);
        listener.onShow();
    }

    public void dismissMenu() {
        showing = false;
        setVisibility(GONE);
        listener.onDismiss();
    }

    /**
     * Takes a View visibility constant. With GONE, the update button's weight no longer counts, so
     * the delete button fills the bar.
     */
    public void setUpdateVisibility(int visibility) {
        updateButton.setVisibility(visibility);
    }

    public void setUpdateEnable(boolean enable) {
        updateButton.setEnabled(enable);
    }

    public void setDeleteEnable(boolean enable) {
        deleteButton.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the update button counts as delete. Only the two buttons made
        // by addButton have this view as their listener.
        if (v == updateButton) {
            listener.onUpdate();
        } else {
            listener.onDelete();
        }
    }
}
