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
    FloatingView layoutParams(ViewGroup.LayoutParams params);

    /**
     * change Floating icon
     */
    FloatingView icon(int resId);

    /**
     * FloatViewListDialog calls this after removing entries from ContextBase.mFloatData.
     */
    FloatingView iconByData();

    /**
     * add Floating icon view to Activity
     */
    FloatingView add();

    /**
     * remove Floating icon view from Activity
     */
    FloatingView remove();

    /**
     * add Floating icon view to the Special Activity
     */
    FloatingView attach(Activity activity);

    /**
     * add Floating icon view to the Special ViewGroup
     */
    FloatingView attach(FrameLayout container);

    /**
     * remove Floating icon view from the Special Activity
     */
    FloatingView detach(Activity activity);

    /**
     * remove Floating icon view from the Special ViewGroup
     */
    FloatingView detach(FrameLayout container);

    /**
     * MagnetViewListener: onClick + onRemove
     *
     * @param magnetViewListener listener
     */
    FloatingView listener(MagnetViewListener magnetViewListener);

    /**
     * get current Floating icon view
     */
    EnFloatingView getView();
}
