/*
 * Keeps one static NotificationManager and a single channel id, both set up by init, and builds
 * auto-cancelling notifications that name that channel. createNotification does not touch the
 * manager, but on Android O and later the channel it names exists only after init has run.
 */
package com.zalsatec.baselibrary.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.zalsatec.baselibrary.R;

/**
 * 通知栏工具类
 */
public final class NotificationUtil {
    /**
     * Null until init runs, so getNotificationManager returns null before then.
     */
    private static NotificationManager mNotificationManager;
    /**
     * Shared by the channel created in createNotificationChannel and by setChannelId in
     * createNotification; the two must stay the same string.
     */
    private static final String mChannelId = "zalsatec";


    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Must come after the manager is assigned, because createNotificationChannel calls methods
        // on it.
        createNotificationChannel(context);
    }

    private static void createNotificationChannel(Context context) {
        // 8.0 以上需要创建notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "zalsatec";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel whose id already exists is allowed, so calling init again does
            // not fail; the system keeps the user's settings for that channel.
            NotificationChannel channel = new NotificationChannel(mChannelId, name, importance);
            channel.enableVibration(false);// 震动
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    public static NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    /**
     * 创建通知
     *
     * @param context 上下文
     * @param ticker 启动时状态栏显示的文字
     * @param title 标题
     * @param content 内容
     * @return Notification
     */
    @SuppressLint("NewApi")
    public static Notification createNotification(Context context, String ticker, String title, String content,
                                                  PendingIntent pendingIntent) {
        // setAutoCancel makes a tap dismiss the notification, and setWhen stamps it with the build
        // time.
        Notification.Builder builder =
                new Notification.Builder(context).setAutoCancel(true).setTicker(ticker).setContentTitle(title)
                        .setContentText(content).setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.notification_icon).setWhen(System.currentTimeMillis());
        // setChannelId exists only from API 26, so older devices skip it and use no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(mChannelId);
        }
        return builder.build();
    }

    public static Notification buildNotification(Context context, String ticker, String title, String content,
                                                 PendingIntent pendingIntent) {
        // Delegates unchanged, so both methods return equal builds for equal arguments.
        return createNotification(context, ticker, title, content, pendingIntent);
    }
}
