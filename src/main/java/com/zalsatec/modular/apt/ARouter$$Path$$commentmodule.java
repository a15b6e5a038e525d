/*
 * Builds the route table of the commentmodule group: two activity routes, each keyed by its path
 * and described by a RouterBean holding the target class name, that path and the group name.
 */
package com.zalsatec.modular.apt;

import com.zalsatec.annotationmudule.model.RouterBean;
import com.zalsatec.arouter_api.core.ARouterLoadPath;

import java.util.HashMap;
import java.util.Map;

/**
 * commentmodule 组的路由表；目标按类名登记，跳转时才加载
 */
public class ARouter$$Path$$commentmodule implements ARouterLoadPath {

    @Override
    public Map<String, RouterBean> loadPath() {
        // Built anew on each call.
        Map<String, RouterBean> pathMap = new HashMap<>();

        pathMap.put("/commentmodule/CommentActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.commentmodule.controller.CommentActivity",
                "/commentmodule/CommentActivity",
                "commentmodule"));

        pathMap.put("/commentmodule/CommentPrivateActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.commentmodule.controller.CommentPrivateActivity",
                "/commentmodule/CommentPrivateActivity",
                "commentmodule"));

        return pathMap;
    }

}
