package com.zalsatec.exchangemodule;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID = "com.zalsatec.exchangemodule";
    public static final String BUILD_TYPE = "custom";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    public static final boolean isRelease = true;
    public static final String LIBRARY_PACKAGE_NAME = "com.zalsatec.exchangemodule";
}
