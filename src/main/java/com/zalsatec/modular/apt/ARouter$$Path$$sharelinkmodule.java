/*
 * Builds the route table of the sharelinkmodule group: five activity routes, two in the publiclink
 * controller package and three in the private60 package, each keyed by its path and described by a
 * RouterBean holding the class name, the same path and the group name.
 */
package com.zalsatec.modular.apt;

import com.zalsatec.annotationmudule.model.RouterBean;
import com.zalsatec.arouter_api.core.ARouterLoadPath;

import java.util.HashMap;
import java.util.Map;

/**
 * sharelinkmodule 组的路由表；目标按类名登记，跳转时才加载
 */
public class ARouter$$Path$$sharelinkmodule implements ARouterLoadPath {

    @Override
    public Map<String, RouterBean> loadPath() {
        // A fresh map on each call; since keys are paths, a repeated path would replace the
        // earlier entry.
        Map<String, RouterBean> pathMap = new HashMap<>();

        pathMap.put("/sharelinkmodule/CreateLinkMenuActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.sharelinkmodule.controller.publiclink.CreateLinkMenuActivity",
                "/sharelinkmodule/CreateLinkMenuActivity",
                "sharelinkmodule"));

        pathMap.put("/sharelinkmodule/SharelinkMenuActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.sharelinkmodule.controller.publiclink.SharelinkMenuActivity",
                "/sharelinkmodule/SharelinkMenuActivity",
                "sharelinkmodule"));

        // From here on the targets come from the private60 package, while the path still uses only
        // the group and the class's simple name.
        pathMap.put("/sharelinkmodule/PrivateShareLinkActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.sharelinkmodule.controller.private60.PrivateShareLinkActivity",
                "/sharelinkmodule/PrivateShareLinkActivity",
                "sharelinkmodule"));

        pathMap.put("/sharelinkmodule/PrivateSharelinkMenuActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.sharelinkmodule.controller.private60.PrivateSharelinkMenuActivity",
                "/sharelinkmodule/PrivateSharelinkMenuActivity",
                "sharelinkmodule"));

        pathMap.put("/sharelinkmodule/PrivateLinkHistoryActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.sharelinkmodule.controller.private60.PrivateLinkHistoryActivity",
                "/sharelinkmodule/PrivateLinkHistoryActivity",
                "sharelinkmodule"));

        // Returns all five routes.
        return pathMap;
    }

}
