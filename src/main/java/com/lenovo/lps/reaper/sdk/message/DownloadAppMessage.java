/*
 * Carries one parsed download message and, on dispatch, logs its fields and hands type, head and
 * body to the callback it was given. The timestamp is passed only to a timed callback, and it
 * stays 0 when the five-argument constructor is used.
 */
package com.lenovo.lps.reaper.sdk.message;

import com.lenovo.lps.reaper.sdk.util.DebugMode;

final class DownloadAppMessage {
	private int msgId;
	private String msgHead;
	private String msgBody;
	private String msgType;
	private long timestamp;
	private MessageCallback listener;

	public DownloadAppMessage(MessageCallback listener, int msgId, String msgHead, String msgBody,
			String msgType) {
		this.msgId = msgId;
		this.msgHead = msgHead;
		this.msgBody = msgBody;
		this.msgType = msgType;
		this.listener = listener;
	}
	
	public DownloadAppMessage(MessageCallback listener, int msgId, String msgHead, String msgBody,
			String msgType, long timestamp) {
		this.msgId = msgId;
		this.msgHead = msgHead;
		this.msgBody = msgBody;
		this.msgType = msgType;
		this.timestamp = timestamp;
		this.listener = listener;
	}

	public void dispatch() {
		DebugMode.debug("DownloadAppMsg", "msgId: " + msgId);
		DebugMode.debug("DownloadAppMsg", "msgHead: " + msgHead);
		DebugMode.debug("DownloadAppMsg", "msgBody: " + msgBody);
		DebugMode.debug("DownloadAppMsg", "msgType: " + msgType);

		// With a null listener, dispatch only logs. A listener that implements
		// TimedMessageCallback gets onTimedMessage in place of onMessage, never both.
		if (listener != null) {
			if (listener instanceof TimedMessageCallback)
				((TimedMessageCallback) listener).onTimedMessage(msgType, msgHead, msgBody, timestamp);
			else
				listener.onMessage(msgType, msgHead, msgBody);
		}
	}
}
