package com.tencent.wework.api.model;

import android.os.Bundle;

/**
 * Stand-in for the WeCom SDK's BaseMessage (com.tencent.wework.api.model, served by no registry).
 */
public abstract class BaseMessage {
    /**
     * Writes the fields that go to WeCom.
     */
    public void toBundle(Bundle bundle) {
    }
}
