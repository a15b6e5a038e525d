package com.zalsatec.arouter_api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID = "com.zalsatec.arouter_api";
    public static final String LIBRARY_PACKAGE_NAME = "com.zalsatec.arouter_api";
    public static final String BUILD_TYPE = "custom";
    public static final String FLAVOR = "";
    public static final String ENV_VARIABLE = "private60";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
