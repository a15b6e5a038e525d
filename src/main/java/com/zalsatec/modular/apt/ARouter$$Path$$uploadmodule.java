/*
 * Builds the route table for the "uploadmodule" group by mapping each route path to a RouterBean
 * that describes an Activity. A loader that holds this class as an ARouterLoadPath calls loadPath
 * to get the table. Each of the nine entries pairs a path with the target's fully qualified class
 * name and the group name.
 */
package com.zalsatec.modular.apt;

import com.zalsatec.annotationmudule.model.RouterBean;
import com.zalsatec.arouter_api.core.ARouterLoadPath;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件类模块下的路由表文件；目标按类名登记，跳转时才加载
 */
public class ARouter$$Path$$uploadmodule implements ARouterLoadPath {

    /**
     * Nothing is cached in a field, so every call builds and returns a new mutable map with the
     * same nine entries.
     */
    @Override
    public Map<String, RouterBean> loadPath() {
        // Keys are unique in a HashMap, so a second put with the same path would replace the first
        // entry. Iteration order does not follow insertion order.
        Map<String, RouterBean> pathMap = new HashMap<>();

        // The key repeats the bean's path argument, and the group "uploadmodule" matches the
        // path's first segment. Because the target is a string rather than a class literal, this
        // file compiles without the activity classes.
        pathMap.put("/uploadmodule/ChoseUploadPathActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.uploadmodule.controller.activity.ChoseUploadPathActivity",
                "/uploadmodule/ChoseUploadPathActivity",
                "uploadmodule"));

        pathMap.put("/uploadmodule/ChoseUploadPositionActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.uploadmodule.controller.activity.ChoseUploadPositionActivity",
                "/uploadmodule/ChoseUploadPositionActivity",
                "uploadmodule"));

        pathMap.put("/uploadmodule/CreateTemplateFolderActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.uploadmodule.controller.activity.CreateTemplateFolderActivity",
                "/uploadmodule/CreateTemplateFolderActivity",
                "uploadmodule"));

        pathMap.put("/uploadmodule/MediaAlbumActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.uploadmodule.controller.activity.MediaAlbumActivity",
                "/uploadmodule/MediaAlbumActivity",
                "uploadmodule"));

        pathMap.put("/uploadmodule/MediaFileUploadActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.uploadmodule.controller.activity.MediaFileUploadActivity",
                "/uploadmodule/MediaFileUploadActivity",
                "uploadmodule"));

        pathMap.put("/uploadmodule/MediaVideoSelectActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.uploadmodule.controller.activity.MediaVideoSelectActivity",
                "/uploadmodule/MediaVideoSelectActivity",
                "uploadmodule"));

        pathMap.put("/uploadmodule/NewEditInfoActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.uploadmodule.controller.activity.NewEditInfoActivity",
                "/uploadmodule/NewEditInfoActivity",
                "uploadmodule"));

        pathMap.put("/uploadmodule/SendUploadBoxActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.uploadmodule.controller.activity.SendUploadBoxActivity",
                "/uploadmodule/SendUploadBoxActivity",
                "uploadmodule"));

        pathMap.put("/uploadmodule/TakePictureActivity", RouterBean.create(RouterBean.Type.ACTIVITY,
                "com.zalsatec.uploadmodule.controller.activity.TakePictureActivity",
                "/uploadmodule/TakePictureActivity",
                "uploadmodule"));

        // The caller receives the map directly and may change it, since no unmodifiable wrapper is
        // applied.
        return pathMap;
    }

}
