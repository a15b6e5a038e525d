package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

/**
 * Stand-in for the DingTalk share SDK's DDImageMessage (served by no registry).
 */
public class DDImageMessage implements DDMediaMessage.IMediaObject {
    public String mImageUrl;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("imageUrl", mImageUrl);
    }
}
