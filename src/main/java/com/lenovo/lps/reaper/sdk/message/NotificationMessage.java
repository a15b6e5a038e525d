/*
 * Posts one status-bar notification for a global push message, built from fields MessageManager
 * parsed. show() gets the notification service and uses the app's own icon. It sets the title as
 * both content title and text, and attaches a pending intent that launches a view intent when
 * tapped. Posting under the given id means a later message with the same id replaces the earlier
 * notification.
 */
package com.lenovo.lps.reaper.sdk.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * @Description
 *   通知消息工具类，此类可以显示包含
 *     推送消息的标题、通知的标题、通告栏的提示消息、通知按钮的类型、类型对应的动作，如View的URL
 *     用户点击通知后，将执行消息事件对应的动作
 */
final class NotificationMessage {
	
	private int notificationId;		//用于发布通至通知栏的请求码
	private String title;			//推送的消息名称
	private String ticker;			//发送通知时在状态栏上显示的提示消息
	private String actionType;		//按钮类型
	private String actionUrl;		//动作链接
	private Context context;		//安卓系统上下文环境

	
	/**
	 * 通知消息的构造函数
	 * @param context			安卓系统上下文环境
	 * @param notificationId	用于发布通知到通告栏的请求码
	 * @param title				推送的消息名称
	 * @param ticker			发送通知时在状态栏上显示的提示消息
	 * @param actionType		按钮类型
	 * @param actionUrl			动作链接
	 */
	public NotificationMessage(Context context, int notificationId, String title, String ticker,
			String actionType, String actionUrl) {
		this.context = context;
		this.notificationId = notificationId;
		this.title = title;
		this.ticker = ticker;
		this.actionType = actionType;
		this.actionUrl = actionUrl;
	}
	
	/**
	 * 构造通知消息的意图动作，如打开浏览器等
	 * @param actionType		按钮类型
	 * @param actionUrl			动作链接
	 * @return					返回一个通知消息意图动作
	 */
	private Intent buildIntent(String actionType, String actionUrl) {
		Intent intent;
		// Only the View action type uses the supplied URL; every other type, empty included, gets
		// a view intent with a blank URI.
		if ("View".equals(actionType)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
		}

		return intent;
	}
	
	/**
	 * 发布通知消息到通告栏，并根据按钮类型、类型对应的动作，开启通知事件，如View的URL
	 */
	public void show() {
		//获取通告栏的管理者
		NotificationManager nm = 
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		//获取App程序的icon，显示在通知栏上
		int icon = context.getApplicationInfo().icon;
		//创建通知的意图动作
		Intent intent = buildIntent(actionType, actionUrl);
		//点击通知时启动的PendingIntent
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		//构造通知的Builder
		Notification.Builder notificationBuilder = new Notification.Builder(context);
		notificationBuilder.setSmallIcon(icon);
		notificationBuilder.setTicker(ticker);
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setContentTitle(title);
		// The title fills both title and text, and the ticker is the only other text set.
		notificationBuilder.setContentText(title);
		notificationBuilder.setContentIntent(pendingIntent);
		// flags is assigned rather than OR-ed after build, so auto-cancel replaces whatever flags
		// the builder set.
		Notification notification = notificationBuilder.build();
		//标记通知自动取消，点击一次后自动消除
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		//将构造好的通知交由通知管理类统一处理
		nm.notify(notificationId, notification);
	}
    
}
