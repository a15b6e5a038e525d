/*
 * Builds one equal-width button, with its icon above its text, per menu item, and reports a tap as
 * the item's type. Button i is built from item i and stays at child index i, which setItemEnabled
 * relies on to find a button by type. show and dismiss only set the showing flag and tell the
 * listener; they do not change the view's visibility.
 */
package com.zalsatec.commonview.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.PullDownMenuItem;

import java.util.List;

/**
 * Bottom bar shown while items are selected by a long press: one button per menu item. A tap
 * reports the item's type; show() and dismiss() tell the listener.
 */
public class LongPressBottomView extends LinearLayout {

    private List<PullDownMenuItem> menuItems;
    private LongPressMenuListener listener;
    private boolean showing;

    public interface LongPressMenuListener {
        void onMenuItemClick(int itemId);

        void onDismiss();

        void onShow();
    }

    public LongPressBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMenuItems(List<PullDownMenuItem> items) {
        this.menuItems = items;
        // Old buttons are removed first, so each call replaces the whole set and child indexes
        // keep matching the new list.
        removeAllViews();
        for (final PullDownMenuItem item : items) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.text);
            Drawable icon = getResources().getDrawable(item.iconId);
            // setCompoundDrawables draws a drawable only within bounds set beforehand; they are
            // set here to the icon's minimum size.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            button.setCompoundDrawables(null, icon, null, null);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The item's type is reported, not its position in the bar.
                        listener.onMenuItemClick(item.type);
                    }
                }
            });
            // Width 0 with weight 1 gives every button the same share of the bar: four items each
            // get a quarter.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnLongPressBottomMenuListener(LongPressMenuListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Only the flag and the listener change; whoever shows or hides the bar changes its
     * visibility.
     */
    public void show() {
        showing = true;
        if (listener != null) {
            listener.onShow();
        }
    }

    public void dismiss() {
        showing = false;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void setAllChildrenEnabled(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Enables or disables the button of the item whose type is itemId.
     */
    public void setItemEnabled(int itemId, boolean enabled) {
        // A null item list does nothing; every item with a matching type has its button changed,
        // found at the same index.
        for (int i = 0; menuItems != null && i < menuItems.size(); i++) {
            if (menuItems.get(i).type == itemId) {
                getChildAt(i).setEnabled(enabled);
            }
        }
    }
}
