/*
 * Runs one message exchange with the server. It builds a text body with one line per pending
 * message, or a single empty-payload line, and posts it with a flag that says whether to download
 * new messages. On status 200, the reply is read as a JSON array of objects, each mapping a key to
 * a message value passed to onMessageReceived. After that, the retry interval is advanced and the
 * sent messages are removed. Any other status, or an IOException, is reported as text through
 * notifyListener.
 */
package com.lenovo.lps.reaper.sdk.message;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.http.HttpClient;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.http.HttpResult;
import com.lenovo.lps.reaper.sdk.server.ServerConfig;
import com.lenovo.lps.reaper.sdk.task.BaseTask;
import com.lenovo.lps.reaper.sdk.util.DebugMode;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description
 *   与服务器交互，上传待确认的消息并获取推送消息，
 *   根据返回结果更新推送消息的状态
 *   
 */
public final class MessageUploadTask extends BaseTask {

	private boolean downloadMessage;	//是否下载消息
	
	public MessageUploadTask(boolean downloadMessage) {
		this.downloadMessage = downloadMessage;
	}
	/**
	 * 根据本机与服务器交互的结果，合法则更改消息状态
	 * @param response		通信模块返回的结果
	 * @param acknowledged	已确认的消息队列
	 */
	private void handleResponse(HttpResult response, List acknowledged) {
		// processResponse runs first, so any accepted message resets retryIndex to 1 and
		// increaseRetry then moves it to 2, a 900-second wait. A reply with no new messages only
		// advances the current index.
		int statusCode = response.getStatusCode();
		String result;
		if (statusCode == 200) {
			processResponse(response.getBody());
			DebugMode.info("MessageUploadTask", "Message Update Success, and Get Result: " + response.getBody());
			MessageManager.getInstance().increaseRetry();
			MessageManager.getInstance().removeAcknowledged(acknowledged);
		} else {
			result = "Message task fail, status code: " + statusCode;
			DebugMode.warn("MessageUploadTask", result);
			// Acknowledged messages stay pending and the retry state is untouched, so the next
			// uploadMessages call queues another task.
			MessageManager.getInstance().notifyListener(result);
		}
	}
	/**
	 * 解析服务器返回的消息数组，并交由消息管理者处理
	 * @param result	通信返回的结果
	 */
	private void processResponse(String result) {
		// Every error is caught in here, so a malformed reply still lets handleResponse advance
		// the retry and drop the acknowledged messages.
		try {
			JSONArray messages = new JSONArray(result);
			// Within one object the loop leaves key at the last key returned, so only that entry
			// is delivered. The inner catch skips just the failing object.
			String key = "";
			for (int i = 0; i < messages.length(); i++) {
				try {
					JSONObject obj = messages.getJSONObject(i);
					@SuppressWarnings("rawtypes")
					Iterator it = obj.keys();
					
					while (it.hasNext()) {
						key = it.next().toString();
					}
					String message = obj.getString(key);
					MessageManager.getInstance().onMessageReceived(key, message);
				} catch (Exception e) {
					DebugMode.warn("MessageUploadTask", "Get Message Wrong. " + e.getMessage());
				}
			}
		} catch (Exception e) {
			DebugMode.error("MessageUploadTask", "process response fail. " + e.getMessage());
		}
	}

	private boolean shouldRun() {
		// A task queued only for pending messages does nothing if they were acknowledged before it
		// ran and no download was asked for.
		return downloadMessage || MessageManager.getInstance().hasPendingMessages();
	}
	
	/**
	 * 当需要下载消息或有待确认的消息时执行，
	 * 实现与服务器交互，更改推送消息的状态，并更新推送消息队列
	 */
	@Override
	@SuppressWarnings({ "rawtypes" , "unchecked" })
	public void execute() {
		
		if (!shouldRun()) {
			DebugMode.debug("MessageUploadTask", "will not execute message task, and downloadMessage: " + downloadMessage);
			return;
		}
		
		SdkConfig config = SdkConfig.getInstance();
		DebugMode.debug("MessageUploadTask", "add message task.");
		DebugMode.debug("MessageUploadTask", config.getMessageUrl());

		try {
			String param = "";
			// One template is formatted once and reused as the prefix of every body line.
			String template = String.format(param,
					"Message", config.getSdkVersion(), config.getCid(), config.getPid(),
					config.getAppKey(), config.getAppVersionName(), config.getAppVersionCode(), config.getChannel(),
					config.getOsVersion(), config.getDeviceModel(), config.getManufacturer(), config.getResolution(),
					config.getLanguage(), config.getNetworkType());

			StringBuilder body = new StringBuilder();
			ConcurrentLinkedQueue pendingMessages = MessageManager.getInstance().getPendingMessages();
			List acknowledged = new LinkedList();
			// Lines are joined by newlines, with none before the first. Each sent message is
			// recorded, so exactly those objects are removed later even if the queue grows
			// meanwhile.
			if (pendingMessages.size() != 0) {
				DebugMode.info("MessageUploadTask", "Sending Message...");
				
				int i = 0;
				for (Iterator it = pendingMessages.iterator(); it.hasNext();) {
					PendingMessage msg = (PendingMessage) it.next();
					i++;
					if ((i - 1) > 0)
						body.append("\n");
					body.append(template)
						.append(msg);
					acknowledged.add(msg);
					DebugMode.info("MessageUploadTask", msg.toString());
				}
			} else {
				// With nothing pending, one empty-payload line is still sent, so a download-only
				// request has a body.
				body.append(template)
					.append((new PendingMessage()).toEmptyPayload());
			}

			HttpRequestBuilder request = new HttpRequestBuilder();
			request.setMethod(1);
			request.setContentType("text/plain; charset=ISO-8859-1");
			request.setConnectTimeout(ServerConfig.getInstance().getConnectTimeout());
			request.setReadTimeout(ServerConfig.getInstance().getReadTimeout());
			// The download flag travels as a query parameter, true or false from Boolean.valueOf.
			request.setUrl(new URL(String.format("%s?dowload=%s",
					SdkConfig.getInstance().getMessageUrl(), Boolean.valueOf(downloadMessage))));
			request.setBody(body.toString().getBytes());
			HttpResult response = HttpClient.execute(request.build());
			handleResponse(response, acknowledged);
		} catch (IOException e) {
			// Network failures leave the pending queue and retry state alone, so the same messages
			// are sent on a later run.
			String result = "Message task exception: " + e.getMessage();
			DebugMode.logException("MessageUploadTask", result, e);
			MessageManager.getInstance().notifyListener(result);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
	}	
}
