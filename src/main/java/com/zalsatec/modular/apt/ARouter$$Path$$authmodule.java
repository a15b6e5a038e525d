/*
 * Builds the route table of the authmodule group: four activity routes, each keyed by its path and
 * stored as a RouterBean of type ACTIVITY that carries the target's full class name, the same path
 * and the group name.
 */
package com.zalsatec.modular.apt;

import com.zalsatec.annotationmudule.model.RouterBean;
import com.zalsatec.arouter_api.core.ARouterLoadPath;

import java.util.HashMap;
import java.util.Map;

/**
 * authmodule 组的路由表；目标按类名登记，跳转时才加载
 */
public class ARouter$$Path$$authmodule implements ARouterLoadPath {

    @Override
    public Map<String, RouterBean> loadPath() {
        // A new map is built on each call, so a caller may change the result without affecting
        // later loads.
        Map<String, RouterBean> pathMap = new HashMap<>();

        // The key and the path given to RouterBean are the same string, and the path's first
        // segment matches the group name passed last.
        pathMap.put("/authmodule/Auth_PrivateActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivity",
                "/authmodule/Auth_PrivateActivity",
                "authmodule"));

        pathMap.put("/authmodule/Auth_PublicActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.authmodule.controller.publicauth.Auth_PublicActivity",
                "/authmodule/Auth_PublicActivity",
                "authmodule"));

        pathMap.put("/authmodule/ConfirmLoginActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.authmodule.controller.publicauth.ConfirmLoginActivity",
                "/authmodule/ConfirmLoginActivity",
                "authmodule"));

        pathMap.put("/authmodule/InvalidQRCodeActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.authmodule.controller.publicauth.InvalidQRCodeActivity",
                "/authmodule/InvalidQRCodeActivity",
                "authmodule"));

        return pathMap;
    }

}
