/*
 * Builds the route table of the previewmudule group: five activity routes, each keyed by its path
 * and described by a RouterBean holding the target's full class name, the same path and the group
 * name, spelled as the group spells it.
 */
package com.zalsatec.modular.apt;

import com.zalsatec.annotationmudule.model.RouterBean;
import com.zalsatec.arouter_api.core.ARouterLoadPath;

import java.util.HashMap;
import java.util.Map;

/**
 * previewmudule 组的路由表；目标按类名登记，跳转时才加载
 */
public class ARouter$$Path$$previewmudule implements ARouterLoadPath {

    @Override
    public Map<String, RouterBean> loadPath() {
        // A fresh map on each call; keys are paths, so each path must be unique within the group.
        Map<String, RouterBean> pathMap = new HashMap<>();

        // This target sits at the root of its package, while the other four sit under
        // controller.activity.
        pathMap.put("/previewmudule/Preview_MainActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalreren.previewmudule.Preview_MainActivity",
                "/previewmudule/Preview_MainActivity",
                "previewmudule"));

        pathMap.put("/previewmudule/PreviewPhotoActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalreren.previewmudule.controller.activity.PreviewPhotoActivity",
                "/previewmudule/PreviewPhotoActivity",
                "previewmudule"));

        // The route's path and the target class may live under different package roots, because
        // the target is given only by its full class name.
        pathMap.put("/previewmudule/PackageExtractActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalreren.previewmudule.controller.activity.PackageExtractActivity",
                "/previewmudule/PackageExtractActivity",
                "previewmudule"));

        pathMap.put("/previewmudule/PreviewNoteActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalreren.previewmudule.controller.activity.PreviewNoteActivity",
                "/previewmudule/PreviewNoteActivity",
                "previewmudule"));

        pathMap.put("/previewmudule/PreviewTXTActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalreren.previewmudule.controller.activity.PreviewTXTActivity",
                "/previewmudule/PreviewTXTActivity",
                "previewmudule"));

        // Returns all five routes.
        return pathMap;
    }

}
