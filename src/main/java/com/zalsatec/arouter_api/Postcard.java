/*
 * Carries what a route jump needs: the resolved RouteInfo, a Bundle of extras and an
 * interceptor-skip flag. Callers chain withExtras and then call a navigate method, which hands
 * this card to the Router singleton to perform the jump.
 */
package com.zalsatec.arouter_api;

import android.content.Context;
import android.os.Bundle;

import com.zalsatec.arouter_api.model.RouteInfo;

/**
 * 跳转应该携带的信息类，
 */
public final class Postcard {

    private RouteInfo routeInfo;

    // 值
    private Bundle extras;

    private boolean skipInterceptors;

    public Postcard() {
        // Starts with an empty Bundle so getExtras never returns null unless withExtras is later
        // given null.
        this.extras = new Bundle();
    }

    RouteInfo getRouteInfo() {
        return this.routeInfo;
    }

    void setRouteInfo(RouteInfo routeInfo) {
        this.routeInfo = routeInfo;
    }

    Bundle getExtras() {
        return extras;
    }

    boolean isSkipInterceptors() {
        return skipInterceptors;
    }

    public Class getTargetClass(Context context) {
        return Router.getInstance().getTargetClass(context);
    }

    /**
     * Replaces the whole extras Bundle instead of merging into it, and returns this so calls can
     * be chained.
     */
    public Postcard withExtras(Bundle bundle) {
        this.extras = bundle;
        return this;
    }

    public Object navigate(Context context) {
        // Passes -1 as the request code, where navigateForResult passes the caller's own code
        // instead.
        return Router.getInstance().navigate(context, this, -1);
    }

    public Object navigateForResult(Context context, int requestCode) {
        return Router.getInstance().navigate(context, this, requestCode);
    }

    public Object navigateWithFlags(Context context, int requestCode, int... flags) {
        return Router.getInstance().navigateWithFlags(context, this, requestCode, flags);
    }
}
