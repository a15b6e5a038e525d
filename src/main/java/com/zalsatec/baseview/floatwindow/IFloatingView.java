package com.zalsatec.baseview.floatwindow;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Every method returns FloatingView, so calls can be chained.
 */
public interface IFloatingView {
    /**
     * layoutParams utilities
     */
    FloatWindowManager layoutParams(ViewGroup.LayoutParams params);

    /**
     * change Floating icon
     */
    FloatWindowManager icon(int resId);

    /**
     * FloatViewListDialog calls this after removing entries from ContextBase.mFloatData.
     */
    FloatWindowManager iconByData();

    /**
     * add Floating icon view to Activity
     */
    FloatWindowManager add();

    /**
     * remove Floating icon view from Activity
     */
    FloatWindowManager remove();

    /**
     * add Floating icon view to the Special Activity
     */
    FloatWindowManager attach(Activity activity);

    /**
     * add Floating icon view to the Special ViewGroup
     */
    FloatWindowManager attach(FrameLayout container);

    /**
     * remove Floating icon view from the Special Activity
     */
    FloatWindowManager detach(Activity activity);

    /**
     * remove Floating icon view from the Special ViewGroup
     */
    FloatWindowManager detach(FrameLayout container);

    /**
     * MagnetViewListener: onClick + onRemove
     *
     * @param magnetViewListener listener
     */
    FloatWindowManager listener(MagnetViewListener magnetViewListener);

    /**
     * get current Floating icon view
     */
    EnFloatingView getView();
}
