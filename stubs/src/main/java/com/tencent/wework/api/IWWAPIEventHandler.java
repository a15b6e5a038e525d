package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

/**
 * Stand-in for the WeCom SDK's IWWAPIEventHandler (served by no registry).
 */
public interface IWWAPIEventHandler {
    void handleResp(BaseMessage resp);
}
