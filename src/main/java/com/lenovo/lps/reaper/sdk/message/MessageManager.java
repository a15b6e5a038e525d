/*
 * Holds the message state shared through one static instance: the ids already handled, a queue of
 * pending messages reloaded from the "Msg" shared preferences, the callback field and a retry
 * schedule. Incoming messages enter through onMessageReceived and are filtered by key and by id.
 * Each one is then either shown as a notification or dispatched as a DownloadAppMessage.
 * uploadMessages decides whether to queue a MessageUploadTask, and that task reports back through
 * increaseRetry, removeAcknowledged and notifyListener. init must run before notifications are
 * shown or acknowledgements removed, since it sets the context and preferences those paths use.
 */
package com.lenovo.lps.reaper.sdk.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.lenovo.lps.reaper.sdk.common.SdkUtils;
import com.lenovo.lps.reaper.sdk.server.ServerConfig;
import com.lenovo.lps.reaper.sdk.task.TaskScheduler;
import com.lenovo.lps.reaper.sdk.util.DebugMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @Description
 *   消息管理者，以单例模式使用，其他模块通过getInstance()获取实例
 *   
 *   本类实现了以下功能:
 *      1.监听所有消息，处理自定义的消息。
 *      2.根据特定消息动作，实现相关接口初始化与通信
 *   
 */
public final class MessageManager {
	
	//消息重试时间间隔(秒)
	private static final long[] RETRY_INTERVALS = {60, 300, 900, 1800, 3600};
	
	//已处理消息的Id，防止消息被重复执行
	private ConcurrentLinkedQueue handledIds;
	
	//保存上次上传请求的时间
	private long lastRequestTime;
	
	//当前使用的重试时间间隔的下标
	private int retryIndex;
	
	//上下文环境
	private Context context;
	
	//消息缓存
	private SharedPreferences prefs;
	
	//消息回调接口，用于接收消息与执行相应的回调
	private MessageCallback listener;
	
	//待执行消息队列
	private ConcurrentLinkedQueue pendingMessages;
	
	/**
	 * Created when the class loads, and getInstance returns this object. The public constructor
	 * still lets other instances exist with their own separate state.
	 */
	private static MessageManager INSTANCE = new MessageManager();
	
	public MessageManager() {
		this.handledIds = new ConcurrentLinkedQueue();
		this.pendingMessages = new ConcurrentLinkedQueue();
		this.retryIndex = 0;
	}
	
	/**
	 * 检查此ID的消息是否已接收，已接收则返回True，否则返回false
	 * @param msgId	消息的Id
	 * @return		true表示已处理，false表示未处理
	 */
	private boolean isHandled(int msgId) {
		// A linear search over the queue. The int is boxed to Integer, so it matches the ids added
		// in onMessageReceived.
		return handledIds.contains(msgId);
	}
	
	/**
	 * 判断此消息的关键字是否以推送方式，返回布尔值
	 * @param category	消息发送的方式
	 * @return			true表示是推送方式，false表示是通讯方式
	 */
	private boolean isGlobalMessage(String category) {
		return "PushGlobalMessage".equals(category);
	}
	
	/**
	 * 判断消息的关键字与消息值是否合格，返回布尔值
	 * @param key		消息关键字
	 * @param value		消息值
	 * @return			true表示合法，false表示不合法
	 */
	private boolean isAcceptedMessage(String key, String value) {
		// Both key and value must be non-null, and only the two push keys pass. Anything else is
		// dropped before the retry state is touched.
		if (key == null || value == null) {
			return false;
		}
		
		return "PushGlobalMessage".equals(key)
				|| "PushAppMessage".equals(key);
	}
	
	/**
	 * 解析分隔后的消息内容，将消息发送到通知栏
	 * @param value		消息内容，未处理的字符串模式	
	 */
	private void showNotification(String value) {
		// Fields by position: 0 is the notification id, 1 the title, 2 the ticker, an optional 3
		// the action type and an optional 4 the action URL. Fewer than three fields, or a
		// non-numeric id, throws, and onMessageReceived catches it.
		String[] content = value.split("");
		//通知Id
		int id = Integer.parseInt(content[0]);
		//推送的消息名称
		String title = content[1];
		//发送通知时在状态栏上显示的提示消息
		String ticker = content[2];
		
		//分别为按钮类型和动作链接
		String actionType = "";
		// Missing optional fields stay empty, which NotificationMessage treats as a non-View
		// action.
		String actionUrl = "";
		
		if (content.length > 3) {
			actionType = content[3];
		}
		
		if (content.length > 4) {
			actionUrl = content[4];
		}
		//返回通知消息事件对象
		NotificationMessage msg = new NotificationMessage(context, id, title, ticker, actionType,
				actionUrl);
		//发送到通知栏
		msg.show();
	}
	
	/**
	 * 返回消息管理者实例对象，
	 * @return 消息管理者
	 */
	public static MessageManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * 解析分隔后的消息内容，并发送到对应的消息回调接口，由实现此接口类完成后续的操作
	 * @param value		消息内容，未处理的字符串模式	
	 */
	private void handleDownloadMessage(String value) {
		// Needs at least four fields: id, head, body and type. Exactly five adds a timestamp; with
		// six or more, the extras are ignored and no timestamp is used.
		String[] content = value.split("");
		
		if (content.length <= 3) {
			DebugMode.warn("MsgManager", "message is invalid.");
			return;
		}
		
		int id = Integer.parseInt(content[0]);
		String head = content[1];
		String body = content[2];
		String type = content[3];	

		DownloadAppMessage msg = null;
		//可选的消息处理时间
		long timestamp;
		
		// A timestamp that fails to parse is logged, and the message is still delivered without it
		// through the fallback below.
		if (content.length == 5) {
			try {
				timestamp = Long.parseLong(content[4]);
				msg = new DownloadAppMessage(listener, id, head, body, type, timestamp);
			} catch (Exception e) {
				DebugMode.warn("MsgManager", "time of message is invalid.");
			}
		}
		if (msg == null) {
			msg = new DownloadAppMessage(listener, id, head, body, type);
		}
		
		// Runs on the caller's thread, so the callback executes inside onMessageReceived and any
		// exception it throws is caught there.
		msg.dispatch();
	}
	
	private void resetRetry() {
		// Any accepted message moves the schedule to index 1, so the next periodic check waits
		// RETRY_INTERVALS[1], which is 300 seconds.
		this.retryIndex = 1;
	}
	
	/**
	 * 检查是否到达重新请求服务器时间，到时返回true，否则false
	 * @return 返回布尔值
	 */
	private boolean isRetryDue() {
		// elapsedRealtime counts from boot, so wall-clock changes do not shift the schedule.
		// Integer division truncates: 119999 ms gives 119 s. With retryIndex 2, the check passes
		// only after more than 900 seconds.
		long now = SystemClock.elapsedRealtime();
		long timeElapsed = (now - lastRequestTime) / 1000;	//秒
		return timeElapsed > RETRY_INTERVALS[retryIndex];
	}
	
	/**
	 * 初始化时计算时间间隔
	 * @return 初始化时间间隔到达则返回true，否则返回false
	 */
	private boolean isInitialRetryDue() {
		// The same test as isRetryDue, but fixed at the first interval of 60 seconds whatever
		// retryIndex holds.
		long now = SystemClock.elapsedRealtime();
		long timeElapsed = (now - lastRequestTime) / 1000;
		return timeElapsed > RETRY_INTERVALS[0];
	}
	
	/**
	 * 检查下次通信的时间是否到达
	 * @return 已到达返回true，否则false
	 */
	private boolean isServerTimeReached() {
		long now = SystemClock.elapsedRealtime();
		return now >= ServerConfig.getInstance().getNextMessageTime();
	}
	
	/**
	 * 判断是否允许上传消息到服务器
	 * @return 如果允许则返回true
	 */
	private boolean isUploadEnabled() {
		return ServerConfig.getInstance().isMessageEnabled();
	}
	
	/**
	 * 从消息缓存中加载待执行消息
	 */
	private void loadPendingMessages() {
		try {
			// Clearing first makes a repeated init replace the queue rather than duplicate it.
			// Because the catch sits outside the loop, one bad entry skips every entry after it.
			pendingMessages.clear();
				for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
					// Each preference key is a message id, and each value holds the head at field
					// 0 and the body at field 1. A non-numeric key, or a value with fewer than two
					// fields, throws.
					int id = Integer.valueOf(entry.getKey());
					String[] contents = entry.getValue().toString().split("");
					String head = contents[0];
					String body = contents[1];
					
					if (head != null && body != null)
						pendingMessages.add(new PendingMessage(id, head, body));
				}
		} catch (Exception e) {
			DebugMode.warn("MsgManager", e.getMessage());
		}
	}
	
	/**
	 * 获取待执行消息队列
	 * @return 返回消息队列
	 */
	public ConcurrentLinkedQueue getPendingMessages() {
		// Returns the live queue itself. MessageUploadTask iterates it and removeAcknowledged
		// removes from it.
		return pendingMessages;
	}
	
	/**
	 * 实现类的初始化函数
	 * @param context 上下文环境
	 */
	public void init(Context context) {
		// Setting the time here means time-based uploads cannot start until more than 60 seconds
		// after init; pending messages are not held back by this.
		lastRequestTime = SystemClock.elapsedRealtime();
		retryIndex = 0;
		//获取消息缓存
		prefs = context.getSharedPreferences("Msg", Context.MODE_PRIVATE);
		//加载待执行消息
		loadPendingMessages();
		this.context = context;
	}

	/**
	 * 将文本消息传递给实现了文本消息回调的接口
	 * @param msg 传递的参数
	 */
	public void notifyListener(String msg) {
		// instanceof is false for null, so a missing listener or a plain MessageCallback drops the
		// text.
		if (listener instanceof TextMessageCallback) {
			((TextMessageCallback) listener).onTextMessage(msg);
		}
	}
	
	/**
	 * 控制消息的接收，如消息为推送消息则发送到通知栏，如消息为下载消息则通知回调接口
	 * @param key	消息关键字
	 * @param value	消息值
	 */
	public void onMessageReceived(String key, String value) {
		if (!isAcceptedMessage(key, value)) {
			return;
		}
		
		// The reset happens before the id check, so even a duplicate message resets the schedule.
		resetRetry();
		
		DebugMode.debug("MsgManager", "category: " + key);
		DebugMode.debug("MsgManager", "value: " + value);
		
		try {
			// The id from field 0 feeds one duplicate check for both kinds. A non-numeric id lands
			// in the catch below.
			String[] items = value.split("");
			int id = Integer.parseInt(items[0]);
			if (isHandled(id))
				return;
			
			// The id is recorded before handling, so a message whose later parsing fails still
			// counts as handled.
			handledIds.add(id);
			
			if (isGlobalMessage(key)) {
				showNotification(value);
			} else {
				handleDownloadMessage(value);
			}
		} catch (Exception e) {
			DebugMode.warn("MsgManager", "message parse error. " + e.getMessage());
		}
	}
	
	/**
	 * 删除已确认的消息
	 * @param acks	待确认接收的消息
	 */
	public void removeAcknowledged(List acks) {
		try {
			// Removal from the queue matches by equals, which PendingMessage does not override, so
			// the same objects taken from this queue must come back, as MessageUploadTask does.
			// Each ack commits separately, and a failure stops the rest.
			for (int i = 0; i < acks.size(); i++) {
				pendingMessages.remove(acks.get(i));
				prefs.edit().remove(String.valueOf(((PendingMessage) acks.get(i)).getId())).commit();
			}
		} catch (Exception e) {
			DebugMode.warn("MsgManager", e.getMessage());
		}
	}
	
	/**
	 * 上传消息，需要与服务器通信时添加消息上传任务
	 * @param force	为true时，初始化时间间隔到达即上传
	 */
	public void uploadMessages(boolean force) {
		if (!SdkUtils.isEnabled()) {
			return;
		}
		
		if (!isUploadEnabled()) {
			return;
		}
		
		// Periodic polling for new messages needs a callback, while pending acknowledgements
		// upload with or without one.
		boolean downloadMessage = listener == null ? false : true; 
		// There are three triggers. Any pending message uploads at once. force uploads once more
		// than 60 seconds have passed. Otherwise the callback, the server time and the current
		// retry interval must all allow it.
		boolean immediateUpload = force && isInitialRetryDue();
		boolean upload = downloadMessage && isServerTimeReached() && isRetryDue();
		
		if (hasPendingMessages() || immediateUpload || upload) {
			// The task is queued, not run here, and it takes the download flag as computed now.
			TaskScheduler.getInstance().addTask(2, new MessageUploadTask(downloadMessage));
			DebugMode.info("Message", "Message Upload Task!");
		}
		
	}
	
	public void increaseRetry() {
		// Each call steps to the next interval, so from index 0 the waits grow 300, 900, 1800,
		// then hold at 3600 seconds because of the clamp.
		lastRequestTime = SystemClock.elapsedRealtime();
		retryIndex++;
		if (retryIndex >= RETRY_INTERVALS.length) {
			retryIndex = RETRY_INTERVALS.length - 1;
		}
	}
	
	public boolean hasPendingMessages() {
		return !pendingMessages.isEmpty();
	}
}
