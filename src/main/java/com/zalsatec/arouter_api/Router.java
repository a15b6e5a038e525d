/*
 * Turns a route path into an activity and starts it. build keeps the path in a RouteInfo and
 * returns a Postcard carrying it; navigate then finds the route in the table of the path's group.
 * A group's table is loaded by reflection on first use and cached in groupMap. getTargetClass
 * reads the route of the latest build call, so it must come after build.
 */
package com.zalsatec.arouter_api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalsatec.annotationmudule.model.RouterBean;
import com.zalsatec.arouter_api.core.ARouterLoadPath;
import com.zalsatec.arouter_api.model.RouteInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由管理。每个组的路由表是 com.zalsatec.modular.apt.ARouter$$Path$$组名，第一次跳到该组时加载。
 */
public final class Router {

    private static final String TAG = "Router";
    /**
     * The group name is appended to form the table's class name.
     */
    private static final String PATH_TABLE = "com.zalsatec.modular.apt.ARouter$$Path$$";

    /**
     * Created on first getInstance call, under the class lock.
     */
    private static Router instance;

    /**
     * Group name to that group's table, which maps full path to route; a group whose table failed
     * to load is not cached, so each later lookup tries again.
     */
    private final Map<String, Map<String, RouterBean>> groupMap = new HashMap<>();

    // 最近一次 build 的路由，Postcard.getTargetClass 用它
    private RouteInfo routeInfo;

    public static synchronized Router getInstance() {
        if (instance == null) {
            instance = new Router();
        }
        return instance;
    }

    /**
     * Each call replaces routeInfo, so getTargetClass always follows the latest build, not a given
     * postcard.
     */
    public Postcard build(String path) {
        routeInfo = new RouteInfo(path);
        Postcard postcard = new Postcard();
        postcard.setRouteInfo(routeInfo);
        return postcard;
    }

    /**
     * Returns null when the route is missing or its class can't be loaded; the context is not
     * used.
     */
    public Class getTargetClass(Context context) {
        RouterBean bean = findRoute(routeInfo);
        if (bean == null) {
            return null;
        }
        try {
            // Routes hold class names, so the class is loaded only here.
            return Class.forName(bean.getClassName());
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "route target not built: " + bean.getClassName());
            return null;
        }
    }

    public Object navigate(Context context, Postcard postcard, int requestCode) {
        // Passes no flags.
        return navigateWithFlags(context, postcard, requestCode);
    }

    /**
     * A requestCode above 0 from an Activity starts for a result; -1 and 0 start plainly.
     */
    public Object navigateWithFlags(Context context, Postcard postcard, int requestCode, int... flags) {
        RouterBean bean = findRoute(postcard.getRouteInfo());
        if (bean == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClassName(context, bean.getClassName());
        if (postcard.getExtras() != null) {
            intent.putExtras(postcard.getExtras());
        }
        // With no flags the varargs array is empty; it is null only if a caller passes null.
        if (flags != null) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }
        if (context instanceof Activity) {
            if (requestCode > 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            // Android requires a new task when an activity is started from a context that is not
            // an activity; requestCode is ignored here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // Returns null in every case.
        return null;
    }

    /**
     * Synchronized so two threads can't load and store the same group's table at once.
     */
    private synchronized RouterBean findRoute(RouteInfo info) {
        Map<String, RouterBean> paths = groupMap.get(info.getGroup());
        if (paths == null) {
            try {
                // For "/valdeNex/MainActivity" the group is "valdeNex", so the class loaded is
                // PATH_TABLE plus "valdeNex". newInstance needs a public no-argument constructor.
                ARouterLoadPath table = (ARouterLoadPath) Class.forName(PATH_TABLE + info.getGroup()).newInstance();
                paths = table.loadPath();
                groupMap.put(info.getGroup(), paths);
            } catch (Exception e) {
                Log.e(TAG, "no route table for group '" + info.getGroup() + "'", e);
                return null;
            }
        }
        // The table is keyed by the full path, group included.
        RouterBean bean = paths.get(info.getPath());
        if (bean == null) {
            Log.e(TAG, "no route for " + info.getPath());
        }
        return bean;
    }
}
