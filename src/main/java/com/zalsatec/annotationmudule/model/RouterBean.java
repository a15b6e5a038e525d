package com.zalsatec.annotationmudule.model;

/**
 * 路由表中的一条路由。目标类按类名保存，跳转时才加载，所以路由表不依赖目标类是否已编译。
 */
public class RouterBean {

    public enum Type {
        ACTIVITY
    }

    private String className;

    private RouterBean(String className) {
        this.className = className;
    }

    /**
     * The key of the route table is the path, so type, path and group are not kept.
     */
    public static RouterBean create(Type type, Class<?> clazz, String path, String group) {
        return new RouterBean(clazz.getName());
    }

    public static RouterBean create(Type type, String className, String path, String group) {
        return new RouterBean(className);
    }

    public String getClassName() {
        return className;
    }
}
