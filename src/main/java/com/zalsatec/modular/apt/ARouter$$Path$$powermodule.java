/*
 * Builds the route table of the powermodule group: one activity route keyed by its path.
 */
package com.zalsatec.modular.apt;

import com.zalsatec.annotationmudule.model.RouterBean;
import com.zalsatec.arouter_api.core.ARouterLoadPath;

import java.util.HashMap;
import java.util.Map;

/**
 * powermodule 组的路由表；目标按类名登记，跳转时才加载
 */
public class ARouter$$Path$$powermodule implements ARouterLoadPath {

    @Override
    public Map<String, RouterBean> loadPath() {
        Map<String, RouterBean> pathMap = new HashMap<>();

        // Key and RouterBean path are the same string; the group name is passed last.
        pathMap.put("/powermodule/ImPowerActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.powermodule.controller.ImPowerActivity",
                "/powermodule/ImPowerActivity",
                "powermodule"));

        return pathMap;
    }

}
