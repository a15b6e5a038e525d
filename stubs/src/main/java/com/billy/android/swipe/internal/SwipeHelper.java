package com.billy.android.swipe.internal;

/**
 * Stand-in for SmartSwipe's SwipeHelper (served by no registry), the drag tracker of a consumer.
 * The stand-in tracks no gestures, so it holds nothing.
 */
public class SwipeHelper {
}
