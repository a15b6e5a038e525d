package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent push SDK's XGPushShowedResult (served by no registry).
 */
public class XGPushShowedResult {
}
