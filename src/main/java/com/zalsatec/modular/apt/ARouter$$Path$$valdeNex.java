/*
 * Builds the route table of the valdeNex group: ten activity routes, seven for screens in the
 * controller.activity package and three for approval screens in its approval subpackage. Each
 * entry is keyed by its path and stored as a RouterBean of type ACTIVITY with the target's full
 * class name, the same path and the group name.
 */
package com.zalsatec.modular.apt;

import com.zalsatec.annotationmudule.model.RouterBean;
import com.zalsatec.arouter_api.core.ARouterLoadPath;

import java.util.HashMap;
import java.util.Map;

/**
 * valdeNex 组的路由表；目标按类名登记，跳转时才加载
 */
public class ARouter$$Path$$valdeNex implements ARouterLoadPath {

    @Override
    public Map<String, RouterBean> loadPath() {
        // A new map is built on each call, so changes a caller makes to it do not reach later
        // loads.
        Map<String, RouterBean> pathMap = new HashMap<>();

        // The path's last segment is the target's simple class name, and its first segment is the
        // group name passed as the last argument.
        pathMap.put("/valdeNex/AppStart", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.controller.activity.AppStart",
                "/valdeNex/AppStart",
                "valdeNex"));

        pathMap.put("/valdeNex/MainActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.controller.activity.MainActivity",
                "/valdeNex/MainActivity",
                "valdeNex"));

        pathMap.put("/valdeNex/DocsEditActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.controller.activity.DocsEditActivity",
                "/valdeNex/DocsEditActivity",
                "valdeNex"));

        pathMap.put("/valdeNex/SettingsActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.controller.activity.SettingsActivity",
                "/valdeNex/SettingsActivity",
                "valdeNex"));

        pathMap.put("/valdeNex/NoticeDetailActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.controller.activity.NoticeDetailActivity",
                "/valdeNex/NoticeDetailActivity",
                "valdeNex"));

        pathMap.put("/valdeNex/FileBrowserActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.controller.activity.FileBrowserActivity",
                "/valdeNex/FileBrowserActivity",
                "valdeNex"));

        pathMap.put("/valdeNex/OpenSpecialFileActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.controller.activity.OpenSpecialFileActivity",
                "/valdeNex/OpenSpecialFileActivity",
                "valdeNex"));

        // The approval targets use a deeper package, but their paths keep the same two-segment
        // form as the others.
        pathMap.put("/valdeNex/ApproveUploadActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.controller.activity.approval.ApproveUploadActivity",
                "/valdeNex/ApproveUploadActivity",
                "valdeNex"));

        pathMap.put("/valdeNex/ApproveWaitForMeActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.controller.activity.approval.ApproveWaitForMeActivity",
                "/valdeNex/ApproveWaitForMeActivity",
                "valdeNex"));

        pathMap.put("/valdeNex/ApproveMineApplyForActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.controller.activity.approval.ApproveMineApplyForActivity",
                "/valdeNex/ApproveMineApplyForActivity",
                "valdeNex"));

        // Returns all ten routes.
        return pathMap;
    }

}
