/*
 * Builds the route table of the exchangemodule group: three activity routes for the manual, timer
 * and space screens, each keyed by its path and described by a RouterBean holding the target class
 * name, the path and the group name.
 */
package com.zalsatec.modular.apt;

import com.zalsatec.annotationmudule.model.RouterBean;
import com.zalsatec.arouter_api.core.ARouterLoadPath;

import java.util.HashMap;
import java.util.Map;

/**
 * exchangemodule 组的路由表；目标按类名登记，跳转时才加载
 */
public class ARouter$$Path$$exchangemodule implements ARouterLoadPath {

    @Override
    public Map<String, RouterBean> loadPath() {
        // A fresh map on each call; entries are keyed by path, so a repeated path would replace
        // the earlier entry.
        Map<String, RouterBean> pathMap = new HashMap<>();

        pathMap.put("/exchangemodule/ExchangeManualActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.exchangemodule.controller.ExchangeManualActivity",
                "/exchangemodule/ExchangeManualActivity",
                "exchangemodule"));

        pathMap.put("/exchangemodule/ExchangeTimerActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.exchangemodule.controller.ExchangeTimerActivity",
                "/exchangemodule/ExchangeTimerActivity",
                "exchangemodule"));

        // All three targets are named by class name in the same controller package.
        pathMap.put("/exchangemodule/ExchangeSpaceActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.exchangemodule.controller.ExchangeSpaceActivity",
                "/exchangemodule/ExchangeSpaceActivity",
                "exchangemodule"));

        return pathMap;
    }

}
