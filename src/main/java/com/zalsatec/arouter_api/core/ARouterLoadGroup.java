/*
 * Contract returning a map from group names to path-loader classes.
 */
package com.zalsatec.arouter_api.core;

import java.util.Map;

public interface ARouterLoadGroup {

    /**
     * 加载路由组Group，返回组名到该组路径加载类的映射
     */
    Map<String, Class<? extends ARouterLoadPath>> loadGroup();
}
