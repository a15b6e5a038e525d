package com.zalsatec.commonview.button;

import android.content.Context;
import android.util.AttributeSet;

import com.zcw.togglebutton.ToggleButton;

/**
 * The settings switch: a ToggleButton whose state the screen sets from stored preferences.
 */
public class WToggleButton extends ToggleButton {

    public WToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the state without telling the OnToggleChanged listener.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            setToggleOn();
        } else {
            setToggleOff();
        }
    }
}
