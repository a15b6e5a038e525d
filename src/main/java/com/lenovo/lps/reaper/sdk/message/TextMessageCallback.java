/*
 * Adds a hook for text status reports, which MessageManager.notifyListener sends on upload
 * failures.
 */
package com.lenovo.lps.reaper.sdk.message;

public interface TextMessageCallback extends MessageCallback {
	public abstract void onTextMessage(String msg);
}
