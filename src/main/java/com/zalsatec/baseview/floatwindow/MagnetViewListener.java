/*
 * Callback that receives the floating magnet view when it is clicked.
 */
package com.zalsatec.baseview.floatwindow;

/**
 * 悬浮View的回调接口
 */

public interface MagnetViewListener {

    void onClick(FloatingMagnetView magnetView);

}
