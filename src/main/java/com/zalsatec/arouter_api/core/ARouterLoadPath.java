/*
 * Contract whose implementations supply route path entries keyed by string.
 */
package com.zalsatec.arouter_api.core;

import com.zalsatec.annotationmudule.model.RouterBean;

import java.util.Map;

public interface ARouterLoadPath {

    /**
     * 加载详细的路由数据，并将数据，放入到Map当中
     */
    Map<String, RouterBean> loadPath();
}
