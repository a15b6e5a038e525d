package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

/**
 * Stand-in for the DingTalk share SDK's DDMediaMessage (served by no registry).
 */
public class DDMediaMessage {
    public interface IMediaObject {
        void toBundle(Bundle bundle);
    }

    public String mTitle;
    public String mContent;
    public IMediaObject mMediaObject;

    void toBundle(Bundle bundle) {
        bundle.putString("title", mTitle);
        bundle.putString("content", mContent);
        if (mMediaObject != null) {
            mMediaObject.toBundle(bundle);
        }
    }
}
