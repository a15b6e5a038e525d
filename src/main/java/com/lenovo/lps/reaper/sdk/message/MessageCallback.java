/*
 * Receives a download message's type, head and body from DownloadAppMessage.dispatch.
 */
package com.lenovo.lps.reaper.sdk.message;

public interface MessageCallback {
	public abstract void onMessage(String msgType, String msgHead, String msgBody);
}
