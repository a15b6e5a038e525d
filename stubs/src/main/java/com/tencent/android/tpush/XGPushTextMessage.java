package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent push SDK's XGPushTextMessage (served by no registry): a pass-through
 * message handed to XGPushBaseReceiver.onTextMessage.
 */
public class XGPushTextMessage {
    String title;
    String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
