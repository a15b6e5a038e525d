package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent push SDK's XGPushClickedResult (served by no registry).
 */
public class XGPushClickedResult {
}
