/*
 * Wraps the static Sentry client. init must run first to set the DSN and the Android client
 * factory. After that, the overloads capture throwables, prebuilt events or event builders. The
 * logger-name overload builds a WARNING-level event with a fixed message and the throwable as its
 * exception interface, then sends it through the builder overload.
 */
package com.zalsatec.util;

import android.content.Context;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;
import io.sentry.event.interfaces.ExceptionInterface;

/**
 * 说明: 功能. Sentry 的一些封装
 */

public class SentryUtils {


    /**
     * 初始化sentry
     *
     * @param context
     * @param dsn     sentry 服务地址
     */
    public static void init(Context context, String dsn) {
        Sentry.init(dsn, new AndroidSentryClientFactory(context));
    }

    /**
     * 收集异常
     *
     * @param execption
     */
    public static void sendSentryException(Throwable execption) {

        Sentry.capture(execption);
    }

    /**
     * 收集自定义信息
     *
     * @param event
     */
    public static void sendSentryException(Event event) {

        Sentry.capture(event);
    }


    /**
     * 收集自定义信息
     *
     * @param builder
     */
    public static void sendSentryException(EventBuilder builder) {

        Sentry.capture(builder);
    }


    /**
     * 收集自定义信息
     *
     * @param loggerName 用于分组，如果不传入就会特别多的无署名分组
     * @param throwable
     */
    public static void sendSentryException(String loggerName, Throwable throwable) {

        // Every event built here shares the same message text, so only the logger name and the
        // exception tell these events apart.
        EventBuilder builder = new EventBuilder()
                .withMessage("try catch msg")
                .withLevel(Event.Level.WARNING)
                .withLogger(loggerName)
                .withSentryInterface(new ExceptionInterface(throwable));

        sendSentryException(builder);
    }


}
