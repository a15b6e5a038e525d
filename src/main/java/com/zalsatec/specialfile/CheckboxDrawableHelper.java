/*
 * Lazily created singleton that puts the selected or normal checkbox drawable at the left of a
 * TextView, sized to the drawable's minimum width and height.
 */
package com.zalsatec.specialfile;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.R;

/**
 * Shows a checkbox mark left of a list row's text.
 */
public class CheckboxDrawableHelper {

    private static CheckboxDrawableHelper instance;

    public static synchronized CheckboxDrawableHelper getInstance() {
        if (instance == null) {
            instance = new CheckboxDrawableHelper();
        }
        return instance;
    }

    public void applySelectedCheckbox(TextView textView) {
        setDrawableLeft(R.drawable.item_privilege_detail_checkbox_selected, textView);
    }

    public void applyNormalCheckbox(TextView textView) {
        setDrawableLeft(R.drawable.item_privilege_detail_checkbox_normal, textView);
    }

    private void setDrawableLeft(int id, TextView textView) {
        Drawable drawable = ContextBase.getInstance().getResources().getDrawable(id);
        // setCompoundDrawables requires bounds to be set beforehand, otherwise the drawable has no
        // size to draw at.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Any top, right or bottom drawable the view had is cleared by the nulls.
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
