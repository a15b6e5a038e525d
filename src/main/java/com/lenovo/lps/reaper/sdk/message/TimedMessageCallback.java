/*
 * Lets DownloadAppMessage deliver a message with its timestamp in place of onMessage.
 */
package com.lenovo.lps.reaper.sdk.message;

public interface TimedMessageCallback extends TextMessageCallback {
	public abstract void onTimedMessage(String msgType, String msgHead, String msgBody,
			long timestamp);
}
