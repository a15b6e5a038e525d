package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

/**
 * Stand-in for the DingTalk share SDK's BaseResp (served by no registry): DingTalk's answer to a
 * request.
 */
public abstract class BaseResp {
    public int mErrCode;
    public String mErrStr;

    public abstract int getType();

    /**
     * Reads the fields DingTalk sent back.
     */
    public void fromBundle(Bundle bundle) {
        mErrCode = bundle.getInt("errCode", -1);
        mErrStr = bundle.getString("errStr");
    }
}
