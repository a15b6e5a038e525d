/*
 * Routes registration, unregistration and posting through the default EventBus; register checks
 * first, so a second call for an already registered object is logged and skipped instead of
 * reaching EventBus again.
 */
package com.zalsatec.baselibrary.util;

import org.greenrobot.eventbus.EventBus;

public class EventDispatcher {
    public static void unregister(Object obj) {
        EventBus.getDefault().unregister(obj);
    }

    public static void register(Object obj) {
        if (!EventBus.getDefault().isRegistered(obj)) {
            Logger.debug("EventBusUtil", "register: 注册成功");
            EventBus.getDefault().register(obj);
        } else {
            Logger.debug("EventBusUtil", "register: 注册失败");
        }
    }

    public static void post(Object obj) {
        EventBus.getDefault().post(obj);
    }

    public static void dispatch(Object obj) {
        post(obj);
    }
}
