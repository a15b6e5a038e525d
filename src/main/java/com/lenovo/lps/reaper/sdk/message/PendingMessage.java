/*
 * Holds one pending message's id, head and body and renders it as a body line for
 * MessageUploadTask. toEmptyPayload renders the placeholder line sent when nothing is pending. A
 * null or empty head or body leaves the defaults: id 0, head and body null.
 */
package com.lenovo.lps.reaper.sdk.message;

import java.util.Random;

/**
 * @Description
 *   待执行消息类，用来处理待发送消息的包装与解包,此类可根据发送内容，批量发送消息
 *   
 */
public final class PendingMessage {
	private int id;				//消息的唯一标识
	private String head;		//消息头
	private String body;		//消息体

	public PendingMessage() {
		new Random();
	}
	
	public PendingMessage(int id, String sorcery, String body) {
		new Random();
		if (!isInvalid(sorcery, body)) {
			this.id = id;
			this.head = sorcery;
			this.body = body;
		}
	}
	
	/**
	 * 判断此消息是否不合法
	 * @param sorcery 消息的来源
	 * @param body	消息体
	 * @return 不合法返回true
	 */
	private boolean isInvalid(String sorcery, String body) {
		return sorcery == null
				|| body == null
				|| sorcery.length() <= 0
				|| body.length() <= 0;
	}
	
	public int getId() {
		return id;
	}
	
	public String toEmptyPayload() {
		return String.format(
				"",
				0, "", "");
	}
	
	@Override
	public String toString() {
		return String.format(
				"",
				id, head, body);
	}
	
}
