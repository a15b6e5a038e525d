package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

/**
 * Stand-in for the DingTalk share SDK's BaseReq (served by no registry): a request sent to
 * DingTalk.
 */
public abstract class BaseReq {
    public abstract int getType();

    /**
     * The lowest DingTalk API level that takes this request.
     */
    public int getSupportVersion() {
        return 1;
    }

    /**
     * Writes the fields that go to DingTalk.
     */
    public void toBundle(Bundle bundle) {
        bundle.putInt("type", getType());
    }
}
