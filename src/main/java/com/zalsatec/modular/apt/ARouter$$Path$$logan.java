/*
 * Builds the route table of the logan group: one activity route keyed by its path.
 */
package com.zalsatec.modular.apt;

import com.zalsatec.annotationmudule.model.RouterBean;
import com.zalsatec.arouter_api.core.ARouterLoadPath;

import java.util.HashMap;
import java.util.Map;

/**
 * logan 组的路由表；目标按类名登记，跳转时才加载
 */
public class ARouter$$Path$$logan implements ARouterLoadPath {

    @Override
    public Map<String, RouterBean> loadPath() {
        Map<String, RouterBean> pathMap = new HashMap<>();

        // The target is named only by its full class name, so it may sit in any package.
        pathMap.put("/logan/StartLoganActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.valdenex.logan.StartLoganActivity",
                "/logan/StartLoganActivity",
                "logan"));

        return pathMap;
    }

}
