/*
 * Builds the route table of the messagemodule group: one activity route keyed by its path.
 */
package com.zalsatec.modular.apt;

import com.zalsatec.annotationmudule.model.RouterBean;
import com.zalsatec.arouter_api.core.ARouterLoadPath;

import java.util.HashMap;
import java.util.Map;

/**
 * messagemodule 组的路由表；目标按类名登记，跳转时才加载
 */
public class ARouter$$Path$$messagemodule implements ARouterLoadPath {

    @Override
    public Map<String, RouterBean> loadPath() {
        Map<String, RouterBean> pathMap = new HashMap<>();

        // Key and RouterBean path are the same string; the group name is passed last.
        pathMap.put("/messagemodule/MessageActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.messagemodule.controller.activity.MessageActivity",
                "/messagemodule/MessageActivity",
                "messagemodule"));

        return pathMap;
    }

}
